// Part of the backend replacement: the KPI board against target and its growth (PerformanceActivity, Ranklist5Fragment), the VIP and
// lost-customer analyses, and the one computation of the figures, their targets and completion that Home, PerfDetail and Ranks call.
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data.Bill;
import backend.Data.Line;
import backend.Data.Member;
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
		List<String> stores = stores(d, r, staff);
		if (stores.isEmpty()) {
			return error(staff ? "unknown staff" : "unknown org");
		}
		Map<String, Object> m = board(d, d.bills(stores, range[0], range[1]), staff ? r.param("staffId") : null);
		Map<String, Double> aims = aims(d, stores, range);
		for (String k : staff ? new String[0] : BOARD) {
			m.put(AIM_OF.get(k), round(aims.get(AIM_OF.get(k))));
		}
		return m;
	}

	/** The same figures for the previous period (previous()) or the same dates a year before (perf_type yoy). */
	private static Object earlier(Data d, Backend.Request r, boolean staff) {
		LocalDate[] range = range(d, r);
		String type = String.valueOf(r.param("perf_type"));
		if (range == null || !type.equals("mom") && !type.equals("yoy")) {
			return error(range == null ? "bad date range" : "perf_type must be mom or yoy");
		}
		LocalDate[] before = type.equals("yoy") ? new LocalDate[] { range[0].minusYears(1), range[1].minusYears(1) } : previous(range);
		List<String> stores = stores(d, r, staff);
		if (stores.isEmpty()) {
			return error(staff ? "unknown staff" : "unknown org");
		}
		return board(d, d.bills(stores, before[0], before[1]), staff ? r.param("staffId") : null);
	}

	/** The board's figures of some bills (0 where one has no divisor). */
	private static Map<String, Object> board(Data d, List<Bill> bills, String staffId) {
		Figures f = figures(d, bills, staffId, null);
		Map<String, Object> m = Backend.state(true);
		for (String k : BOARD) {
			m.put(k, value(f, k) == null ? 0 : round(value(f, k)));
		}
		return m;
	}

	/** The stores under the org, or for staff the store of staffId; empty when unknown. */
	private static List<String> stores(Data d, Backend.Request r, boolean staff) {
		Staff s = staff ? Ranks.staff(d, String.valueOf(r.param("staffId"))) : null;
		return !staff ? d.storesUnder(d.orgOf(r)) : s == null ? List.of() : List.of(s.orgId);
	}

	/**
	 * The dates of startDate (or beginDate) ..endDate, else of the preset app_dateRange (this month
	 * when absent); null when a date is unreadable, the end is before the start or the preset unknown.
	 */
	static LocalDate[] range(Data d, Backend.Request r) {
		String start = r.param("startDate") != null ? r.param("startDate") : r.param("beginDate");
		if (start == null && r.param("endDate") == null) {
			return range(d, r.param("app_dateRange") == null ? "date_thisM" : r.param("app_dateRange"));
		}
		try {
			LocalDate[] p = { LocalDate.parse(start.trim()), LocalDate.parse(r.param("endDate").trim()) };
			return p[1].isBefore(p[0]) ? null : p;
		} catch (DateTimeParseException | NullPointerException e) {
			return null;
		}
	}

	/** The whole days, weeks from Monday, months or years of a preset, even when they run past today; null when unknown. */
	static LocalDate[] range(Data d, String preset) {
		LocalDate t = d.today;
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

	/** The period before (mom): the previous month or year for a whole month or year, else as many days just before. */
	static LocalDate[] previous(LocalDate[] range) {
		YearMonth m = YearMonth.from(range[0]);
		if (range[0].getDayOfYear() == 1 && range[1].equals(range[0].plusYears(1).minusDays(1))) {
			return new LocalDate[] { range[0].minusYears(1), range[1].minusYears(1) };
		}
		if (range[0].equals(m.atDay(1)) && range[1].equals(m.atEndOfMonth())) {
			return new LocalDate[] { m.minusMonths(1).atDay(1), m.minusMonths(1).atEndOfMonth() };
		}
		long days = ChronoUnit.DAYS.between(range[0], range[1]) + 1;
		return new LocalDate[] { range[0].minusDays(days), range[0].minusDays(1) };
	}

	// ---------------------------------------------------------------- the figures, computed here only

	/** The board's figures (PerformanceActivity, Ranklist5Fragment), in its order. */
	static final String[] BOARD = { "cash", "labour", "courseTotal", "customerCount", "labourCustomerAverage", "cashCustomerAverage",
			"transactCardRate", "rechargeCardRate", "singlePointRate", "hotDyeRate", "itemRate" };

	/** The target key of each figure (itemRate has none among the targets). */
	static final Map<String, String> AIM_OF = Map.ofEntries(Map.entry("labour", "labourAim"), Map.entry("cash", "cashAim"),
			Map.entry("courseTotal", "courseAmountAim"), Map.entry("productTotal", "productAmountAim"), Map.entry("basicItemPerf", "basicItemPerfAim"),
			Map.entry("bigItemPerf", "bigItemPerfAim"), Map.entry("customerCount", "customerCountAim"), Map.entry("transactCardCount", "transactCardCountAim"),
			Map.entry("rechargeCardCount", "rechargeCardCountAim"), Map.entry("hotDyeCount", "hotDyeCountAim"),
			Map.entry("labourCustomerAverage", "labourPerCustomerAim"), Map.entry("cashCustomerAverage", "cashPerCustomerAim"),
			Map.entry("transactCardRate", "transactCardrateAim"), Map.entry("rechargeCardRate", "rechargeCardrateAim"),
			Map.entry("singlePointRate", "singlePointRateAim"), Map.entry("hotDyeRate", "hotDyeRateAim"), Map.entry("itemRate", "itemRateAim"));

	/**
	 * What some bills brought, counted for one staff member or one business when given. labour is
	 * 实销 (Line.isSale: services, course sessions and products sold); customers (客数) are visits:
	 * bills with a service in the slice; newCustomers those of walk-ins or of a member's first bill.
	 */
	static final class Figures {
		double labour, cash, course, product, basic, big;
		int customers, newCustomers, cards, recharges, singlePoint, hotDye, bigCustomers;
	}

	/**
	 * The share of a line credited to the slice: all of it without staff or business; for a staff
	 * member an equal part among the line's staff; for a business the part of its staff in it.
	 */
	static double share(Data d, Line l, String staffId, String business) {
		if (staffId == null && business == null) {
			return 1;
		}
		int n = 0;
		for (String id : l.staffIds) {
			Staff s = Ranks.staff(d, id);
			if (staffId != null ? id.equals(staffId) : s != null && business.equals(s.business)) {
				n++;
			}
		}
		return l.staffIds.isEmpty() ? 0 : n / (double) l.staffIds.size();
	}

	/** The part of a bill's cash that paid for a line: shared by amount among its lines, course sessions bringing none. */
	static double cash(Bill b, Line l) {
		double paidFor = b.lines.stream().filter(x -> !"courseUse".equals(x.kind)).mapToDouble(x -> x.amount).sum();
		return "courseUse".equals(l.kind) || paidFor <= 0 ? 0 : l.amount * b.cash() / paidFor;
	}

	static Figures figures(Data d, List<Bill> bills, String staffId, String business) {
		Figures f = new Figures();
		for (Bill b : bills) {
			boolean served = false, hotDye = false, big = false;
			for (Line l : b.lines) {
				double s = share(d, l, staffId, business);
				if (s == 0) {
					continue;
				}
				f.cash += s * cash(b, l);
				f.labour += l.isSale() ? s * l.amount : 0;
				if (l.isService()) {
					Data.ItemType type = d.itemType(d.item(l.itemId).typeId);
					if (type.big) {
						f.big += s * l.amount;
					} else {
						f.basic += s * l.amount;
					}
					served = true;
					hotDye |= type.hotDye;
					big |= type.big;
				} else if ("course".equals(l.kind)) {
					f.course += s * l.amount;
				} else if ("product".equals(l.kind)) {
					f.product += s * l.amount;
				} else if ("openCard".equals(l.kind)) {
					f.cards++;
				} else if ("recharge".equals(l.kind)) {
					f.recharges++;
				}
			}
			if (served) {
				f.customers++;
				f.newCustomers += b.memberId == null || d.bills.stream().noneMatch(o -> b.memberId.equals(o.memberId) && o.date.isBefore(b.date)) ? 1 : 0;
				f.singlePoint += b.payments.stream().noneMatch(p -> "card".equals(p.way) || "course".equals(p.way)) ? 1 : 0;
				f.hotDye += hotDye ? 1 : 0;
				f.bigCustomers += big ? 1 : 0;
			}
		}
		return f;
	}

	/**
	 * One figure (a key of AIM_OF); null when its divisor is 0 or the figure is unknown. Averages are
	 * per visit; the card-opening rate is cards opened over new customers, the renewal rate recharges
	 * over the other visits (as SchedulingActivity derives their targets); the other rates are shares
	 * of the visits.
	 */
	static Double value(Figures f, String field) {
		switch (field) {
		case "labour":
			return f.labour;
		case "cash":
			return f.cash;
		case "courseTotal":
			return f.course;
		case "productTotal":
			return f.product;
		case "basicItemPerf":
			return f.basic;
		case "bigItemPerf":
			return f.big;
		case "customerCount":
			return (double) f.customers;
		case "transactCardCount":
			return (double) f.cards;
		case "rechargeCardCount":
			return (double) f.recharges;
		case "hotDyeCount":
			return (double) f.hotDye;
		case "labourCustomerAverage":
			return ratio(f.labour, f.customers, 1);
		case "cashCustomerAverage":
			return ratio(f.cash, f.customers, 1);
		case "transactCardRate":
			return ratio(f.cards, f.newCustomers, 100);
		case "rechargeCardRate":
			return ratio(f.recharges, f.customers - f.newCustomers, 100);
		case "singlePointRate":
			return ratio(f.singlePoint, f.customers, 100);
		case "hotDyeRate":
			return ratio(f.hotDye, f.customers, 100);
		case "itemRate":
			return ratio(f.bigCustomers, f.customers, 100);
		default:
			return null;
		}
	}

	private static Double ratio(double a, double b, double times) {
		return b > 0 ? a * times / b : null;
	}

	/**
	 * The targets of the stores for a range: each store-day with a target adds its month's target
	 * divided by the days of that month (a whole month adds the month's); per-customer targets are
	 * the money targets over the customer target; rate targets are averaged weighted by the customer
	 * target, or plainly where no store-day has a customer target. A store without targets adds
	 * none; a key is absent where no store-day has it.
	 */
	static Map<String, Double> aims(Data d, List<String> stores, LocalDate[] range) {
		Map<String, Double> m = new HashMap<>(), weight = new HashMap<>(), plain = new HashMap<>(), days = new HashMap<>();
		for (String s : stores) {
			for (LocalDate day = range[0]; !day.isAfter(range[1]); day = day.plusDays(1)) {
				Data.Aim aim = d.aim(s, YearMonth.from(day));
				if (aim == null) {
					continue;
				}
				double customers = aim.values.getOrDefault("customerCountAim", 0.0) / day.lengthOfMonth();
				for (Map.Entry<String, Double> e : aim.values.entrySet()) {
					boolean rate = e.getKey().endsWith("ateAim");
					m.merge(e.getKey(), rate ? e.getValue() * customers : e.getValue() / day.lengthOfMonth(), Double::sum);
					weight.merge(e.getKey(), customers, Double::sum);
					plain.merge(e.getKey(), e.getValue(), Double::sum);
					days.merge(e.getKey(), 1.0, Double::sum);
				}
			}
		}
		weight.forEach((k, w) -> {
			if (k.endsWith("ateAim") && w > 0) {
				m.put(k, m.get(k) / w);
			} else if (k.endsWith("ateAim")) {
				m.put(k, plain.get(k) / days.get(k));
			}
		});
		Double customers = m.get("customerCountAim");
		for (String k : new String[] { "labour", "cash" }) {
			if (customers != null && customers > 0 && m.containsKey(k + "Aim")) {
				m.put(k + "PerCustomerAim", m.get(k + "Aim") / customers);
			}
		}
		return m;
	}

	/** A figure's target for the stores and range (aims()), or null without one. */
	static Double target(Data d, List<String> stores, LocalDate[] range, String field) {
		return aims(d, stores, range).get(AIM_OF.get(field));
	}

	/** Completion in percent: the figure over its target, both as shown (rounded to cents); null without a target. */
	static Double completion(Double value, Double target) {
		return value == null || target == null || round(target) == 0 ? null : round(value) * 100 / round(target);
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
		return Orgs.paged(rows, r);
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

	static Double round(Double v) {
		return v == null ? null : Math.round(v * 100) / 100.0;
	}

	private static Map<String, Object> error(String why) {
		Map<String, Object> m = Backend.state(false);
		m.put("errorType", why);
		return m;
	}
}
