/*
 * Drives the KPI board, the analysis hub and the lost-customer list under Robolectric, and checks
 * what they show against figures computed directly from the backend's data rather than hardcoded
 * numbers. board() and sum() are also used by PerfDetailTest to reach the board and compute
 * expected totals. after() and waitForValue() read figures by their position after a row's label
 * in the screen's flattened texts. Tests that add fixtures remove them in a finally block so later
 * tests see the usual data. Being offline is simulated by setting the shadow ConnectivityManager's
 * active network to null.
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
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garletro.client.charting.Bar;
import com.garletro.client.charting.BarGraph;
import com.garletro.client.dialog.DialogR;
import com.garletro.client.domain.Members;
import com.garletro.client.ui.activity.AnalyseActivity;
import com.garletro.client.ui.activity.CustomerDetailsActivity;
import com.garletro.client.ui.activity.LossCustomerAnalysisActivity;
import com.garletro.client.ui.activity.PerformanceActivity;
import com.garletro.client.ui.activity.VipGrowAnalysisActivity;
import com.garletro.client.ui.activity.VipLostAnalysisActivity;
import com.garletro.client.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;
import backend.Data.Bill;

/** The KPI board against target and its growth, and the VIP and lost-customer analyses. */
@RunWith(RobolectricTestRunner.class)
public class PerfTest {

	/**
	 * Every expected figure in this class is computed from the data returned here, so the checks
	 * follow whatever the fixture holds.
	 */
	private static Data data() throws Exception {
		return Backend.start().data;
	}

	/** Home's performance tile opens the board and waits for its rows. */
	static PerformanceActivity board() throws Exception {
		Activity home = StartTest.home();
		home.findViewById(R.id.performance_relat_layout).performClick();
		PerformanceActivity perf = (PerformanceActivity) Screens.next(home);
		// the filter opens DialogR only once the orgs have loaded (before, a tap fetches them again)
		ListView orgs = ((PullToRefreshListView) perf.findViewById(R.id.performance_org_listView)).getRefreshableView();
		// The 现金 text shows that the KPI rows have loaded, and the non-empty org adapter shows
		// that the orgs have too. Callers such as PerfDetailTest.board tap the filter right after
		// this returns.
		Screens.waitFor(() -> Screens.texts(perf).contains("现金") && orgs.getAdapter() != null && !orgs.getAdapter().isEmpty());
		return perf;
	}

	/** The text shown right after a row's name, shifted by n. */
	private static String after(Activity a, String label, int n) {
		// Positional: for the 现金 row, n = 1 gives its value and n = 3 its rate or target column.
		// If the label is missing, indexOf returns -1 and the wrong text is read, which is why
		// waitForValue checks contains first.
		List<String> t = Screens.texts(a);
		return t.get(t.indexOf(label) + n);
	}

	/** Waits until the value shown for a row is the expected sum. */
	private static void waitForValue(Activity a, String label, double expected) {
		// The expected number goes through the same Utils.fmtMicrometerNew the screen uses, so
		// strings are compared and formatting differences cannot cause a mismatch.
		String want = Utils.fmtMicrometerNew(String.valueOf(expected));
		Screens.waitFor(() -> Screens.texts(a).contains(label) && want.equals(after(a, label, 1)));
	}

	static double sum(List<String> stores, LocalDate from, LocalDate to, ToDoubleFunction<Bill> value) throws Exception {
		// Rounds to two decimals as the screen does: a raw sum of 1234.567 becomes 123456.7,
		// rounds to 123457 and divides back to 1234.57.
		return Math.round(data().bills(stores, from, to).stream().mapToDouble(value).sum() * 100) / 100.0;
	}

	/** Clicks the view a list row's adapter binds at that position (the dialog's lists are not laid out). */
	private static void clickInRow(ListView list, int position, int viewId) {
		ListAdapter adapter = list.getAdapter();
		// A row built by getView with a null convertView carries the listeners the adapter binds,
		// so clicking a view inside it reaches the same handler a tap on the shown row would.
		adapter.getView(position, null, list).findViewById(viewId).performClick();
	}

	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The instanceof check skips any non-Members items in the adapter. A missing name
			// fails the test with that name.
			if (item instanceof Members && name.equals(((Members) item).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static int members(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only Members items are counted, so the page-size checks below ignore any extra rows
			// the adapter holds.
			n += list.getAdapter().getItem(i) instanceof Members ? 1 : 0;
		}
		return n;
	}

	/** DialogR's staff tab, 30 a page: a pull-up made offline loads nothing, and the next one brings page 2. */
	@Test
	public void staffPullUpAfterAnOfflineOneLoadsTheSecondPage() throws Exception {
		List<Data.Staff> added = new ArrayList<>();
		// 32 extra staff in store s1 push the staff under o1 past one page of 30, so a second page
		// must be fetched.
		for (int i = 0; i < 32; i++) {
			Data.Staff s = new Data.Staff();
			s.id = "stx" + i;
			s.name = "Stylist " + i;
			s.orgId = "s1";
			added.add(s);
		}
		Data d = data();
		d.staff.addAll(added);
		try {
			// Computed before the board opens. It is the full count the list should reach once
			// both pages have loaded.
			int all = (int) d.staff.stream().filter(s -> d.storesUnder("o1").contains(s.orgId)).count();
			PerformanceActivity perf = board();
			perf.findViewById(R.id.show_text_image).performClick();
			DialogR dialog = (DialogR) ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.result_members).performClick();
			PullToRefreshListView staff = (PullToRefreshListView) dialog.findViewById(R.id.members_refresh_list);
			Screens.waitFor(() -> members(staff.getRefreshableView()) == 30);
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo online = cm.getActiveNetworkInfo();
			// With no active network, this pull-up must load nothing and must not move the page
			// counter on. Otherwise the next pull-up would ask for page 3 and the count would stop
			// short of all.
			shadowOf(cm).setActiveNetworkInfo(null);
			dialog.onPullUpToRefresh(staff);
			shadowOf(cm).setActiveNetworkInfo(online);
			dialog.onPullUpToRefresh(staff);
			Screens.waitFor(() -> members(staff.getRefreshableView()) == all);
		} finally {
			// Removing the staff in finally restores the shared data even when an assertion above
			// fails.
			d.staff.removeAll(added);
		}
	}

	@Test
	public void kpiBoardShowsTheOrgPeriodOrStaffMemberAgainstTarget() throws Exception {
		PerformanceActivity perf = board();
		YearMonth month = YearMonth.now();
		List<String> all = data().storesUnder("o1");
		waitForValue(perf, "现金", sum(all, month.atDay(1), month.atEndOfMonth(), Bill::cash));
		// The column three places after the value carries a percentage while an org is shown.
		assertTrue(after(perf, "现金", 3).endsWith("%"));
		// 客数: visits, the bills with a service (as the ranking and the home count them)
		waitForValue(perf, "客数", data().bills(all, month.atDay(1), month.atEndOfMonth()).stream().filter(b -> b.lines.stream().anyMatch(Data.Line::isService)).count());

		// the period tab: last month
		perf.findViewById(R.id.performance_date_type).performClick();
		ListView dates = (ListView) perf.findViewById(R.id.performance_cycledate_listview);
		dates.performItemClick(null, 2, 2);
		YearMonth last = month.minusMonths(1);
		waitForValue(perf, "实销", sum(all, last.atDay(1), last.atEndOfMonth(), Bill::labour));

		// DialogR: the East area's name picks it (the dialog reports its own period, this month)
		perf.findViewById(R.id.show_text_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.result_org).performClick();
		ListView orgs = (ListView) dialog.findViewById(R.id.dialog_lv);
		clickInRow(orgs, 1, R.id.dialog_bottom_list_item_tv);
		assertFalse(dialog.isShowing());
		// Picking the org closes the dialog and reloads the board for the stores under a1.
		waitForValue(perf, "现金", sum(data().storesUnder("a1"), month.atDay(1), month.atEndOfMonth(), Bill::cash));

		// DialogR's staff tab: one staff member's part, without targets
		perf.findViewById(R.id.show_text_image).performClick();
		dialog.findViewById(R.id.result_members).performClick();
		PullToRefreshListView staff = (PullToRefreshListView) dialog.findViewById(R.id.members_refresh_list);
		Screens.waitFor(() -> staff.getRefreshableView().getAdapter().getCount() > 2);
		ListView rows = staff.getRefreshableView();
		clickInRow(rows, position(rows, "Zhao Kai"), R.id.dialog_memeber_list_item_tv);
		// Each sale line is split evenly among its staff: a 300 line served by st2 and one other
		// counts 150 toward st2.
		double labour = 0;
		for (Bill b : data().bills(List.of("s1"), month.atDay(1), month.atEndOfMonth())) {
			for (Data.Line l : b.lines) {
				labour += l.isSale() && l.staffIds.contains("st2") ? l.amount / l.staffIds.size() : 0;
			}
		}
		waitForValue(perf, "实销", Math.round(labour * 100) / 100.0);
		// A single staff member has no target, so the target column shows -- instead of a
		// percentage.
		assertEquals("--", after(perf, "实销", 3));
		assertTrue(Screens.texts(perf).contains("[Zhao Kai]"));
	}

	@Test
	public void rateTabShowsGrowthAgainstTheLastPeriodAndLastYear() throws Exception {
		PerformanceActivity perf = board();
		List<String> all = data().storesUnder("o1");
		YearMonth month = YearMonth.now();
		double now = sum(all, month.atDay(1), month.atEndOfMonth(), Bill::cash);
		// Month-over-month is (now - before) / before * 100. For example, now 1200 and before 1000
		// give 20, shown as the formatted 20 followed by %.
		double before = sum(all, month.minusMonths(1).atDay(1), month.minusMonths(1).atEndOfMonth(), Bill::cash);
		LocalDate yearAgo = month.atDay(1).minusYears(1);
		double lastYear = sum(all, yearAgo, month.atEndOfMonth().minusYears(1), Bill::cash);

		ListView rates = (ListView) perf.findViewById(R.id.performance_rates_listview);
		perf.findViewById(R.id.performance_rate_state).performClick();
		rates.performItemClick(null, 1, 1);
		String mom = Utils.fmtMicrometerNew3(String.valueOf((now - before) / before * 100)) + "%";
		Screens.waitFor(() -> mom.equals(after(perf, "现金", 3)));

		perf.findViewById(R.id.performance_rate_state).performClick();
		rates.performItemClick(null, 2, 2);
		// When last year's sum is 0 the screen shows -- instead of a growth rate, and the expected
		// text follows that rule.
		String yoy = lastYear == 0 ? "--" : Utils.fmtMicrometerNew3(String.valueOf((now - lastYear) / lastYear * 100)) + "%";
		Screens.waitFor(() -> yoy.equals(after(perf, "现金", 3)));
		assertEquals("比上年增长", ((android.widget.TextView) perf.findViewById(R.id.performance_rate_state)).getText().toString());
	}

	@Test
	public void customRangeEndingBeforeItsStartIsRefusedAndAValidOneIsShown() throws Exception {
		PerformanceActivity perf = board();
		perf.findViewById(R.id.show_text_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.result_dry_date).performClick();
		DatePicker from = (DatePicker) dialog.findViewById(R.id.dry_date_chooser_from);
		DatePicker to = (DatePicker) dialog.findViewById(R.id.dry_date_chooser_to);
		LocalDate t = LocalDate.now();
		// DatePicker months are zero-based: 11 is December and 0 is January. This range runs from
		// 31 December back to 1 January, so the dialog refuses it with a toast and stays open.
		from.updateDate(t.getYear(), 11, 31);
		to.updateDate(t.getYear(), 0, 1);
		dialog.findViewById(R.id.dry_date_chooser_done).performClick();
		assertEquals("结束时间小于开始时间！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// A valid range from 40 to 10 days ago. The - 1 converts LocalDate's 1-based month to the
		// picker's zero-based one.
		LocalDate start = t.minusDays(40), end = t.minusDays(10);
		from.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
		to.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		dialog.findViewById(R.id.dry_date_chooser_done).performClick();
		assertFalse(dialog.isShowing());
		waitForValue(perf, "现金", sum(data().storesUnder("o1"), start, end, Bill::cash));
	}

	@Test
	public void analysisHubFromTheClassicMainShowsMemberGrowthAndLoss() throws Exception {
		Activity home = StartTest.home();
		ListView drawer = (ListView) home.findViewById(R.id.drawer_content_list);
		// Drawer item 1 opens the classic main screen, and its home_iamge_1 opens the analysis
		// hub.
		drawer.performItemClick(null, 1, 1);
		Activity classic = Screens.next(home);
		classic.findViewById(R.id.home_iamge_1).performClick();
		Activity hub = Screens.next(classic);
		assertTrue(hub instanceof AnalyseActivity);

		hub.findViewById(R.id.analysis_vip_grow).performClick();
		VipGrowAnalysisActivity grow = (VipGrowAnalysisActivity) Screens.next(hub);
		BarGraph growBars = (BarGraph) grow.findViewById(R.id.bargraph);
		Screens.waitFor(() -> growBars.getBars().size() == 7);
		grow.findViewById(R.id.grow_graph_3).performClick();
		LocalDate t = LocalDate.now();
		long[] months = new long[7];
		for (Data.Member m : data().members) {
			// Bucket 6 is the current month and bucket 0 is six months back. A member created two
			// months ago gives ago = 2 and lands in months[4]. Older members are left out. The
			// counts are compared with each bar's goal value, not its value.
			int ago = (int) java.time.temporal.ChronoUnit.MONTHS.between(YearMonth.from(m.created), YearMonth.from(t));
			if (ago < 7) {
				months[6 - ago]++;
			}
		}
		Screens.waitFor(() -> {
			for (int i = 0; i < 7; i++) {
				if (growBars.getBars().get(i).getGoalValue() != months[i]) {
					return false;
				}
			}
			return true;
		});

		hub.findViewById(R.id.analysis_vip_lost).performClick();
		VipLostAnalysisActivity lost = (VipLostAnalysisActivity) Screens.next(hub);
		BarGraph lostBars = (BarGraph) lost.findViewById(R.id.bargraph);
		Screens.waitFor(() -> lostBars.getBars().size() == 5);
		float total = 0;
		for (Bar b : lostBars.getBars()) {
			total += b.getValue();
		}
		// The five loss bars split all members between them, so their values add up to the member
		// count.
		assertEquals(data().members.size(), total, 0);
		Data d = data();
		long never = d.members.stream().filter(m -> d.bills.stream().noneMatch(b -> m.id.equals(b.memberId))).count();
		// Bar 4 holds the members who have no bill at all.
		assertEquals(never, lostBars.getBars().get(4).getValue(), 0);
	}

	/** The home screen's customers tile, then its lost-customers row for the last 45 days. */
	private static LossCustomerAnalysisActivity lostCustomers() throws Exception {
		Activity home = StartTest.home();
		// The customers tile is found by its Integer tag 2 instead of a view id.
		home.getWindow().getDecorView().findViewWithTag(2).performClick();
		Activity customers = Screens.next(home);
		customers.findViewById(R.id.missing_layout_45).performClick();
		LossCustomerAnalysisActivity loss = (LossCustomerAnalysisActivity) Screens.next(customers);
		return loss;
	}

	/** Members whose last visit lies within the last 45 days. */
	private static long lostWithin45Days() throws Exception {
		Data d = data();
		return d.members.stream().filter(m -> {
			// A member with no bills gets null and is left out. A last visit exactly 45 days ago
			// is not before the cutoff, so it counts.
			LocalDate last = d.bills.stream().filter(b -> m.id.equals(b.memberId)).map(b -> b.date).max(LocalDate::compareTo).orElse(null);
			return last != null && !last.isBefore(LocalDate.now().minusDays(45));
		}).count();
	}

	@Test
	public void lostCustomersOfABucketArePagedAndARowOpensTheProfile() throws Exception {
		LossCustomerAnalysisActivity loss = lostCustomers();
		PullToRefreshListView list = (PullToRefreshListView) loss.findViewById(R.id.lostcustomer_analysis_pull_refresh_list);
		ListView rows = list.getRefreshableView();
		// 15 a page; the header row counts in the adapter
		Screens.waitFor(() -> rows.getAdapter().getCount() == 1 + 15 + 1);
		long inBucket = lostWithin45Days();
		loss.onPullUpToRefresh(list);
		// One pull-up must list the whole bucket, so this check holds only while the bucket has at
		// most 30 members, two pages of 15.
		Screens.waitFor(() -> rows.getAdapter().getCount() == 1 + inBucket + 1);
		// latest visit first: today's customer leads
		assertEquals(LocalDate.now().toString(), ((android.widget.TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.customer_other_content)).getText().toString());

		rows.performItemClick(null, 1, 1);
		// The intent Robolectric recorded is read without starting the profile screen. The row
		// must carry a real customer id, not "0".
		Intent profile = shadowOf(loss).getNextStartedActivity();
		assertEquals(CustomerDetailsActivity.class.getName(), profile.getComponent().getClassName());
		assertNotEquals("0", profile.getStringExtra("customerId"));
	}

	@Test
	public void orgListPulledWithoutANetworkStopsRefreshing() throws Exception {
		PerformanceActivity perf = board();
		PullToRefreshListView orgs = (PullToRefreshListView) perf.findViewById(R.id.performance_org_listView);
		// Waiting for the first load to end lets setRefreshing start a new refresh, which without
		// a network must end at once.
		Screens.waitFor(() -> !orgs.isRefreshing());
		shadowOf((ConnectivityManager) perf.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		orgs.setRefreshing();
		assertFalse(orgs.isRefreshing());
		// The failed refresh leaves the list able to be pulled in both directions.
		assertEquals(Mode.BOTH, orgs.getMode());
	}

	@Test
	public void lostCustomersPullUpWithoutANetworkSkipsNoPage() throws Exception {
		LossCustomerAnalysisActivity loss = lostCustomers();
		PullToRefreshListView list = (PullToRefreshListView) loss.findViewById(R.id.lostcustomer_analysis_pull_refresh_list);
		ListView rows = list.getRefreshableView();
		Screens.waitFor(() -> rows.getAdapter().getCount() == 1 + 15 + 1);
		long inBucket = lostWithin45Days();
		ConnectivityManager network = (ConnectivityManager) loss.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		// As in the staff test, the offline pull-up must not use up a page number. So the online
		// one brings page 2, and the count reaches the whole bucket.
		loss.onPullUpToRefresh(list);
		shadowOf(network).setActiveNetworkInfo(online);
		loss.onPullUpToRefresh(list);
		// the second page, not the third, follows the first
		Screens.waitFor(() -> rows.getAdapter().getCount() == 1 + inBucket + 1);
	}
}
