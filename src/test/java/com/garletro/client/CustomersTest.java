/*
 * Drives the customer and member screens under Robolectric from the home screen, checking counts,
 * lists, sorting, filters, paging and profile edits against the in-process backend data. The
 * static helpers read views by id or by text, collect the wrapped rows of a pull-to-refresh list,
 * tap a row past its header, and wait for a reload to show different rows; ClassicTest uses
 * several of them too. overview, quickList and profile bring a test to a loaded screen. Most
 * checks wait with Screens.waitFor because the screens load asynchronously. One test changes a
 * backend card and puts it back in a finally block, and the edit test writes a file under
 * Utils.IMAGE_FINAL_FILE_DIR.
 */
package com.garletro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garletro.client.charting.PieGraph;
import com.garletro.client.dialog.CardAccountDialogBuilder;
import com.garletro.client.dialog.CardlevelDialogBuilder;
import com.garletro.client.dialog.MoreConditionDialogBuilder;
import com.garletro.client.dialog.effects.CustomDialogBuilder;
import com.garletro.client.domain.Customers;
import com.garletro.client.domain.Estimate;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.activity.BillDetailsActivity;
import com.garletro.client.ui.activity.CardTypeActivity;
import com.garletro.client.ui.activity.CustomerDetailsActivity;
import com.garletro.client.ui.activity.CustomerEditActivity;
import com.garletro.client.ui.activity.CustomerNewActivity;
import com.garletro.client.ui.activity.CustomerSearchActivity;
import com.garletro.client.ui.activity.CustomerWorksDetailActivity;
import com.garletro.client.ui.activity.CustomersActivity;
import com.garletro.client.ui.activity.MainNewActivity;
import com.garletro.client.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Customers and members, reached from the home screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	/**
	 * Throws ClassCastException when id is not a TextView and NullPointerException when root has
	 * no such view.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view under root showing exactly this text. */
	static View withText(View root, String text) {
		// Depth first, with the root tested before its children and the children in order, so the
		// first match in layout order wins. Returns null when no view shows exactly text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The rows a pull-to-refresh list shows (its header row left out). */
	@SuppressWarnings("unchecked")
	static <T> List<T> rows(View root, int listId) {
		// Once the pull header is added, the list's adapter is a HeaderViewListAdapter. Only its
		// wrapped adapter's items are read, so the header never appears in the result. The cast to
		// T is unchecked, so a caller asking for the wrong row type fails only when it uses an
		// element.
		ListView list = ((PullToRefreshListView) root.findViewById(listId)).getRefreshableView();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<T> out = new ArrayList<T>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			out.add((T) adapter.getWrappedAdapter().getItem(i));
		}
		return out;
	}

	/** Taps row i of a pull-to-refresh list (the list counts its header first). */
	static void tapRow(View root, int listId, int i) {
		// The header takes ListView position 0, so data row 0 is position 1. The view passed is
		// null and the id 0, so the click listener gets only the position to go by.
		ListView list = ((PullToRefreshListView) root.findViewById(listId)).getRefreshableView();
		list.performItemClick(null, i + 1, 0);
	}

	/** Home customer tile -> CustomerNewActivity with the overview loaded and the list's first page. */
	static CustomerNewActivity overview() throws Exception {
		return overview(StartTest.home());
	}

	static CustomerNewActivity overview(Activity home) throws Exception {
		home.findViewById(R.id.customer_relat_layout).performClick();
		CustomerNewActivity a = (CustomerNewActivity) Screens.next(home);
		// Waits for both the total and at least one list row, so the first page is in before
		// callers compare lists.
		Screens.waitFor(() -> text(a.findViewById(R.id.pager), R.id.total_members_number).length() > 0
				&& CustomersTest.<Customers>rows(a.findViewById(R.id.pager), R.id.customer_pull_refresh_list).size() > 0);
		return a;
	}

	/** Waits until a list reloads to something other than before. */
	static List<Customers> reload(View root, List<Customers> before) {
		// The one-element array lets the lambda store the latest rows, since a local it captures
		// must be effectively final. Rows are compared by names(), so a reload returning the same
		// content in the same order keeps the wait going.
		List<Customers>[] now = new List[1];
		Screens.waitFor(() -> !names(now[0] = rows(root, R.id.customer_pull_refresh_list)).equals(names(before)));
		return now[0];
	}

	/**
	 * Each key joins name, custom content, card name and balance with "|". The Silver check relies
	 * on this shape, looking for the prefix "Xu Yan|" and the part "|Silver|".
	 */
	static List<String> names(List<Customers> list) {
		List<String> out = new ArrayList<String>();
		for (Customers c : list) {
			out.add(c.getCustomerName() + "|" + c.getCustomContent() + "|" + c.getCardName() + "|" + c.getAccount());
		}
		return out;
	}

	@Test
	public void overviewFromTheHomeTileAndTheQuickMenu() throws Exception {
		Activity home = StartTest.home();
		View page = overview(home).findViewById(R.id.pager);
		// 25 members of o1: 18 came within 45 days, 3 within 90-180, 1 over 180, 3 never
		assertEquals("25", text(page, R.id.total_members_number));
		assertEquals("18", text(page, R.id.layout_45_value));
		// 3 of 25 members never came: 3 / 25 = 0.12, shown as "12.00%".
		assertEquals("12.00%", text(page, R.id.never_layout_percent));
		assertEquals("23", text(page, R.id.customer_comment_num));
		assertEquals("72%", text(page, R.id.active_member_percent));

		((ViewGroup) home.findViewById(R.id.ll_base_menus)).findViewWithTag(2).performClick();
		// The base menu entry tagged 2 opens CustomersActivity, which shows the overview first.
		CustomersActivity quick = (CustomersActivity) Screens.next(home);
		Screens.waitFor(() -> text(quick.getWindow().getDecorView(), R.id.total_members_number).equals("25"));
		assertEquals(quick.getResources().getColor(R.color.timeline_text_selected), quick.getTitleBar().tlBtnLeft.getCurrentTextColor()); // 总览 shows open
		((SwipeBackActivity) quick).getTitleBar().tlBtnRight.performClick();
		// tlBtnRight has switched quick to its list; the home's member_layout then opens another
		// screen with the same total of 25.
		home.findViewById(R.id.member_layout).performClick();
		Activity scan = Screens.next(home);
		Screens.waitFor(() -> text(scan.findViewById(R.id.pager), R.id.total_members_number).equals("25"));
		// quick still shows its list layout after the other screen has opened.
		assertEquals(View.VISIBLE, quick.findViewById(R.id.customer_list_relativeLayout).getVisibility());
		Screens.waitFor(() -> rows(quick.getWindow().getDecorView(), R.id.customer_pull_refresh_list).size() == 15);
	}

	/** The quick menu's customer list with its first page loaded. */
	static CustomersActivity quickList() throws Exception {
		Activity home = StartTest.home();
		((ViewGroup) home.findViewById(R.id.ll_base_menus)).findViewWithTag(2).performClick();
		CustomersActivity quick = (CustomersActivity) Screens.next(home);
		quick.getTitleBar().tlBtnRight.performClick();
		PullToRefreshListView pull = (PullToRefreshListView) quick.findViewById(R.id.customer_pull_refresh_list);
		// Waiting for 15 rows, mode BOTH and no refresh running keeps a pull started by the test
		// apart from the first load.
		Screens.waitFor(() -> rows(quick.getWindow().getDecorView(), R.id.customer_pull_refresh_list).size() == 15
				&& pull.getMode() == Mode.BOTH && !pull.isRefreshing());
		return quick;
	}

	@Test
	public void pullUpWithoutNetworkSkipsNoPage() throws Exception {
		CustomersActivity quick = quickList();
		View root = quick.getWindow().getDecorView();
		PullToRefreshListView pull = (PullToRefreshListView) root.findViewById(R.id.customer_pull_refresh_list);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network info the app sees no connection, and the first pull must still
		// end its refreshing.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull.setMode(Mode.PULL_FROM_END);
		pull.setRefreshing();
		Screens.waitFor(() -> !pull.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(online);
		pull.setMode(Mode.PULL_FROM_END);
		// Had the offline pull counted as a page, this load would ask for the page after next and
		// the count would not reach 25.
		pull.setRefreshing();
		// the second page (members 16 to 25 of o1) still comes
		Screens.waitFor(() -> rows(root, R.id.customer_pull_refresh_list).size() == 25);
	}

	@Test
	public void refusedRangesKeepTheFilterARefreshUses() throws Exception {
		CustomersActivity quick = quickList();
		View root = quick.getWindow().getDecorView();
		List<Customers> list = rows(root, R.id.customer_pull_refresh_list);
		root.findViewById(R.id.more_condition_btn).performClick();
		MoreConditionDialogBuilder more = (MoreConditionDialogBuilder) ShadowDialog.getLatestDialog();
		more.findViewById(R.id.synthesize_screening_press_layout).performClick();
		// The balance range gets only a lower bound of 2000, which is accepted and reloads the
		// list.
		more.cardAccountEditA.setText("2000");
		more.findViewById(R.id.synthesize_screening_submit_btn).performClick();
		list = reload(root, list);
		root.findViewById(R.id.more_condition_btn).performClick();
		// Reopening reuses the same dialog instance, so A still holds 2000 and B becomes 500, a
		// refused range.
		more.cardAccountEditB.setText("500");
		more.findViewById(R.id.synthesize_screening_submit_btn).performClick();
		assertEquals("卡金余额前后项输入有误", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.synthesize_screening_cancel_btn).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) root.findViewById(R.id.customer_pull_refresh_list);
		// Cancelling keeps the accepted 2000 filter, so a pull-down refresh must load the same
		// rows as after the first submit.
		pull.setMode(Mode.PULL_FROM_START);
		pull.setRefreshing();
		Screens.waitFor(() -> !pull.isRefreshing());
		assertEquals(names(list), names(rows(root, R.id.customer_pull_refresh_list)));
	}

	@Test
	public void theFirstLossRowShowsItsShareToo() throws Exception {
		View page = overview().findViewById(R.id.pager);
		assertEquals("72.00%", text(page, R.id.layout_45_percent)); // 18 of 25 came within 45 days
	}

	@Test
	public void recountActiveMembersForNDays() throws Exception {
		CustomerNewActivity a = overview();
		View page = a.findViewById(R.id.pager);
		page.findViewById(R.id.customer_active_linearlayout).performClick();
		CustomDialogBuilder dialog = (CustomDialogBuilder) ShadowDialog.getLatestDialog();
		// An empty day count is refused with a toast, and the dialog stays open.
		dialog.numberEdit.setText("");
		dialog.findViewById(R.id.button1).performClick();
		assertEquals("天数不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.numberEdit.setText("7");
		dialog.findViewById(R.id.button1).performClick();
		// members whose last visit is at most 7 days old
		backend.Data d = Backend.start().data;
		// Counts members with at least one bill at most 7 days old that is not made only of
		// recharge lines; a bill holding a recharge and a sale counts.
		long week = d.members.stream().filter(m -> d.bills.stream().anyMatch(
				b -> m.id.equals(b.memberId) && b.daysAgo <= 7 && !b.lines.stream().allMatch(l -> l.kind.equals("recharge")))).count();
		String expected = String.valueOf(week);
		Screens.waitFor(() -> text(page, R.id.active_members_number).equals(expected));
		// The recount leaves the pie with a single slice.
		assertEquals(1, ((PieGraph) page.findViewById(R.id.customer_active_member_pie)).getSlices().size());
	}

	@Test
	public void pickingAnOrgReloadsBothTabs() throws Exception {
		CustomerNewActivity a = overview();
		View page = a.findViewById(R.id.pager);
		List<Customers> before = rows(page, R.id.customer_pull_refresh_list);
		a.getTitleBar().tvTopTitle.performClick();
		// Tapping the title shows the org popup; typing in its search box narrows the org list to
		// one match.
		assertEquals(View.VISIBLE, a.findViewById(R.id.customer_popupMenuViews).getVisibility());
		ListView orgs = (ListView) a.findViewById(R.id.customer_org_listView);
		((EditText) a.findViewById(R.id.customer_search_edit)).setText("Riverside");
		assertEquals(1, orgs.getAdapter().getCount());
		// Picking it renames the title, hides the popup and reloads both the overview and the
		// list.
		orgs.performItemClick(null, 0, 0);
		assertEquals("Riverside Store", a.getTitleBar().tvTopTitle.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.customer_popupMenuViews).getVisibility());
		// s1 has 7 members
		Screens.waitFor(() -> text(page, R.id.total_members_number).equals("7"));
		// s1's 7 members fit on one page, so the reloaded list holds all 7.
		assertEquals(7, reload(page, before).size());
	}

	@Test
	public void listSortsFiltersAndPages() throws Exception {
		View page = overview().findViewById(R.id.pager);
		List<Customers> list = rows(page, R.id.customer_pull_refresh_list);
		assertEquals(15, list.size());
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.customer_pull_refresh_list);
		Screens.waitFor(() -> pull.getMode() == Mode.BOTH && !pull.isRefreshing());
		// Pulling from the end loads page two: 15 + 10 = 25 rows.
		pull.setMode(Mode.PULL_FROM_END);
		pull.setRefreshing();
		Screens.waitFor(() -> rows(page, R.id.customer_pull_refresh_list).size() == 25);

		// total spend: the first tap sorts ascending, the second descending
		page.findViewById(R.id.customer_consume_totalnum_btn).performClick();
		list = reload(page, list);
		assertTrue(spend(list.get(0)) <= spend(list.get(1)));
		page.findViewById(R.id.customer_consume_totalnum_btn).performClick();
		list = reload(page, list);
		assertTrue(spend(list.get(0)) >= spend(list.get(1)));

		// card level Gold (from getCardLevels)
		page.findViewById(R.id.card_level_Linearlayout).performClick();
		CardlevelDialogBuilder levels = (CardlevelDialogBuilder) ShadowDialog.getLatestDialog();
		// cardLevelList fills asynchronously with three levels; item 1 is Gold.
		Screens.waitFor(() -> levels.cardLevelList.size() == 3);
		((ListView) levels.findViewById(R.id.card_level_list)).performItemClick(null, 1, 0);
		// Every row must then carry Gold, and the level box shows it.
		list = reload(page, list);
		for (Customers c : list) {
			assertEquals("Gold", c.getCardName());
		}
		assertEquals("Gold", text(page, R.id.card_level_textview));

		// card level Silver: Xu Yan holds a Platinum and a Silver card
		page.findViewById(R.id.card_level_Linearlayout).performClick();
		CardlevelDialogBuilder silver = (CardlevelDialogBuilder) ShadowDialog.getLatestDialog();
		Screens.waitFor(() -> silver.cardLevelList.size() == 3);
		((ListView) silver.findViewById(R.id.card_level_list)).performItemClick(null, 0, 0);
		// Item 0 is Silver. Xu Yan holds a Platinum card too, so the check asks only for a row
		// that joins her name with Silver.
		list = reload(page, list);
		assertTrue(names(list).toString(), names(list).stream().anyMatch(n -> n.startsWith("Xu Yan|") && n.contains("|Silver|")));

		// card balance C: 2000 and more
		page.findViewById(R.id.card_account_linearlayout).performClick();
		((CardAccountDialogBuilder) ShadowDialog.getLatestDialog()).cTextView.performClick();
		// Option C of the balance dialog leaves only balances of 2000 or more.
		list = reload(page, list);
		for (Customers c : list) {
			assertTrue(c.getAccount() >= 2000);
		}
	}

	static double spend(Customers c) {
		// Strips the "Total spend " prefix from the custom content and parses the rest, so "Total
		// spend 1200.5" gives 1200.5; other content makes parseDouble throw NumberFormatException.
		return Double.parseDouble(c.getCustomContent().replace("Total spend ", ""));
	}

	/** The home's overview tab, then the quick menu's customer list. */
	@Test
	public void moreConditionsCheckRangesThenFilter() throws Exception {
		Activity home = StartTest.home();
		// The same checks run on the overview pager and then on the quick menu's list, since
		// moreConditions works from any root holding the list and the more-condition button.
		moreConditions(overview(home).findViewById(R.id.pager));
		((ViewGroup) home.findViewById(R.id.ll_base_menus)).findViewWithTag(2).performClick();
		CustomersActivity quick = (CustomersActivity) Screens.next(home);
		quick.getTitleBar().tlBtnRight.performClick();
		View root = quick.getWindow().getDecorView();
		Screens.waitFor(() -> rows(root, R.id.customer_pull_refresh_list).size() == 15);
		moreConditions(root);
	}

	/** A refused range, then one bound (the emptied box is no bound), then every box emptied: no filter. */
	static void moreConditions(View page) {
		// The starting rows, so reload can tell when a submit changed the list.
		List<Customers> list = rows(page, R.id.customer_pull_refresh_list);
		page.findViewById(R.id.more_condition_btn).performClick();
		MoreConditionDialogBuilder more = (MoreConditionDialogBuilder) ShadowDialog.getLatestDialog();
		more.findViewById(R.id.synthesize_screening_press_layout).performClick();
		more.cardAccountEditA.setText("2000");
		more.cardAccountEditB.setText("500");
		// 2000 to 500 is refused: the toast shows and the dialog stays open with both boxes
		// filled.
		more.findViewById(R.id.synthesize_screening_submit_btn).performClick();
		assertEquals("卡金余额前后项输入有误", ShadowToast.getTextOfLatestToast());
		assertTrue(more.isShowing());

		// Clearing B leaves A = 2000 alone in force, so every reloaded row has a balance of 2000
		// or more.
		more.cardAccountEditB.setText("");
		more.findViewById(R.id.synthesize_screening_submit_btn).performClick();
		list = reload(page, list);
		for (Customers c : list) {
			assertTrue(c.getAccount() >= 2000);
		}

		// The test keeps using more after reopening, relying on the button showing the same dialog
		// instance.
		page.findViewById(R.id.more_condition_btn).performClick();
		more.cardAccountEditA.setText("");
		more.findViewById(R.id.synthesize_screening_submit_btn).performClick();
		// With no bounds left, the list returns to its unfiltered first page of 15.
		assertEquals(15, reload(page, list).size());
	}

	/** Searches for a customer and opens the profile of the one match, once its card tab has loaded. */
	static CustomerDetailsActivity profile(String query) throws Exception {
		CustomerNewActivity a = overview();
		// The overview's title area opens the search screen, whose first page holds 15 rows.
		a.findViewById(R.id.pager).findViewById(R.id.customer_title_linear).performClick();
		CustomerSearchActivity search = (CustomerSearchActivity) Screens.next(a);
		View root = search.getWindow().getDecorView();
		Screens.waitFor(() -> rows(root, R.id.customer_search_pull_refresh_list).size() == 15);
		((EditText) search.findViewById(R.id.txtSearchedit)).setText(query);
		search.findViewById(R.id.searchBtn).performClick();
		// The query must narrow the list to exactly one row, which tapRow then opens at position
		// 1.
		Screens.waitFor(() -> rows(root, R.id.customer_search_pull_refresh_list).size() == 1);
		tapRow(root, R.id.customer_search_pull_refresh_list, 0);
		CustomerDetailsActivity p = (CustomerDetailsActivity) Screens.next(search);
		// The profile is returned only after the card balance has loaded, so callers can read card
		// fields at once.
		Screens.waitFor(() -> text(p.getWindow().getDecorView(), R.id.card_balances_content).length() > 0);
		return p;
	}

	@Test
	public void searchByCardNumberOpensTheProfileWhichCallsAndTexts() throws Exception {
		CustomerDetailsActivity p = profile("VIP00001");
		assertEquals("Zhang Na", text(p.getWindow().getDecorView(), R.id.customer_name));
		assertEquals("VIP00001", text(p.getWindow().getDecorView(), R.id.customer_cardCode));
		assertEquals("480", text(p.getWindow().getDecorView(), R.id.card_balances_content));
		assertEquals("Riverside Store", text(p.getWindow().getDecorView(), R.id.card_position));
		p.findViewById(R.id.customer_sms_layout).performClick();
		Intent sms = shadowOf(p).getNextStartedActivity();
		// The SMS button sends ACTION_SENDTO with an smsto: uri, and the phone button a tel: uri,
		// both for the member's stored number.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000001", sms.getData().toString());
		p.findViewById(R.id.customer_phone_layout).performClick();
		assertEquals("tel:13700000001", shadowOf(p).getNextStartedActivity().getData().toString());
	}

	/** A debt below one is still money owed: the card shows it. */
	@Test
	public void cardShowsADebtBelowOne() throws Exception {
		backend.Data.Card card = Backend.start().data.members.stream().filter(m -> m.id.equals("m1")).findFirst().get().cards.get(0);
		// m1's first card gets a debt of 0.5, and finally sets it back to 0 so later tests see the
		// card as it was.
		card.debt = 0.5;
		try {
			CustomerDetailsActivity p = profile("VIP00001");
			assertEquals(View.VISIBLE, p.findViewById(R.id.card_debt_layout).getVisibility());
			// 0.5 is shown with two decimals as "0.50".
			assertEquals("0.50", text(p.getWindow().getDecorView(), R.id.card_debt_content));
		} finally {
			card.debt = 0;
		}
	}

	@Test
	public void editNameBirthdayAndPortraitThenTheProfileShowsThem() throws Exception {
		CustomerDetailsActivity p = profile("Hu Ying");
		p.findViewById(R.id.customer_phone_layout).performClick(); // she may not be contacted: no call
		// No intent was started, so no dialer was opened.
		assertNull(shadowOf(p).getNextStartedActivity());
		p.findViewById(R.id.customer_header_layout).performClick();
		Intent[] started = new Intent[1];
		// getNextStartedActivityForResult removes the intent it returns, so the wait works through
		// the started intents until one targets CustomerEditActivity. started holds it because a
		// lambda cannot assign a local.
		Screens.waitFor(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(p).getNextStartedActivityForResult();
			started[0] = next == null ? null : next.intent;
			return started[0] != null && started[0].getComponent().getClassName().equals(CustomerEditActivity.class.getName());
		});
		Intent open = started[0];
		// Screens.open builds the edit screen from that very intent, so its result can later be
		// handed back to p with it.
		CustomerEditActivity edit = (CustomerEditActivity) Screens.open(open);
		Screens.waitFor(() -> text(edit.getWindow().getDecorView(), R.id.customer_name_editview).equals("Hu Ying"));

		((EditText) edit.findViewById(R.id.customer_name_editview)).setText("Hu Yingying");
		edit.findViewById(R.id.customer_birthday_layout).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		((View) withText(calendar.findViewById(R.id.calendarCard1), "15").getParent()).performClick();
		// The calendar day cell is the parent of the text "15", and clicking it picks day 15 of
		// the month shown, so the birthday ends in "-15".
		String birthday = text(edit.getWindow().getDecorView(), R.id.customer_birthday);
		assertTrue(birthday, birthday.endsWith("-15"));

		// portrait: gallery -> crop -> upload
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		edit.findViewById(R.id.customer_portrait_layout).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// clickOnItem(1) takes the second choice. It is answered as a gallery pick: the pick
		// intent gets RESULT_OK with a media content uri, and the screen then starts its crop
		// intent.
		shadowOf(choose).clickOnItem(1);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		// The crop's output name is read from the screen's preferences file. A few bytes are
		// written to that name under IMAGE_FINAL_FILE_DIR so the upload has content, and mkdirs
		// creates the directory when absent.
		String name = edit.getSharedPreferences("PIC_ZOOM_OUTPUT_DB", 0).getString("PIC_ZOOM_OUTPUT_FILE_KEY2", "");
		File out = new File(Utils.IMAGE_FINAL_FILE_DIR, name);
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			f.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		}
		java.util.Map<String, byte[]> uploads = Backend.start().data.uploads;
		int before = uploads.size();
		// Returning RESULT_OK for the crop makes the screen upload the file; uploads grows once
		// the backend has stored it.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		backend.Data.Member hu = Backend.start().data.members.stream().filter(m -> m.id.equals("m13")).findFirst().get();
		// the upload is stored and the screen has taken its answer (its progress dialog is gone)
		Screens.waitFor(() -> uploads.size() > before && !ShadowDialog.getLatestDialog().isShowing());

		// Saving finishes the edit screen with RESULT_OK, and the portrait now stored on m13 must
		// name a stored upload.
		edit.findViewById(R.id.customer_info_save_btn).performClick();
		Screens.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(uploads.containsKey(hu.portrait));
		// Handing edit's result back to p through the same intent makes the profile show the new
		// name and the picked birthday.
		shadowOf(p).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Screens.waitFor(() -> text(p.getWindow().getDecorView(), R.id.customer_name).equals("Hu Yingying"));
		assertEquals(birthday, text(p.getWindow().getDecorView(), R.id.customer_birthday_text));
	}

	@Test
	public void cardStatementsConsumptionAndPhotos() throws Exception {
		// profile waits for exactly one search row, so "Zhang" must match a single customer.
		CustomerDetailsActivity p = profile("Zhang");
		p.findViewById(R.id.card_balances_layout).performClick();
		CardTypeActivity balances = (CardTypeActivity) Screens.next(p);
		Screens.waitFor(() -> rows(balances.getWindow().getDecorView(), R.id.card_type_pull_refresh_list).size() > 0);
		// The card type screen shows the same balance of 480 as the profile.
		assertEquals("480", text(balances.getWindow().getDecorView(), R.id.cart_type_account));

		p.findViewById(R.id.customer_consume_records).performClick();
		Activity records = Screens.next(p);
		// The consumption records screen is only checked to load at least one row.
		Screens.waitFor(() -> rows(records.getWindow().getDecorView(), R.id.pull_refresh_list).size() > 0);

		p.findViewById(R.id.customer_history_photos).performClick();
		Activity photos = Screens.next(p);
		ListView list = (ListView) photos.findViewById(R.id.customer_photo_list);
		// The history photos list holds one entry, and tapping it opens
		// CustomerWorksDetailActivity with its pager.
		Screens.waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		CustomerWorksDetailActivity detail = (CustomerWorksDetailActivity) Screens.next(photos);
		assertNotNull(detail.findViewById(R.id.vPager));
	}

	@Test
	public void billDetailShowsPaymentsStaffCommentAndItems() throws Exception {
		// a comment on the home comments card opens its bill
		MainNewActivity home = StartTest.home();
		home.findViewById(R.id.customer_comments_layout).performClick();
		Activity comments = Screens.next(home);
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Rows are read through the wrapped adapter, which skips the header.
		Screens.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Estimate comment = (Estimate) rows.getItem(0);
		// Clicking the comment content view inside the built row opens BillDetailsActivity for
		// that comment's bill.
		rows.getView(0, null, list).findViewById(R.id.comment_content_layout).performClick();
		BillDetailsActivity bill = (BillDetailsActivity) Screens.next(comments);
		View root = bill.getWindow().getDecorView();
		Screens.waitFor(() -> text(root, R.id.bill_number_textView).length() > 0);
		// The bill number is shown as "NO.B" followed by the comment's bill id.
		assertEquals("NO.B" + comment.getBillId(), text(root, R.id.bill_number_textView));
		assertEquals(comment.getCommContent(), text(root, R.id.comment_content_text));
		assertEquals("20", text(root, R.id.vouchers_payment_account)); // today's bill b114: 284 by card, 30 gift, 20 voucher
		// The card payment shows 314, the 284 by card plus the 30 gift from the note above.
		assertEquals("314", text(root, R.id.card_payment_account));
		assertTrue(((android.widget.GridView) root.findViewById(R.id.service_persons_grid)).getAdapter().getCount() > 0);
	}
}
