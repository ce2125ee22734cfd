// Part of the backend replacement: rankings, project and course performance, and the monthly targets.
package backend;

import java.time.DayOfWeek;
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

	// ---------------------------------------------------------------- periods

	/**
	 * The asked period: startDate (or beginDate) .. endDate when both are given, else the preset
	 * app_dateRange (date_tod, date_yes, date_thisW, date_lastW, date_thisM, date_lastM, date_thisY,
	 * date_lastY; this month when absent). Null when a date is unreadable or the end is before the start.
	 */
	static LocalDate[] period(Data d, Backend.Request r) {
		String start = r.param("startDate") != null ? r.param("startDate") : r.param("beginDate");
		if (start != null && r.param("endDate") != null) {
			try {
				LocalDate[] p = { LocalDate.parse(start.trim()), LocalDate.parse(r.param("endDate").trim()) };
				return p[1].isBefore(p[0]) ? null : p;
			} catch (DateTimeParseException e) {
				return null;
			}
		}
		LocalDate t = d.today;
		LocalDate monday = t.with(DayOfWeek.MONDAY);
		switch (String.valueOf(r.param("app_dateRange"))) {
		case "date_tod":
			return new LocalDate[] { t, t };
		case "date_yes":
			return new LocalDate[] { t.minusDays(1), t.minusDays(1) };
		case "date_thisW":
			return new LocalDate[] { monday, t };
		case "date_lastW":
			return new LocalDate[] { monday.minusDays(7), monday.minusDays(1) };
		case "date_lastM":
			return new LocalDate[] { t.minusMonths(1).withDayOfMonth(1), t.withDayOfMonth(1).minusDays(1) };
		case "date_thisY":
			return new LocalDate[] { t.withDayOfYear(1), t };
		case "date_lastY":
			return new LocalDate[] { t.minusYears(1).withDayOfYear(1), t.withDayOfYear(1).minusDays(1) };
		default:
			return new LocalDate[] { t.withDayOfMonth(1), t };
		}
	}

	/**
	 * The period before p (mom): for the month presets the month before (a whole month for
	 * date_lastM), for the year presets the year before, else the days just before, as many.
	 */
	static LocalDate[] previous(LocalDate[] p, Backend.Request r) {
		String range = r.param("startDate") != null || r.param("beginDate") != null ? "" : String.valueOf(r.param("app_dateRange"));
		switch (range) {
		case "date_thisY":
		case "date_lastY":
			return lastYear(p);
		case "date_lastM":
			return new LocalDate[] { p[0].minusMonths(1), p[0].minusDays(1) };
		case "null":
		case "date_thisM":
			return new LocalDate[] { p[0].minusMonths(1), p[1].minusMonths(1) };
		default:
			long days = ChronoUnit.DAYS.between(p[0], p[1]) + 1;
			return new LocalDate[] { p[0].minusDays(days), p[1].minusDays(days) };
		}
	}

	/** The same period a year before (yoy). */
	static LocalDate[] lastYear(LocalDate[] p) {
		return new LocalDate[] { p[0].minusYears(1), p[1].minusYears(1) };
	}

	// ---------------------------------------------------------------- figures

	/** What a set of bills brought, counted for one staff member or one business when given. */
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
		if (l.staffIds.isEmpty()) {
			return 0;
		}
		int n = 0;
		for (String id : l.staffIds) {
			Staff s = staff(d, id);
			if (staffId != null ? id.equals(staffId) : s != null && business.equals(s.business)) {
				n++;
			}
		}
		return n / (double) l.staffIds.size();
	}

	static Figures figures(Data d, List<Bill> bills, String staffId, String business) {
		Figures f = new Figures();
		for (Bill b : bills) {
			double total = 0, mine = 0;
			boolean served = false, hotDye = false, big = false;
			for (Line l : b.lines) {
				double s = share(d, l, staffId, business);
				total += l.amount;
				mine += s * l.amount;
				if (s == 0) {
					continue;
				}
				if (l.isService()) {
					Data.ItemType type = type(d, l);
					f.labour += s * l.amount;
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
			f.cash += total > 0 ? b.cash() * mine / total : 0;
			if (served) {
				f.customers++;
				f.newCustomers += isNew(d, b) ? 1 : 0;
				f.singlePoint += b.payments.stream().noneMatch(p -> "card".equals(p.way) || "course".equals(p.way)) ? 1 : 0;
				f.hotDye += hotDye ? 1 : 0;
				f.bigCustomers += big ? 1 : 0;
			}
		}
		return f;
	}

	/** A walk-in, or a member's first visit. */
	static boolean isNew(Data d, Bill b) {
		if (b.memberId == null) {
			return true;
		}
		return d.bills.stream().noneMatch(o -> b.memberId.equals(o.memberId) && o.date.isBefore(b.date));
	}

	/** One indicator (the ranking's rank_field) of the figures; null when its divisor is 0 or the field is unknown. */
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

	static Double ratio(double a, double b, double times) {
		return b > 0 ? a * times / b : null;
	}

	/** The target keys of an indicator: one key, a rate key (ends in "ateAim"), or {numerator, denominator}; null without. */
	static String[] aimKeys(String field) {
		switch (field) {
		case "labour":
			return new String[] { "labourAim" };
		case "cash":
			return new String[] { "cashAim" };
		case "courseTotal":
			return new String[] { "courseAmountAim" };
		case "productTotal":
			return new String[] { "productAmountAim" };
		case "basicItemPerf":
			return new String[] { "basicItemPerfAim" };
		case "bigItemPerf":
			return new String[] { "bigItemPerfAim" };
		case "customerCount":
			return new String[] { "customerCountAim" };
		case "transactCardCount":
			return new String[] { "transactCardCountAim" };
		case "rechargeCardCount":
			return new String[] { "rechargeCardCountAim" };
		case "labourCustomerAverage":
			return new String[] { "labourAim", "customerCountAim" };
		case "cashCustomerAverage":
			return new String[] { "cashAim", "customerCountAim" };
		case "transactCardRate":
			return new String[] { "transactCardrateAim" };
		case "rechargeCardRate":
			return new String[] { "rechargeCardrateAim" };
		case "singlePointRate":
			return new String[] { "singlePointRateAim" };
		case "hotDyeRate":
			return new String[] { "hotDyeRateAim" };
		default:
			return null;
		}
	}

	/**
	 * Completion in percent against the monthly targets, over the store-days that have the
	 * indicator's target (as the home screen counts): amounts and counts prorated per day, rates the
	 * mean of those days' rate targets, averages the prorated numerator over the denominator. Null
	 * without a target.
	 */
	static Double completion(Data d, List<String> stores, LocalDate[] p, String field, String business) {
		String[] keys = aimKeys(field);
		if (keys == null) {
			return null;
		}
		boolean rate = keys[0].endsWith("ateAim");
		List<Bill> counted = new ArrayList<>();
		double target = 0, den = 0;
		int days = 0;
		for (String s : stores) {
			for (LocalDate day = p[0]; !day.isAfter(p[1]); day = day.plusDays(1)) {
				Aim a = d.aim(s, YearMonth.from(day));
				if (a == null || a.values.get(keys[0]) == null || keys.length > 1 && a.values.get(keys[1]) == null) {
					continue;
				}
				counted.addAll(d.bills(List.of(s), day, day));
				days++;
				target += rate ? a.values.get(keys[0]) : a.values.get(keys[0]) / day.lengthOfMonth();
				if (keys.length > 1) {
					den += a.values.get(keys[1]) / day.lengthOfMonth();
				}
			}
		}
		if (rate && days > 0) {
			target /= days;
		}
		if (keys.length > 1) {
			target = den > 0 ? target / den : 0;
		}
		Double actual = value(figures(d, counted, null, business), field);
		return target > 0 && actual != null ? actual * 100 / target : null;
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
	 * Areas (app_rank_cell), stores (app_rank_org) or staff (app_rank_staff) under the org, ranked
	 * by rank_field over the period: by the actual value, the completion of the target, or the
	 * growth on the last period (mom) or on last year (yoy), as rank_type says; rows without that
	 * figure come last. Each scope takes the options its screen offers: areas businessType, stores
	 * businessType and storeLevel, staff psyscode (position).
	 */
	static Object ranking(Data d, Backend.Request r) {
		LocalDate[] p = period(d, r);
		String field = String.valueOf(r.param("rank_field"));
		List<String> visible = d.storesUnder(d.orgOf(r));
		if (p == null || aimKeys(field) == null && !"itemRate".equals(field) || visible.isEmpty()) {
			Map<String, Object> m = Backend.state(false);
			m.put("errorType", p == null ? "bad dates" : visible.isEmpty() ? "unknown org" : "unknown rank_field");
			return m;
		}
		String scope = String.valueOf(r.param("rank_scope"));
		String type = r.param("rank_type") == null ? "actual" : r.param("rank_type");
		String business = empty(r.param("businessType")) ? null : r.param("businessType");
		String level = r.param("storeLevel"), position = r.param("psyscode");
		LocalDate[] before = previous(p, r), yearAgo = lastYear(p);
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
				List<String> stores = new ArrayList<>(d.storesUnder(o.id));
				stores.retainAll(visible);
				if (stores.isEmpty() || !(areas ? "area".equals(o.type) : "store".equals(o.type) && (empty(level) || level.equals(o.level)))) {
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
		Double now = value(figures(d, d.bills(stores, p[0], p[1]), staffId, business), field);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("actualValue", round(now));
		row.put("completionRate", round(withTarget ? completion(d, stores, p, field, business) : null));
		row.put("momValue", round(growth(now, value(figures(d, d.bills(stores, before[0], before[1]), staffId, business), field))));
		row.put("yoyValue", round(growth(now, value(figures(d, d.bills(stores, yearAgo[0], yearAgo[1]), staffId, business), field))));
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
		LocalDate[] p = period(d, r);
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
			LocalDate[] q = "mom".equals(span) ? previous(p, r) : lastYear(p);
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
			row.put("actualValue", round(v));
			row.put("percent", percent == null ? "" : round(percent));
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
				double s = share(d, l, staffId, null);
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
	 * The targets of an org for aimDate (yyyy-MM): a store's own (aimId when set), or for an area
	 * or the company the sum over its stores (rates: their mean); "" where none is set. isLeaf:
	 * only a store's targets can be edited.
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
		for (String key : AIM_KEYS) {
			double sum = 0;
			int n = 0;
			for (String s : d.storesUnder(org.id)) {
				Aim a = d.aim(s, month);
				if (a != null && a.values.get(key) != null) {
					sum += a.values.get(key);
					n++;
				}
			}
			data.put(key, n == 0 ? "" : number(key.endsWith("ateAim") ? Math.round(sum / n) : sum));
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

	static Double round(Double v) {
		return v == null ? null : Math.round(v * 100) / 100.0;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Staff staff(Data d, String id) {
		return d.staff.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
	}

	static Data.ItemType type(Data d, Line l) {
		return d.itemType(d.item(l.itemId).typeId);
	}
}
