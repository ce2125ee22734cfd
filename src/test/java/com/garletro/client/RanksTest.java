/*
 * Drives the ranking board, the project performance screen and the monthly targets screen through
 * Robolectric, starting from the home screen's tiles. Each test taps views and picks filter
 * options, then polls with Screens.waitFor until the asynchronously loaded lists settle. Small
 * static helpers read one text column out of a list, parse figures and check descending order.
 * Several expected values are recomputed from the in-process backend's Data rather than
 * hard-coded. A test that changes that shared Data puts the original value back in a finally
 * block, so later tests still see the original fixture.
 */
package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.charting.PieGraph;
import com.garletro.client.dialog.DialogTop;
import com.garletro.client.ui.WMEFragmentActivity;
import com.garletro.client.ui.activity.MainNewActivity;
import com.garletro.client.ui.activity.ProjectManageActivity;
import com.garletro.client.ui.activity.RankingNewActivity;
import com.garletro.client.ui.activity.SchedulingActivity;
import com.garletro.client.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;
import backend.Data.Bill;

/** Rankings, project and course performance, monthly targets. */
@RunWith(RobolectricTestRunner.class)
public class RanksTest {

	/**
	 * Both screens wrap their lists in a PullToRefreshListView, so this unwraps the inner ListView
	 * that holds the adapter; a view of any other type at that id throws ClassCastException.
	 */
	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The texts of one view id in each row of a list. */
	static List<String> column(ListView lv, int id) {
		// Builds each row through the adapter instead of reading on-screen children, so rows
		// scrolled out of view are still counted.
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			// Rows without the id, such as header or footer rows the pull-to-refresh list adds,
			// are skipped rather than failing the cast.
			if (row != null && row.findViewById(id) != null) {
				out.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	/**
	 * Turns a displayed figure into a number by dropping thousands separators and the percent
	 * sign, so "1,234.5%" becomes 1234.5; the "--" placeholder becomes NaN so callers can tell a
	 * missing value from zero.
	 */
	static double num(String s) {
		return s.equals("--") ? Double.NaN : Double.parseDouble(s.replace(",", "").replace("%", ""));
	}

	/** Values in descending order, the missing ones ("--") last. */
	static void assertRanked(List<String> values) {
		// A NaN in the earlier slot fails the check, because NaN >= b is false, so a "--" followed
		// by a real figure is rejected; "--" entries are accepted only at the tail.
		for (int i = 1; i < values.size(); i++) {
			double a = num(values.get(i - 1)), b = num(values.get(i));
			assertTrue(values.toString(), Double.isNaN(b) || a >= b);
		}
	}

	/**
	 * Opens a filter tab and clicks a row of that tab's option list, passing the position as the
	 * id as well; the list has to be showing after the tab's click for the item click to take
	 * effect.
	 */
	static void pick(Activity a, int tab, int listId, int position) {
		a.findViewById(tab).performClick();
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(null, position, position);
	}

	/**
	 * Polls until some row's name column holds the given text, which is how the tests know a
	 * reload for the current scope has arrived.
	 */
	static void waitForRows(Activity a, String text) {
		Screens.waitFor(() -> column(list(a.getWindow().getDecorView(), R.id.pull_refresh_list), R.id.tops_item_2).contains(text));
	}

	@Test
	public void rankingFromTheHomeTileByScopeIndicatorRateAndPeriod() throws Exception {
		// The default scope lists the four stores; later steps switch to areas and staff with the
		// title bar segments.
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.ranking_relat_layout).performClick();
		Activity ranking = Screens.next(home);
		assertTrue(ranking instanceof RankingNewActivity);
		ListView rows = list(ranking.getWindow().getDecorView(), R.id.pull_refresh_list);
		// Wait for a known store name before counting, since the first load is asynchronous and
		// the list may still hold an earlier scope's rows.
		waitForRows(ranking, "Hillside Store");
		assertEquals(4, column(rows, R.id.tops_item_2).size());
		assertRanked(column(rows, R.id.tops_item_3));

		ranking.findViewById(R.id.titlebar_left).performClick(); // areas
		waitForRows(ranking, "East Area");
		assertEquals(2, column(rows, R.id.tops_item_2).size());
		// The selected title segment is recognised by its text colour alone, so this compares
		// colours rather than any selected state.
		int selected = ranking.getResources().getColor(R.color.timeline_text_selected); // the selected segment's look
		assertEquals(selected, ((TextView) ranking.findViewById(R.id.titlebar_left)).getCurrentTextColor());
		assertNotEquals(selected, ((TextView) ranking.findViewById(R.id.titlebar_center_2)).getCurrentTextColor());

		ranking.findViewById(R.id.titlebar_right).performClick(); // staff
		waitForRows(ranking, "Zhao Kai[Riverside Store]");
		pick(ranking, R.id.ranking_target_type, R.id.ranking_target_listview, 1); // cash
		pick(ranking, R.id.ranking_date_type, R.id.ranking_cycledate_listview, 1); // this year
		// Both conditions are needed: the tab label changes before the reload lands, so the wait
		// also requires a non-empty value column.
		Screens.waitFor(() -> "本年".equals(((TextView) ranking.findViewById(R.id.ranking_date_type)).getText().toString()) && !column(rows, R.id.tops_item_3).isEmpty());
		assertEquals(8, column(rows, R.id.tops_item_2).size());
		assertRanked(column(rows, R.id.tops_item_3));

		// Option 3 switches the figures to growth on last year; that growth is read from the fifth
		// column, which has to be ranked too.
		pick(ranking, R.id.ranking_rate_state_type, R.id.ranking_rates_listview, 3); // on last year
		Screens.waitFor(() -> column(rows, R.id.tops_item_5).size() == 8);
		assertRanked(column(rows, R.id.tops_item_5));
		// Row 1 is checked rather than row 0, which is a header row in this list, judging by how
		// column skips rows without the text views.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.tops_item_5_linear).getVisibility());

		ranking.findViewById(R.id.ranking_date_type).performClick();
		// Opening the date tab highlights the period label even though it was not tapped itself.
		assertEquals(selected, ((TextView) ranking.findViewById(R.id.ranking_period_text)).getCurrentTextColor()); // the open tab, untapped
		ranking.findViewById(R.id.ranking_custom_layout).performClick();
		View done = ranking.findViewById(R.id.dry_date_chooser_done);
		// Waiting for layout to finish matters: getLocalVisibleRect is only meaningful once the
		// chooser has been measured and placed.
		Screens.waitFor(() -> !done.isLayoutRequested());
		assertTrue(done.getLocalVisibleRect(new Rect())); // on screen below the pickers
		// With the pickers left untouched the range is just today, and the tab label then switches
		// to the custom-range text.
		done.performClick(); // today only
		Screens.waitFor(() -> "自定义".equals(((TextView) ranking.findViewById(R.id.ranking_date_type)).getText().toString()));
	}

	/** The title dialog (DialogTop), a custom range of last month: Riverside's cash reads last month's. */
	static void lastMonthInTitleDialog(Activity host, ListView rows) throws Exception {
		// The title bar's popup button opens a DialogTop; its custom-date row shows the same
		// from/to pickers as the ranking tabs.
		host.findViewById(R.id.btn_popup).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogTop && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.top_custom_date_layout).performClick();
		// The range runs from the first to the last day of the previous calendar month; for a
		// current month of March in a non-leap year that is 1 to 28 February, and DatePicker
		// months count from zero.
		YearMonth last = YearMonth.now().minusMonths(1);
		((DatePicker) d.findViewById(R.id.dry_date_chooser_from)).updateDate(last.getYear(), last.getMonthValue() - 1, 1);
		((DatePicker) d.findViewById(R.id.dry_date_chooser_to)).updateDate(last.getYear(), last.getMonthValue() - 1, last.lengthOfMonth());
		d.findViewById(R.id.dry_date_chooser_done).performClick();
		// The expected figure is last month's summed cash for store s1, formatted the way the
		// board formats amounts; ClassicTest.sum is expected to match the board's own total.
		String riverside = Utils.fmtMicrometerNew("" + ClassicTest.sum(List.of("s1"), last, Bill::cash));
		// The row is found by name because its position depends on the other stores' cash; the
		// wait ends only when that store's value column matches.
		Screens.waitFor(() -> {
			List<String> names = column(rows, R.id.tops_item_2);
			return names.contains("Riverside Store") && riverside.equals(column(rows, R.id.tops_item_3).get(names.indexOf("Riverside Store")));
		});
	}

	@Test
	public void rankingTitleDialogTakesACustomRange() throws Exception {
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.ranking_relat_layout).performClick();
		RankingNewActivity ranking = (RankingNewActivity) Screens.next(home);
		waitForRows(ranking, "Hillside Store");
		// Cash has to be the active indicator before the dialog, or the value column would hold a
		// different figure than the expected sum.
		pick(ranking, R.id.ranking_target_type, R.id.ranking_target_listview, 1); // cash
		lastMonthInTitleDialog(ranking, list(ranking.getWindow().getDecorView(), R.id.pull_refresh_list));
	}

	@Test
	public void completionRanksStoresWithoutTargetsLastAndPagesOnPullUp() throws Exception {
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.ranking_relat_layout).performClick();
		RankingNewActivity ranking = (RankingNewActivity) Screens.next(home);
		ListView rows = list(ranking.getWindow().getDecorView(), R.id.pull_refresh_list);
		waitForRows(ranking, "Hillside Store");
		// Option 1 ranks by target completion; the store with no target for the month has to drop
		// to the fourth and last row.
		pick(ranking, R.id.ranking_rate_state_type, R.id.ranking_rates_listview, 1);
		Screens.waitFor(() -> column(rows, R.id.tops_item_2).size() == 4 && column(rows, R.id.tops_item_2).get(3).equals("Hillside Store"));
		List<String> completion = column(rows, R.id.tops_item_4);
		assertEquals("--", completion.get(3)); // Hillside has no targets this month
		// the month's labour against the month's target, as the board and the home read it
		Data d = Backend.start().data;
		YearMonth month = YearMonth.from(d.today);
		double labour = d.bills(List.of("s1"), month.atDay(1), month.atEndOfMonth()).stream().mapToDouble(Data.Bill::labour).sum();
		// Rounds to two decimals by scaling: a labour total of 1234 against an aim of 5000 gives
		// 24.68. A missing labourAim entry would make this throw on unboxing.
		double rate = Math.round(labour * 100 / d.aim("s1", month).values.get("labourAim") * 100) / 100.0;
		// The formatted rate gets a percent sign appended so it matches the cell text exactly.
		assertEquals(Utils.fmtMicrometer(String.valueOf(rate)) + "%", completion.get(column(rows, R.id.tops_item_2).indexOf("Riverside Store")));
		assertRanked(completion);

		ranking.findViewById(R.id.titlebar_right).performClick();
		waitForRows(ranking, "Guo Tao[Hillside Store]");
		// The toast's text is the signal that paging stopped; the row count confirms the empty
		// page did not clear the list.
		ranking.onPullUpListView(); // the second page is empty: the 8 staff stay
		Screens.waitFor(() -> "数据已全部加载！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, column(rows, R.id.tops_item_2).size());
	}

	@Test
	public void aReloadWithoutNetworkLeavesLoadMoreOn() throws Exception {
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.ranking_relat_layout).performClick();
		RankingNewActivity ranking = (RankingNewActivity) Screens.next(home);
		waitForRows(ranking, "Hillside Store");
		PullToRefreshListView pull = (PullToRefreshListView) ranking.findViewById(R.id.pull_refresh_list);
		// Both pull directions must be on and the first load finished before the network is
		// removed, otherwise the mode check would not show anything.
		Screens.waitFor(() -> pull.getMode() == Mode.BOTH && !pull.isRefreshing());
		// With no active network the reload cannot go out, and the list must still allow pulling
		// up afterwards.
		shadowOf((ConnectivityManager) ranking.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ranking.onPullDownListView();
		assertEquals(Mode.BOTH, pull.getMode());
	}

	/** A store's manager ranks no area: an area's row would carry the whole area's figures, beyond her store. */
	@Test
	public void aStoreUserRanksNoArea() throws Exception {
		// Logs in as a store-level account instead of using StartTest.home, whose default user
		// sees the whole company.
		Activity home = Screens.next(StartTest.login("lin", "lin123"));
		home.findViewById(R.id.ranking_relat_layout).performClick();
		Activity ranking = Screens.next(home);
		waitForRows(ranking, "Riverside Store");
		ranking.findViewById(R.id.titlebar_left).performClick(); // areas
		// The empty-data toast and an empty name column together show the areas scope returned no
		// rows for this user.
		Screens.waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(), column(list(ranking.getWindow().getDecorView(), R.id.pull_refresh_list), R.id.tops_item_2));
	}

	@Test
	public void projectPerformanceFromTheHomeTile() throws Exception {
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.projects_relat_layout).performClick();
		ProjectManageActivity projects = (ProjectManageActivity) Screens.next(home);
		ListView rows = list(projects.getWindow().getDecorView(), R.id.pull_refresh_list);
		// More than two adapter rows means real project rows have arrived beyond any header rows.
		Screens.waitFor(() -> rows.getAdapter().getCount() > 2);
		// The percent shares of all rows should add up to a whole; the 0.1 tolerance absorbs
		// per-row rounding of the displayed percentages.
		double share = 0;
		for (String s : column(rows, R.id.project_item_percent)) {
			share += num(s);
		}
		assertEquals(100, share, 0.1);
		assertRanked(column(rows, R.id.project_item_value));
		PieGraph pie = (PieGraph) projects.findViewById(R.id.piegraph);
		assertEquals(column(rows, R.id.project_item_percent).size(), pie.getSlices().size()); // every row a slice

		// Switches to courses sold; the selected segment again shows as the selected text colour.
		projects.findViewById(R.id.twoLine_titlebar_right).performClick(); // courses sold
		assertEquals(projects.getResources().getColor(R.color.timeline_text_selected), ((TextView) projects.findViewById(R.id.twoLine_titlebar_right)).getCurrentTextColor());
		Screens.waitFor(() -> "疗程".equals(((TextView) projects.findViewById(R.id.project_type_name)).getText().toString()));
		projects.findViewById(R.id.customer_num_btn).performClick();
		Screens.waitFor(() -> "客数".equals(((TextView) projects.findViewById(R.id.project_type)).getText().toString()));

		projects.findViewById(R.id.project_option_layout).performClick();
		// Item 1 of the title bar's popup list selects growth on the last period, and the option
		// label updates at once without a reload.
		projects.getTitleBar().getPopUpWindow().getListView().performItemClick(null, 1, 1); // on last period
		assertEquals("比上期增长", ((TextView) projects.findViewById(R.id.project_option_text)).getText().toString());

		projects.findViewById(R.id.btn_popup).performClick(); // org, staff and period
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.garletro.client.dialog.DialogProjectManager && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.result_members).performClick();
		// The dialog has its own pull-to-refresh staff list, so the same unwrapping helper applies
		// to the dialog's decor view.
		ListView staff = list(dialog.getWindow().getDecorView(), R.id.members_refresh_list);
		Screens.waitFor(() -> staff.getAdapter().getCount() > 2);
		// Walks the rows to the first one that has a member name view, since leading rows may be
		// headers; tapping it closes the dialog and starts a reload.
		for (int i = 0; i < staff.getAdapter().getCount(); i++) {
			View row = staff.getAdapter().getView(i, null, staff);
			if (row.findViewById(R.id.dialog_memeber_list_item_tv) != null) {
				row.findViewById(R.id.dialog_memeber_list_item_tv).performClick(); // the first staff member
				break;
			}
		}
		assertFalse(dialog.isShowing());
		Screens.waitFor(() -> rows.getAdapter().getCount() > 0);
	}

	@Test
	public void aPulledProjectListReloadsAndStopsRefreshing() throws Exception {
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.projects_relat_layout).performClick();
		ProjectManageActivity projects = (ProjectManageActivity) Screens.next(home);
		PullToRefreshListView pull = (PullToRefreshListView) projects.findViewById(R.id.pull_refresh_list);
		Screens.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() > 2);
		// The test expects exactly one request to this path during a single pull, so a pull that
		// triggered a second reload would fail here.
		List<String> reloads = Screens.methods("/analysis/performance/itemManage/boss");
		// setRefreshing starts the same reload a user's pull would, and the wait then requires the
		// spinner to stop once the answer arrives.
		pull.setRefreshing();
		Screens.waitFor(() -> !pull.isRefreshing());
		assertEquals(1, reloads.size());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Picks an org in the targets screen's org dialog: its list shows the orgs from row 1 on. */
	static void pickOrg(Activity targets, int index) {
		// The org dialog is the newest dialog after the tap; its list's row 0 is not an org, so
		// org index n is clicked at position n + 1.
		targets.findViewById(R.id.scheduling_org_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView orgs = list(dialog.getWindow().getDecorView(), R.id.customer_pull_refresh_list);
		orgs.performItemClick(null, index + 1, index + 1);
	}

	/** An area's rate target on the targets screen is the one the board's completion divides by. */
	@Test
	public void areaRateTargetIsTheOneItsCompletionDividesBy() throws Exception {
		// Backend.start hands back the same shared Data each time, so the target changed here is
		// the one the screens will read.
		Data d = Backend.start().data;
		Map<String, Double> central = d.aim("s2", YearMonth.from(d.today)).values;
		double kept = central.get("singlePointRateAim");
		// Central area's target is raised so it differs from the store's, which makes a completion
		// divided by the wrong target detectable.
		central.put("singlePointRateAim", 60.0); // Riverside's is 30
		try {
			Activity home = Screens.next(StartTest.login("east", "east123"));
			// The targets screen is opened directly with an Intent, not through a home prompt, and
			// shows the logged-in area's own targets.
			Activity targets = Screens.open(new android.content.Intent(home, SchedulingActivity.class));
			Screens.waitFor(() -> text(targets, R.id.target_value_single_point_rate).endsWith("%"));
			double aim = num(text(targets, R.id.target_value_single_point_rate));
			home.findViewById(R.id.performance_relat_layout).performClick();
			ListView rows = list(Screens.next(home).getWindow().getDecorView(), R.id.pull_refresh_list);
			// The performance list is looked up by its indicator label, since the row order is not
			// fixed.
			Screens.waitFor(() -> column(rows, R.id.result_item_1).contains("单点率"));
			int i = column(rows, R.id.result_item_1).indexOf("单点率");
			double value = num(column(rows, R.id.result_item_2).get(i));
			// Completion is value divided by the target shown on the targets screen, times 100,
			// formatted to match the cell; a value of 18 against a target of 60 gives 30.
			assertEquals(Utils.fmtMicrometerNew3(String.valueOf(value / aim * 100)) + "%", column(rows, R.id.result_item_3).get(i));
		} finally {
			// Restores the fixture even when an assertion fails, so later tests see the original
			// target.
			central.put("singlePointRateAim", kept);
		}
	}

	@Test
	public void monthlyTargetsFromTheHomePromptWithDerivedRatesAndSave() throws Exception {
		MainNewActivity home = StartTest.home();
		// At home start the newest dialog is the prompt about a store without targets this month.
		Dialog prompt = ShadowDialog.getLatestDialog(); // Hillside has no targets this month
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.button2).performClick();
		Activity targets = Screens.next(home);
		assertTrue(targets instanceof SchedulingActivity);
		// At company level the sale figure is the sum over its stores and cannot be edited, and
		// the submit button stays hidden.
		Screens.waitFor(() -> text(targets, R.id.target_value_actual_sale).equals("7220")); // the company: its stores' sum
		assertFalse(targets.findViewById(R.id.target_value_actual_sale).isEnabled());
		assertEquals(View.GONE, targets.findViewById(R.id.target_value_submit_layout).getVisibility());

		// Index 5 is Harbour Store in the dialog's org order; choosing a single store makes the
		// form editable and shows submit.
		pickOrg(targets, 5); // Harbour Store
		Screens.waitFor(() -> targets.findViewById(R.id.target_value_submit_layout).getVisibility() == View.VISIBLE);
		assertEquals("Harbour Store", text(targets, R.id.scheduling_org_btn));
		assertEquals("2320", text(targets, R.id.target_value_actual_sale));
		assertEquals("10%", text(targets, R.id.target_value_card_rate));
		// Clearing the cash field removes that target when saved, as the reopened screen checks at
		// the end.
		type(targets, R.id.target_value_cash, "");
		type(targets, R.id.target_value_customer_num, "12");
		type(targets, R.id.target_value_new_customer_num, "4");
		type(targets, R.id.target_value_card_num, "1");
		type(targets, R.id.target_value_card_renewal_num, "3");
		type(targets, R.id.target_value_single_point_num, "5");
		type(targets, R.id.target_value_hot_dye_num, "6");
		// Rates are recomputed as each count is typed and truncated to whole percents: one card
		// over four new customers gives 25%.
		assertEquals("25%", text(targets, R.id.target_value_card_rate)); // cards over new customers
		assertEquals("37%", text(targets, R.id.target_value_card_renewal_rate)); // renewals over the others: 300/8
		// Five over twelve customers is 41.67 per cent, shown as 41%, so the rate is truncated and
		// not rounded.
		assertEquals("41%", text(targets, R.id.target_value_single_point_rate)); // 500/12
		assertEquals("50%", text(targets, R.id.target_value_hot_dye_rate));
		// A letter O instead of a zero cannot be parsed, so the rates keep their last values
		// instead of being recomputed.
		type(targets, R.id.target_value_customer_num, "1O"); // a slip: the rates keep their values
		assertEquals("41%", text(targets, R.id.target_value_single_point_rate));
		targets.findViewById(R.id.target_value_submit_layout).performClick();
		// The backend rejects the non-numeric count; the screen stays open so the user can correct
		// it.
		Screens.waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast())); // the backend takes numbers only
		assertFalse(targets.isFinishing());

		type(targets, R.id.target_value_customer_num, "12");
		// Lowering the sale target from 2320 to 2100 makes the reopened screen's value prove the
		// save took effect.
		type(targets, R.id.target_value_actual_sale, "2100");
		targets.findViewById(R.id.target_value_submit_layout).performClick();
		Screens.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(targets.isFinishing());

		// A fresh targets screen reloads from the backend, so these values are what was saved, not
		// what stayed in the old form.
		Activity again = Screens.open(new android.content.Intent(home, SchedulingActivity.class));
		pickOrg(again, 5);
		Screens.waitFor(() -> text(again, R.id.target_value_actual_sale).equals("2100"));
		assertEquals("37%", text(again, R.id.target_value_card_renewal_rate));
		assertEquals("", text(again, R.id.target_value_cash)); // emptied: no target any more
		// Polls against a deadline two seconds ahead instead of sleeping, so scheduled work keeps
		// running while the time passes.
		long end = System.currentTimeMillis() + 2000;
		Screens.waitFor(() -> System.currentTimeMillis() > end); // the dialogs' animations end before the next test
	}
}
