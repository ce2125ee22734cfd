// Part of the backend replacement: its in-memory data, loaded from seed.json. Seed dates are
// relative to today (daysAgo, monthsAgo, dueDays); load() turns them into dates.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

public final class Data {

	/** Payment ways that bring money in (the rest draw on a card balance or a course). */
	public static final Set<String> CASH_WAYS = Set.of("cash", "bank", "wechat");
	/** A member whose last visit is older than this many days counts as lost. */
	public static final int LOST_DAYS = 90;

	public static final class Tenant {
		public String id, companyName, shortCompanyName, businessType, version;
		public boolean displayHotDyeRate;
	}

	/** type: company, area or store; stores are the leaves. level: a store's grade (A, B), for the ranking's filter. */
	public static final class Org {
		public String id, name, parentId, type, address, level;
	}

	/** A login. staffType: 1 boss, 2 area manager, 4 store manager (the app admits these), 3 plain staff. */
	public static final class User {
		public String userId, userName, password, orgId, staffId, realName, nickName, mobile, email, skill, introduce, roles, portrait;
		public int staffType;
	}

	/** business: hair or beauty. */
	public static final class Staff {
		public String id, name, orgId, position, business, mobile, portrait;
	}

	/** hotDye: perm/colour (烫染); big: a big item (大项). */
	public static final class ItemType {
		public String id, name;
		public boolean hotDye, big;
	}

	public static final class Item {
		public String id, name, typeId;
		public double price;
	}

	public static final class CardLevel {
		public String id, name;
		public double discount;
	}

	public static final class Member {
		public String id, name, mobile, birthday, orgId, portrait;
		/** Set through the customer editor (modifyCustomerInfo). */
		public String telephone, interests, personalNeeds;
		public int sex, createdDaysAgo;
		/** The member may not be called or texted (isAllow on the profile and the reminder rows). */
		public boolean doNotContact;
		public List<Photo> photos = new ArrayList<>();
		public List<Card> cards = new ArrayList<>();
		public transient LocalDate created;
	}

	/** A history photo of a member. */
	public static final class Photo {
		public String id, image, description;
		public int daysAgo;
		public transient LocalDate date;
	}

	public static final class Card {
		public String id, cardNo, levelId;
		public double balance, debt;
		public int points, openedDaysAgo;
		public List<Course> courses = new ArrayList<>();
		/** What a bill of this card left owing (the card's debt is their sum). */
		public List<Debt> debts = new ArrayList<>();
		public transient LocalDate opened;
	}

	/** An amount a bill left owing on a card. */
	public static final class Debt {
		public String billId;
		public double amount;
	}

	/** A treatment course bought on a card: total sessions and sessions left. */
	public static final class Course {
		public String id, itemId, name;
		public int total, left;
	}

	/** A bill; memberId and cardId are null for a walk-in. A cancelled bill was waived (免单): nothing was paid. */
	public static final class Bill {
		public String id, time, orgId, memberId, cardId;
		public int daysAgo;
		public boolean cancelled;
		public List<Line> lines = new ArrayList<>();
		public List<Payment> payments = new ArrayList<>();
		public transient LocalDate date;

		/** Money taken in (cash, bank card, wechat). */
		public double cash() {
			return payments.stream().filter(p -> CASH_WAYS.contains(p.way)).mapToDouble(p -> p.amount).sum();
		}

		/** 实销 (the board's labour): the value of services done, course sessions and products sold. */
		public double labour() {
			return lines.stream().filter(Line::isSale).mapToDouble(l -> l.amount).sum();
		}
	}

	/**
	 * kind: service (an item done), courseUse (a session of a course, courseId), course (a course
	 * bought, qty sessions), product, openCard (a new card, levelId), recharge (a card top-up).
	 */
	public static final class Line {
		public String kind, itemId, courseId, levelId;
		public int qty;
		public double amount;
		public List<String> staffIds = new ArrayList<>();

		public boolean isService() {
			return "service".equals(kind) || "courseUse".equals(kind);
		}

		/** Counts in 实销: a service, a course session or a product. */
		public boolean isSale() {
			return isService() || "product".equals(kind);
		}
	}

	/** way: cash, bank, wechat, card (card balance), gift (a card's gift balance), coupon (a voucher), course (a course session). */
	public static final class Payment {
		public String way;
		public double amount;
	}

	/** level: 1 good, 2 common, 3 bad. */
	public static final class Comment {
		public String id, billId, content;
		public int level, daysAgo;
		public boolean anonymous;
		public List<Reply> replies = new ArrayList<>();
		public transient LocalDate date;
	}

	public static final class Reply {
		public String id, userId, name, content;
		public int daysAgo;
		public transient LocalDate date;
	}

	/** A visit reminder made from a bill: due = today + dueDays. */
	public static final class Remind {
		public String id, memberId, orgId, billId, itemTypeId, itemName;
		public int dueDays;
		public boolean handled;
		public transient LocalDate due;
	}

	/** A work (photo set) of a staff member; images are image ids. */
	public static final class Work {
		public String id, staffId, orgId, title, summary, items, memberId;
		public int daysAgo, likes;
		public boolean featured;
		public List<String> images = new ArrayList<>();
		public transient LocalDate date;
	}

	/** The monthly targets of a store; values keyed as SchedulingActivity's aimTypes (labourAim, cashAim, ...). */
	public static final class Aim {
		public String orgId;
		public int monthsAgo;
		public Map<String, Double> values = new HashMap<>();
		public transient YearMonth month;
	}

	public final transient LocalDate today = LocalDate.now();
	public Tenant tenant;
	public List<Org> orgs;
	public List<User> users;
	public List<Staff> staff;
	public List<ItemType> itemTypes;
	public List<Item> items;
	public List<CardLevel> cardLevels;
	public List<Member> members;
	public List<Bill> bills;
	public List<Comment> comments;
	public List<Remind> reminds;
	public List<Work> works;
	public List<Aim> aims;
	/** visitId of each login -> userId. */
	public final transient Map<String, String> sessions = new HashMap<>();
	/** Verification codes sent by getVerificationCode, by user name (a real backend sends them by SMS). */
	public final transient Map<String, String> codes = new HashMap<>();
	/** Feedback (addAdvice): userId, phone and content of each. */
	public final transient List<Map<String, String>> advices = new ArrayList<>();
	/** Uploaded images by id. */
	public final transient Map<String, byte[]> uploads = new HashMap<>();
	private transient int nextId = 1000;

	static Data load(Path seed) throws IOException {
		Data d;
		try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			d = new Gson().fromJson(in, Data.class);
		}
		LocalDate t = d.today;
		for (Member m : d.members) {
			m.created = t.minusDays(m.createdDaysAgo);
			m.photos.forEach(p -> p.date = t.minusDays(p.daysAgo));
			m.cards.forEach(c -> c.opened = t.minusDays(c.openedDaysAgo));
		}
		d.bills.forEach(b -> b.date = t.minusDays(b.daysAgo));
		for (Comment c : d.comments) {
			c.date = t.minusDays(c.daysAgo);
			c.replies.forEach(r -> r.date = t.minusDays(r.daysAgo));
		}
		d.reminds.forEach(r -> r.due = t.plusDays(r.dueDays));
		d.works.forEach(w -> w.date = t.minusDays(w.daysAgo));
		d.aims.forEach(a -> a.month = YearMonth.from(t).minusMonths(a.monthsAgo));
		return d;
	}

	/** A fresh id for a new record, e.g. newId("r"). */
	public String newId(String prefix) {
		return prefix + (nextId++);
	}

	public Org org(String id) {
		return orgs.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null);
	}

	public User user(String userId) {
		return users.stream().filter(u -> u.userId.equals(userId)).findFirst().orElse(null);
	}

	public User userByName(String userName) {
		return users.stream().filter(u -> u.userName.equals(userName)).findFirst().orElse(null);
	}

	public Item item(String id) {
		return items.stream().filter(i -> i.id.equals(id)).findFirst().orElse(null);
	}

	public ItemType itemType(String id) {
		return itemTypes.stream().filter(i -> i.id.equals(id)).findFirst().orElse(null);
	}

	public Bill bill(String id) {
		return bills.stream().filter(b -> b.id.equals(id)).findFirst().orElse(null);
	}

	/** The request's orgId, or when it has none the org of its user (userId, else the visitId of the login). */
	public String orgOf(Backend.Request r) {
		String orgId = r.param("orgId");
		if (orgId != null && !orgId.isEmpty()) {
			return orgId;
		}
		User u = user(String.valueOf(r.param("userId")));
		if (u == null) {
			u = user(String.valueOf(sessions.get(r.param("visitId"))));
		}
		return u == null ? null : u.orgId;
	}

	/** The ids of the stores under an org (the org itself when it is a store); empty for an unknown org. */
	public List<String> storesUnder(String orgId) {
		List<String> out = new ArrayList<>();
		Org o = orgId == null ? null : org(orgId);
		if (o != null) {
			if ("store".equals(o.type)) {
				out.add(o.id);
			}
			for (Org c : orgs) {
				if (o.id.equals(c.parentId)) {
					out.addAll(storesUnder(c.id));
				}
			}
		}
		return out;
	}

	/** The bills of the given stores dated from..to (both included). */
	public List<Bill> bills(List<String> stores, LocalDate from, LocalDate to) {
		List<Bill> out = new ArrayList<>();
		for (Bill b : bills) {
			if (stores.contains(b.orgId) && !b.date.isBefore(from) && !b.date.isAfter(to)) {
				out.add(b);
			}
		}
		return out;
	}

	/** A store's targets for a month, or null when none were set. */
	public Aim aim(String storeId, YearMonth month) {
		return aims.stream().filter(a -> a.orgId.equals(storeId) && a.month.equals(month)).findFirst().orElse(null);
	}

	/** The URL the app loads an image from (the app may append "&spec=..."). */
	public static String imageUrl(String id) {
		return id == null || id.isEmpty() ? "" : "http://api-main.example/mobile/image?id=" + id;
	}

	/**
	 * An uploaded image, or for a seed id "c-rrggbb" a 160x160 PNG shaded from that colour ("c-rrggbb-WxH":
	 * W by H pixels); null when unknown.
	 */
	byte[] image(String id) throws IOException {
		if (id == null) {
			return null;
		}
		if (uploads.containsKey(id)) {
			return uploads.get(id);
		}
		if (!id.matches("c-[0-9a-fA-F]{6}(-[1-9][0-9]{0,2}x[1-9][0-9]{0,2})?")) {
			return null;
		}
		int rgb = Integer.parseInt(id.substring(2, 8), 16);
		int w = id.length() > 8 ? Integer.parseInt(id.substring(9, id.indexOf('x'))) : 160;
		int h = id.length() > 8 ? Integer.parseInt(id.substring(id.indexOf('x') + 1)) : 160;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int shade = (x + y) / 8; // a light diagonal gradient so the picture is not flat
				int r = Math.min(255, (rgb >> 16 & 0xff) + shade);
				int g = Math.min(255, (rgb >> 8 & 0xff) + shade);
				int b = Math.min(255, (rgb & 0xff) + shade);
				img.setRGB(x, y, r << 16 | g << 8 | b);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
