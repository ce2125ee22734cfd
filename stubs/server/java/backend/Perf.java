// Part of the backend replacement: the KPI board against target and its growth (PerformanceActivity, Ranklist5Fragment) and the VIP and lost-customer analyses.
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Data.Bill;
import backend.Data.Line;
import backend.Data.Member;
import backend.Data.Payment;
import backend.Data.Staff;

final class Perf {

	/** The inactivity buckets, as the app's lossAnalysisVariable names them, with the bar labels. */
	static final String[][] BUCKETS = { { "countRefund", "0-45 days" }, { "count4590", "45-90 days" },
			{ "count90180", "90-180 days" }, { "count180", "180+ days" }, { "countNever", "Never came" } };

	static void register(Backend b) {
		Data d = b.data;
		b.on("/data/getMobileBossNowPerfAndAim", r -> now(d, r, false));
		b.on("/data/getStaffNowPerfAndAim", r -> now(d, r, true));
		b.on("/data/getMobileBossMomOrYoyPerf", r -> earlier(d, r, false));
		b.on("/data/getStaffMomOrYoyPerf", r -> earlier(d, r, true));
		b.on("/analysis/memberIncrease", r -> grow(d, r));
		b.on("/analysis/memberLost", r -> lost(d, r));
		b.on("/member/boss/v1/getMemberLossAnalysisDetail", r -> lostMembers(d, r));
	}

	/** The figures of the asked org (or staff member) and range, with the org's targets for that range. */
	private static Object now(Data d, Backend.Request r, boolean staff) {
		LocalDate[] range = range(d, r);
		if (range == null) {
			return error("bad date range");
		}
		List<Bill> bills = bills(d, r, staff, range);
		if (bills == null) {
			return error(staff ? "unknown staff" : "unknown org");
		}
		Map<String, Object> m = figures(d, bills);
		if (!staff) {
			m.putAll(aims(d, d.storesUnder(d.orgOf(r)), range));
		}
		return m;
	}

	/** The same figures for the previous period of the same length (perf_type mom) or the same dates a year before (yoy). */
	private static Object earlier(Data d, Backend.Request r, boolean staff) {
		LocalDate[] range = range(d, r);
		String type = String.valueOf(r.param("perf_type"));
		if (range == null || !type.equals("mom") && !type.equals("yoy")) {
			return error(range == null ? "bad date range" : "perf_type must be mom or yoy");
		}
		LocalDate[] before = type.equals("yoy") ? new LocalDate[] { range[0].minusYears(1), range[1].minusYears(1) }
				: previous(range, r.param("app_dateRange"));
		List<Bill> bills = bills(d, r, staff, before);
		if (bills == null) {
			return error(staff ? "unknown staff" : "unknown org");
		}
		return figures(d, bills);
	}

	/**
	 * The dates of a preset app_dateRange (whole days, weeks from Monday, months, years, even when
	 * they run past today) or of startDate..endDate; null when neither is valid.
	 */
	static LocalDate[] range(Data d, Backend.Request r) {
		LocalDate t = d.today;
		String preset = r.param("app_dateRange");
		if (preset == null) {
			try {
				return new LocalDate[] { LocalDate.parse(r.param("startDate")), LocalDate.parse(r.param("endDate")) };
			} catch (DateTimeParseException | NullPointerException e) {
				return null;
			}
		}
		LocalDate monday = t.with(DayOfWeek.MONDAY);
		YearMonth month = YearMonth.from(t);
		switch (preset) {
		case "date_tod":
			return new LocalDate[] { t, t };
		case "date_yes":
			return new LocalDate[] { t.minusDays(1), t.minusDays(1) };
		case "date_thisW":
			return new LocalDate[] { monday, monday.plusDays(6) };
		case "date_lastW":
			return new LocalDate[] { monday.minusDays(7), monday.minusDays(1) };
		case "date_thisM":
			return new LocalDate[] { month.atDay(1), month.atEndOfMonth() };
		case "date_lastM":
			return new LocalDate[] { month.minusMonths(1).atDay(1), month.minusMonths(1).atEndOfMonth() };
		case "date_thisY":
			return new LocalDate[] { t.withDayOfYear(1), t.withDayOfYear(1).plusYears(1).minusDays(1) };
		case "date_lastY":
			return new LocalDate[] { t.withDayOfYear(1).minusYears(1), t.withDayOfYear(1).minusDays(1) };
		default:
			return null;
		}
	}

	/** The period before: the previous month or year for those presets, else the same number of days just before. */
	static LocalDate[] previous(LocalDate[] range, String preset) {
		if ("date_thisM".equals(preset) || "date_lastM".equals(preset)) {
			YearMonth m = YearMonth.from(range[0]).minusMonths(1);
			return new LocalDate[] { m.atDay(1), m.atEndOfMonth() };
		}
		if ("date_thisY".equals(preset) || "date_lastY".equals(preset)) {
			return new LocalDate[] { range[0].minusYears(1), range[1].minusYears(1) };
		}
		long days = ChronoUnit.DAYS.between(range[0], range[1]) + 1;
		return new LocalDate[] { range[0].minusDays(days), range[0].minusDays(1) };
	}

	/**
	 * The bills of the range: of the stores under the org, or for staff (staffId) the parts of the
	 * bills the staff member worked on; null for an unknown org or staff member.
	 */
	private static List<Bill> bills(Data d, Backend.Request r, boolean staff, LocalDate[] range) {
		if (!staff) {
			List<String> stores = d.storesUnder(d.orgOf(r));
			return stores.isEmpty() ? null : d.bills(stores, range[0], range[1]);
		}
		String staffId = r.param("staffId");
		Staff s = d.staff.stream().filter(x -> x.id.equals(staffId)).findFirst().orElse(null);
		if (s == null) {
			return null;
		}
		List<Bill> out = new ArrayList<>();
		for (Bill b : d.bills(List.of(s.orgId), range[0], range[1])) {
			Bill part = part(b, s.id);
			if (part != null) {
				out.add(part);
			}
		}
		return out;
	}

	/**
	 * A staff member's part of a bill: the lines they worked on (a shared line split evenly) and the
	 * payments in the share of those lines in the bill; null when they worked on none.
	 */
	static Bill part(Bill b, String staffId) {
		Bill p = new Bill();
		p.id = b.id;
		p.orgId = b.orgId;
		p.memberId = b.memberId;
		p.cardId = b.cardId;
		p.date = b.date;
		double all = 0, mine = 0;
		for (Line l : b.lines) {
			all += l.amount;
			if (l.staffIds.contains(staffId)) {
				Line c = new Line();
				c.kind = l.kind;
				c.itemId = l.itemId;
				c.courseId = l.courseId;
				c.levelId = l.levelId;
				c.qty = l.qty;
				c.amount = l.amount / l.staffIds.size();
				c.staffIds = List.of(staffId);
				p.lines.add(c);
				mine += c.amount;
			}
		}
		if (p.lines.isEmpty()) {
			return null;
		}
		for (Payment pay : b.payments) {
			Payment c = new Payment();
			c.way = pay.way;
			c.amount = all > 0 ? pay.amount * mine / all : 0;
			p.payments.add(c);
		}
		return p;
	}

	/**
	 * The KPIs of some bills. Customers are distinct (a member once, a walk-in bill each); a rate is
	 * the share in percent of those customers who opened a card, recharged one, had a bill with a
	 * single service item, had a perm or colour, or had a big item (itemRate).
	 */
	static Map<String, Object> figures(Data d, List<Bill> bills) {
		double cash = 0, labour = 0, course = 0;
		Set<String> customers = new HashSet<>(), opened = new HashSet<>(), recharged = new HashSet<>(),
				single = new HashSet<>(), hotDye = new HashSet<>(), big = new HashSet<>();
		for (Bill b : bills) {
			String who = b.memberId != null ? b.memberId : b.id;
			customers.add(who);
			cash += b.cash();
			labour += b.labour();
			int services = 0;
			for (Line l : b.lines) {
				if ("course".equals(l.kind)) {
					course += l.amount;
				} else if ("openCard".equals(l.kind)) {
					opened.add(who);
				} else if ("recharge".equals(l.kind)) {
					recharged.add(who);
				}
				if (l.isService()) {
					services++;
					if (d.itemType(d.item(l.itemId).typeId).hotDye) {
						hotDye.add(who);
					}
					if (d.itemType(d.item(l.itemId).typeId).big) {
						big.add(who);
					}
				}
			}
			if (services == 1) {
				single.add(who);
			}
		}
		int n = customers.size();
		Map<String, Object> m = Backend.state(true);
		m.put("cash", round(cash));
		m.put("labour", round(labour));
		m.put("courseTotal", round(course));
		m.put("customerCount", n);
		m.put("labourCustomerAverage", n == 0 ? 0 : round(labour / n));
		m.put("cashCustomerAverage", n == 0 ? 0 : round(cash / n));
		m.put("transactCardRate", share(opened, n));
		m.put("rechargeCardRate", share(recharged, n));
		m.put("singlePointRate", share(single, n));
		m.put("hotDyeRate", share(hotDye, n));
		m.put("itemRate", share(big, n));
		return m;
	}

	/**
	 * The targets for the range: each store-day with targets adds its month's targets divided by the
	 * days of that month; per-customer targets are the money targets over the customer target; rate
	 * targets are averaged weighted by the customer target. Null where no store-day has one.
	 */
	static Map<String, Object> aims(Data d, List<String> stores, LocalDate[] range) {
		String[] sums = { "labourAim", "cashAim", "courseAmountAim", "customerCountAim" };
		String[] rates = { "transactCardrateAim", "rechargeCardrateAim", "singlePointRateAim", "hotDyeRateAim" };
		Map<String, Double> sum = new LinkedHashMap<>();
		for (String s : stores) {
			for (LocalDate day = range[0]; !day.isAfter(range[1]); day = day.plusDays(1)) {
				Data.Aim aim = d.aim(s, YearMonth.from(day));
				if (aim == null) {
					continue;
				}
				double customers = aim.values.getOrDefault("customerCountAim", 0.0) / day.lengthOfMonth();
				for (String k : sums) {
					if (aim.values.containsKey(k)) {
						sum.merge(k, aim.values.get(k) / day.lengthOfMonth(), Double::sum);
					}
				}
				for (String k : rates) {
					if (aim.values.containsKey(k)) {
						sum.merge(k, aim.values.get(k) * customers, Double::sum);
						sum.merge(k + "Weight", customers, Double::sum);
					}
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : sums) {
			m.put(k, sum.containsKey(k) ? round(sum.get(k)) : null);
		}
		Double customers = sum.get("customerCountAim");
		boolean perCustomer = customers != null && customers > 0;
		m.put("labourPerCustomerAim", perCustomer && sum.containsKey("labourAim") ? round(sum.get("labourAim") / customers) : null);
		m.put("cashPerCustomerAim", perCustomer && sum.containsKey("cashAim") ? round(sum.get("cashAim") / customers) : null);
		for (String k : rates) {
			Double w = sum.get(k + "Weight");
			m.put(k, w != null && w > 0 ? round(sum.get(k) / w) : null);
		}
		return m;
	}

	/** New members of the org in each of the last 7 days (queryType 1), weeks (2) or months (3), oldest first. */
	private static Object grow(Data d, Backend.Request r) {
		List<String> stores = d.storesUnder(d.orgOf(r));
		String type = String.valueOf(r.param("queryType"));
		if (stores.isEmpty() || !List.of("1", "2", "3").contains(type)) {
			return error(stores.isEmpty() ? "unknown org" : "queryType must be 1, 2 or 3");
		}
		LocalDate t = d.today;
		List<Object> bars = new ArrayList<>();
		for (int i = 6; i >= 0; i--) {
			LocalDate from, to;
			String name;
			if (type.equals("1")) {
				from = to = t.minusDays(i);
				name = from.format(DateTimeFormatter.ofPattern("MM-dd"));
			} else if (type.equals("2")) {
				from = t.with(DayOfWeek.MONDAY).minusWeeks(i);
				to = from.plusDays(6);
				name = "W" + from.format(DateTimeFormatter.ofPattern("MM-dd"));
			} else {
				YearMonth month = YearMonth.from(t).minusMonths(i);
				from = month.atDay(1);
				to = month.atEndOfMonth();
				name = month.toString();
			}
			int count = 0;
			for (Member mb : d.members) {
				if (stores.contains(mb.orgId) && !mb.created.isBefore(from) && !mb.created.isAfter(to)) {
					count++;
				}
			}
			bars.add(bar(name, count));
		}
		Map<String, Object> m = Backend.state(true);
		m.put("memberList", bars);
		return m;
	}

	/** The org's members in each inactivity bucket. */
	private static Object lost(Data d, Backend.Request r) {
		List<String> stores = d.storesUnder(d.orgOf(r));
		if (stores.isEmpty()) {
			return error("unknown org");
		}
		List<Object> bars = new ArrayList<>();
		for (String[] bucket : BUCKETS) {
			int count = 0;
			for (Member mb : d.members) {
				if (stores.contains(mb.orgId) && bucket[0].equals(lossBucket(d, mb))) {
					count++;
				}
			}
			bars.add(bar(bucket[1], count));
		}
		Map<String, Object> m = Backend.state(true);
		m.put("memberList", bars);
		return m;
	}

	/** One page of the org's members in the asked bucket (all members without one), last visit latest first. */
	private static Object lostMembers(Data d, Backend.Request r) {
		List<String> stores = d.storesUnder(d.orgOf(r));
		if (stores.isEmpty()) {
			return error("unknown org");
		}
		String bucket = r.param("lossAnalysisVariable");
		List<Member> found = new ArrayList<>();
		for (Member mb : d.members) {
			if (stores.contains(mb.orgId) && (bucket == null || bucket.equals(lossBucket(d, mb)))) {
				found.add(mb);
			}
		}
		found.sort(Comparator.comparing((Member mb) -> lastVisit(d, mb), Comparator.nullsLast(Comparator.reverseOrder()))
				.thenComparing(mb -> mb.name));
		List<Object> rows = new ArrayList<>();
		for (Member mb : found) {
			Map<String, Object> row = new LinkedHashMap<>();
			LocalDate last = lastVisit(d, mb);
			row.put("memberId", memberNumber(mb.id));
			row.put("memberName", mb.name);
			row.put("memberPortrait", Data.imageUrl(mb.portrait));
			row.put("sex", mb.sex == 0 ? "男" : "女");
			row.put("cardLevelName", mb.cards.isEmpty() ? "" : d.cardLevels.stream()
					.filter(l -> l.id.equals(mb.cards.get(0).levelId)).map(l -> l.name).findFirst().orElse(""));
			row.put("leftTotalAmount", round(mb.cards.stream().mapToDouble(c -> c.balance).sum()));
			row.put("lastConsumeDate", last == null ? "" : last.toString());
			rows.add(row);
		}
		Map<String, Object> m = Backend.state(true);
		m.put("total", rows.size());
		m.put("data", Orgs.page(rows, r));
		return m;
	}

	/** The member's bucket by days since the last bill: up to 45, 90, 180, more, or never billed. */
	static String lossBucket(Data d, Member mb) {
		LocalDate last = lastVisit(d, mb);
		if (last == null) {
			return "countNever";
		}
		long days = ChronoUnit.DAYS.between(last, d.today);
		return days <= 45 ? "countRefund" : days <= 90 ? "count4590" : days <= 180 ? "count90180" : "count180";
	}

	/** The date of the member's latest bill, or null when there is none. */
	static LocalDate lastVisit(Data d, Member mb) {
		LocalDate last = null;
		for (Bill b : d.bills) {
			if (mb.id.equals(b.memberId) && (last == null || b.date.isAfter(last))) {
				last = b.date;
			}
		}
		return last;
	}

	/** The number in a member id ("m12" -> 12): the app reads memberId as an int. */
	static int memberNumber(String id) {
		return Integer.parseInt(id.replaceAll("\\D", ""));
	}

	private static Map<String, Object> bar(String name, int value) {
		Map<String, Object> bar = new LinkedHashMap<>();
		bar.put("itemName", name);
		bar.put("itemValue", value);
		return bar;
	}

	private static double share(Set<String> some, int all) {
		return all == 0 ? 0 : round(some.size() * 100.0 / all);
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static Map<String, Object> error(String why) {
		Map<String, Object> m = Backend.state(false);
		m.put("errorType", why);
		return m;
	}
}
