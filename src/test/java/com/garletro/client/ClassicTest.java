/*
 * Drives the classic tabbed main screen under Robolectric and checks its performance, ranking,
 * customers and home tabs against figures computed straight from the in-process backend data. Each
 * test enters through classic(), which goes home, opens the drawer and takes the screen it starts.
 * sum totals a month of bills for a set of stores. after and waitForValue read a figure by its
 * place after a label in the screen's text list, formatted by the same Utils helpers the screen
 * uses. Loads are asynchronous, so checks wait with Screens.waitFor. The last tests cover receiver
 * cleanup on destroy and the double back press that logs out.
 */
package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.dialog.DialogR;
import com.garletro.client.dialog.DialogTop;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Customers;
import com.garletro.client.ui.activity.CashPerfActivity;
import com.garletro.client.ui.activity.CustomerDetailsActivity;
import com.garletro.client.ui.activity.WorksActivity;
import com.garletro.client.ui.fragment.CustomerFragment;
import com.garletro.client.ui.fragment.FeatureSettingFragment;
import com.garletro.client.ui.fragment.Ranklist5Fragment;
import com.garletro.client.ui.fragment.TopFragment;
import com.garletro.client.ui.activity.LoginActivity;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.time.YearMonth;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;
import backend.Data.Bill;

/** The classic tabbed main screen, opened from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class ClassicTest {

	/** Home's left title button opens the drawer; its second entry opens the classic main. */
	static MActivity classic() throws Exception {
		Activity home = StartTest.home();
		home.findViewById(R.id.btn_left).performClick();
		ListView drawer = (ListView) home.findViewById(R.id.drawer_content_list);
		// Clicking the drawer list at position 1, passing its child view, picks the second entry.
		// Screens.next yields what the click started, and the cast holds only if that entry starts
		// MActivity.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		return (MActivity) Screens.next(home);
	}

	/**
	 * Finds the first occurrence of label in the screen's flattened texts and returns the text n
	 * places later, or null while the label is not shown yet. The tests use n = 1 for the value
	 * and n = 3 for the rate column; a label too near the end makes get throw
	 * IndexOutOfBoundsException.
	 */
	private static String after(Activity a, String label, int n) {
		List<String> t = Screens.texts(a);
		return t.indexOf(label) < 0 ? null : t.get(t.indexOf(label) + n);
	}

	/**
	 * Totals value over the bills of those stores from the first to the last day of month, then
	 * rounds to cents: 1234.567 becomes Math.round(123456.7) = 123457, and dividing by 100.0 gives
	 * 1234.57, the two decimals the screen keeps.
	 */
	static double sum(List<String> stores, YearMonth month, ToDoubleFunction<Bill> value) throws Exception {
		List<Bill> bills = Backend.start().data.bills(stores, month.atDay(1), month.atEndOfMonth());
		return Math.round(bills.stream().mapToDouble(value).sum() * 100) / 100.0;
	}

	/**
	 * fmtMicrometerNew groups thousands and drops trailing zeros, so 12345.5 is expected as
	 * "12,345.5". The wait ends only when the text right after label equals it, so a value left
	 * from an earlier filter keeps it waiting.
	 */
	private static void waitForValue(Activity a, String label, double expected) {
		String want = Utils.fmtMicrometerNew(String.valueOf(expected));
		Screens.waitFor(() -> want.equals(after(a, label, 1)));
	}

	@Test
	public void performanceTabShowsKpisAgainstTargetByPeriodOrgAndGrowthAndARowOpensItsDetail() throws Exception {
		MActivity m = classic();
		// Footer item 1 is the performance tab, which by default covers this month for every store
		// under o1.
		m.mFooterMenuView.getItemMenuView(1).performClick();
		List<String> all = Backend.start().data.storesUnder("o1");
		YearMonth month = YearMonth.now();
		waitForValue(m, "现金", sum(all, month, Bill::cash));
		// The third text after the cash label is the completion rate, a percentage.
		assertTrue(after(m, "现金", 3).endsWith("%"));

		// result_search_3 moves the tab to last month, so labour is summed over
		// month.minusMonths(1).
		m.findViewById(R.id.result_search_3).performClick();
		waitForValue(m, "实销", sum(all, month.minusMonths(1), Bill::labour));

		// the title popup opens DialogR; the East area (this month, as the dialog reports it)
		m.findViewById(R.id.btn_popup).performClick();
		// The dialog appears asynchronously. Checking both its type and isShowing keeps
		// findViewById off a dialog that is not up yet.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogR && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.result_org).performClick();
		ListView orgs = (ListView) dialog.findViewById(R.id.dialog_lv);
		// The org is picked by clicking the text view inside adapter row 1, built directly with
		// getView, rather than by performItemClick on the list; row 1 is the East area, a1.
		orgs.getAdapter().getView(1, null, orgs).findViewById(R.id.dialog_bottom_list_item_tv).performClick();
		List<String> east = Backend.start().data.storesUnder("a1");
		double now = sum(east, month, Bill::cash);
		waitForValue(m, "现金", now);
		assertTrue(Screens.texts(m).contains("[East Area]"));
		// completion: against the month's targets of its stores, as the board, the ranking and the home read it
		Data d = Backend.start().data;
		// cashAim from each store's target map for the month is summed. The rate is cash over that
		// sum times 100, so 4500 against 6000 gives 75.0, formatted by fmtMicrometerNew3 as
		// "75.00" and shown with "%".
		double aim = east.stream().mapToDouble(s -> d.aim(s, month).values.get("cashAim")).sum();
		assertEquals(Utils.fmtMicrometerNew3(String.valueOf(now / aim * 100)) + "%", after(m, "现金", 3));

		// growth against last month through the column header's popup
		m.findViewById(R.id.relativeLayout_result_change_text).performClick();
		// The rate column header opens a popup owned by the title bar; its item 1 switches the
		// rate to growth against last month.
		ListView rates = m.getTitleBar().getPerformancePopUpWindow().getListView();
		rates.performItemClick(null, 1, 1);
		double before = sum(east, month.minusMonths(1), Bill::cash);
		// Growth is (now − before) / before × 100: 5500 against 5000 gives 10.0, expected as
		// "10.00%".
		String mom = Utils.fmtMicrometerNew3(String.valueOf((now - before) / before * 100)) + "%";
		Screens.waitFor(() -> mom.equals(after(m, "现金", 3)));
		// The second change header is shown once growth is chosen.
		assertTrue(m.findViewById(R.id.relativeLayout_result_change_text_1).isShown());

		ListView rows = ((PullToRefreshListView) m.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Item position 2 of the refreshable list opens CashPerfActivity for the chosen org a1. It
		// starts from the month's first day, which LocalDate.toString renders as yyyy-MM-dd.
		rows.performItemClick(null, 2, 2);
		Activity cash = Screens.next(m);
		assertTrue(cash instanceof CashPerfActivity);
		assertEquals("a1", cash.getIntent().getStringExtra("orgId"));
		assertEquals(month.atDay(1).toString(), cash.getIntent().getStringExtra("beginDate"));
	}

	/** One staff member's part of the month's labour (实销). */
	private static double staffLabour(String staffId, YearMonth month) throws Exception {
		// Only sale lines in store s1 that list staffId count, and each line's amount is split
		// evenly among its staff: a 300 line shared by st2 and st3 gives st2 150. The total is
		// rounded to cents like sum.
		double labour = 0;
		for (Bill b : Backend.start().data.bills(List.of("s1"), month.atDay(1), month.atEndOfMonth())) {
			for (Data.Line l : b.lines) {
				labour += l.isSale() && l.staffIds.contains(staffId) ? l.amount / l.staffIds.size() : 0;
			}
		}
		return Math.round(labour * 100) / 100.0;
	}

	@Test
	public void performanceTabForOneStaffMemberShowsNoTargetsAndGrowsAgainstLastMonth() throws Exception {
		MActivity m = classic();
		m.mFooterMenuView.getItemMenuView(1).performClick();
		Screens.waitFor(() -> Screens.texts(m).contains("现金"));
		// Here the dialog is opened from show_text_image rather than from the title popup.
		m.findViewById(R.id.show_text_image).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogR && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.result_members).performClick();
		ListView staff = ((PullToRefreshListView) dialog.findViewById(R.id.members_refresh_list)).getRefreshableView();
		Screens.waitFor(() -> staff.getAdapter().getCount() > 2);
		// Walks the adapter to the first Members item named Zhao Kai; items of other types fail
		// the instanceof test and are skipped. With no match, getItem runs past the end and the
		// test fails with an exception.
		int zhao = 0;
		while (!(staff.getAdapter().getItem(zhao) instanceof Members) || !"Zhao Kai".equals(((Members) staff.getAdapter().getItem(zhao)).getName())) {
			zhao++;
		}
		staff.getAdapter().getView(zhao, null, staff).findViewById(R.id.dialog_memeber_list_item_tv).performClick();
		YearMonth month = YearMonth.now();
		double now = staffLabour("st2", month);
		waitForValue(m, "实销", now);
		// A single staff member has no targets, so the completion column shows "--".
		assertEquals("--", after(m, "实销", 3));
		assertTrue(Screens.texts(m).contains("[Zhao Kai]"));

		m.findViewById(R.id.relativeLayout_result_change_text).performClick();
		m.getTitleBar().getPerformancePopUpWindow().getListView().performItemClick(null, 1, 1);
		double before = staffLabour("st2", month.minusMonths(1));
		// With no labour last month, growth has no base and the screen is expected to show "--".
		// Otherwise the formula is the same as for an area.
		String mom = before == 0 ? "--" : Utils.fmtMicrometerNew3(String.valueOf((now - before) / before * 100)) + "%";
		Screens.waitFor(() -> mom.equals(after(m, "实销", 3)));
	}

	@Test
	public void rankingTabRanksByScopeIndicatorAndRateAndTheTitleDialogFilters() throws Exception {
		MActivity m = classic();
		// Footer item 2 is the ranking tab, whose fragment is tagged community3; the wait covers
		// the creation of the fragment's view.
		m.mFooterMenuView.getItemMenuView(2).performClick();
		Screens.waitFor(() -> m.getSupportFragmentManager().findFragmentByTag("community3").getView() != null);
		View top = m.getSupportFragmentManager().findFragmentByTag("community3").getView();
		ListView rows = RanksTest.list(top, R.id.pull_refresh_list);
		// Four names in the default scope mark the first load as done.
		Screens.waitFor(() -> RanksTest.column(rows, R.id.tops_item_2).size() == 4);
		RanksTest.assertRanked(RanksTest.column(rows, R.id.tops_item_3));

		m.findViewById(R.id.titlebar_left).performClick(); // areas
		// The area ranking loads asynchronously; East Area appearing marks it as loaded.
		Screens.waitFor(() -> RanksTest.column(rows, R.id.tops_item_2).contains("East Area"));
		top.findViewById(R.id.top_text_2).performClick(); // cash
		String east = Utils.fmtMicrometerNew("" + sum(Backend.start().data.storesUnder("a1"), YearMonth.now(), Bill::cash));
		// East Area's value is read by its name's index, so the check does not depend on rank
		// order; the size of 2 is the number of areas.
		Screens.waitFor(() -> {
			List<String> names = RanksTest.column(rows, R.id.tops_item_2);
			return names.size() == 2 && east.equals(RanksTest.column(rows, R.id.tops_item_3).get(names.indexOf("East Area")));
		});
		// The label under the tab names the chosen indicator, here string resource top_btn_2.
		assertEquals(m.getString(R.string.top_btn_2), ((TextView) top.findViewById(R.id.result_change_text)).getText().toString());

		top.findViewById(R.id.result_change_linear).performClick();
		m.getTitleBar().getPopUpWindow().getListView().performItemClick(null, 1, 1); // completion
		// After completion is chosen, the label changes and the ranking moves to the fourth
		// column.
		assertEquals(m.getString(R.string.result_index_3), ((TextView) top.findViewById(R.id.result_change_text)).getText().toString());
		Screens.waitFor(() -> !RanksTest.column(rows, R.id.tops_item_4).isEmpty());
		RanksTest.assertRanked(RanksTest.column(rows, R.id.tops_item_4));

		// the title dialog (its options from getBusiness): stores of level A
		m.findViewById(R.id.titlebar_center_2).performClick(); // stores
		// In store scope, btn_popup opens DialogTop, and its level list is reached through
		// top_level.
		m.findViewById(R.id.btn_popup).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogTop && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.top_level).performClick();
		((ListView) dialog.findViewById(R.id.dialog_top_level)).performItemClick(null, 1, 1); // level A
		// Level A leaves two stores.
		Screens.waitFor(() -> RanksTest.column(rows, R.id.tops_item_2).size() == 2);
		assertTrue(RanksTest.column(rows, R.id.tops_item_2).containsAll(List.of("Riverside Store", "Harbour Store")));
		String riverside = Utils.fmtMicrometerNew("" + sum(List.of("s1"), YearMonth.now(), Bill::cash)); // still this month
		assertEquals(riverside, RanksTest.column(rows, R.id.tops_item_3).get(RanksTest.column(rows, R.id.tops_item_2).indexOf("Riverside Store")));
		RanksTest.lastMonthInTitleDialog(m, rows);
	}

	@Test
	public void customersTabShowsTheOverviewAndTheSortedListWhoseRowOpensTheProfile() throws Exception {
		MActivity m = classic();
		m.mFooterMenuView.getItemMenuView(3).performClick();
		Screens.waitFor(() -> m.getSupportFragmentManager().findFragmentByTag("community4").getView() != null);
		View page = m.getSupportFragmentManager().findFragmentByTag("community4").getView();
		// The customers tab shows the 25 members of o1 once its overview has loaded.
		Screens.waitFor(() -> CustomersTest.text(page, R.id.total_members_number).equals("25"));

		m.findViewById(R.id.twoLine_titlebar_right).performClick(); // my customers
		assertEquals(View.VISIBLE, page.findViewById(R.id.customer_list_relativeLayout).getVisibility());
		// The list's first page holds 15 rows.
		Screens.waitFor(() -> CustomersTest.rows(page, R.id.customer_pull_refresh_list).size() == 15);
		List<Customers> list = CustomersTest.rows(page, R.id.customer_pull_refresh_list);
		page.findViewById(R.id.customer_consume_totalnum_btn).performClick(); // total spend, ascending
		// reload returns only once the row order differs, so the loop sees the sorted list; each
		// spend must be at most the next one.
		list = CustomersTest.reload(page, list);
		for (int i = 1; i < list.size(); i++) {
			assertTrue(CustomersTest.spend(list.get(i - 1)) <= CustomersTest.spend(list.get(i)));
		}

		// After sorting, row 0 holds the lowest spender. It opens CustomerDetailsActivity with the
		// customer id as a string extra.
		CustomersTest.tapRow(page, R.id.customer_pull_refresh_list, 0);
		Activity profile = Screens.next(m);
		assertTrue(profile instanceof CustomerDetailsActivity);
		assertEquals("" + list.get(0).getCustomerId(), profile.getIntent().getStringExtra("customerId"));
	}

	@Test
	public void homeIconsOpenSettingsAndWorksAndSwitchToTheOtherTabs() throws Exception {
		MActivity m = classic();
		// Icons 2 and 6 start new screens, checked by the type Screens.next returns.
		m.findViewById(R.id.home_iamge_2).performClick();
		assertTrue(Screens.next(m) instanceof FeatureSettingFragment);
		m.findViewById(R.id.home_iamge_6).performClick();
		assertTrue(Screens.next(m) instanceof WorksActivity);

		// customers, performance and ranking icons: the tab's fragment is shown and its footer item lit
		int[][] icons = { { R.id.home_iamge_3, 3 }, { R.id.home_iamge_4, 1 }, { R.id.home_iamge_5, 2 } };
		// shown[i] is the fragment type for icons[i][0], and icons[i][1] is the footer item whose
		// text must turn the selected colour.
		Class<?>[] shown = { CustomerFragment.class, Ranklist5Fragment.class, TopFragment.class };
		int selected = m.getResources().getColor(R.color.timeline_text_selected);
		for (int i = 0; i < icons.length; i++) {
			// Footer item 0 brings back the home tab so the next icon is on screen.
			m.mFooterMenuView.getItemMenuView(0).performClick();
			Screens.waitFor(() -> m.findViewById(R.id.home_iamge_1).isShown());
			m.findViewById(icons[i][0]).performClick();
			Class<?> type = shown[i];
			Screens.waitFor(() -> {
				return m.getSupportFragmentManager().getFragments().stream()
						.anyMatch(x -> x != null && type.isInstance(x) && x.isVisible());
			});
			TextView label = (TextView) m.mFooterMenuView.getItemMenuView(icons[i][1]).findViewById(R.id.footer_menu_item_text);
			assertEquals(selected, label.getCurrentTextColor());
		}
	}

	@Test
	public void closingLeavesNoMessageReceiver() throws Exception {
		// home() first sets the app up. A fresh MActivity then goes through its whole lifecycle
		// and is destroyed, after which no MsgReceiver may remain registered with the application.
		StartTest.home();
		Robolectric.buildActivity(MActivity.class).setup().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.broadcastReceiver instanceof MActivity.MsgReceiver));
	}

	@Test
	public void backTwiceLogsOutToLogin() throws Exception {
		MActivity m = classic();
		// A first back press only shows the exit prompt and keeps the screen.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出当前程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// the second press counts only within 3 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		Thread.sleep(200);
		// Reset so the next assertion reads this press's toast, not the earlier one.
		ShadowToast.reset();
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出当前程序", ShadowToast.getTextOfLatestToast());
		// Nothing was started, because the press after the window counted as a first press again.
		assertNull(shadowOf(m).getNextStartedActivity());
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second press within the window starts LoginActivity, finishes this screen and clears
		// the stored user id to "".
		Activity login = Screens.next(m);
		assertTrue(login instanceof LoginActivity);
		assertTrue(m.isFinishing());
		assertEquals("", UserUtil.getUserId(m));
	}
}
