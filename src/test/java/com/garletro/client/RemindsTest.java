/*
 * Exercises the visit reminder and customer comment screens reached from the home screen's cards,
 * against the backend that stays up for the whole JVM. Before each test the mutable reminder,
 * reply and member fields are copied into a map, and after it they are written back, so tests may
 * handle, reschedule or reply without affecting one another. Reminder tests read the client names
 * from the list's adapter and switch filters through the drop-down menu; comment tests compare the
 * adapter's comment ids with the ids computed from backend Data by the same org, date and level
 * rules, in pages of 15. Some tests cut the network or force the next request to fail, to check
 * how paging and refresh state recover.
 */
package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.dialog.CommentAddDialogBuilder;
import com.garletro.client.domain.Estimate;
import com.garletro.client.domain.Orgs;
import com.garletro.client.domain.Reminds;
import com.garletro.client.ui.activity.BillDetailsActivity;
import com.garletro.client.ui.activity.CommentsActivity;
import com.garletro.client.ui.activity.MainNewActivity;
import com.garletro.client.ui.activity.RemindDetailsActivity;
import com.garletro.client.ui.activity.ToShopRemindActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;

/** Visit reminders, comments and replies, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RemindsTest {

	/**
	 * Date expectations are relative to the day the test runs, matching a backend whose fixtures
	 * are placed relative to today as well.
	 */
	private final LocalDate today = LocalDate.now();
	/**
	 * Each entry is one object's field values in a fixed slot order that restore reads back in the
	 * same order.
	 */
	private final Map<Object, Object[]> saved = new HashMap<>();

	/** The backend lives as long as the JVM: each test puts back the reminders and replies it changes. */
	@Before
	public void keep() {
		for (Data.Remind r : data().reminds) {
			// Only these three reminder fields are snapshotted; tests that change any other
			// reminder field would leak it into later tests.
			saved.put(r, new Object[] { r.handled, r.due, r.dueDays });
		}
		for (Data.Comment c : data().comments) {
			// The replies are copied into a new list so a reply added to the live list does not
			// also appear in the snapshot.
			saved.put(c, new Object[] { new ArrayList<>(c.replies) });
		}
		for (Data.Member m : data().members) {
			saved.put(m, new Object[] { m.doNotContact });
		}
	}

	@After
	@SuppressWarnings("unchecked")
	public void restore() {
		for (Data.Remind r : data().reminds) {
			Object[] v = saved.get(r);
			// The unboxing casts fail if a field was snapshotted with a different type or slot
			// order.
			r.handled = (Boolean) v[0];
			r.due = (LocalDate) v[1];
			r.dueDays = (Integer) v[2];
		}
		for (Data.Comment c : data().comments) {
			// Assigns the copied list back instead of refilling the live one, so the comment ends
			// with the snapshot list itself.
			c.replies = (List<Data.Reply>) saved.get(c)[0];
		}
		for (Data.Member m : data().members) {
			m.doNotContact = (Boolean) saved.get(m)[0];
		}
	}

	@Test
	public void visitRemindersFromTheHomeCard() throws Exception {
		// Marks the member in the second row as not to be contacted; restore puts the flag back
		// after the test.
		data().members.stream().filter(m -> m.name.equals("Liang Yu")).forEach(m -> m.doNotContact = true);
		ToShopRemindActivity list = reminders(StartTest.home());
		// The default filter shows open reminders due within three days.
		assertEquals(List.of("Zhang Na", "Liang Yu"), names(list)); // open ones due in three days

		View row = row(list, 0);
		row.findViewById(R.id.remind_last_relatlayout).performClick();
		// getNextStartedActivity takes the started Intent off the shadow's queue, so each check
		// consumes exactly the intent its click produced.
		Intent bill = shadowOf(list).getNextStartedActivity();
		assertEquals(BillDetailsActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("115", bill.getStringExtra("billId"));
		row.findViewById(R.id.remind_mobile_ralaLayout).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		// Action and data are joined into one string so a mismatch in either shows up in a single
		// assertion message.
		assertEquals(Intent.ACTION_CALL + " tel:13700000001", call.getAction() + " " + call.getDataString());
		row.findViewById(R.id.remind_sms_ralaLayout).performClick();
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:13700000001", sms.getAction() + " " + sms.getDataString());
		// Liang Yu may not be contacted (her profile's isAllow): her row neither calls nor texts
		row(list, 1).findViewById(R.id.remind_mobile_ralaLayout).performClick();
		row(list, 1).findViewById(R.id.remind_sms_ralaLayout).performClick();
		// Neither click on the do-not-contact row started anything, so the queue is empty.
		assertNull(shadowOf(list).getNextStartedActivity());

		pick(list, R.id.toshop_days, R.id.to_arrival_twoWeek_layout);
		list.findViewById(R.id.toshop_items_type).performClick();
		ListView types = (ListView) list.findViewById(R.id.consume_items_listview);
		// The items list loads asynchronously; seven entries means all item types have arrived
		// before one is picked.
		Screens.waitFor(() -> types.getAdapter().getCount() == 7);
		// Position 5 picks the Facial type, leaving only the member whose reminder is for that
		// item within two weeks.
		types.performItemClick(null, 5, 5); // Facial
		Screens.waitFor(() -> names(list).equals(List.of("Zheng Lan")));
		assertEquals("Facial", ((TextView) list.findViewById(R.id.toshop_items_type)).getText().toString());
	}

	@Test
	public void reminderFiltersSendTheirRangesAndPages() throws Exception {
		ToShopRemindActivity list = reminders(StartTest.home());
		pick(list, R.id.toshop_days, R.id.to_arrival_oneWeek_layout);
		// One week gives six reminders; the fourth name pins their order, which the backend gives
		// by due date.
		Screens.waitFor(() -> names(list).size() == 6 && names(list).get(3).equals("Ma Hui"));
		pick(list, R.id.toshop_days, R.id.to_arrival_today_layout);
		Screens.waitFor(() -> names(list).isEmpty());
		// An empty result also raises the no-data toast.
		assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
		pick(list, R.id.toshop_days, R.id.non_arrival_oneWeek_layout); // due last week, not come back
		Screens.waitFor(() -> names(list).equals(List.of("Xu Yan", "Wang Fang", "Chen Jing")));
		// These options list reminders created from bills of that day rather than reminders due in
		// a range.
		pick(list, R.id.toshop_days, R.id.newly_increased_today_layout); // made from today's bills
		Screens.waitFor(() -> names(list).equals(List.of("Wang Fang", "Zhang Na")));
		pick(list, R.id.toshop_days, R.id.newly_increased_yesterday_layout);
		Screens.waitFor(() -> names(list).isEmpty());

		pick(list, R.id.toshop_days, R.id.to_arrival_twoWeek_layout);
		// Fifteen is a full first page, so there are more reminders to fetch.
		Screens.waitFor(() -> names(list).size() == 15);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.remind_pull_refresh_list);
		// Calling the pull-up handler directly asks for page two, which adds the one remaining
		// reminder.
		list.onPullUpToRefresh(ptr); // the second page
		Screens.waitFor(() -> names(list).size() == 16);
	}

	@Test
	public void markHandledDropsTheRowAndTheHomeCardCounts() throws Exception {
		MainNewActivity home = StartTest.home();
		TextView three = (TextView) home.findViewById(R.id.threeDaysTV);
		// The home card's three-day count is 2 before handling, matching the two rows of the
		// default list.
		Screens.waitFor(() -> three.getText().toString().equals("2"));
		ToShopRemindActivity list = reminders(home);
		// Handling the first row drops it from the unhandled view and leaves the other.
		row(list, 0).findViewById(R.id.remind_deal_ralaLayout).performClick();
		Screens.waitFor(() -> names(list).equals(List.of("Liang Yu")));
		assertEquals("处理完成！", ShadowToast.getTextOfLatestToast());
		// The handled state filter brings the handled row back with its handled label.
		pick(list, R.id.toshop_deal_states, R.id.deal_state_yes_layout);
		Screens.waitFor(() -> names(list).equals(List.of("Zhang Na")));
		assertEquals("已处理", ((TextView) row(list, 0).findViewById(R.id.remind_deal_textview)).getText().toString());
		pick(list, R.id.toshop_deal_states, R.id.deal_state_all_layout);
		Screens.waitFor(() -> names(list).equals(List.of("Zhang Na", "Liang Yu")));

		list.findViewById(R.id.btn_left).performClick();
		assertTrue(list.isFinishing());
		// Hands home the result the closed reminder screen would return, which makes home reload
		// its card counts.
		shadowOf(home).receiveResult(new Intent(home, ToShopRemindActivity.class), Activity.RESULT_OK, null);
		Screens.waitFor(() -> three.getText().toString().equals("1"));
	}

	@Test
	public void rescheduleTheNextVisit() throws Exception {
		ToShopRemindActivity list = reminders(StartTest.home());
		row(list, 1).findViewById(R.id.remind_next_detail_relatlayout).performClick();
		RemindDetailsActivity detail = (RemindDetailsActivity) Screens.next(list);
		assertEquals("Liang Yu", text(detail, R.id.remind_vip_name));
		assertEquals(today.plusDays(2).toString(), text(detail, R.id.remind_consume_nexttime));
		// The days field is the interval from the last consumption to the next visit: 28 days back
		// to 2 days ahead gives 30.
		assertEquals("30", text(detail, R.id.remind_consume_days)); // 28 days ago to in 2 days

		calendar(detail, today.plusDays(10));
		assertEquals(today.plusDays(10).toString(), text(detail, R.id.remind_consume_nexttime));
		// Moving the next visit to ten days ahead makes the interval 28 + 10 = 38.
		assertEquals("38", text(detail, R.id.remind_consume_days));
		detail.findViewById(R.id.reminds_edit_btn).performClick();
		Screens.waitFor(detail::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		pick(list, R.id.toshop_days, R.id.to_arrival_twoWeek_layout);
		// Lists within two weeks are ordered by due date, so the rescheduled reminder falls to the
		// tenth row.
		Screens.waitFor(() -> names(list).size() == 15 && names(list).get(9).equals("Liang Yu")); // by due date
		assertEquals(today.plusDays(10).toString(), text(row(list, 9), R.id.remind_next_time));
	}

	@Test
	public void rescheduleChecksTheDatesAndMovesTheMembersInterval() throws Exception {
		ToShopRemindActivity list = reminders(StartTest.home());
		pick(list, R.id.toshop_days, R.id.to_arrival_oneWeek_layout);
		Screens.waitFor(() -> names(list).size() == 6);
		// Row four of the one-week list is the reminder due in five days from a bill 25 days ago.
		assertEquals("Guo Bo", names(list).get(4)); // his Cut & Style of 25 days ago, due in 5 days
		row(list, 4).findViewById(R.id.remind_next_detail_relatlayout).performClick();
		RemindDetailsActivity detail = (RemindDetailsActivity) Screens.next(list);

		// A date before the last consumption is refused on the screen itself, and the shown date
		// stays at the old one.
		calendar(detail, today.minusDays(26)); // before the last consumption: the screen refuses
		assertEquals("下次日期应大于上次日期", ShadowToast.getTextOfLatestToast());
		assertEquals(today.plusDays(5).toString(), text(detail, R.id.remind_consume_nexttime));
		// Yesterday passes the screen's check but is past, so the save request fails and the
		// screen stays open.
		calendar(detail, today.minusDays(1)); // after it but before today: the backend refuses
		detail.findViewById(R.id.reminds_edit_btn).performClick();
		Screens.waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!detail.isFinishing());

		// Ten days ahead is 35 days after the 25-day-old bill; with the interval box checked this
		// becomes the member's interval for this item.
		calendar(detail, today.plusDays(10)); // 35 days after his bill; "update interval" stays checked
		detail.findViewById(R.id.reminds_edit_btn).performClick();
		Screens.waitFor(detail::isFinishing);
		// his other Cut & Style reminder (bill of 21 days ago) moves to 35 days after it, out of two weeks
		pick(list, R.id.toshop_days, R.id.to_arrival_twoWeek_layout);
		// The other reminder is moved 35 days after its bill of 21 days ago, which is 14 days
		// ahead and outside two weeks, so the name appears exactly once.
		Screens.waitFor(() -> names(list).size() == 15 && names(list).indexOf("Guo Bo") == names(list).lastIndexOf("Guo Bo"));
	}

	@Test
	public void commentsFromTheHomeCardByLevel() throws Exception {
		CommentsActivity comments = comments(StartTest.home());
		LocalDate first = today.withDayOfMonth(1);
		LocalDate last = YearMonth.from(today).atEndOfMonth();
		// Level 0 means all levels; the month runs from day 1 to the month's last day.
		List<String> month = expected("o1", first, last, 0);
		// The first screen shows at most 15 comments, so the comparison is against the first page
		// only.
		Screens.waitFor(() -> ids(comments).equals(page(month)));
		// The level tabs' counters show the full totals, not the page size.
		assertEquals("全部 " + month.size(), text(comments, R.id.estimate_comment_all));
		assertEquals("好评 " + expected("o1", first, last, 1).size(), text(comments, R.id.estimate_comment_better));
		assertEquals("中评 " + expected("o1", first, last, 2).size(), text(comments, R.id.estimate_comment_good));

		View row = commentRow(comments, 0);
		row.findViewById(R.id.comment_content_layout).performClick();
		Intent bill = shadowOf(comments).getNextStartedActivity();
		assertEquals(BillDetailsActivity.class.getName(), bill.getComponent().getClassName());
		String billId = data().comments.stream().filter(c -> c.id.equals(month.get(0))).findFirst().get().billId;
		// The intent carries the backend bill id without its first character.
		assertEquals(billId.substring(1), bill.getStringExtra("billId"));

		comments.findViewById(R.id.estimate_comment_better).performClick();
		// Tapping a level tab reloads that level's first page.
		Screens.waitFor(() -> ids(comments).equals(page(expected("o1", first, last, 1))));
		comments.findViewById(R.id.estimate_comment_bad).performClick();
		Screens.waitFor(() -> ids(comments).equals(page(expected("o1", first, last, 3))));
	}

	@Test
	public void commentFiltersByOrgAndPeriodWithPaging() throws Exception {
		CommentsActivity comments = comments(StartTest.home());
		LocalDate jan1 = today.withDayOfYear(1);
		LocalDate dec31 = jan1.plusYears(1).minusDays(1);
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		// The wait matters: a tap on the filter button during a load is ignored and no dialog
		// would appear.
		Screens.waitFor(() -> !ptr.isRefreshing()); // the filter button is ignored while the list loads
		comments.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.garletro.client.dialog.DialogEstimate && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with the dialog's default period applies the current year.
		dialog.findViewById(R.id.ti_id).performClick(); // confirm: the dialog's period, this year
		List<String> year = expected("o1", jan1, dec31, 0);
		Screens.waitFor(() -> text(comments, R.id.estimate_comment_all).equals("全部 " + year.size())
				&& ids(comments).equals(page(year)));
		comments.onPullUpToRefresh(ptr);
		// A pull up appends the second page, so up to 30 ids are shown.
		Screens.waitFor(() -> ids(comments).equals(year.subList(0, Math.min(30, year.size()))));

		comments.findViewById(R.id.btn_right).performClick();
		dialog.findViewById(R.id.group_linear_right).performClick();
		// The shops panel shows its own header and hides the period one.
		assertTrue(dialog.findViewById(R.id.group_linear_right).isShown() && !dialog.findViewById(R.id.time_linear_right).isShown()); // the shops panel's own header
		ListView orgs = ((PullToRefreshListView) dialog.findViewById(R.id.dialog_lv)).getRefreshableView();
		int riverside = 0;
		// Searches the shops list for the Riverside row by its mark name; the loop ends only when
		// that name is present.
		while (!((Orgs) orgs.getAdapter().getItem(riverside)).getMarkName().equals("Riverside Store")) {
			riverside++;
		}
		orgs.performItemClick(null, riverside, riverside);
		// Choosing one shop replaces the list with that shop's comments for the same year.
		Screens.waitFor(() -> ids(comments).equals(expected("s1", jan1, dec31, 0)));

		comments.findViewById(R.id.btn_right).performClick();
		// The last-month option keeps the shop picked before.
		dialog.findViewById(R.id.zu_3).performClick(); // last month, still Riverside
		LocalDate lastMonth = today.minusMonths(1).withDayOfMonth(1);
		List<String> s1LastMonth = expected("s1", lastMonth, YearMonth.from(lastMonth).atEndOfMonth(), 0);
		Screens.waitFor(() -> text(comments, R.id.estimate_comment_all).equals("全部 " + s1LastMonth.size())
				&& ids(comments).equals(s1LastMonth));

		comments.findViewById(R.id.show_text_image).performClick(); // the period-only dialog
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_this_week).performClick();
		// The week runs Monday to Sunday around today.
		LocalDate monday = today.with(DayOfWeek.MONDAY);
		Screens.waitFor(() -> ids(comments).equals(expected("s1", monday, monday.plusDays(6), 0)));
	}

	/** The comments' filter dialog: its shops list, pulled while the phone is offline, stops refreshing. */
	@Test
	public void commentShopsPulledOfflineStopRefreshing() throws Exception {
		CommentsActivity comments = comments(StartTest.home());
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		Screens.waitFor(() -> !ptr.isRefreshing());
		comments.findViewById(R.id.btn_right).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.garletro.client.dialog.DialogEstimate && ShadowDialog.getLatestDialog().isShowing());
		PullToRefreshListView shops = (PullToRefreshListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Cutting the network on the application's ConnectivityManager affects the dialog too,
		// since it shares the same service.
		shadowOf(cm).setActiveNetworkInfo(null);
		shops.setRefreshing();
		// Checked right after setRefreshing with no wait, so the refresh must be cancelled
		// synchronously when there is no network.
		assertFalse(shops.isRefreshing());
	}

	@Test
	public void replyEditAndDeleteAreKeptByTheBackend() throws Exception {
		CommentsActivity comments = comments(StartTest.home());
		Screens.waitFor(() -> !ids(comments).isEmpty());
		int at = 0;
		// Looks for the first comment without replies, treating a null reply list as empty, so the
		// new reply is the only one.
		while (estimate(comments, at).getReplyList() != null && !estimate(comments, at).getReplyList().isEmpty()) {
			at++;
		}
		String id = estimate(comments, at).getId();
		commentRow(comments, at).findViewById(R.id.reply_btn).performClick();
		write(comments, "We hope to see you again.");
		// The row shows the reply as the replying user's name, a reply marker and the text.
		Screens.waitFor(() -> replies(comments, id).equals(List.of("Wang Jun回复:We hope to see you again.")));
		assertEquals("新增成功！", ShadowToast.getTextOfLatestToast());
		// Reloads from the backend to prove the reply was stored, not just added to the local
		// list.
		reload(comments, id, "Wang Jun回复:We hope to see you again.");

		// The row index is taken once and reused; the reloads keep the order, so the same row
		// stays at that index.
		final int row = ids(comments).indexOf(id);
		replyClick(comments, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_edit_btn).performClick();
		// The edit dialog opens prefilled with the current reply text.
		assertEquals("We hope to see you again.", CommentAddDialogBuilder.getInstance(comments).commentText.getText().toString());
		write(comments, "Thank you, see you soon.");
		Screens.waitFor(() -> replies(comments, id).equals(List.of("Wang Jun回复:Thank you, see you soon.")));
		reload(comments, id, "Wang Jun回复:Thank you, see you soon.");

		replyClick(comments, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_delete_btn).performClick();
		Screens.waitFor(() -> replies(comments, id).isEmpty());
		reload(comments, id, null);
		// With its reply deleted, the row offers the reply button again.
		assertEquals(View.VISIBLE, commentRow(comments, row).findViewById(R.id.reply_btn).getVisibility());
	}

	@Test
	public void failedNextPageIsAskedForAgain() throws Exception {
		ToShopRemindActivity list = reminders(StartTest.home());
		pick(list, R.id.toshop_days, R.id.to_arrival_twoWeek_layout);
		Screens.waitFor(() -> names(list).size() == 15);
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.remind_pull_refresh_list);
		// Makes the next request to this path fail; the existing comment reads it as HTTP 500.
		Screens.failNext("/storeRemind/searchStoreRemind");
		// Clears earlier toasts so the wait below can only be met by the failure's toast.
		ShadowToast.reset();
		list.onPullUpToRefresh(ptr); // the second page fails (HTTP 500)
		Screens.waitFor(() -> "未获取到数据，请刷新！".equals(ShadowToast.getTextOfLatestToast()));
		// The failed page is not counted as loaded, so this pull fetches page two again and adds
		// the sixteenth reminder.
		list.onPullUpToRefresh(ptr); // asks for the second page again
		Screens.waitFor(() -> names(list).size() == 16);
	}

	@Test
	public void ratingTappedWhileTheListLoadsShowsThatRating() throws Exception {
		CommentsActivity comments = comments(StartTest.home());
		LocalDate first = today.withDayOfMonth(1);
		LocalDate last = YearMonth.from(today).atEndOfMonth();
		List<String> bad = page(expected("o1", first, last, 3));
		// The two first pages must differ, or the test could not tell which answer the list shows.
		assertNotEquals(page(expected("o1", first, last, 0)), bad);
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		Screens.waitFor(() -> !ids(comments).isEmpty() && !ptr.isRefreshing());
		ptr.setRefreshing(); // a reload of every rating is under way
		// Gives the reload time to answer, so its stale all-levels result is queued before the tab
		// is tapped.
		Thread.sleep(1000); // its answer waits in the main looper
		comments.findViewById(R.id.estimate_comment_bad).performClick();
		// The list has to end on the bad-level page and stop refreshing, so the late answer must
		// not overwrite the newer choice.
		Screens.waitFor(() -> ids(comments).equals(bad) && !ptr.isRefreshing());
	}

	@Test
	public void offlinePullUpKeepsBothDirectionsAndThePage() throws Exception {
		CommentsActivity comments = comments(StartTest.home());
		List<String> month = expected("o1", today.withDayOfMonth(1), YearMonth.from(today).atEndOfMonth(), 0);
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		Screens.waitFor(() -> ids(comments).equals(page(month)) && !ptr.isRefreshing());
		ConnectivityManager cm = (ConnectivityManager) comments.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so it can be put back afterwards.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			comments.onPullUpToRefresh(ptr);
		} finally {
			// Restored in finally so a failure here does not leave later steps offline.
			shadowOf(cm).setActiveNetworkInfo(network);
		}
		// The offline pull must keep both directions, or the next page could never be asked for.
		assertEquals(Mode.BOTH, ptr.getMode());
		comments.onPullUpToRefresh(ptr); // online again: the second page
		// The page counter did not advance while offline, so this pull brings the second page and
		// up to 30 ids.
		Screens.waitFor(() -> ids(comments).equals(month.subList(0, Math.min(30, month.size()))) && !ptr.isRefreshing());
	}

	// --- reminders

	private static ToShopRemindActivity reminders(MainNewActivity home) throws Exception {
		// The list is returned only after its first rows arrive, so callers can read names at
		// once.
		home.findViewById(R.id.cycle_service_layout).performClick();
		ToShopRemindActivity list = (ToShopRemindActivity) Screens.next(home);
		Screens.waitFor(() -> !names(list).isEmpty());
		return list;
	}

	private static ListAdapter adapter(Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// The list has header or footer rows, so its adapter is a HeaderViewListAdapter;
		// unwrapping it makes indexes count data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> names(Activity list) {
		ListAdapter rows = adapter(list, R.id.remind_pull_refresh_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(((Reminds) rows.getItem(i)).getClientName());
		}
		return out;
	}

	private static View row(Activity list, int i) {
		// Inflates a fresh row with a throwaway parent, so clicks on it act on that row's data
		// without it being on screen.
		return adapter(list, R.id.remind_pull_refresh_list).getView(i, null, new LinearLayout(list));
	}

	/** Opens a filter tab and picks one of its options. */
	private static void pick(Activity list, int tab, int option) {
		list.findViewById(tab).performClick();
		// The menu panel must open on the tab tap and close on the option tap.
		assertEquals(View.VISIBLE, list.findViewById(R.id.popupMenuViews).getVisibility());
		list.findViewById(option).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.popupMenuViews).getVisibility());
	}

	/** Opens the next-visit calendar and taps a day, turning its month first. */
	private static void calendar(Activity detail, LocalDate day) {
		detail.findViewById(R.id.layout_remind_consume_nexttime).performClick();
		// The title row holds the previous arrow, the month label and the next arrow, and the day
		// rows start at the card's third child.
		ViewGroup card = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.calendarCard1);
		ViewGroup title = (ViewGroup) card.getChildAt(0);
		// The month label is expected in the year-month form YearMonth.parse reads, such as
		// 2024-05.
		YearMonth shown = YearMonth.parse(((TextView) title.getChildAt(1)).getText());
		// Taps back or forward once per month until the shown month is the target's.
		for (; shown.isAfter(YearMonth.from(day)); shown = shown.minusMonths(1)) {
			title.getChildAt(0).performClick();
		}
		for (; shown.isBefore(YearMonth.from(day)); shown = shown.plusMonths(1)) {
			title.getChildAt(2).performClick();
		}
		LocalDate first = shown.atDay(1);
		// getValue gives 1 for Monday to 7 for Sunday, and modulo 7 makes Sunday column 0. A month
		// starting on Wednesday puts day 10 at cell 3 + 9 = 12, which is week row 1, column 5.
		int cell = first.getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1; // weeks start on Sunday
		((ViewGroup) card.getChildAt(2 + cell / 7)).getChildAt(cell % 7).performClick();
	}

	// --- comments

	private static CommentsActivity comments(MainNewActivity home) throws Exception {
		home.findViewById(R.id.customer_comments_layout).performClick();
		return (CommentsActivity) Screens.next(home);
	}

	private static Estimate estimate(Activity comments, int i) {
		// The cast holds because the comments adapter's items are Estimate objects.
		return (Estimate) adapter(comments, R.id.pull_refresh_list).getItem(i);
	}

	private static List<String> ids(Activity comments) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter(comments, R.id.pull_refresh_list).getCount(); i++) {
			out.add(estimate(comments, i).getId());
		}
		return out;
	}

	private static View commentRow(Activity comments, int i) {
		return adapter(comments, R.id.pull_refresh_list).getView(i, null, new LinearLayout(comments));
	}

	/** The replies a comment's row shows. */
	private static List<String> replies(Activity comments, String id) {
		// Each comment row holds a nested list of its replies; the row is found by the comment's
		// id, so that id must be on screen.
		ListView list = (ListView) commentRow(comments, ids(comments).indexOf(id)).findViewById(R.id.reply_pull_refresh_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.reply_content)).getText().toString());
		}
		return out;
	}

	private static void replyClick(Activity comments, int row) {
		ListView list = (ListView) commentRow(comments, row).findViewById(R.id.reply_pull_refresh_list);
		// Clicking the first reply opens the dialog with edit and delete.
		list.performItemClick(null, 0, 0);
	}

	private static void write(Activity comments, String text) {
		// The add and edit dialog is kept as one instance per activity, read here through
		// getInstance.
		CommentAddDialogBuilder add = CommentAddDialogBuilder.getInstance(comments);
		assertTrue(add.isShowing());
		add.commentText.setText(text);
		add.findViewById(R.id.button1).performClick();
	}

	/** Pulls the list down and waits for the backend's copy of the comment's replies. */
	private static void reload(CommentsActivity comments, String id, String reply) {
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		ptr.setRefreshing();
		Screens.waitFor(() -> !ptr.isRefreshing());
		// A null reply means the comment should have no replies after the reload.
		assertEquals(reply == null ? List.of() : List.of(reply), replies(comments, id));
	}

	/** The ids of the comments the backend holds for an org, period and level (0 all), newest first. */
	private static List<String> expected(String org, LocalDate from, LocalDate to, int level) {
		Data d = data();
		List<Data.Comment> out = new ArrayList<>();
		for (Data.Comment c : d.comments) {
			// A comment matches when its bill's store is under the org and its date is within the
			// range, both ends included.
			if (d.storesUnder(org).contains(d.bill(c.billId).orgId) && !c.date.isBefore(from) && !c.date.isAfter(to)
					&& (level == 0 || c.level == level)) {
				out.add(c);
			}
		}
		// Newest date first; on equal dates the numeric part after the id's first two characters
		// decides, lower first, so ids ending in 7 and 12 keep that order.
		out.sort((a, b) -> a.date.equals(b.date) ? Integer.parseInt(a.id.substring(2)) - Integer.parseInt(b.id.substring(2)) : b.date.compareTo(a.date));
		List<String> ids = new ArrayList<>();
		out.forEach(c -> ids.add(c.id));
		return ids;
	}

	private static List<String> page(List<String> all) {
		// 15 is the page size of the comments list; shorter lists come back whole.
		return all.subList(0, Math.min(15, all.size()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Data data() {
		try {
			// Backend.start declares IOException, which is rethrown unchecked so lambdas and the
			// setup methods can call it.
			return Backend.start().data;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
