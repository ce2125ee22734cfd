// Part of the backend replacement: visit reminders and customer comments with their replies.
// The app reads the ids of reminders, members and bills as numbers (optInt): they go out as the
// number of the seed id ("rm17" -> 17, "b115" -> 115, "m1" -> 1) and come back that way.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Data.Bill;
import backend.Data.Comment;
import backend.Data.Member;
import backend.Data.Remind;
import backend.Data.Reply;

final class Reminds {

	static void register(Backend b) {
		Data d = b.data;
		b.on("/common/getItemTypes", r -> itemTypes(d));
		b.on("/storeRemind/searchStoreRemind", r -> search(d, r));
		b.on("/storeRemind/dealStoreRemind", r -> deal(d, r));
		b.on("/storeRemind/updateStoreRemind", r -> update(d, r));
		b.on("/comment/commentTotalMessage", r -> counts(d, r));
		b.on("/comment/commentList", r -> comments(d, r));
		b.on("/reply/addReply", r -> addReply(d, r));
		b.on("/reply/updateReply", r -> editReply(d, r));
		b.on("/reply/deleteReply", r -> deleteReply(d, r));
	}

	/** The item types a reminder can be filtered by, as a bare array. */
	private static Object itemTypes(Data d) {
		List<Object> out = new ArrayList<>();
		for (Data.ItemType t : d.itemTypes) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("itemTypeId", t.id);
			row.put("typeName", t.name);
			out.add(row);
		}
		return out;
	}

	/**
	 * The reminders of the stores under the org, by searchType and dayCount: 1 due from today on
	 * dayCount days (1 today, 3, 7, 14); 3 due in the last -dayCount days (-7, -14) and the member has
	 * not come back; 2 made (its bill) on the day today + dayCount, where 1 is today (1, -1, -2).
	 * isDeal 1 handled, 0 open, absent both; itemTypeId when given. Paged, by due date.
	 */
	private static Object search(Data d, Backend.Request r) {
		List<String> stores = d.storesUnder(d.orgOf(r));
		LocalDate t = d.today;
		int days = r.intParam("dayCount", 0);
		String type = r.param("searchType");
		String deal = r.param("isDeal");
		String itemType = r.param("itemTypeId");
		List<Remind> found = new ArrayList<>();
		for (Remind rm : d.reminds) {
			if (!stores.contains(rm.orgId) || deal != null && !deal.isEmpty() && rm.handled != "1".equals(deal)
					|| itemType != null && !itemType.isEmpty() && !itemType.equals(rm.itemTypeId)) {
				continue;
			}
			Bill bill = d.bill(rm.billId);
			boolean in;
			if ("1".equals(type)) {
				in = !rm.due.isBefore(t) && rm.due.isBefore(t.plusDays(days));
			} else if ("3".equals(type)) {
				in = rm.due.isBefore(t) && !rm.due.isBefore(t.plusDays(days)) && !cameBack(d, rm);
			} else if ("2".equals(type)) {
				in = bill != null && bill.date.equals(t.plusDays(days == 1 ? 0 : days));
			} else {
				in = true;
			}
			if (in) {
				found.add(rm);
			}
		}
		found.sort(Comparator.comparing((Remind rm) -> rm.due).thenComparing(rm -> number(rm.id)));
		List<Object> rows = new ArrayList<>();
		for (Remind rm : found) {
			rows.add(row(d, rm));
		}
		Map<String, Object> m = Backend.state(true);
		m.put("total", rows.size());
		m.put("reminds", Orgs.page(rows, r));
		return m;
	}

	private static Map<String, Object> row(Data d, Remind rm) {
		Member mb = member(d, rm.memberId);
		Bill bill = d.bill(rm.billId);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("remindId", number(rm.id));
		row.put("memberId", number(rm.memberId));
		row.put("billId", number(rm.billId));
		row.put("name", mb == null ? null : mb.name);
		row.put("helpCode", mb == null ? null : Orgs.helpCode(mb.name));
		row.put("mobile", mb == null ? null : mb.mobile);
		row.put("isAllow", mb != null && !mb.doNotContact);
		row.put("consumeDate", bill == null ? null : millis(bill.date));
		row.put("consumeAmount", bill == null ? null : money(bill.lines.stream().mapToDouble(l -> l.amount).sum()));
		row.put("itemName", rm.itemName);
		row.put("nextTimeDate", millis(rm.due));
		row.put("isDeal", rm.handled ? 1 : 0);
		return row;
	}

	/** Marks a reminder handled. */
	private static Object deal(Data d, Backend.Request r) {
		Remind rm = remind(d, r.param("remindId"));
		if (rm == null) {
			return failed("no such reminder");
		}
		rm.handled = true;
		return Backend.state(true);
	}

	/**
	 * Moves a reminder's next visit to remindDate (yyyy-MM-dd, not before today). With
	 * isUpdateInterval 1 the member's new interval for that item type (days from the reminder's bill
	 * to the new date) also moves the member's other open reminders of that type.
	 */
	private static Object update(Data d, Backend.Request r) {
		Remind rm = remind(d, r.param("remindId"));
		if (rm == null) {
			return failed("no such reminder");
		}
		LocalDate due;
		try {
			due = LocalDate.parse(String.valueOf(r.param("remindDate")));
		} catch (DateTimeParseException e) {
			return failed("remindDate must be yyyy-MM-dd");
		}
		if (due.isBefore(d.today)) {
			return failed("the next visit cannot be before today");
		}
		Bill origin = d.bill(rm.billId);
		if ("1".equals(r.param("isUpdateInterval")) && origin != null) {
			long interval = ChronoUnit.DAYS.between(origin.date, due);
			for (Remind other : d.reminds) {
				Bill from = d.bill(other.billId);
				if (other != rm && !other.handled && other.memberId.equals(rm.memberId) && other.itemTypeId.equals(rm.itemTypeId)
						&& from != null) {
					move(d, other, from.date.plusDays(interval));
				}
			}
		}
		move(d, rm, due);
		return Backend.state(true);
	}

	private static void move(Data d, Remind rm, LocalDate due) {
		rm.due = due;
		rm.dueDays = (int) ChronoUnit.DAYS.between(d.today, due);
	}

	/** Counts of the comments in the period (beginDate..endDate) by level: good, common, bad. */
	private static Object counts(Data d, Backend.Request r) {
		int[] count = new int[4];
		for (Comment c : comments(d, r, null)) {
			count[c.level]++;
		}
		Map<String, Object> m = Backend.state(true);
		m.put("good", count[1]);
		m.put("common", count[2]);
		m.put("bad", count[3]);
		return m;
	}

	/** The comments of the period and level (commonentLevel 2 good, 1 common, 0 bad, empty all), newest first, paged. */
	private static Object comments(Data d, Backend.Request r) {
		String level = r.param("commonentLevel");
		List<Comment> found = comments(d, r, level == null || level.isEmpty() ? null : 3 - r.intParam("commonentLevel", -9));
		List<Object> rows = new ArrayList<>();
		for (Comment c : found) {
			Bill bill = d.bill(c.billId);
			Member mb = member(d, bill.memberId);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("commentId", c.id);
			row.put("memberName", mb == null ? null : mb.name);
			row.put("isAnonymous", c.anonymous ? 1 : 0);
			row.put("operateDate", millis(c.date));
			row.put("commonentLevel", String.valueOf(3 - c.level));
			row.put("commentContent", c.content);
			row.put("billId", String.valueOf(number(bill.id)));
			row.put("billDate", millis(bill.date));
			List<String> items = new ArrayList<>();
			for (Data.Line l : bill.lines) {
				if (l.itemId != null) {
					items.add(d.item(l.itemId).name);
				}
			}
			row.put("consumeContent", "Consumed [" + String.join(", ", items) + "]");
			List<Object> replies = new ArrayList<>();
			for (Reply rp : c.replies) {
				replies.add(reply(c, rp));
			}
			row.put("replys", replies);
			rows.add(row);
		}
		int perPage = Math.max(1, r.intParam("rows", Math.max(1, rows.size())));
		Map<String, Object> m = Backend.state(true);
		m.put("total", rows.size());
		m.put("totalPage", (rows.size() + perPage - 1) / perPage);
		m.put("comments", Orgs.page(rows, r));
		return m;
	}

	/** Comments on bills of the stores under the org, dated beginDate..endDate, of the level (1..3) or all when null. */
	private static List<Comment> comments(Data d, Backend.Request r, Integer level) {
		List<String> stores = d.storesUnder(d.orgOf(r));
		LocalDate from = date(r.param("beginDate"), LocalDate.MIN);
		LocalDate to = date(r.param("endDate"), LocalDate.MAX);
		List<Comment> out = new ArrayList<>();
		for (Comment c : d.comments) {
			Bill bill = d.bill(c.billId);
			if (bill != null && stores.contains(bill.orgId) && !c.date.isBefore(from) && !c.date.isAfter(to)
					&& (level == null || c.level == level)) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparing((Comment c) -> c.date).reversed().thenComparing(c -> number(c.id)));
		return out;
	}

	private static Object addReply(Data d, Backend.Request r) {
		Comment c = comment(d, r.param("commentId"));
		String content = r.param("content");
		if (c == null || content == null || content.trim().isEmpty()) {
			return failed(c == null ? "no such comment" : "the reply is empty");
		}
		Reply rp = new Reply();
		rp.id = d.newId("r");
		rp.userId = r.param("userId");
		Data.User u = d.user(String.valueOf(rp.userId));
		rp.name = u == null ? "" : u.realName;
		rp.content = content.trim();
		rp.date = d.today;
		c.replies.add(rp);
		return replied(c, rp);
	}

	private static Object editReply(Data d, Backend.Request r) {
		Comment c = comment(d, r.param("commentId"));
		Reply rp = c == null ? null : c.replies.stream().filter(x -> x.id.equals(r.param("replyId"))).findFirst().orElse(null);
		String content = r.param("content");
		if (rp == null || content == null || content.trim().isEmpty()) {
			return failed(rp == null ? "no such reply" : "the reply is empty");
		}
		rp.content = content.trim();
		rp.date = d.today;
		return replied(c, rp);
	}

	private static Object deleteReply(Data d, Backend.Request r) {
		Comment c = comment(d, r.param("commentId"));
		if (c == null || !c.replies.removeIf(x -> x.id.equals(r.param("replyId")))) {
			return failed("no such reply");
		}
		return Backend.state(true);
	}

	/** The answer to an added or edited reply: its writer's name at the top, the reply inside. */
	private static Object replied(Comment c, Reply rp) {
		Map<String, Object> m = Backend.state(true);
		m.put("name", rp.name);
		m.put("reply", reply(c, rp));
		return m;
	}

	private static Map<String, Object> reply(Comment c, Reply rp) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("replyId", rp.id);
		row.put("commentId", c.id);
		row.put("name", rp.name);
		row.put("content", rp.content);
		return row;
	}

	/** Whether the member had a bill after the one the reminder was made from. */
	private static boolean cameBack(Data d, Remind rm) {
		Bill origin = d.bill(rm.billId);
		return origin != null && d.bills.stream().anyMatch(b -> rm.memberId.equals(b.memberId) && b.date.isAfter(origin.date));
	}

	private static Remind remind(Data d, String number) {
		return d.reminds.stream().filter(rm -> rm.id.equals("rm" + number)).findFirst().orElse(null);
	}

	private static Comment comment(Data d, String id) {
		return d.comments.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
	}

	private static Member member(Data d, String id) {
		return d.members.stream().filter(m -> m.id.equals(id)).findFirst().orElse(null);
	}

	/** The number in a seed id: "rm17" -> 17. */
	static int number(String id) {
		return Integer.parseInt(id.replaceAll("\\D", ""));
	}

	private static long millis(LocalDate date) {
		return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static LocalDate date(String text, LocalDate otherwise) {
		try {
			return LocalDate.parse(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
	}

	private static Object failed(String msg) {
		Map<String, Object> m = Backend.state(false);
		m.put("msg", msg);
		return m;
	}
}
