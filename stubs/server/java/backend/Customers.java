// Part of the backend replacement: customers and members: overview, lists, search, profiles, cards, bills, consumption and photos.
// The app reads a member's id as a number (optInt("memberId")): replies give "m12" as 12, and
// requests may name a member either way.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import backend.Data.Bill;
import backend.Data.Card;
import backend.Data.Line;
import backend.Data.Member;

final class Customers {

	/** Days without a visit that still count as active when the app names none (its dialog's default). */
	static final int ACTIVE_DAYS = 60;

	/** Upper bounds of the A and B classes of the list's quick filters (C is above B). */
	static final double[] BALANCE_AB = { 500, 2000 }, AVERAGE_AB = { 150, 400 }, TOTAL_AB = { 1000, 5000 };

	static void register(Backend b) {
		Data d = b.data;
		b.on("/member/boss/v1/getMemberManageOverview", r -> overview(d, r));
		b.on("/member/boss/v1/getActiveAccounts", r -> {
			Map<String, Object> m = Backend.state(true);
			m.putAll(active(d, members(d, d.orgOf(r)), r.intParam("activeDays", ACTIVE_DAYS)));
			return m;
		});
		b.on("/member/boss/v1/getMyMemberAccounts", r -> list(d, r));
		b.on("/member/staff/v1/getMembersAccountInfo", r -> search(d, r));
		b.on("/common/getCardLevels", r -> {
			List<Object> out = new ArrayList<>();
			d.cardLevels.forEach(l -> out.add(Map.of("cardLevelId", l.id, "cardLevelName", l.name)));
			return out;
		});
		b.on("/member/getItemType", r -> {
			List<Object> out = new ArrayList<>();
			d.itemTypes.forEach(t -> out.add(Map.of("itemTypeId", t.id, "typeName", t.name)));
			return out;
		});
		b.on("/member/boss/v1/getMemberInfo", r -> detail(d, r));
		b.on("/member/boss/v1/getCardAccountRechargeDetail", r -> statement(d, r, 0));
		b.on("/member/boss/v1/getCardAccountDebtDetail", r -> statement(d, r, 1));
		b.on("/member/boss/v1/getCardAccountScoreDetail", r -> statement(d, r, 2));
		b.on("/member/boss/v1/getCardAccountConsumeHistory", r -> consumeHistory(d, r));
		b.on("/consume/getConsumeDetail", r -> billDetail(d, r));
		b.on("/common/getVerifyCode", r -> {
			String code = String.valueOf(1000 + Math.abs((r.param("visitId") + d.codes.size()).hashCode()) % 9000);
			d.codes.put("member-edit:" + r.param("userId"), code);
			Map<String, Object> m = Backend.state(true);
			m.put("verifyCode", code);
			return m;
		});
		b.on("/member/getAppMemberInfo", r -> info(d, r));
		b.on("/member/updateMember", r -> update(d, r));
		b.on("/member/uploadMemberPortrait", r -> {
			Backend.Upload f = r.files.get("file");
			if (f == null || f.data.length == 0) {
				return failed("no file");
			}
			String id = d.newId("u");
			d.uploads.put(id, f.data);
			Map<String, Object> m = Backend.state(true);
			m.put("imageFullPath", Data.imageUrl(id));
			m.put("logoUrl", id);
			return m;
		});
	}

	// ---- members and their figures

	/** The member a request names ("m12" or 12), or null. */
	static Member member(Data d, String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		String key = id.matches("\\d+") ? "m" + id : id;
		return d.members.stream().filter(m -> m.id.equals(key)).findFirst().orElse(null);
	}

	/** The member id as the app reads it (a number). */
	static long numericId(Member m) {
		return Long.parseLong(m.id.replaceAll("\\D", ""));
	}

	static Card card(Data d, String id) {
		for (Member m : d.members) {
			for (Card c : m.cards) {
				if (c.id.equals(id)) {
					return c;
				}
			}
		}
		return null;
	}

	static Member owner(Data d, Card c) {
		return d.members.stream().filter(m -> m.cards.contains(c)).findFirst().orElse(null);
	}

	/** The members of the stores under an org. */
	static List<Member> members(Data d, String orgId) {
		List<String> stores = d.storesUnder(orgId);
		List<Member> out = new ArrayList<>();
		for (Member m : d.members) {
			if (stores.contains(m.orgId)) {
				out.add(m);
			}
		}
		return out;
	}

	/** What a bill sold (services, course sessions, courses and products; not card money). */
	static double spend(Bill b) {
		return b.lines.stream().filter(l -> !"recharge".equals(l.kind) && !"openCard".equals(l.kind)).mapToDouble(l -> l.amount).sum();
	}

	/** A member's bills that sold something, oldest first. */
	static List<Bill> visits(Data d, Member m) {
		List<Bill> out = new ArrayList<>();
		for (Bill b : d.bills) {
			if (m.id.equals(b.memberId) && spend(b) > 0) {
				out.add(b);
			}
		}
		out.sort(Comparator.comparing((Bill b) -> b.date).thenComparing(b -> b.time));
		return out;
	}

	/** The figures the list sorts and filters by. */
	static final class Figures {
		Member m;
		LocalDate last;
		int frequency;
		double total, average, balance;
		Card card;
		Set<String> itemTypes = new LinkedHashSet<>();

		Figures(Data d, Member m) {
			this.m = m;
			// the last bill of any kind, as the lost-customer analysis counts it
			last = Perf.lastVisit(d, m);
			for (Bill b : visits(d, m)) {
				frequency++;
				total += spend(b);
				for (Line l : b.lines) {
					if (l.itemId != null && d.item(l.itemId) != null) {
						itemTypes.add(d.item(l.itemId).typeId);
					}
				}
			}
			average = frequency == 0 ? 0 : total / frequency;
			balance = m.cards.stream().mapToDouble(c -> c.balance).sum();
			card = m.cards.isEmpty() ? null : m.cards.get(0);
		}

		/** Whether any of the member's cards has the level; the row then shows that card. */
		boolean pick(String levelId) {
			card = m.cards.stream().filter(c -> c.levelId.equals(levelId)).findFirst().orElse(card);
			return card != null && card.levelId.equals(levelId);
		}

		/** Days since the last visit, or -1 when the member never came. */
		long idle(LocalDate today) {
			return last == null ? -1 : ChronoUnit.DAYS.between(last, today);
		}
	}

	/** The class (A, B or C) of a value against the bounds of A and B. */
	static String abc(double v, double[] ab) {
		return v < ab[0] ? "A" : v < ab[1] ? "B" : "C";
	}

	// ---- overview

	private static Object overview(Data d, Backend.Request r) {
		String orgId = d.orgOf(r);
		List<String> stores = d.storesUnder(orgId);
		if (stores.isEmpty()) {
			return failed("unknown org");
		}
		List<Member> members = members(d, orgId);
		Map<String, Object> loss = new LinkedHashMap<>();
		for (String k : new String[] { "countRefund", "count4590", "count90180", "count180", "countNever" }) {
			loss.put(k, 0);
		}
		for (Member m : members) {
			String k = Perf.lossBucket(d, m); // the buckets the lost-customer list opens
			loss.put(k, (Integer) loss.get(k) + 1);
		}
		for (String k : new String[] { "countRefund", "count4590", "count90180", "count180", "countNever" }) {
			loss.put("p" + k, percent((Integer) loss.get(k), members.size()));
		}
		// comments on this year's bills of the stores
		int[] count = new int[4];
		for (Data.Comment c : d.comments) {
			Bill b = d.bill(c.billId);
			if (b != null && stores.contains(b.orgId) && c.date.getYear() == d.today.getYear()) {
				count[c.level]++;
			}
		}
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("goodCount", count[1]);
		s.put("middelCount", count[2]);
		s.put("badCount", count[3]);
		s.put("totalCount", count[1] + count[2] + count[3]);
		Map<String, Object> m = Backend.state(true);
		m.put("lossAnalysis", loss);
		m.put("satisfaction", s);
		m.put("accountCount", active(d, members, ACTIVE_DAYS));
		return m;
	}

	/** Members who came within the last days, of all. */
	private static Map<String, Object> active(Data d, List<Member> members, int days) {
		int active = 0;
		for (Member mb : members) {
			long idle = new Figures(d, mb).idle(d.today);
			if (idle >= 0 && idle <= days) {
				active++;
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("activeAccountCount", active);
		m.put("totalAccountCount", members.size());
		m.put("pactiveAccountCount", percent(active, members.size()));
		return m;
	}

	private static double percent(int part, int all) {
		return all == 0 ? 0 : Math.round(part * 10000.0 / all) / 100.0;
	}

	// ---- the list and search

	private static Object list(Data d, Backend.Request r) {
		List<Figures> rows = new ArrayList<>();
		for (Member m : members(d, d.orgOf(r))) {
			Figures f = new Figures(d, m);
			if (matches(d, f, r)) {
				rows.add(f);
			}
		}
		String field = r.param("sort_field") == null ? "lastCome" : r.param("sort_field");
		Comparator<Figures> by;
		switch (field) {
		case "frequency":
			by = Comparator.comparingInt(f -> f.frequency);
			break;
		case "averagePerf":
			by = Comparator.comparingDouble(f -> f.average);
			break;
		case "consumeTotal":
			by = Comparator.comparingDouble(f -> f.total);
			break;
		default:
			by = Comparator.comparing(f -> f.last == null ? LocalDate.MIN : f.last);
		}
		by = by.thenComparing(f -> numericId(f.m));
		rows.sort("DESC".equalsIgnoreCase(r.param("order")) ? by.reversed() : by);
		List<Object> out = new ArrayList<>();
		for (Figures f : rows) {
			out.add(row(d, f, field));
		}
		return Orgs.paged(out, r);
	}

	/** Whether a member passes the list's condition (conditionType and its parameters). */
	static boolean matches(Data d, Figures f, Backend.Request r) {
		String type = r.param("conditionType");
		String preferred = r.param("preferredType");
		boolean anyClass = preferred == null || preferred.isEmpty();
		switch (type == null ? "0" : type) {
		case "1":
			return f.pick(r.param("cardLevelId"));
		case "2":
			return anyClass || abc(f.balance, BALANCE_AB).equals(preferred);
		case "3":
			return anyClass || abc(f.average, AVERAGE_AB).equals(preferred);
		case "4":
			return anyClass || abc(f.total, TOTAL_AB).equals(preferred);
		case "5":
			String level = r.param("cardLevelId");
			return (level == null || level.isEmpty() || f.pick(level))
					&& within(f.balance, r, "lowCashAmount", "highCashAmount")
					&& within(f.average, r, "lowAveragePerf", "highAveragePerf")
					&& within(f.total, r, "lowAddConsumeAmount", "highAddConsumeAmount")
					&& within(f.frequency, r, "lowFrequency", "highFrequency");
		case "6":
			int days = r.intParam("toStoreDays", -1);
			String itemType = r.param("itemTypeId");
			if (days >= 0 && (f.last == null || f.idle(d.today) > days)) {
				return false;
			}
			return itemType == null || itemType.isEmpty() || f.itemTypes.contains(itemType);
		default:
			return true;
		}
	}

	private static boolean within(double v, Backend.Request r, String low, String high) {
		return v >= r.intParam(low, Integer.MIN_VALUE) && v <= r.intParam(high, Integer.MAX_VALUE);
	}

	/** One row of the list (domain Customers): dynamicName tells the figure the list is sorted by. */
	private static Map<String, Object> row(Data d, Figures f, String field) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("memberId", numericId(f.m));
		row.put("memberName", f.m.name);
		row.put("memberPortrait", Data.imageUrl(f.m.portrait));
		row.put("sex", sex(f.m));
		row.put("leftTotalAmount", money(f.balance));
		row.put("cardLevelName", f.card == null ? "" : level(d, f.card));
		String last = f.last == null ? "" : f.last.toString();
		switch (field) {
		case "frequency":
			row.put("dynamicName", "Visits " + f.frequency);
			break;
		case "averagePerf":
			row.put("dynamicName", "Average ticket " + money(f.average));
			break;
		case "consumeTotal":
			row.put("dynamicName", "Total spend " + money(f.total));
			break;
		default:
			row.put("dynamicName", f.last == null ? "No visit yet" : "Last visit " + last);
		}
		row.put("lastConsumeDate", last);
		return row;
	}

	/** Members of the org whose name, mobile, help code (initials) or card number holds the text; all for an empty text. */
	private static Object search(Data d, Backend.Request r) {
		String q = r.param("searchMembersVariable") == null ? "" : r.param("searchMembersVariable").trim().toLowerCase();
		List<Object> out = new ArrayList<>();
		for (Member m : members(d, d.orgOf(r))) {
			boolean hit = q.isEmpty() || m.name.toLowerCase().contains(q) || m.mobile != null && m.mobile.contains(q)
					|| Orgs.helpCode(m.name).contains(q) || m.cards.stream().anyMatch(c -> c.cardNo.toLowerCase().contains(q));
			if (hit) {
				out.add(row(d, new Figures(d, m), "lastCome"));
			}
		}
		return Orgs.paged(out, r);
	}

	// ---- the profile

	/** getMemberInfo: a member (memberId) with its cards and photos, and/or one card (cardAccountId). */
	private static Object detail(Data d, Backend.Request r) {
		Member m = member(d, r.param("memberId"));
		Card c = card(d, r.param("cardAccountId"));
		if (m == null && c == null) {
			return failed("no such member or card");
		}
		Map<String, Object> out = Backend.state(true);
		if (m != null) {
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("memberName", m.name);
			info.put("birthDay", m.birthday == null ? "" : m.birthday);
			info.put("cardCode", m.cards.isEmpty() ? "" : m.cards.get(0).cardNo);
			info.put("sex", sex(m));
			info.put("phoneNumber", m.mobile == null ? "" : m.mobile);
			info.put("memberPortrait", Data.imageUrl(m.portrait));
			info.put("isAllow", !m.doNotContact);
			out.put("memberInfo", info);
			List<Object> cards = new ArrayList<>();
			m.cards.forEach(k -> cards.add(Map.of("cardAccountId", k.id, "cardLevelName", level(d, k))));
			out.put("cardLevelList", cards);
			List<Object> photos = new ArrayList<>();
			m.photos.stream().sorted(Comparator.comparing((Data.Photo p) -> p.date).reversed())
					.forEach(p -> photos.add(Map.of("photo", Data.imageUrl(p.image), "description", p.description == null ? "" : p.description)));
			out.put("historyStyle", photos);
		}
		if (c != null) {
			out.put("cardAccountInfo", cardInfo(d, c));
		}
		return out;
	}

	private static Map<String, Object> cardInfo(Data d, Card c) {
		Member owner = owner(d, c);
		double total = 0;
		int times = 0;
		Map<String, Integer> served = new LinkedHashMap<>();
		for (Bill b : d.bills) {
			if (c.id.equals(b.cardId) && spend(b) > 0) {
				total += spend(b);
				times++;
				for (Line l : b.lines) {
					l.staffIds.forEach(s -> served.merge(s, 1, Integer::sum));
				}
			}
		}
		String staff = served.entrySet().stream().max(Map.Entry.comparingByValue())
				.map(e -> d.staff.stream().filter(s -> s.id.equals(e.getKey())).findFirst().map(s -> s.name).orElse("")).orElse("");
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("responsibleStaff", staff);
		info.put("averagePrice", money(times == 0 ? 0 : total / times));
		info.put("addConsumeAmount", money(total));
		info.put("addConsumeTimes", String.valueOf(times));
		info.put("cardLeftAmount", money(c.balance));
		info.put("debtAmount", money(c.debt));
		info.put("validScore", String.valueOf(c.points));
		info.put("courseLeftTotalTimes", String.valueOf(c.courses.stream().mapToInt(k -> k.left).sum()));
		Data.Org org = owner == null ? null : d.org(owner.orgId);
		info.put("orgName", org == null ? "" : org.name);
		List<Object> courses = new ArrayList<>();
		c.courses.forEach(k -> courses.add(Map.of("courseName", k.name, "leftTimes", String.valueOf(k.left))));
		info.put("courseAccountInfo", courses);
		return info;
	}

	/** getAppMemberInfo: the editor's fields. */
	private static Object info(Data d, Backend.Request r) {
		Member m = member(d, r.param("memberId"));
		if (m == null) {
			return failed("no such member");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("memberName", m.name);
		data.put("mobile", nz(m.mobile));
		data.put("telephone", nz(m.telephone));
		data.put("birthday", nz(m.birthday));
		data.put("sex", sex(m));
		data.put("interests", nz(m.interests));
		data.put("personalNeeds", nz(m.personalNeeds));
		data.put("imageFullPath", Data.imageUrl(m.portrait));
		Map<String, Object> out = Backend.state(true);
		out.put("data", data);
		return out;
	}

	/** updateMember: the editor's save. The app URL-encodes sex before sending it; an empty portrait keeps the old one. */
	private static Object update(Data d, Backend.Request r) {
		Member m = member(d, r.param("memberId"));
		String name = r.param("memberName") == null ? "" : r.param("memberName").trim();
		if (m == null) {
			return failed("no such member");
		}
		if (name.isEmpty()) {
			return failed("name is empty");
		}
		String birthday = nz(r.param("birthday"));
		if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return failed("birthday must be yyyy-MM-dd");
		}
		m.name = name;
		m.birthday = birthday;
		String sex = URLDecoder.decode(nz(r.param("sex")), StandardCharsets.UTF_8);
		if ("男".equals(sex) || "女".equals(sex)) {
			m.sex = "女".equals(sex) ? 1 : 0;
		}
		m.mobile = nz(r.param("mobile"));
		m.telephone = nz(r.param("telephone"));
		m.interests = nz(r.param("interests"));
		m.personalNeeds = nz(r.param("personalNeeds"));
		String portrait = nz(r.param("memberPortrait"));
		if (!portrait.isEmpty()) {
			m.portrait = portrait;
		}
		return Backend.state(true);
	}

	// ---- cards

	/** A card's statement, newest first: 0 balance (recharges and card payments), 1 debt, 2 points (one per unit spent). */
	private static Object statement(Data d, Backend.Request r, int kind) {
		Card c = card(d, r.param("cardAccountId"));
		if (c == null) {
			return failed("no such card");
		}
		List<Bill> bills = new ArrayList<>();
		for (Bill b : d.bills) {
			if (c.id.equals(b.cardId)) {
				bills.add(b);
			}
		}
		bills.sort(Comparator.comparing((Bill b) -> b.date).thenComparing(b -> b.time).reversed());
		List<Object> rows = new ArrayList<>();
		double left = kind == 0 ? c.balance : kind == 1 ? c.debt : c.points;
		for (Bill b : bills) {
			double change;
			if (kind == 0) {
				change = b.lines.stream().filter(l -> "recharge".equals(l.kind) || "openCard".equals(l.kind)).mapToDouble(l -> l.amount).sum()
						- b.payments.stream().filter(p -> "card".equals(p.way)).mapToDouble(p -> p.amount).sum();
			} else if (kind == 1) {
				change = c.debts.stream().filter(x -> b.id.equals(x.billId)).mapToDouble(x -> x.amount).sum();
			} else {
				change = Math.floor(spend(b));
			}
			if (change == 0) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("billDate", b.date + " " + b.time);
			Data.Org org = d.org(b.orgId);
			row.put("billType", org == null ? "" : org.name);
			String amount = (change > 0 ? "+" : "") + money(change);
			String after = money(left);
			if (kind == 0) {
				row.put("rechargeAmount", amount);
				row.put("leftTotalAmount", after);
			} else if (kind == 1) {
				row.put("debtAmount", amount);
				row.put("leftDebtAmount", after);
			} else {
				row.put("score", amount);
				row.put("leftScore", after);
			}
			rows.add(row);
			left -= change;
		}
		return Orgs.paged(rows, r);
	}

	/** What a card's bills sold, one row per line, newest first; a course session shows the sessions left after it. */
	private static Object consumeHistory(Data d, Backend.Request r) {
		Card c = card(d, r.param("cardAccountId"));
		if (c == null) {
			return failed("no such card");
		}
		List<Bill> bills = new ArrayList<>();
		for (Bill b : d.bills) {
			if (c.id.equals(b.cardId)) {
				bills.add(b);
			}
		}
		bills.sort(Comparator.comparing((Bill b) -> b.date).thenComparing(b -> b.time).reversed());
		Map<String, Integer> left = new LinkedHashMap<>();
		c.courses.forEach(k -> left.put(k.id, k.left));
		List<Object> rows = new ArrayList<>();
		for (Bill b : bills) {
			for (Line l : b.lines) {
				if ("recharge".equals(l.kind) || "openCard".equals(l.kind)) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("itemOrProductName", lineName(d, c, l));
				row.put("amount", money(l.amount));
				row.put("billDate", b.date.atTime(java.time.LocalTime.parse(b.time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
				if ("courseUse".equals(l.kind) && left.containsKey(l.courseId)) {
					row.put("leftTimes", String.valueOf(left.get(l.courseId)));
					left.put(l.courseId, left.get(l.courseId) + Math.max(1, l.qty));
				} else {
					row.put("leftTimes", "");
				}
				rows.add(row);
			}
		}
		return Orgs.paged(rows, r);
	}

	// ---- a bill

	private static Object billDetail(Data d, Backend.Request r) {
		// the comments and reminders screens name a bill by its number ("b87" as 87)
		String number = r.param("billId");
		Bill b = d.bill(number != null && number.matches("\\d+") ? "b" + number : number);
		if (b == null) {
			return failed("no such bill");
		}
		Member m = member(d, b.memberId);
		Card c = b.cardId == null ? null : card(d, b.cardId);
		Function<String, Double> paid = way -> b.payments.stream().filter(p -> way.equals(p.way)).mapToDouble(p -> p.amount).sum();
		Map<String, Object> out = Backend.state(true);
		out.put("billCode", "NO." + b.id.toUpperCase());
		out.put("billDate", b.date + " " + b.time);
		Data.Org org = d.org(b.orgId);
		out.put("orgName", org == null ? "" : org.name);
		Map<String, Object> bill = new LinkedHashMap<>();
		bill.put("name", m == null ? "Walk-in customer" : m.name);
		bill.put("memberId", m == null ? "" : String.valueOf(numericId(m)));
		bill.put("totalAmount", money(b.lines.stream().mapToDouble(l -> l.amount).sum()));
		bill.put("giveAmount", Math.round(paid.apply("gift")));
		bill.put("cashAmount", Math.round(paid.apply("card")));
		bill.put("bank", Math.round(paid.apply("bank")));
		bill.put("cash", Math.round(paid.apply("cash")));
		bill.put("partnerMoney", Math.round(paid.apply("wechat")));
		bill.put("couponAmount", Math.round(paid.apply("coupon")));
		bill.put("cancelBill", b.cancelled ? Math.round(b.lines.stream().mapToDouble(l -> l.amount).sum()) : 0);
		out.put("bill", bill);
		List<Object> staffs = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		b.lines.forEach(l -> seen.addAll(l.staffIds));
		for (String id : seen) {
			d.staff.stream().filter(s -> s.id.equals(id)).findFirst().ifPresent(s -> {
				Map<String, Object> w = new LinkedHashMap<>();
				w.put("nickName", s.name);
				w.put("positionName", s.position);
				w.put("imageUrl", Data.imageUrl(s.portrait));
				w.put("headUrl", Data.imageUrl(s.portrait));
				staffs.add(w);
			});
		}
		out.put("staffs", staffs);
		Data.Comment comment = d.comments.stream().filter(k -> b.id.equals(k.billId)).findFirst().orElse(null);
		if (comment == null) {
			out.put("comment", null);
		} else {
			Map<String, Object> cm = new LinkedHashMap<>();
			cm.put("isAnonymous", comment.anonymous ? 1 : 0);
			cm.put("commentContent", nz(comment.content));
			cm.put("commonentLevel", 3 - comment.level); // the app: 2 good, 1 common, 0 bad
			out.put("comment", cm);
		}
		List<Object> course = new ArrayList<>();
		List<Object> others = new ArrayList<>();
		for (Line l : b.lines) {
			Map<String, Object> row = new LinkedHashMap<>();
			int qty = Math.max(1, l.qty);
			if ("courseUse".equals(l.kind)) {
				row.put("courseName", lineName(d, c, l));
				row.put("quantity", String.valueOf(qty));
				course.add(row);
			} else {
				row.put("name", lineName(d, c, l));
				// others show discountPrice x quantity: a course bought is one purchase of its sessions
				int n = "course".equals(l.kind) ? 1 : qty;
				row.put("discountPrice", String.valueOf(Math.round(l.amount / n)));
				row.put("quantity", String.valueOf(n));
				others.add(row);
			}
		}
		out.put("course", course);
		out.put("others", others);
		return out;
	}

	// ---- helpers

	private static String lineName(Data d, Card c, Line l) {
		if ("courseUse".equals(l.kind) && c != null) {
			for (Data.Course k : c.courses) {
				if (k.id.equals(l.courseId)) {
					return k.name;
				}
			}
		}
		if ("recharge".equals(l.kind)) {
			return "Card top-up";
		}
		if ("openCard".equals(l.kind)) {
			return "New card " + d.cardLevels.stream().filter(x -> x.id.equals(l.levelId)).map(x -> x.name).findFirst().orElse("");
		}
		Data.Item item = l.itemId == null ? null : d.item(l.itemId);
		String name = item == null ? l.kind : item.name;
		return "course".equals(l.kind) ? name + " x" + l.qty : name;
	}

	private static String level(Data d, Card c) {
		return d.cardLevels.stream().filter(l -> l.id.equals(c.levelId)).map(l -> l.name).findFirst().orElse("");
	}

	/** The app's sex text: 男 (0) or 女 (1). */
	static String sex(Member m) {
		return m.sex == 1 ? "女" : "男";
	}

	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static Map<String, Object> failed(String msg) {
		Map<String, Object> m = Backend.state(false);
		m.put("msg", msg);
		return m;
	}
}
