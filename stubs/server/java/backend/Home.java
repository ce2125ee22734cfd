// Part of the backend replacement: the four cards of the home screen (MainNewActivity), computed
// for the stores under the request's org.
package backend;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data.Bill;

final class Home {

	static void register(Backend b) {
		Data d = b.data;
		b.on("/data/boss/v1/getBossAppHomePageData", r -> performance(d, d.storesUnder(d.orgOf(r))));
		b.on("/data/boss/v1/getBossAppCommentAnalysis", r -> comments(d, d.storesUnder(d.orgOf(r))));
		b.on("/data/boss/v1/getBossAppMemberAnalysis", r -> members(d, d.storesUnder(d.orgOf(r))));
		b.on("/storeRemind/getHomeStoreRemind", r -> cycle(d, d.storesUnder(d.orgOf(r))));
	}

	/**
	 * Completion and what is missing to the target (Perf computes both, as the board and the ranking
	 * show them) of cash and labour for yesterday, this week, last week and this month (last month
	 * on the 1st), and of the customer count and the perm & colour count (or big item value when the
	 * tenant does not show hot-dye) over that month; msg names the stores without targets for this month.
	 */
	private static Object performance(Data d, List<String> stores) {
		if (stores.isEmpty()) {
			return unknownOrg();
		}
		LocalDate t = d.today;
		boolean lastMonth = t.getDayOfMonth() == 1;
		LocalDate[] month = Perf.range(d, lastMonth ? "date_lastM" : "date_thisM");
		Map<String, Object> m = Backend.state(true);
		List<String> missing = new ArrayList<>();
		for (String s : stores) {
			if (d.aim(s, YearMonth.from(t)) == null) {
				missing.add(d.org(s).name + " has no targets for " + YearMonth.from(t));
			}
		}
		m.put("msg", missing.isEmpty() ? null : String.join("；", missing));
		m.put("yesterday", period(d, stores, Perf.range(d, "date_yes")));
		m.put("thisWeek", period(d, stores, Perf.range(d, "date_thisW")));
		m.put("lastWeek", period(d, stores, Perf.range(d, "date_lastW")));
		m.put("thisOrLastMonth", period(d, stores, month));
		m.put("thisOrLastMonthTitle", lastMonth ? "lastMonth" : "thisMonth");
		against(m, "customerCount", d, stores, month, "customerCount");
		m.put("itemTitle", d.tenant.displayHotDyeRate ? "Perm & colour" : "Big items");
		against(m, "itemValue", d, stores, month, d.tenant.displayHotDyeRate ? "hotDyeCount" : "bigItemPerf");
		return m;
	}

	private static Map<String, Object> period(Data d, List<String> stores, LocalDate[] range) {
		Map<String, Object> p = new LinkedHashMap<>();
		against(p, "cash", d, stores, range, "cash");
		against(p, "labour", d, stores, range, "labour");
		return p;
	}

	/** Puts name + "CompletionRate" (percent) and name + "Balance" (0 once reached) of a figure; null without a target. */
	private static void against(Map<String, Object> m, String name, Data d, List<String> stores, LocalDate[] range, String field) {
		Double value = Perf.value(Perf.figures(d, d.bills(stores, range[0], range[1]), null, null), field);
		Double target = Perf.target(d, stores, range, field), rate = Perf.completion(value, target);
		m.put(name + "CompletionRate", rate == null ? null : (int) Math.round(rate));
		m.put(name + "Balance", rate == null ? null : (int) Math.round(Math.max(0, target - value)));
	}

	/** Comments on this month's bills (last month's on the 1st) by level. */
	private static Object comments(Data d, List<String> stores) {
		if (stores.isEmpty()) {
			return unknownOrg();
		}
		LocalDate t = d.today;
		LocalDate from = t.getDayOfMonth() == 1 ? t.minusMonths(1).withDayOfMonth(1) : t.withDayOfMonth(1);
		int[] count = new int[4];
		for (Data.Comment c : d.comments) {
			Bill b = d.bill(c.billId);
			if (b != null && stores.contains(b.orgId) && !c.date.isBefore(from) && !c.date.isAfter(t)) {
				count[c.level]++;
			}
		}
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("goodCount", count[1]);
		s.put("middelCount", count[2]);
		s.put("badCount", count[3]);
		Map<String, Object> m = Backend.state(true);
		m.put("satisfaction", s);
		return m;
	}

	/** Members of the stores: new this month, lost (no visit for LOST_DAYS days) and all. */
	private static Object members(Data d, List<String> stores) {
		if (stores.isEmpty()) {
			return unknownOrg();
		}
		LocalDate t = d.today;
		int added = 0, lost = 0, total = 0;
		for (Data.Member mb : d.members) {
			if (!stores.contains(mb.orgId)) {
				continue;
			}
			total++;
			if (!mb.created.isBefore(t.withDayOfMonth(1))) {
				added++;
			}
			LocalDate last = mb.created;
			for (Bill b : d.bills) {
				if (mb.id.equals(b.memberId) && b.date.isAfter(last)) {
					last = b.date;
				}
			}
			if (last.isBefore(t.minusDays(Data.LOST_DAYS))) {
				lost++;
			}
		}
		Map<String, Object> m = Backend.state(true);
		m.put("addAccountCount", added);
		m.put("lossAccountCount", lost);
		m.put("totalAccountCount", total);
		return m;
	}

	/**
	 * Visit reminders: three = open ones due in the next 3 days (today included); threeNumber /
	 * threeRate = of those due in the last 3 days, how many members came back (a bill after the
	 * reminder's bill), and the share in percent; sevenRate = that share over the last 7 days.
	 */
	private static Object cycle(Data d, List<String> stores) {
		if (stores.isEmpty()) {
			return unknownOrg();
		}
		LocalDate t = d.today;
		int coming = 0, due3 = 0, came3 = 0, due7 = 0, came7 = 0;
		for (Data.Remind rm : d.reminds) {
			if (!stores.contains(rm.orgId)) {
				continue;
			}
			if (!rm.handled && !rm.due.isBefore(t) && rm.due.isBefore(t.plusDays(3))) {
				coming++;
			}
			if (rm.due.isBefore(t) && !rm.due.isBefore(t.minusDays(7))) {
				boolean came = cameBack(d, rm);
				due7++;
				came7 += came ? 1 : 0;
				if (!rm.due.isBefore(t.minusDays(3))) {
					due3++;
					came3 += came ? 1 : 0;
				}
			}
		}
		Map<String, Object> m = Backend.state(true);
		m.put("three", coming);
		m.put("threeNumber", came3);
		m.put("threeRate", due3 == 0 ? 0 : Math.round(came3 * 100f / due3));
		m.put("sevenRate", due7 == 0 ? 0 : Math.round(came7 * 100f / due7));
		return m;
	}

	private static boolean cameBack(Data d, Data.Remind rm) {
		Bill origin = d.bill(rm.billId);
		for (Bill b : d.bills) {
			if (rm.memberId.equals(b.memberId) && origin != null && b.date.isAfter(origin.date)) {
				return true;
			}
		}
		return false;
	}

	private static Object unknownOrg() {
		Map<String, Object> m = Backend.state(false);
		m.put("msg", "unknown org");
		return m;
	}
}
