// Part of the backend replacement: rankings, project and course performance, and the monthly targets.
package backend;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import backend.Data.Aim;
import backend.Data.Bill;
import backend.Data.Line;
import backend.Data.Org;
import backend.Data.Staff;

final class Ranks {

	/** The target keys of a month, in SchedulingActivity's order. */
	static final String[] AIM_KEYS = { "labourAim", "cashAim", "courseAmountAim", "productAmountAim", "customerCountAim", "newCustomerCountAim",
			"transactCardCountAim", "rechargeCardCountAim", "singlePointCountAim", "hotDyeCountAim", "basicItemPerfAim", "transactCardrateAim",
			"rechargeCardrateAim", "singlePointRateAim", "hotDyeRateAim", "bigItemPerfAim" };

	static void register(Backend b) {
		Data d = b.data;
		b.on("/data/getBossDictionarys", r -> dictionaries(d, d.storesUnder(d.orgOf(r))));
		b.on("/data/getMobileBossRanking", r -> ranking(d, r));
		b.on("/analysis/performance/itemManage/boss", r -> projects(d, r));
		b.on("/setting/getOrgAim", r -> aims(d, r));
		b.on("/setting/saveOrgAim", r -> saveAims(d, r));
	}

	// ---------------------------------------------------------------- growth (Perf computes the periods and figures)

	/** The same period a year before (yoy). */
	static LocalDate[] lastYear(LocalDate[] p) {
		return new LocalDate[] { p[0].minusYears(1), p[1].minusYears(1) };
	}

	static Double growth(Double now, Double before) {
		return now == null || before == null || before == 0 ? null : (now - before) * 100 / before;
	}

	// ---------------------------------------------------------------- ranking

	/** Filter lists of the ranking's options: businesses and positions of the staff, levels of the stores; each starts with "All". */
	static Object dictionaries(Data d, List<String> stores) {
		Set<String> business = new TreeSet<>(), positions = new TreeSet<>(), levels = new TreeSet<>();
		for (Staff s : d.staff) {
			if (stores.contains(s.orgId)) {
				business.add(s.business);
				positions.add(s.position);
			}
		}
		for (String s : stores) {
			if (d.org(s).level != null) {
				levels.add(d.org(s).level);
			}
		}
		Map<String, Object> m = Backend.state(!stores.isEmpty());
		m.put("businessTypes", options(business));
		m.put("businessPositionTypes", options(positions));
		m.put("storeLevels", options(levels));
		return m;
	}

	static List<Object> options(Set<String> values) {
		List<Object> out = new ArrayList<>();
		if (!values.isEmpty()) {
			out.add(Map.of("name", "All", "value", ""));
		}
		for (String v : values) {
			out.add(Map.of("name", v, "value", v));
		}
		return out;
	}

	/**
	 * Areas (app_rank_cell; one with all its stores under the org), stores (app_rank_org) or staff
	 * (app_rank_staff) under the org, each with its own figures, ranked by rank_field over the
	 * period: by the actual value, its completion (Perf.completion), or the growth on the last
	 * period (mom) or on last year (yoy), as rank_type says; rows without that figure come last.
	 * Each scope takes the options its screen offers: areas businessType, stores businessType and
	 * storeLevel, staff psyscode (position).
	 */
	static Object ranking(Data d, Backend.Request r) {
		LocalDate[] p = Perf.range(d, r);
		String field = String.valueOf(r.param("rank_field"));
		List<String> visible = d.storesUnder(d.orgOf(r));
		if (p == null || !Perf.AIM_OF.containsKey(field) || visible.isEmpty()) {
			Map<String, Object> m = Backend.state(false);
			m.put("errorType", p == null ? "bad dates" : visible.isEmpty() ? "unknown org" : "unknown rank_field");
			return m;
		}
		String scope = String.valueOf(r.param("rank_scope"));
		String type = r.param("rank_type") == null ? "actual" : r.param("rank_type");
		String business = empty(r.param("businessType")) ? null : r.param("businessType");
		String level = r.param("storeLevel"), position = r.param("psyscode");
		LocalDate[] before = Perf.previous(p), yearAgo = lastYear(p);
		List<Map<String, Object>> rows = new ArrayList<>();
		if ("app_rank_staff".equals(scope)) {
			for (Staff s : d.staff) {
				if (!visible.contains(s.orgId) || !empty(position) && !position.equals(s.position)) {
					continue;
				}
				List<String> store = List.of(s.orgId);
				Map<String, Object> row = row(d, store, s.id, null, field, p, before, yearAgo, false);
				row.put("orgId", s.orgId);
				row.put("staffId", s.id);
				row.put("name", s.name);
				row.put("parentId", s.orgId);
				row.put("orgName", d.org(s.orgId).name);
				row.put("staffPortrait", Data.imageUrl(s.portrait));
				rows.add(row);
			}
		} else {
			boolean areas = "app_rank_cell".equals(scope);
			for (Org o : d.orgs) {
				List<String> stores = d.storesUnder(o.id);
				if (stores.isEmpty() || !visible.containsAll(stores) || !(areas ? "area".equals(o.type) : "store".equals(o.type) && (empty(level) || level.equals(o.level)))) {
					continue;
				}
				Map<String, Object> row = row(d, stores, null, business, field, p, before, yearAgo, true);
				row.put("orgId", o.id);
				row.put("staffId", "");
				row.put("name", o.name);
				row.put("parentId", o.parentId);
				row.put("orgName", o.name);
				row.put("staffPortrait", "");
				rows.add(row);
			}
		}
		String key = "completion".equals(type) ? "completionRate" : "mom".equals(type) ? "momValue" : "yoy".equals(type) ? "yoyValue" : "actualValue";
		rows.sort(Comparator.comparing((Map<String, Object> m) -> m.get(key) == null).thenComparing(m -> -(m.get(key) == null ? 0 : (Double) m.get(key)))
				.thenComparing(m -> (String) m.get("name")));
		List<Object> ranked = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("rank_num", i + 1);
			row.putAll(rows.get(i));
			ranked.add(row);
		}
		Map<String, Object> m = Backend.state(true);
		m.put("total", ranked.size());
		m.put("values", Orgs.page(ranked, r));
		return m;
	}

	static Map<String, Object> row(Data d, List<String> stores, String staffId, String business, String field, LocalDate[] p, LocalDate[] before,
			LocalDate[] yearAgo, boolean withTarget) {
		Double now = Perf.value(Perf.figures(d, d.bills(stores, p[0], p[1]), staffId, business), field);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("actualValue", Perf.round(now));
		row.put("completionRate", Perf.round(withTarget ? Perf.completion(now, Perf.target(d, stores, p, field)) : null));
		row.put("momValue", Perf.round(growth(now, Perf.value(Perf.figures(d, d.bills(stores, before[0], before[1]), staffId, business), field))));
		row.put("yoyValue", Perf.round(growth(now, Perf.value(Perf.figures(d, d.bills(stores, yearAgo[0], yearAgo[1]), staffId, business), field))));
		return row;
	}

	// ---------------------------------------------------------------- projects

	/**
	 * Items done (performanceType item: services and course sessions) or courses sold (course) by
	 * item type, for the org's stores or one staff member over the period: queryContent perf
	 * (amount), quantity, customerCount, itemRate (the type's customers among all customers, in
	 * percent) or averagePerf (amount per customer). percent is the row's share of the total
	 * (perf_span now) or its growth on the last period (mom) or last year (yoy), "" without one.
	 */
	static Object projects(Data d, Backend.Request r) {
		LocalDate[] p = Perf.range(d, r);
		String staffId = empty(r.param("staffId")) ? null : r.param("staffId");
		Staff staff = staffId == null ? null : staff(d, staffId);
		List<String> stores = staff != null ? List.of(staff.orgId) : d.storesUnder(d.orgOf(r));
		if (p == null || stores.isEmpty() || staffId != null && staff == null) {
			Map<String, Object> m = Backend.state(false);
			m.put("msg", p == null ? "bad dates" : "unknown org or staff");
			return m;
		}
		boolean course = "course".equals(r.param("performanceType"));
		String content = r.param("queryContent") == null ? "perf" : r.param("queryContent");
		String span = String.valueOf(r.param("perf_span"));
		Map<String, Double> now = byType(d, d.bills(stores, p[0], p[1]), staffId, course, content);
		Map<String, Double> before = null;
		if ("mom".equals(span) || "yoy".equals(span)) {
			LocalDate[] q = "mom".equals(span) ? Perf.previous(p) : lastYear(p);
			before = byType(d, d.bills(stores, q[0], q[1]), staffId, course, content);
		}
		Set<String> types = new LinkedHashSet<>(now.keySet());
		if (before != null) {
			types.addAll(before.keySet());
		}
		double total = now.values().stream().mapToDouble(Double::doubleValue).sum();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String t : types) {
			double v = now.getOrDefault(t, 0d);
			Double percent = before == null ? (total > 0 ? v * 100 / total : null) : growth(v, before.get(t));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("typeName", d.itemType(t).name);
			row.put("typeId", t.replaceAll("\\D", ""));
			row.put("actualValue", Perf.round(v));
			row.put("percent", percent == null ? "" : Perf.round(percent));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, Object> m) -> -(Double) m.get("actualValue")).thenComparing(m -> (String) m.get("typeName")));
		Map<String, Object> m = Backend.state(true);
		m.put("resultList", rows);
		return m;
	}

	static Map<String, Double> byType(Data d, List<Bill> bills, String staffId, boolean course, String content) {
		Map<String, Double> amount = new LinkedHashMap<>(), count = new HashMap<>();
		Map<String, Set<String>> customers = new HashMap<>();
		int allCustomers = 0;
		for (Bill b : bills) {
			boolean counted = false;
			for (Line l : b.lines) {
				double s = Perf.share(d, l, staffId, null);
				if (s == 0 || (course ? !"course".equals(l.kind) : !l.isService())) {
					continue;
				}
				String t = d.item(l.itemId).typeId;
				amount.merge(t, s * l.amount, Double::sum);
				count.merge(t, 1d, Double::sum);
				customers.computeIfAbsent(t, k -> new HashSet<>()).add(b.id);
				counted = true;
			}
			allCustomers += counted ? 1 : 0;
		}
		Map<String, Double> out = new LinkedHashMap<>();
		for (String t : amount.keySet()) {
			int c = customers.get(t).size();
			switch (content) {
			case "quantity":
				out.put(t, count.get(t));
				break;
			case "customerCount":
				out.put(t, (double) c);
				break;
			case "itemRate":
				out.put(t, c * 100d / allCustomers);
				break;
			case "averagePerf":
				out.put(t, amount.get(t) / c);
				break;
			default:
				out.put(t, amount.get(t));
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- targets

	/**
	 * The targets of an org for aimDate (yyyy-MM), as the board's completion divides by them
	 * (Perf.aims): a store's own (aimId when set), or for an area or the company the sum over its
	 * stores (rates: weighted by their customer targets); "" where none is set. isLeaf: only a
	 * store's targets can be edited.
	 */
	static Object aims(Data d, Backend.Request r) {
		Org org = d.org(String.valueOf(d.orgOf(r)));
		YearMonth month = month(r.param("aimDate"));
		if (org == null || month == null) {
			Map<String, Object> m = Backend.state(false);
			m.put("msg", org == null ? "unknown org" : "bad aimDate");
			return m;
		}
		Map<String, Object> data = new LinkedHashMap<>();
		Map<String, Double> aims = Perf.aims(d, d.storesUnder(org.id), new LocalDate[] { month.atDay(1), month.atEndOfMonth() });
		for (String key : AIM_KEYS) {
			data.put(key, aims.containsKey(key) ? number(Perf.round(aims.get(key))) : "");
		}
		boolean leaf = "store".equals(org.type);
		data.put("aimId", leaf && d.aim(org.id, month) != null ? org.id + "-" + month : null);
		Map<String, Object> m = Backend.state(true);
		m.put("data", data);
		m.put("hasHotDyeRate", d.tenant.displayHotDyeRate);
		m.put("isLeaf", leaf);
		return m;
	}

	/**
	 * Sets a store's targets for aimDate to the sent values (a field left out clears its target;
	 * the hot-dye ones are kept when the tenant does not show them, as the screen does not send
	 * them then). Refused for a non-store org, a bad month or a value that is not a number.
	 */
	static Object saveAims(Data d, Backend.Request r) {
		Org org = d.org(String.valueOf(d.orgOf(r)));
		YearMonth month = month(r.param("aimDate"));
		Map<String, Double> values = new HashMap<>();
		String error = org == null || !"store".equals(org.type) ? "targets are set per store" : month == null ? "bad aimDate" : null;
		for (String key : AIM_KEYS) {
			String v = r.param(key);
			if (error == null && v != null) {
				try {
					values.put(key, Double.parseDouble(v.trim()));
				} catch (NumberFormatException e) {
					error = key + " is not a number: " + v;
				}
			}
		}
		if (error != null) {
			Map<String, Object> m = Backend.state(false);
			m.put("msg", error);
			return m;
		}
		Aim aim = d.aim(org.id, month);
		if (aim == null) {
			aim = new Aim();
			aim.orgId = org.id;
			aim.month = month;
			aim.monthsAgo = (int) ChronoUnit.MONTHS.between(month, YearMonth.from(d.today));
			d.aims.add(aim);
		}
		if (!d.tenant.displayHotDyeRate) {
			for (String key : new String[] { "hotDyeCountAim", "hotDyeRateAim" }) {
				if (aim.values.containsKey(key)) {
					values.put(key, aim.values.get(key));
				}
			}
		}
		aim.values = values;
		return Backend.state(true);
	}

	// ---------------------------------------------------------------- helpers

	static YearMonth month(String s) {
		try {
			return s == null ? null : YearMonth.parse(s.trim());
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** A target as the screen shows it: whole numbers without ".0". */
	static String number(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Staff staff(Data d, String id) {
		return d.staff.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
	}
}
