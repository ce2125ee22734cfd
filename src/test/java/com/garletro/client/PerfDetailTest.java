package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garletro.client.charting.Bar;
import com.garletro.client.charting.BarGraph;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.domain.Results;
import com.garletro.client.ui.activity.CardAddPerfActivity;
import com.garletro.client.ui.activity.CardContinuationPerfActivity;
import com.garletro.client.ui.activity.CashAveragePerfActivity;
import com.garletro.client.ui.activity.CashPerfActivity;
import com.garletro.client.ui.activity.CustomePerfActivity;
import com.garletro.client.ui.activity.ItemsPerfActivity;
import com.garletro.client.ui.activity.PerformanceActivity;
import com.garletro.client.ui.activity.SaleAveragePerfActivity;
import com.garletro.client.ui.activity.SalePerfActivity;
import com.garletro.client.ui.activity.SinglePointPerfActivity;
import com.garletro.client.ui.activity.TreatmentCoursePerfActivity;
import com.garletro.client.util.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;
import backend.Data.Bill;

/** The KPI detail screens PerformanceActivity's rows open, their tabs and filter dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PerfDetailTest {

	/**
	 * Opens a detail screen as a person does: the home performance tile, a custom range of the last
	 * `days` days in DialogR (the board reloads for it), then a tap on the screen's KPI row.
	 */
	static Activity open(Class<?> screen, int days) throws Exception {
		return tap(board(days), screen);
	}

	/** The board after a custom range of the last `days` days in DialogR. */
	static PerformanceActivity board(int days) throws Exception {
		PerformanceActivity perf = PerfTest.board();
		LocalDate start = LocalDate.now().minusDays(days - 1), end = LocalDate.now();
		perf.findViewById(R.id.show_text_image).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.result_dry_date).performClick();
		((DatePicker) dialog.findViewById(R.id.dry_date_chooser_from)).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
		((DatePicker) dialog.findViewById(R.id.dry_date_chooser_to)).updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		dialog.findViewById(R.id.dry_date_chooser_done).performClick();
		return perf;
	}

	/** Waits for the board's rows and taps the one that opens the screen. */
	static Activity tap(PerformanceActivity perf, Class<?> screen) throws Exception {
		PullToRefreshListView board = (PullToRefreshListView) perf.findViewById(R.id.pull_refresh_list);
		ListView rows = board.getRefreshableView();
		Screens.waitFor(() -> !board.isRefreshing() && rows.getAdapter().getCount() > 2);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof Results && screen.getSimpleName().equals(KPI_SCREENS.get(((Results) row).getId()))) {
				rows.performItemClick(null, i, 0);
				Activity detail = Screens.next(perf);
				assertEquals(screen, detail.getClass());
				return detail;
			}
		}
		throw new AssertionError("no row opens " + screen.getSimpleName());
	}

	/** The screen each KPI row opens (PerformanceActivity.onItemClick). */
	private static final Map<String, String> KPI_SCREENS = Map.of("labour", "SalePerfActivity", "cash", "CashPerfActivity",
			"customerCount", "CustomePerfActivity", "courseTotal", "TreatmentCoursePerfActivity",
			"labourCustomerAverage", "SaleAveragePerfActivity", "cashCustomerAverage", "CashAveragePerfActivity",
			"transactCardRate", "CardAddPerfActivity", "rechargeCardRate", "CardContinuationPerfActivity",
			"singlePointRate", "SinglePointPerfActivity", "hotDyeRate", "ItemsPerfActivity");

	/** Waits until the screen shows these texts one after another (other texts may come between). */
	static void shows(Activity a, String... words) {
		try {
			Screens.waitFor(() -> inOrder(Screens.texts(a), words));
		} catch (AssertionError e) {
			throw new AssertionError("wanted " + Arrays.toString(words) + " in " + Screens.texts(a));
		}
	}

	private static boolean inOrder(List<String> texts, String... words) {
		int at = 0;
		for (String w : words) {
			int i = texts.subList(at, texts.size()).indexOf(w);
			if (i < 0) {
				return false;
			}
			at += i + 1;
		}
		return true;
	}

	/** Waits until the 7 trend bars have reached these values, oldest first. */
	static void bars(Activity a, double... values) {
		BarGraph graph = (BarGraph) a.findViewById(R.id.bargraph);
		List<Double> want = new ArrayList<>();
		for (double v : values) {
			want.add(v);
		}
		List<Double> got = new ArrayList<>();
		try {
			Screens.waitFor(() -> {
				got.clear();
				for (Bar b : graph.getBars()) {
					got.add(Math.round(b.getValue() * 100) / 100.0);
				}
				return got.equals(want);
			});
		} catch (AssertionError e) {
			throw new AssertionError("bars " + got + ", wanted " + want);
		}
	}

	/** Taps the title bar's filter button (the first one, or the second on the trend-only screens). */
	static Dialog filter(Activity a, int button) {
		a.findViewById(button).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.garletro.client.dialog.WMBaseDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the name (pick) or the Staff button (its staff) of an org in a filter dialog's org list. */
	static void org(Dialog d, String name, int part) {
		ListView list = (ListView) d.findViewById(R.id.dialog_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Orgs) list.getAdapter().getItem(i)).getMarkName())) {
				list.getAdapter().getView(i, null, list).findViewById(part).performClick();
				return;
			}
		}
		throw new AssertionError("no org " + name);
	}

	@Test
	public void cashPerformanceByKindAndItsTrend() throws Exception {
		Activity a = open(CashPerfActivity.class, 14);
		shows(a, "Services", "2648", "53%", "Courses", "1200", "Products", "369", "New cards", "0", "Recharges", "750", "15%");
		bars(a, 1000, 208, 0, 256, 308, 609, 120);
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1); // the trend tab: its filter opens on the stores
		assertEquals(View.VISIBLE, filter(a, R.id.btn_right_1).findViewById(R.id.result_linear_org).getVisibility());
	}

	@Test
	public void salePerformanceStructureTabs() throws Exception {
		PerformanceActivity perf = board(14);
		Activity a = tap(perf, SalePerfActivity.class);
		shows(a, "Items", "4649", "91%", "Products", "455", "9%");
		// 实销 is one figure: the board's row that opened the screen reads its items and products, as does this month's trend bar
		String sum = Utils.fmtMicrometerNew(String.valueOf(4649 + 455.0));
		Screens.waitFor(() -> sum.equals(Screens.texts(perf).get(Screens.texts(perf).indexOf("实销") + 1)));
		a.findViewById(R.id.grow_graph_3).performClick();
		BarGraph trend = (BarGraph) a.findViewById(R.id.bargraph);
		YearMonth month = YearMonth.now();
		double labour = PerfTest.sum(Backend.start().data.storesUnder("o1"), month.atDay(1), month.atEndOfMonth(), Bill::labour);
		Screens.waitFor(() -> Math.round(trend.getBars().get(6).getValue() * 100) / 100.0 == labour);
		((RadioButton) a.findViewById(R.id.sale_per_struc_2)).performClick();
		shows(a, "Women");
		((RadioButton) a.findViewById(R.id.sale_per_struc_4)).performClick();
		shows(a, "Colour");
	}

	@Test
	public void customersClassifiedStructuredAndTrend() throws Exception {
		Activity a = open(CustomePerfActivity.class, 14);
		shows(a, "hair", "19", "86%", "beauty", "3", "14%", "Women", "12", "Men", "7", "Walk-in", "3");
		bars(a, 2, 2, 1, 1, 2, 4, 2);
	}

	@Test
	public void treatmentCourseAverageAndStructure() throws Exception {
		Activity a = open(TreatmentCoursePerfActivity.class, 14);
		shows(a, "Hair Care", "1200", "Facial", "2240", "Hair Care", "2400", "52%", "Facial", "2240", "48%");
		((RadioButton) a.findViewById(R.id.treatment_course_per_struc_2)).performClick();
		shows(a, "Scalp Care", "2400");
	}

	/** Turning the phone rebuilds the screen and its pages from their saved state: it stays open with its figures. */
	@Test
	public void treatmentCourseScreenSurvivesRotation() throws Exception {
		Activity a = open(TreatmentCoursePerfActivity.class, 14);
		ActivityController<TreatmentCoursePerfActivity> c = Robolectric.buildActivity(TreatmentCoursePerfActivity.class, a.getIntent()).setup();
		shows(c.get(), "Hair Care", "1200", "Facial", "2240");
		c.recreate();
		shows(c.get(), "Hair Care", "1200", "Facial", "2240", "Hair Care", "2400", "52%", "Facial", "2240", "48%");
	}

	@Test
	public void saleAveragePerVisitByBusiness() throws Exception {
		Activity a = open(SaleAveragePerfActivity.class, 14);
		shows(a, "hair", "225", "beauty", "277"); // 实销 (services and products) per visit
	}

	@Test
	public void cashAverageTrendReloadsForAStorePickedInDialogTrand() throws Exception {
		Activity a = open(CashAveragePerfActivity.class, 14);
		bars(a, 500, 104, 0, 256, 154, 152, 60); // cash per visit, as the board's 现金客单价
		assertTrue(a.findViewById(R.id.btn_right_2).getWidth() > 0); // the Filter is laid out from the start
		Dialog d = filter(a, R.id.btn_right_2);
		org(d, "Riverside Store", R.id.dialog_bottom_list_item_tv);
		shows(a, "[Riverside Store]");
		bars(a, 0, 0, 0, 0, 88, 380, 120);
	}

	@Test
	public void newCardsByLevel() throws Exception {
		Activity a = open(CardAddPerfActivity.class, 40);
		shows(a, "Silver", "2000", "100%", "Total", "2000");
		((RadioButton) a.findViewById(R.id.card_add_perf_struc_2)).performClick();
		shows(a, "Silver", "2", "100%", "Total", "2");
	}

	@Test
	public void rechargesByCardLevel() throws Exception {
		Activity a = open(CardContinuationPerfActivity.class, 14);
		shows(a, "Gold", "1000", "100%", "Total", "1000");
	}

	@Test
	public void singlePointShareOfVisits() throws Exception {
		Activity a = open(SinglePointPerfActivity.class, 14);
		bars(a, 0, 50, 0, 100, 100, 50, 0);
		assertTrue(a.findViewById(R.id.btn_right_2).getWidth() > 0); // its Filter
	}

	@Test
	public void itemsByTypeAndHotDyeTrend() throws Exception {
		Activity a = open(ItemsPerfActivity.class, 14);
		shows(a, "Colour", "7", "32%", "Hair Care", "5", "Wash & Cut", "5", "Perm", "3", "Facial", "2");
		bars(a, 50, 50, 0, 100, 0, 50, 100);
	}

	/** DialogAnalyse: a store, then one of its staff, then a preset period; both tabs reload each time. */
	@Test
	public void filterDialogReloadsBothTabsForStoreStaffAndPeriod() throws Exception {
		Activity a = open(CashPerfActivity.class, 14);
		shows(a, "Services", "2648");
		Dialog d = filter(a, R.id.btn_right_1);
		org(d, "Riverside Store", R.id.dialog_bottom_list_item_tv);
		shows(a, "Services", "1024", "[Riverside Store]");
		bars(a, 0, 0, 0, 0, 88, 380, 120);

		d = filter(a, R.id.btn_right_1);
		org(d, "Riverside Store", R.id.image_member_list);
		ListView staff = ((com.handmark.pulltorefresh.library.PullToRefreshListView) d.findViewById(R.id.members_refresh_list)).getRefreshableView();
		// the pull-to-refresh 2.1.1 library's setRefreshing() shows the spinner only: the person pulls the list down
		((com.garletro.client.dialog.DialogAnalyse) d).onPullDownListView();
		Screens.waitFor(() -> staff.getAdapter().getCount() > 2);
		for (int i = 0; i < staff.getAdapter().getCount(); i++) {
			Object m = staff.getAdapter().getItem(i);
			if (m instanceof Members && "Lin Mei".equals(((Members) m).getName())) {
				staff.getAdapter().getView(i, null, staff).findViewById(R.id.dialog_memeber_list_item_tv).performClick();
			}
		}
		// her bills' cash shared by amount: 88 + 380 + 304 * 120 / 424 for services (70 went on a card)
		shows(a, "Services", "554", "Products", "34", "[Lin Mei]");
		bars(a, 0, 0, 0, 0, 88, 380, 120);

		d = filter(a, R.id.btn_right_1);
		d.findViewById(R.id.result_period).performClick();
		((RadioButton) d.findViewById(R.id.results_btn_6)).performClick();
		shows(a, "Services", "86");
		assertTrue(!d.isShowing());
	}

	@Test
	public void customRangeEndingBeforeItsStartIsRefused() throws Exception {
		Activity a = open(CashPerfActivity.class, 14);
		shows(a, "Services", "2648");
		Dialog d = filter(a, R.id.btn_right_1);
		d.findViewById(R.id.result_period).performClick();
		LocalDate t = LocalDate.now();
		((DatePicker) d.findViewById(R.id.dry_date_chooser_from)).updateDate(t.getYear(), 5, 20);
		((DatePicker) d.findViewById(R.id.dry_date_chooser_to)).updateDate(t.getYear(), 5, 10);
		d.findViewById(R.id.dry_date_chooser_done).performClick();
		assertEquals("结束时间小于开始时间！", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		((DatePicker) d.findViewById(R.id.dry_date_chooser_from)).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
		((DatePicker) d.findViewById(R.id.dry_date_chooser_to)).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
		d.findViewById(R.id.dry_date_chooser_done).performClick();
		shows(a, "Services", "86");
	}

	/** 本周 on the board: the detail opens on this week, Monday to Sunday. */
	@Test
	public void detailFromThisWeekOnTheBoardCoversTheWeek() throws Exception {
		PerformanceActivity perf = PerfTest.board();
		perf.findViewById(R.id.performance_date_type).performClick();
		((ListView) perf.findViewById(R.id.performance_cycledate_listview)).performItemClick(null, 5, 5);
		Activity cash = tap(perf, CashPerfActivity.class);
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		assertEquals(monday.toString(), cash.getIntent().getStringExtra("beginDate"));
		assertEquals(monday.plusDays(6).toString(), cash.getIntent().getStringExtra("endDate"));
	}

	/** The trend's Week and Month buttons ask for queryType 2 and 3: the last bar is this week / month. */
	@Test
	public void trendByWeekAndMonth() throws Exception {
		Activity a = open(CustomePerfActivity.class, 14);
		bars(a, 2, 2, 1, 1, 2, 4, 2);
		// this week's visits are the daily bars since Monday
		int[] day = { 2, 2, 1, 1, 2, 4, 2 };
		int thisWeek = 0;
		for (int i = 7 - LocalDate.now().getDayOfWeek().getValue(); i < 7; i++) {
			thisWeek += day[i];
		}
		float week = thisWeek;
		a.findViewById(R.id.grow_graph_2).performClick();
		BarGraph g = (BarGraph) a.findViewById(R.id.bargraph);
		Screens.waitFor(() -> g.getBars().get(6).getValue() == week && g.getBars().get(5).getValue() > 0);
		a.findViewById(R.id.grow_graph_3).performClick();
		Screens.waitFor(() -> g.getBars().get(6).getValue() >= 2 && g.getBars().get(5).getValue() > 4 && g.getBars().get(0).getValue() > 0);
	}

	/** A turn of the phone rebuilds the screen, its tabs through their no-argument constructors. */
	@Test
	public void customersScreenSurvivesRecreation() throws Exception {
		Activity first = open(CustomePerfActivity.class, 14);
		ActivityController<CustomePerfActivity> c = Robolectric.buildActivity(CustomePerfActivity.class, first.getIntent()).setup();
		shows(c.get(), "hair", "19", "86%");
		c.recreate();
		shows(c.get(), "hair", "19", "86%", "Women", "12");
	}

	/** A new area with no stores yet: both tabs drop the previous figures rather than show them as its own. */
	@Test
	public void newCardsForAnAreaWithoutStoresShowNoFigures() throws Exception {
		Data data = Backend.start().data;
		Data.Org north = new Data.Org();
		north.id = "a9";
		north.name = "North Area";
		north.parentId = "o1";
		north.type = "area";
		data.orgs.add(north);
		try {
			Activity a = open(CardAddPerfActivity.class, 40);
			shows(a, "Silver", "2000", "100%", "Total", "2000");
			BarGraph g = (BarGraph) a.findViewById(R.id.bargraph);
			a.findViewById(R.id.grow_graph_3).performClick(); // by month: the new card's month has a rate
			Screens.waitFor(() -> g.getBars().stream().anyMatch(b -> b.getValue() > 0));
			org(filter(a, R.id.btn_right_1), "North Area", R.id.dialog_bottom_list_item_tv);
			shows(a, "[North Area]");
			Screens.waitFor(() -> !Screens.texts(a).contains("Silver"));
			bars(a, 0, 0, 0, 0, 0, 0, 0);
		} finally {
			data.orgs.remove(north);
		}
	}
}
