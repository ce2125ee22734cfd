// Part of the backend replacement: one KPI in detail: structure, classification and trend (the *PerfActivity screens).
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import backend.Data.Bill;
import backend.Data.Line;

/**
 * The scope of a request is the stores under orgId (getPerfStru, getPerfTren) or the staffId's part
 * of the lines they worked on (the /staff paths; Perf.share). A visit is a bill with a service.
 * performanceType picks the KPI, its trend being the figure Perf computes for the board:
 * cash (money taken in, shared over a bill's lines by amount; course sessions bring none),
 * realSale (实销, the board's labour: services, course sessions and products sold), customerNum
 * (visits), course (courses sold), realSalePrice (realSale per visit), cashPrice (cash per visit),
 * buyCard / rechargeCard (new cards / top-ups; their trend is the board's rate: cards over new
 * customers, top-ups over the other visits), singleDeduct (share of visits paid without card or
 * course), item (service lines by type), hotDyeRate (share of visits with a perm or colour).
 */
final class PerfDetail {

	static void register(Backend b) {
		Data d = b.data;
		b.on("/analysis/performance", r -> structure(d, r, false));
		b.on("/analysis/performance/staff", r -> structure(d, r, true));
		b.on("/analysis/performance/trend", r -> trend(d, r, false));
		b.on("/analysis/performance/trend/staff", r -> trend(d, r, true));
	}

	/** One line in scope with its bill and the part of it credited to the scope (Perf.share). */
	private static final class Use {
		final Bill bill;
		final Line line;
		final double share;

		Use(Bill bill, Line line, double share) {
			this.bill = bill;
			this.line = line;
			this.share = share;
		}
	}

	/** A category: its value and the bills (or visits) that make it. */
	private static final class Cat {
		final String name;
		double money;
		final Set<String> bills = new HashSet<>();

		Cat(String name) {
			this.name = name;
		}
	}

	private static List<Use> uses(Data d, Backend.Request r, boolean staff, LocalDate from, LocalDate to) {
		List<Use> out = new ArrayList<>();
		String staffId = r.param("staffId");
		List<String> stores = staff ? null : d.storesUnder(d.orgOf(r));
		for (Bill bill : d.bills) {
			if (bill.date.isBefore(from) || bill.date.isAfter(to) || (stores != null && !stores.contains(bill.orgId))) {
				continue;
			}
			for (Line l : bill.lines) {
				double share = Perf.share(d, l, staff ? staffId : null, null);
				if (share > 0) {
					out.add(new Use(bill, l, share));
				}
			}
		}
		return out;
	}

	private static boolean known(Data d, Backend.Request r, boolean staff) {
		return staff ? d.staff.stream().anyMatch(s -> s.id.equals(r.param("staffId"))) : !d.storesUnder(d.orgOf(r)).isEmpty();
	}

	private static LocalDate date(String s, LocalDate def) {
		try {
			return LocalDate.parse(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** resultList (every category, largest first), other (those after the fifth) and sum. */
	private static Object structure(Data d, Backend.Request r, boolean staff) {
		if (!known(d, r, staff)) {
			Map<String, Object> m = Backend.state(false);
			m.put("msg", staff ? "unknown staff" : "unknown org");
			return m;
		}
		LocalDate from = date(r.param("beginDate"), d.today.withDayOfMonth(1));
		LocalDate to = date(r.param("endDate"), d.today);
		String type = String.valueOf(r.param("performanceType"));
		String content = String.valueOf(r.param("queryContent"));
		boolean byCount = "customerNum".equals(type) || "item".equals(type) || "quantity".equals(content);
		boolean average = "realSalePrice".equals(type) || "average".equals(content);
		Map<String, Cat> cats = new LinkedHashMap<>();
		if ("cash".equals(type)) {
			for (String k : new String[] { "Services", "Courses", "Products", "New cards", "Recharges" }) {
				cats.put(k, new Cat(k));
			}
		}
		for (Use u : uses(d, r, staff, from, to)) {
			String name = category(d, type, content, u, from);
			if (name == null) {
				continue;
			}
			Cat c = cats.computeIfAbsent(name, Cat::new);
			double v = value(type, u);
			c.money += v;
			if (v > 0 || byCount) {
				c.bills.add(u.bill.id);
			}
		}
		List<Cat> list = new ArrayList<>(cats.values());
		if (!"cash".equals(type)) {
			Function<Cat, Double> size = c -> byCount ? c.bills.size() : c.money;
			list.sort((a, b2) -> Double.compare(size.apply(b2), size.apply(a)));
		}
		Cat sum = new Cat("Total");
		Cat other = new Cat("Other");
		Set<String> all = new HashSet<>();
		for (int i = 0; i < list.size(); i++) {
			Cat c = list.get(i);
			sum.money += c.money;
			all.addAll(c.bills);
			if (i >= 5) {
				other.money += c.money;
				other.bills.addAll(c.bills);
			}
		}
		sum.bills.addAll(all);
		double totalMoney = sum.money;
		int totalCount = list.stream().mapToInt(c -> c.bills.size()).sum();
		List<Object> rows = new ArrayList<>();
		for (Cat c : list) {
			rows.add(row(c, byCount, average, totalMoney, totalCount));
		}
		Map<String, Object> m = Backend.state(true);
		m.put("resultList", rows);
		m.put("other", list.size() > 5 ? row(other, byCount, average, totalMoney, totalCount) : null);
		m.put("sum", row(sum, byCount, average, totalMoney, totalCount));
		return m;
	}

	private static Map<String, Object> row(Cat c, boolean byCount, boolean average, double totalMoney, int totalCount) {
		Map<String, Object> m = new LinkedHashMap<>();
		int n = c.bills.size();
		m.put("billType", c.name);
		m.put("billNum", n);
		double share = byCount ? (totalCount == 0 ? 0 : n * 100.0 / totalCount) : (totalMoney == 0 ? 0 : c.money * 100 / totalMoney);
		m.put("percent", Math.round(share));
		m.put("money", Math.round(c.money));
		m.put("average", n == 0 ? 0 : Math.round(c.money / n));
		return m;
	}

	/** The category a line counts under, or null when it does not count for the KPI. */
	private static String category(Data d, String type, String content, Use u, LocalDate from) {
		Line l = u.line;
		switch (type) {
		case "cash":
			switch (l.kind) {
			case "service":
				return "Services";
			case "course":
				return "Courses";
			case "product":
				return "Products";
			case "openCard":
				return "New cards";
			case "recharge":
				return "Recharges";
			default:
				return null;
			}
		case "realSale":
		case "realSalePrice":
		case "customerNum":
			if (!("customerNum".equals(type) ? l.isService() : l.isSale())) {
				return null;
			}
			return by(d, content, u, from);
		case "course":
			if (!"course".equals(l.kind)) {
				return null;
			}
			return "courseConcrete".equals(content) ? d.item(l.itemId).name : d.itemType(d.item(l.itemId).typeId).name;
		case "item":
			return l.isService() ? d.itemType(d.item(l.itemId).typeId).name : null;
		case "buyCard":
			return "openCard".equals(l.kind) ? level(d, l.levelId) : null;
		case "rechargeCard":
			return "recharge".equals(l.kind) ? level(d, cardLevel(d, u.bill)) : null;
		default:
			return null;
		}
	}

	private static String by(Data d, String content, Use u, LocalDate from) {
		Data.Member mb = member(d, u.bill);
		switch (content) {
		case "itemProduct":
			return "product".equals(u.line.kind) ? "Products" : "Items";
		case "manWoman":
			return mb == null ? "Walk-in" : mb.sex == 0 ? "Men" : "Women";
		case "newOld":
			return mb == null ? "Walk-in" : mb.created.isBefore(from) ? "Regular" : "New";
		case "business":
			String staffId = u.line.staffIds.isEmpty() ? null : u.line.staffIds.get(0);
			return d.staff.stream().filter(s -> s.id.equals(staffId)).map(s -> s.business).findFirst().orElse("other");
		default: // itemType
			return d.itemType(d.item(u.line.itemId).typeId).name;
		}
	}

	private static Data.Member member(Data d, Bill b) {
		return d.members.stream().filter(m -> m.id.equals(b.memberId)).findFirst().orElse(null);
	}

	private static String cardLevel(Data d, Bill b) {
		Data.Member mb = member(d, b);
		return mb == null ? null : mb.cards.stream().filter(c -> c.id.equals(b.cardId)).map(c -> c.levelId).findFirst().orElse(null);
	}

	private static String level(Data d, String levelId) {
		return d.cardLevels.stream().filter(c -> c.id.equals(levelId)).map(c -> c.name).findFirst().orElse("No level");
	}

	private static double value(String type, Use u) {
		switch (type) {
		case "cash":
			return u.share * Perf.cash(u.bill, u.line);
		case "customerNum":
		case "item":
			return 0;
		default:
			return u.share * u.line.amount;
		}
	}

	/** The trend's figure of each performanceType (Perf.value); item has none. */
	private static final Map<String, String> TREND = Map.of("realSale", "labour", "customerNum", "customerCount", "course", "courseTotal",
			"realSalePrice", "labourCustomerAverage", "cashPrice", "cashCustomerAverage", "buyCard", "transactCardRate", "rechargeCard",
			"rechargeCardRate", "singleDeduct", "singlePointRate");

	/** The last 7 days (queryType 1), weeks (2) or months (3), oldest first, this one last: the figure as Perf computes it. */
	private static Object trend(Data d, Backend.Request r, boolean staff) {
		if (!known(d, r, staff)) {
			Map<String, Object> m = Backend.state(false);
			m.put("msg", staff ? "unknown staff" : "unknown org");
			return m;
		}
		String type = String.valueOf(r.param("performanceType"));
		List<String> stores = staff ? List.of(Ranks.staff(d, r.param("staffId")).orgId) : d.storesUnder(d.orgOf(r));
		int q = r.intParam("queryType", 1);
		List<Object> rows = new ArrayList<>();
		for (int i = 6; i >= 0; i--) {
			LocalDate from, to;
			String name;
			if (q == 2) {
				from = d.today.with(DayOfWeek.MONDAY).minusWeeks(i);
				to = from.plusDays(6);
				name = from.toString().substring(5);
			} else if (q == 3) {
				YearMonth ym = YearMonth.from(d.today).minusMonths(i);
				from = ym.atDay(1);
				to = ym.atEndOfMonth();
				name = ym.toString();
			} else {
				from = to = d.today.minusDays(i);
				name = from.toString().substring(5);
			}
			Perf.Figures f = Perf.figures(d, d.bills(stores, from, to), staff ? r.param("staffId") : null, null);
			Double v = Perf.value(f, TREND.getOrDefault(type, type));
			v = v == null ? 0 : v;
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("itemName", name);
			row.put("money", Math.round(v * 100) / 100.0);
			row.put("itemValue", String.valueOf(Math.round(v * 100) / 100.0));
			rows.add(row);
		}
		Map<String, Object> m = Backend.state(true);
		m.put("resultList", rows);
		return m;
	}
}
