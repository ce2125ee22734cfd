// Part of the backend replacement: the works gallery and the stylists' own works.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Data.Work;

final class Works {

	/** auditingState of an ordinary and of a featured (精选) work. */
	static final int ORDINARY = 1, FEATURED = 2;

	static void register(Backend b) {
		Data d = b.data;
		b.on("/works/worksListForBoss", r -> gallery(d, r));
		b.on("/works/worksList", r -> {
			// the logged-in staff member's own works
			String staffId = String.valueOf(r.param("staffId"));
			List<Work> mine = new ArrayList<>();
			for (Work w : newestFirst(d)) {
				if (w.staffId.equals(staffId)) {
					mine.add(w);
				}
			}
			return list(d, mine, r);
		});
		b.on("/works/worksDetail", r -> detail(d, r));
		b.on("/works/setOrCancelChoice", r -> {
			Work w = work(d, r.param("worksId"));
			if (w == null || !d.storesUnder(d.orgOf(r)).contains(w.orgId)) {
				return error(w == null ? "no such work" : "the work is not in your org");
			}
			w.featured = !w.featured;
			Map<String, Object> m = Backend.state(true);
			// the texts PhotoDetailActivity compares
			m.put("msg", w.featured ? "设置成功" : "取消成功");
			return m;
		});
	}

	/**
	 * The works of the stores under the org (orgId, else the user's org) or of one staff member
	 * (staffId), dated in the preset app_dateRange or startDate..endDate, ordinary or featured
	 * (auditingState 1 / 2, all when absent), newest first, one page.
	 */
	private static Object gallery(Data d, Backend.Request r) throws IOException {
		LocalDate[] range = Perf.range(d, r);
		if (range == null) {
			return error("bad date range");
		}
		String staffId = r.param("staffId");
		List<String> stores = d.storesUnder(d.orgOf(r));
		if (staffId == null && stores.isEmpty()) {
			return error("unknown org");
		}
		int state = r.intParam("auditingState", 0);
		List<Work> out = new ArrayList<>();
		for (Work w : newestFirst(d)) {
			boolean whose = staffId != null ? w.staffId.equals(staffId) : stores.contains(w.orgId);
			if (whose && !w.date.isBefore(range[0]) && !w.date.isAfter(range[1]) && (state == 0 || state(w) == state)) {
				out.add(w);
			}
		}
		return list(d, out, r);
	}

	/** state true and one page (page from 1, rows) of the works as CommunityModel reads them. */
	private static Object list(Data d, List<Work> works, Backend.Request r) throws IOException {
		int rows = r.intParam("rows", 10);
		int from = Math.max(0, (r.intParam("page", 1) - 1) * rows);
		List<Object> page = new ArrayList<>();
		for (Work w : works.subList(Math.min(from, works.size()), Math.min(works.size(), from + rows))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("worksId", w.id);
			row.put("nickName", staffName(d, w));
			row.put("storeName", d.org(w.orgId).name);
			row.put("goodCount", w.likes);
			row.put("auditingState", state(w));
			String cover = w.images.isEmpty() ? null : w.images.get(0);
			row.put("coverImagePath", Data.imageUrl(cover));
			BufferedImage img = cover == null ? null : ImageIO.read(new ByteArrayInputStream(d.image(cover)));
			row.put("coverImageWidth", img == null ? 0 : img.getWidth());
			row.put("coverImageHeight", img == null ? 0 : img.getHeight());
			page.add(row);
		}
		Map<String, Object> m = Backend.state(true);
		m.put("worksList", page);
		return m;
	}

	/** One work with its image URLs (comma separated); choiceSetFlag when it is in the user's org. */
	private static Object detail(Data d, Backend.Request r) {
		Work w = work(d, r.param("worksId"));
		if (w == null) {
			return error("no such work");
		}
		Map<String, Object> works = new LinkedHashMap<>();
		works.put("worksId", w.id);
		works.put("title", w.title);
		works.put("nickName", staffName(d, w));
		works.put("storeName", d.org(w.orgId).name);
		works.put("goodCount", w.likes);
		works.put("auditingState", state(w));
		works.put("summary", w.summary);
		works.put("itemText", w.items);
		List<String> urls = new ArrayList<>();
		w.images.forEach(id -> urls.add(Data.imageUrl(id)));
		works.put("imagePaths", String.join(",", urls));
		Map<String, Object> m = Backend.state(true);
		m.put("choiceSetFlag", d.storesUnder(d.orgOf(r)).contains(w.orgId));
		m.put("works", works);
		return m;
	}

	private static List<Work> newestFirst(Data d) {
		List<Work> all = new ArrayList<>(d.works);
		all.sort(Comparator.comparing((Work w) -> w.date).reversed());
		return all;
	}

	private static Work work(Data d, String id) {
		return d.works.stream().filter(w -> w.id.equals(id)).findFirst().orElse(null);
	}

	private static int state(Work w) {
		return w.featured ? FEATURED : ORDINARY;
	}

	private static String staffName(Data d, Work w) {
		return d.staff.stream().filter(s -> s.id.equals(w.staffId)).map(s -> s.name).findFirst().orElse("");
	}

	private static Object error(String msg) {
		Map<String, Object> m = Backend.state(false);
		m.put("msg", msg);
		return m;
	}
}
