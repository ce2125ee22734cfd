/*
 * Robolectric tests of the works screens: the boss's gallery with its date, org, staff and mark
 * filters, one work's detail with its featured toggle, and lin's own works. Each test reaches a
 * screen through gallery or myWorks and then changes a filter or pages the list. It computes the
 * expected ids from the live backend Data with works and a predicate, and shows polls the screen's
 * private list until it matches. rows, cell and tapWork find cells in the two-column rows after
 * the header. loadMore taps the footer. Screens.failNext makes the next request on a path fail.
 */
package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.domain.CommunityModel;
import com.garletro.client.ui.activity.MainNewActivity;
import com.garletro.client.ui.activity.PhotoDetailActivity;
import com.garletro.client.ui.activity.PhotosActivity;
import com.garletro.client.ui.activity.WorksDetailActivity;
import com.garletro.client.ui.view.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Data;
import backend.Data.Work;

/** The works gallery, one work and its featured mark, my works. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {


	/** The ids of the works the backend holds that pass the test, newest first. */
	static List<String> works(Predicate<Work> test) throws Exception {
		// Reads the Data of the running backend, the same objects the app's requests change, so
		// expectations follow changes such as a toggled featured mark.
		List<Work> all = new ArrayList<>(Backend.start().data.works);
		// Newest date first; sort is stable, so works with the same date keep their order in Data.
		all.sort(Comparator.comparing((Work w) -> w.date).reversed());
		List<String> ids = new ArrayList<>();
		for (Work w : all) {
			if (test.test(w)) {
				ids.add(w.id);
			}
		}
		return ids;
	}

	/** The ids of the works the screen's list holds, once its refresh or load-more has ended with the expected ones. */
	@SuppressWarnings("unchecked")
	static void shows(Activity screen, List<String> expected) throws Exception {
		// getDeclaredField searches only the screen's own class, so that class must declare
		// communityModels itself.
		Field f = screen.getClass().getDeclaredField("communityModels");
		f.setAccessible(true);
		List<String> ids = new ArrayList<>();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The list has a header and a footer, so adapter position 0 is the refresh header and the
		// last position is the load-more footer.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		try {
			Screens.waitFor(() -> {
				// the header's hint while a refresh runs, the footer's while a load-more runs
				if (shows(a.getView(0, null, list), screen.getString(R.string.refresh_loading_content))
						|| shows(a.getView(a.getCount() - 1, null, list), screen.getString(R.string.refresh_loading_more_content))) {
					// A list that is still loading is never compared, so a half-loaded page cannot
					// pass or fail the check.
					return false;
				}
				// Refilled on every poll, so ids holds the last list read when the wait gives up.
				ids.clear();
				((List<CommunityModel>) getQuietly(f, screen)).forEach(m -> ids.add(m.getId()));
				return ids.equals(expected);
			});
		} catch (AssertionError e) {
			// When the wait times out, this reports the expected ids against the last ids seen.
			assertEquals(expected, ids);
		}
	}

	/**
	 * Depth-first search for a TextView anywhere under view whose text equals text exactly.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Turns the checked IllegalAccessException into an AssertionError so the field can be read
	 * inside the waitFor lambdas.
	 */
	private static Object getQuietly(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs in as boss, taps the works tile on the home screen and returns the gallery once its
	 * first load has ended.
	 */
	static PhotosActivity gallery() throws Exception {
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.works_relat_layout).performClick();
		PhotosActivity photos = (PhotosActivity) Screens.next(home);
		// the first page (this year) has come when the list fills or says it has nothing
		Field f = PhotosActivity.class.getDeclaredField("communityModels");
		f.setAccessible(true);
		// An empty list alone is not enough, since it is also empty before the answer arrives; the
		// empty-result toast covers a first page with no works.
		Screens.waitFor(() -> !((List<?>) getQuietly(f, photos)).isEmpty() || "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		return photos;
	}

	/** Picks a custom range from daysBack days ago to today through the date tab's pickers. */
	static void customRange(Activity photos, int daysBack) {
		// For example, with daysBack 200 the from picker is set to the date 200 days before today,
		// while the to picker keeps today.
		LocalDate from = LocalDate.now().minusDays(daysBack);
		photos.findViewById(R.id.photo_date_type).performClick();
		photos.findViewById(R.id.photo_custom_layout).performClick();
		((DatePicker) photos.findViewById(R.id.dry_date_chooser_from)).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
		// Confirming the pickers applies the range and reloads the list.
		photos.findViewById(R.id.dry_date_chooser_done).performClick();
	}

	static Predicate<Work> within(int daysBack) {
		// Keeps works dated on or after the cut-off; a work dated exactly daysBack days ago is
		// kept.
		return w -> !w.date.isBefore(LocalDate.now().minusDays(daysBack));
	}

	/** The screen's works list, once it has laid out its first two rows. */
	static ListView rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// With one header view, this needs row 1 visible and row 2 at least partly visible, so the
		// first two rows of works can be read with cell.
		Screens.waitFor(() -> list.getFirstVisiblePosition() <= list.getHeaderViewsCount()
				&& list.getLastVisiblePosition() > list.getHeaderViewsCount());
		return list;
	}

	/** The cell view (an infos_list) of the item-th work of the list (one of the first rows). */
	static View cell(ListView list, int item) {
		// Each row holds two works, so item / 2 is the row and item % 2 the column. getChildAt
		// counts only visible children, hence the header count and the first visible position.
		// Example: item 3 with one header and first visible 0 gives child 2, column 1.
		ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount() + item / 2 - list.getFirstVisiblePosition());
		// The column's first child is the cell itself.
		return ((ViewGroup) row.getChildAt(item % 2)).getChildAt(0);
	}

	static void tapWork(ListView list, int item) {
		// Only the cover image takes the tap that opens the work.
		cell(list, item).findViewById(R.id.news_pic).performClick();
	}

	/** Taps the list's load-more footer. */
	static void loadMore(ListView list) {
		// The footer is the adapter's last position, and its first child is the view that takes
		// the tap.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	/** The text view (id) of the drop-down list's row that shows the text, once it is there. */
	static View find(ListView list, int id, String text) {
		// A one-element array lets the lambda hand the found view back out.
		View[] found = new View[1];
		Screens.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				// Rows without that id give null and are skipped.
				TextView t = (TextView) list.getChildAt(i).findViewById(id);
				if (t != null && text.equals(t.getText().toString())) {
					found[0] = t;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** lin's own works, from the classic main page's works icon, reached through the home drawer. */
	static Activity myWorks() throws Exception {
		// lin's home screen comes after the login; the login goes through StartTest.login, so it
		// must be the first screen start in the test.
		Activity home = Screens.next(StartTest.login("lin", "lin123"));
		home.findViewById(R.id.btn_left).performClick();
		ListView drawer = (ListView) home.findViewById(R.id.drawer_content_list);
		// The drawer's rows are laid out asynchronously; position 1 must exist before it is
		// clicked.
		Screens.waitFor(() -> drawer.getChildCount() > 1);
		// Drawer row 1 opens the classic main page.
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		Activity classic = Screens.next(home);
		// The classic page's icon may not exist right away, so the test waits for it before
		// tapping.
		Screens.waitFor(() -> classic.findViewById(R.id.home_iamge_6) != null);
		classic.findViewById(R.id.home_iamge_6).performClick();
		Activity mine = Screens.next(classic);
		return mine;
	}

	/**
	 * Opens the mark tab and picks a row. The tests expect row 0 to show all works, row 1 only
	 * works that are not featured, and row 2 only featured ones.
	 */
	static void pickMark(Activity photos, int position) {
		photos.findViewById(R.id.photo_mark_type).performClick();
		ListView marks = (ListView) photos.findViewById(R.id.photo_marking_listview);
		marks.performItemClick(marks.getChildAt(position), position, position);
	}

	@Test
	public void galleryFromTheHomeTilePagesItsWorksInTwoColumnsOfSizedCovers() throws Exception {
		PhotosActivity photos = gallery();
		customRange(photos, 200);
		List<String> all = works(within(200));
		// More than 20 works are needed so the first page (20) and a load-more can both be seen.
		assertTrue(all.size() > 20);
		shows(photos, all.subList(0, 20));
		assertEquals("自定义", ((TextView) photos.findViewById(R.id.photo_date_type)).getText().toString());

		ListView list = rows(photos);
		// two columns; w13's cover is 160x240: its cell is half again as tall as it is wide
		assertEquals(list.getWidth() / 2, ((View) cell(list, 1).getParent()).getLeft(), 1);
		View cover = cell(list, 2).findViewById(R.id.news_pic);
		assertEquals("w13", all.get(2));
		// Example: a 200-pixel-wide cover must be 300 pixels tall.
		assertEquals(cover.getWidth() * 3 / 2, cover.getHeight());

		loadMore(list);
		// The second page brings the rest, so all works within 200 days must fit in two pages.
		shows(photos, all);
		loadMore(list);
		// A further load-more brings nothing new, and the app says that all data has been loaded.
		Screens.waitFor(() -> "数据已加载完！".equals(ShadowToast.getTextOfLatestToast()));

		// The second work's detail shows its staff member's nickname once the detail request has
		// answered.
		tapWork(list, 1);
		PhotoDetailActivity detail = (PhotoDetailActivity) Screens.next(photos);
		View bottom = detail.findViewById(R.id.bottom_layout);
		Screens.waitFor(() -> "Zhao Kai".equals(((TextView) bottom.findViewById(R.id.work_text_nikename)).getText().toString()));
	}

	@Test
	public void aFailedLoadMoreOfTheGalleryCanBeRetriedAndSkipsNoPage() throws Exception {
		PhotosActivity photos = gallery();
		customRange(photos, 200);
		List<String> all = works(within(200));
		shows(photos, all.subList(0, 20));
		ListView list = rows(photos);
		Screens.failNext("/works/worksListForBoss");
		// This load-more fails, and it must not move the page on, or the retry would skip a page.
		loadMore(list);
		Screens.waitFor(() -> "链接异常，请刷新！".equals(ShadowToast.getTextOfLatestToast()));
		loadMore(list);
		// The retry brings the second page, so the list again holds every work.
		shows(photos, all);
	}

	@Test
	public void aFailedRefreshOfMyWorksStopsItsHeaderAndLoadMoreStillWorks() throws Exception {
		Activity mine = myWorks();
		List<String> lins = works(w -> w.staffId.equals("st1"));
		// lin's works are those of staff st1, ten per page.
		shows(mine, lins.subList(0, 10));
		Screens.failNext("/works/worksList");
		((XListView) mine.findViewById(R.id.list)).startRefreshMore();
		Screens.waitFor(() -> "链接异常，请刷新！".equals(ShadowToast.getTextOfLatestToast()));
		// rows also checks that the failed refresh has ended, so the footer can be tapped.
		loadMore(rows(mine));
		shows(mine, lins);
	}

	@Test
	public void aWorkShowsItsImagesAndDetailsAndTogglesFeatured() throws Exception {
		PhotosActivity photos = gallery();
		customRange(photos, 200);
		shows(photos, works(within(200)).subList(0, 20));
		tapWork(rows(photos), 1);
		PhotoDetailActivity detail = (PhotoDetailActivity) Screens.next(photos);
		TextView title = (TextView) detail.findViewById(R.id.photo_tv_title);
		// The title counts the work's images, so "1/2" is the first of two, and it changes as the
		// pager moves.
		Screens.waitFor(() -> "1/2".equals(title.getText().toString()));
		assertEquals("Riverside Store", ((TextView) detail.findViewById(R.id.bottom_layout).findViewById(R.id.work_text_orgname)).getText().toString());
		assertEquals("43", ((TextView) detail.findViewById(R.id.work_love_num)).getText().toString());
		assertEquals("Caramel balayage by Zhao Kai.\nFacial", ((TextView) detail.findViewById(R.id.work_text_introduce)).getText().toString());
		((ViewPager) detail.findViewById(R.id.vPager)).setCurrentItem(1);
		assertEquals("2/2", title.getText().toString());

		TextView mark = (TextView) detail.findViewById(R.id.photo_btn_right);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals("添加精选", mark.getText().toString());
		// Toggling the mark updates the button only after the backend confirms it with the success
		// toast.
		mark.performClick();
		Screens.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消精选", mark.getText().toString());
		pickMark(photos, 2);
		// Computed after the toggle, so w2 must now be featured in Data and in the reloaded
		// featured list.
		List<String> featured = works(w -> w.featured && within(200).test(w));
		assertTrue(featured.contains("w2"));
		shows(photos, featured);

		mark.performClick();
		Screens.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("添加精选", mark.getText().toString());
		pickMark(photos, 2);
		shows(photos, works(w -> w.featured && within(200).test(w)));
		// After the second toggle w2 is no longer featured anywhere in Data.
		assertTrue(!works(w -> w.featured).contains("w2"));
	}

	@Test
	public void myWorksFromTheClassicMainPageTenAtATimeAndOpenTheTappedOne() throws Exception {
		Activity mine = myWorks();
		List<String> lins = works(w -> w.staffId.equals("st1"));
		// More than ten works are needed so the first page and a load-more can both be seen.
		assertTrue(lins.size() > 10);
		shows(mine, lins.subList(0, 10));
		ListView list = rows(mine);
		loadMore(list);
		shows(mine, lins);

		tapWork(list, 1);
		WorksDetailActivity detail = (WorksDetailActivity) Screens.next(mine);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vPager);
		// The detail pager holds all works loaded so far and opens on the tapped one, the second.
		assertEquals(lins.size(), pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(Screens.texts(detail).contains("[Riverside Store]"));
	}

	@Test
	public void staffOrgSearchAndMarkChoicesEachFilterTheGallery() throws Exception {
		PhotosActivity photos = gallery();
		customRange(photos, 200);
		Data d = Backend.start().data;
		shows(photos, works(within(200)).subList(0, 20));

		// the Staff button of a store opens its staff; a staff member's name filters by staffId
		photos.findViewById(R.id.photo_org_type).performClick();
		// The org choice list sits inside a pull-to-refresh view, so the rows are read from its
		// inner ListView.
		ListView orgs = ((PullToRefreshListView) photos.findViewById(R.id.photo_org_listView)).getRefreshableView();
		((EditText) photos.findViewById(R.id.photo_search_edit)).setText("rs");
		((View) find(orgs, R.id.dialog_bottom_list_item_tv, "Riverside Store").getParent()).findViewById(R.id.image_member_list).performClick();
		ListView staff = ((PullToRefreshListView) photos.findViewById(R.id.members_refresh_list)).getRefreshableView();
		// Picking a staff member filters by that member's staffId (st3) and puts the name on the
		// org tab.
		find(staff, R.id.dialog_memeber_list_item_tv, "Wu Fang").performClick();
		shows(photos, works(w -> w.staffId.equals("st3") && within(200).test(w)));
		assertEquals("Wu Fang", ((TextView) photos.findViewById(R.id.photo_org_type)).getText().toString());

		// the search finds an org by its help code; its name filters by orgId again
		photos.findViewById(R.id.photo_org_type).performClick();
		photos.findViewById(R.id.photo_org_tab_layout).performClick();
		((EditText) photos.findViewById(R.id.photo_search_edit)).setText("wa");
		find(orgs, R.id.dialog_bottom_list_item_tv, "West Area").performClick();
		// An area's filter covers every store under it, so the expected ids come from the stores
		// of area a2.
		List<String> west = d.storesUnder("a2");
		shows(photos, works(w -> west.contains(w.orgId) && within(200).test(w)));

		pickMark(photos, 1);
		// The mark filter combines with the org filter instead of replacing it.
		shows(photos, works(w -> west.contains(w.orgId) && !w.featured && within(200).test(w)));
		pickMark(photos, 0);
		shows(photos, works(w -> west.contains(w.orgId) && within(200).test(w)));
	}

	@Test
	public void cancelledPickersChangeNothingAndAPresetReplacesTheCustomRange() throws Exception {
		PhotosActivity photos = gallery();
		customRange(photos, 200);
		List<String> all = works(within(200));
		shows(photos, all.subList(0, 20));

		LocalDate tenDays = LocalDate.now().minusDays(10);
		photos.findViewById(R.id.photo_date_type).performClick();
		((DatePicker) photos.findViewById(R.id.dry_date_chooser_from)).updateDate(tenDays.getYear(), tenDays.getMonthValue() - 1, tenDays.getDayOfMonth());
		// Cancel must drop the from date set just before it.
		photos.findViewById(R.id.dry_date_chooser_cancel).performClick();
		// Picking a mark reloads the list; it still shows the 200-day range, so the cancelled date
		// was not applied.
		pickMark(photos, 0);
		shows(photos, all.subList(0, 20));

		// no work is dated today: the list empties and says so
		photos.findViewById(R.id.photo_date_type).performClick();
		photos.findViewById(R.id.photo_period_layout).performClick();
		ListView presets = (ListView) photos.findViewById(R.id.photo_cycledate_listview);
		// Preset row 7 is today.
		presets.performItemClick(presets.getChildAt(7), 7, 7);
		shows(photos, new ArrayList<>());
		assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
		assertEquals("今日", ((TextView) photos.findViewById(R.id.photo_date_type)).getText().toString());

		photos.findViewById(R.id.photo_date_type).performClick();
		// Preset row 2 is last month, which replaces the custom range, so no 200-day filter is
		// used in the expectation.
		presets.performItemClick(presets.getChildAt(2), 2, 2);
		YearMonth last = YearMonth.now().minusMonths(1);
		shows(photos, works(w -> YearMonth.from(w.date).equals(last)));
	}
}
