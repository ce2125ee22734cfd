/*
 * Drives the home screen under Robolectric against the shared Data returned by Backend.start(),
 * checking its figures, colour flags, target prompt, navigation, reloads and back-to-exit. Helpers
 * read a view's text or drawable resource, fake a pull-down gesture, build a negative comment and
 * capture the screen a tap starts. Tests that change Data undo it in finally blocks, so later
 * tests see the original figures even after a failed wait. Loading is asynchronous, so every check
 * of loaded text first polls with Screens.waitFor.
 */
package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.busEvent.BusProvider;
import com.garletro.client.busEvent.CommentsEvent;
import com.garletro.client.busEvent.TasksEvent;
import com.garletro.client.dialog.PerformanceAimDialogBuilder;
import com.garletro.client.ui.activity.MainNewActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;

/** The home screen's figures, its target prompt, its ways out, its reloads and its exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {


	/**
	 * Throws ClassCastException if the id is not a TextView, and returns an empty string while a
	 * figure is still loading.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Pulls the dashboard down the way a finger does. */
	static void pull(Activity home) {
		View swipe = home.findViewById(R.id.main_swipe);
		// Every event shares this down time, and event times are offsets from it, so the view
		// reads them as one gesture.
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		// Moves land at y 200, 700 and 1200, so the finger travels 1180 pixels down from 20 before
		// lifting 1300 ms after the press.
		for (int y = 200; y <= 1200; y += 500) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	/**
	 * A fresh id from newId keeps it distinct from seeded comments; the tests expect this level-3
	 * comment dated today to raise the negative count by one.
	 */
	static Data.Comment badCommentToday(Data d) {
		Data.Comment c = new Data.Comment();
		c.id = d.newId("cm");
		c.billId = "b110";
		c.level = 3;
		c.content = "Waited too long";
		c.date = d.today;
		return c;
	}

	static int flag(Activity a, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so it compares
		// directly with R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dashboardShowsTheBackendFiguresAndPullDownReloads() throws Exception {
		MainNewActivity home = StartTest.home();
		Data d = Backend.start().data;
		// All three cards must have loaded before anything is compared.
		Screens.waitFor(() -> !text(home, R.id.totalMemberTV).isEmpty() && !text(home, R.id.comment_negative_num).isEmpty()
				&& !text(home, R.id.threeDaysTV).isEmpty());
		assertEquals(String.valueOf(d.members.size()), text(home, R.id.totalMemberTV));
		for (int id : new int[] { R.id.yesteday_cash_percent, R.id.lastWeek_sale_percent, R.id.thisWeek_cash_percent }) {
			assertTrue(text(home, id).matches("\\d+%"));
		}
		assertTrue(text(home, R.id.health_customer_type).matches("健康|不健康"));
		assertEquals("Perm & colour: ", text(home, R.id.health_items_textView));
		TextView label = (TextView) home.findViewById(R.id.health_items_textView);
		// A width below the measured text width would mean the label is cut off.
		assertTrue(label.getWidth() >= label.getPaint().measureText(label.getText().toString())); // shown whole
		List<String> seen = Screens.texts(home);
		assertTrue(seen.contains(text(home, R.id.thisMonth_or_lastMonth)));

		// Baseline taken before the extra comment is added, so only a reload can produce bad + 1.
		int bad = Integer.parseInt(text(home, R.id.comment_negative_num));
		Data.Comment added = badCommentToday(d);
		d.comments.add(added);
		try {
			pull(home);
			Screens.waitFor(() -> text(home, R.id.comment_negative_num).equals(String.valueOf(bad + 1)));
		} finally {
			d.comments.remove(added);
		}
	}

	@Test
	public void aPressOnTheScrolledDashboardPullsOnlyFromWhereItReachesTheTop() throws Exception {
		MainNewActivity home = StartTest.home();
		Screens.waitFor(() -> !text(home, R.id.totalMemberTV).isEmpty());
		// The test expects the list Screens.methods returns for the home-page data path to stay
		// empty.
		List<String> reloads = Screens.methods("/data/boss/v1/getBossAppHomePageData");
		View scroll = home.findViewById(R.id.other_scrollView), swipe = home.findViewById(R.id.main_swipe);
		// With the content scrolled down, a downward drag should scroll it rather than refresh.
		scroll.scrollTo(0, 300);
		assertTrue(scroll.canScrollVertically(-1));
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// The scroll reaches the top mid-gesture, after which the fingers drags 4 then 56 more
		// pixels; the test expects this to start no refresh.
		scroll.scrollTo(0, 0); // at the top while the finger is still down
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 204, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 260, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 260, 0));
		// Gives any request set off by the gesture time to run before the list is checked.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reloads.isEmpty());
	}

	@Test
	public void periodRowsAreColouredByTheirCompletion() throws Exception {
		Data d = Backend.start().data;
		LocalDate y = d.today.minusDays(1);
		Data.Aim aim = d.aim("s1", YearMonth.from(y));
		// Snapshot of the original targets, restored by putAll in the finally block.
		Map<String, Double> kept = Map.copyOf(aim.values);
		Data.Bill b110 = d.bill("b110");
		double cash = b110.cash(), labour = b110.labour(), days = y.lengthOfMonth();
		// The target is chosen so yesterday's share of the monthly cash target is exactly 120%:
		// with 240 cash over 30 days, cashAim is 6000, the daily share 200, and 240/200 gives
		// 120%; labour likewise gives 90%.
		aim.values.put("cashAim", cash * days * 100 / 120);
		aim.values.put("labourAim", labour * days * 100 / 90);
		try {
			Activity home = Screens.next(StartTest.login("lin", "lin123"));
			Screens.waitFor(() -> text(home, R.id.yesteday_cash_percent).equals("120%"));
			assertEquals("90%", text(home, R.id.yesteday_sale_percent));
			// 120% earns the good flag, 90% only the common one, and the overall day icon follows
			// the weaker row.
			assertEquals(R.drawable.aim_good_flag, flag(home, R.id.yesteday_cash_iv));
			assertEquals(R.drawable.aim_common_flag, flag(home, R.id.yesteday_sale_iv));
			assertEquals(R.drawable.aim_common, flag(home, R.id.yesteday_iv));

			// no cash taken yesterday hides the cash row; labour at 50% is in the bad band
			aim.values.put("labourAim", labour * days * 100 / 50);
			// Restored to "wechat" in the finally block.
			b110.payments.get(0).way = "card";
			pull(home);
			Screens.waitFor(() -> text(home, R.id.yesteday_sale_percent).equals("50%"));
			assertEquals(View.INVISIBLE, home.findViewById(R.id.yesteday_cash_right_layout).getVisibility());
			assertEquals(R.drawable.aim_bad_flag, flag(home, R.id.yesteday_sale_iv));
			assertEquals(R.drawable.aim_bad, flag(home, R.id.yesteday_iv));
		} finally {
			// Only the two keys changed above are overwritten back.
			aim.values.putAll(kept);
			b110.payments.get(0).way = "wechat";
		}
	}

	@Test
	public void missingTargetsPromptLeadsToScheduling() throws Exception {
		MainNewActivity home = StartTest.home();
		// The prompt appears once loading finds the store has no targets, so the test waits for it
		// to be showing.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.garletro.client.dialog.PerformanceAimDialogBuilder && ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) prompt.findViewById(R.id.aim_message)).getText().toString().contains("has no targets"));
		// This button must both dismiss the prompt and open scheduling.
		prompt.findViewById(R.id.button2).performClick();
		assertFalse(prompt.isShowing());
		assertEquals("SchedulingActivity", Screens.next(home).getClass().getSimpleName());
	}

	@Test
	public void storesWithTargetsGetNoPrompt() throws Exception {
		Activity home = Screens.next(StartTest.login("east", "east123"));
		Screens.waitFor(() -> text(home, R.id.thisMonth_cash_percent).endsWith("%"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof PerformanceAimDialogBuilder);
		// the month's cash against the month's targets, as the board and the ranking read it (last month on the 1st)
		Data d = Backend.start().data;
		// On the 1st the board reads last month: on 1 March one day is subtracted to give
		// February, on 15 March nothing is subtracted.
		YearMonth month = YearMonth.from(d.today.minusDays(d.today.getDayOfMonth() == 1 ? 1 : 0));
		List<String> east = d.storesUnder("a1");
		double cash = d.bills(east, month.atDay(1), month.atEndOfMonth()).stream().mapToDouble(Data.Bill::cash).sum();
		double aim = east.stream().mapToDouble(s -> d.aim(s, month).values.get("cashAim")).sum();
		// Percent is rounded to a whole number, e.g. 4500 cash against a 6000 target shows 75%.
		assertEquals(Math.round(cash * 100 / aim) + "%", text(home, R.id.thisMonth_cash_percent));
	}

	/** Taps a view and returns the simple name of the screen it starts. */
	static String opens(Activity home, int id) {
		home.findViewById(id).performClick();
		// A one-element array lets the polling lambda store the intent it finds.
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		String name = started[0].getComponent().getClassName();
		// Keeps only the simple class name after the last dot.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Test
	public void tilesCardsQuickMenuSearchAndDrawerOpenTheirScreens() throws Exception {
		MainNewActivity home = StartTest.home();
		assertEquals("PerformanceActivity", opens(home, R.id.performance_relat_layout));
		assertEquals("RankingNewActivity", opens(home, R.id.ranking_relat_layout));
		assertEquals("CustomerNewActivity", opens(home, R.id.customer_relat_layout));
		assertEquals("ProjectManageActivity", opens(home, R.id.projects_relat_layout));
		assertEquals("ToShopRemindActivity", opens(home, R.id.tasks_relat_layout));
		assertEquals("PhotosActivity", opens(home, R.id.works_relat_layout));
		assertEquals("ToShopRemindActivity", opens(home, R.id.cycle_service_layout));
		assertEquals("CommentsActivity", opens(home, R.id.customer_comments_layout));
		assertEquals("CustomerScanActivity", opens(home, R.id.member_layout));
		String[] menu = { "PerformanceActivity", "RankingNewActivity", "CustomersActivity", "ProjectManageActivity", "PhotosActivity" };
		int[] ids = { R.id.menu_1, R.id.menu_2, R.id.menu_3, R.id.menu_4, R.id.menu_5 };
		// The quick menu's five entries open these screens in the same order as the ids.
		for (int i = 0; i < 5; i++) {
			assertEquals(menu[i], opens(home, ids[i]));
		}
		home.getTitleBar().findViewById(R.id.search_header_relayout).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("CustomerSearchActivity"));

		ListView list = SettingsTest.drawer(home);
		assertTrue(Screens.texts(home).contains(home.getString(R.string.drawer_content_setting)));
		// Row 1 opens one screen and row 0 another; each tap also closes the drawer, which the
		// wait below checks.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("MActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("FeatureSettingFragment", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// computeScroll moves the closing animation forward on each poll until the drawer is
		// hidden.
		Screens.waitFor(() -> {
			drawer.computeScroll();
			return !drawer.isDrawerVisible(Gravity.LEFT);
		});
	}

	@Test
	public void returnsAndBusEventsReloadOnlyTheirCard() throws Exception {
		MainNewActivity home = StartTest.home();
		Data d = Backend.start().data;
		Screens.waitFor(() -> !text(home, R.id.comment_negative_num).isEmpty() && !text(home, R.id.threeDaysTV).isEmpty());
		int bad = Integer.parseInt(text(home, R.id.comment_negative_num));
		int due = Integer.parseInt(text(home, R.id.threeDaysTV));
		Data.Comment comment = badCommentToday(d);
		Data.Remind remind = new Data.Remind();
		remind.id = d.newId("rm");
		remind.memberId = "m1";
		remind.orgId = "s1";
		remind.billId = "b110";
		remind.due = d.today;
		d.comments.add(comment);
		d.reminds.add(remind);
		try {
			home.findViewById(R.id.customer_comments_layout).performClick();
			Intent comments = shadowOf(home).getNextStartedActivity();
			shadowOf(home).receiveResult(comments, Activity.RESULT_CANCELED, null);
			home.findViewById(R.id.cycle_service_layout).performClick();
			shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
			// Only the task card should pick up the new remind after an OK return.
			Screens.waitFor(() -> text(home, R.id.threeDaysTV).equals(String.valueOf(due + 1)));
			assertEquals(String.valueOf(bad), text(home, R.id.comment_negative_num));
			// The same comments intent is returned again, now with OK, which should reload the
			// comment card.
			shadowOf(home).receiveResult(comments, Activity.RESULT_OK, null);
			Screens.waitFor(() -> text(home, R.id.comment_negative_num).equals(String.valueOf(bad + 1)));

			// Data is removed before the events are posted, so each event's effect shows on its
			// own card while the other card keeps its stale value.
			d.comments.remove(comment);
			d.reminds.remove(remind);
			BusProvider.getInstance().post(new TasksEvent());
			Screens.waitFor(() -> text(home, R.id.threeDaysTV).equals(String.valueOf(due)));
			assertEquals(String.valueOf(bad + 1), text(home, R.id.comment_negative_num));
			BusProvider.getInstance().post(new CommentsEvent());
			Screens.waitFor(() -> text(home, R.id.comment_negative_num).equals(String.valueOf(bad)));
		} finally {
			// Removing again is harmless when the objects are already gone; remove then just
			// returns false.
			d.comments.remove(comment);
			d.reminds.remove(remind);
		}
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		MainNewActivity home = StartTest.home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast and leaves the screen open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出当前程序", ShadowToast.getTextOfLatestToast());
		// Moves past the three-second window so the next press counts as a new first press and
		// does not exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		Thread.sleep(200);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		// A second press within the window finishes the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}
}
