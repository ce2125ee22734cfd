/*
 * Shows reminders for customer shop visits in a pull-to-refresh list. The list is filtered by item
 * type, day range and handling state, each picked from a three-tab drop-down menu. Each choice
 * writes the shared query fields, sets the list mode to PULL_FROM_START and calls setRefreshing,
 * which reaches onPullDownToRefresh; that resets page to 1 and calls queryFromServer, while
 * pulling up loads the next page. The page, isDown and isUp fields tell the response handler
 * whether to replace or append rows and when to step the page back. Row buttons open detail
 * screens, start an SMS or a call, or mark a reminder handled through dealRemind.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.busEvent.BusProvider;
import com.garletro.client.busEvent.TasksEvent;
import com.garletro.client.domain.ClientsItems;
import com.garletro.client.domain.Reminds;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.RemindNewAdapter;
import com.garletro.client.ui.adapter.RemindNewAdapter.PortraitClickListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindCallListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindConsumeListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindDealListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindNextConsumeListener;
import com.garletro.client.ui.adapter.RemindNewAdapter.RemindSMSListener;
import com.garletro.client.ui.adapter.ToShopItemsAdapter;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.LinkedList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 客频次-到店提醒管理
 *
 */
public class ToShopRemindActivity extends SwipeBackActivity implements
		OnRefreshListener2, OnClickListener {
	private static final String TAG = "ToShopRemindActivity";
	private PullToRefreshListView mPullRefreshListView;
	private RemindNewAdapter mAdapter;
	private ListView itemListView;
	private ToShopItemsAdapter itemAdapter;
	/**
	 * Backing list of mAdapter. A pull-down refresh replaces its contents, a pull-up appends to
	 * it, and dealRemind removes one entry. The adapter is notified after each change.
	 */
	private LinkedList<Reminds> mDatasComment;
	/**
	 * Filled with the same rows as mDatasComment on a pull-down refresh only; pages added by a
	 * pull-up are not copied into it.
	 */
	private LinkedList<Reminds> tempList;
	/**
	 * Rows of the item-type drop-down. Empty until getItemsType succeeds; after that its first
	 * entry is the synthetic all-items row.
	 */
	private LinkedList<ClientsItems> consumeItems;
	/**
	 * Created on first use and shared by queryFromServer and dealRemind, so one cancel in
	 * onDestroy stops both kinds of request.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;// 项目类型请求客户端

	/**
	 * The three tab headers over the list, for item type, day range and handling state; onClick
	 * opens or closes the matching panel.
	 */
	private TextView tsItemsTV,tsDaysTV, tsDealStateTV;
	/**
	 * Container that holds all three drop-down panels; it is shown while any tab is open and
	 * hidden by closeMenu.
	 */
	private FrameLayout popupMenuViews;
	/**
	 * Tapping this view closes whichever drop-down is open, through the to_shop_mask_view case in
	 * onClick.
	 */
	private View maskView;
	
	/**
	 * Which drop-down is open: -1 for none, 1 for item type, 2 for day range, 3 for handling
	 * state. It is read by onClick, closeMenu and isShowing.
	 */
	private int current_tab_position;
	private TextView allDealStateTV,noDealStateTV,yesDealStateTV;
	private RelativeLayout allDealStateLayout,noDealStateLayout,yesDealStateLayout;
	private ImageView allDealStateIV,noDealStateIV,yesDealStateIV;
	private TextView newlyTodayTV,newlyYesterdayTV,newlyLastDayTV;
	private RelativeLayout newlyTodayLayout,newlyYesterdayLayout,newlyLastDayLayout;
	private ImageView newlyTodayIV,newlyYesterdayIV,newlyLastDayIV;
	private TextView nonArrivedOneWeekTV,nonArrivedTwoWeekTV;
	private RelativeLayout nonArrivedOneWeekLayout,nonArrivedTwoWeekLayout;
	private ImageView nonArrivedOneWeekIV,nonArrivedTwoWeekIV;
	private TextView toArrivedTwoWeekTV,toArrivedOneWeekTV,toArrivedThreeDaysTV,toArrivedTodayTV;
	private RelativeLayout toArrivedTwoWeekLayout,toArrivedOneWeekLayout,toArrivedThreeDaysLayout,toArrivedTodayLayout;
	private ImageView toArrivedTwoWeekIV,toArrivedOneWeekIV,toArrivedThreeDaysIV,toArrivedTodayIV;
	
	private String paramStr = "";
	/**
	 * Starts at 1. A pull-down sets it back to 1, and a pull-up raises it by one before the
	 * request. It is stepped back when that request brings nothing, so a failed page is asked for
	 * again on the next pull-up.
	 */
	private int page = 1; // 页码
	/**
	 * Page size sent as the rows parameter, so each request asks for up to 15 reminders.
	 */
	private int rows = 15;
	/**
	 * isDown and isUp are set as a pair by onPullDownListView and onPullUpListView. They tell
	 * onSuccess whether to replace the list or append to it, and tell the failure paths whether to
	 * roll page back.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private boolean isFirstLunch = false;
	
	
	private String searchType;//检索类型:1-到店应到(检索remind_date)，2-新增(检索创建时间)，3-未到(检索remind_date)
	private String dayCount;//："1"表示今天，"-1"表示昨天，"7"表示一周，"-7"表示上一周"
	/**
	 * Sent only when Utils.isEmpty reports it non-empty; the all-states option sets it to an empty
	 * string.
	 */
	private String isDeal;//1-已处理，0-未处理
	/**
	 * Stays null until a row of the item-type list is picked; the all-items row sets it to an
	 * empty string.
	 */
	private String itemTypeId;//项目类型id
	/**
	 * Panels inside popupMenuViews. onClick shows one of them and hides the others when a tab is
	 * opened.
	 */
	private LinearLayout dealStateLayout;
	private LinearLayout daysLayout;
	private boolean isFirst;
	private String remindDate;

	OnClickListener _OnClickL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle paramBundle) {
		// The layout must be set before any findViewById call below, because every view lookup
		// depends on it.
		super.onCreate(paramBundle);
		setContentView(R.layout.to_shop_remind_list);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.remind_pull_refresh_list);
		// This mode is replaced straight away by initDefaultViews, which sets PULL_FROM_START for
		// the first load. onFinish later sets it back to BOTH, so either end can be pulled.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		// Registers this activity on the shared event bus; the swipe-back listener set up in
		// initDefaultViews posts to the same bus.
		BusProvider.getInstance().register(this);
		// initLayout must run after the list view is found, because its last step,
		// initDefaultViews, sets the list adapter and starts the first refresh.
		initLayout();
		initTitleBar();
	}
	
	/**
	 * Looks up the tab headers, the panels and every option row with its label and check icon, and
	 * routes all option-row clicks to onClick. It then hands off to initDefaultViews.
	 */
	protected void initLayout() {
		// 1. 初始化布局里面的组件,包括按钮的监听事件
		itemListView = (ListView)findViewById(R.id.consume_items_listview);
		tsItemsTV = (TextView)findViewById(R.id.toshop_items_type);
		tsDaysTV = (TextView)findViewById(R.id.toshop_days);
		tsDealStateTV = (TextView)findViewById(R.id.toshop_deal_states);
		popupMenuViews = (FrameLayout)findViewById(R.id.popupMenuViews);
		dealStateLayout = (LinearLayout)findViewById(R.id.deal_state_layout);
		daysLayout = (LinearLayout)findViewById(R.id.toshop_layout);
		
		// Covers the area behind the open drop-down; its click listener is set in
		// initDefaultViews.
		maskView = (View)findViewById(R.id.to_shop_mask_view);
		
		allDealStateTV = (TextView)findViewById(R.id.deal_state_all_tV);
		noDealStateTV = (TextView)findViewById(R.id.deal_state_no_tV);
		yesDealStateTV = (TextView)findViewById(R.id.deal_state_yes_tV);
		
		allDealStateIV = (ImageView)findViewById(R.id.deal_state_all_IV);
		noDealStateIV = (ImageView)findViewById(R.id.deal_state_no_IV);
		yesDealStateIV = (ImageView)findViewById(R.id.deal_state_yes_IV);
		
		allDealStateLayout = (RelativeLayout)findViewById(R.id.deal_state_all_layout);
		noDealStateLayout = (RelativeLayout)findViewById(R.id.deal_state_no_layout);
		yesDealStateLayout = (RelativeLayout)findViewById(R.id.deal_state_yes_layout);
		
		// All option rows share this activity's onClick, which tells them apart by view id.
		allDealStateLayout.setOnClickListener(this);
		noDealStateLayout.setOnClickListener(this);
		yesDealStateLayout.setOnClickListener(this);
		
		newlyTodayTV = (TextView)findViewById(R.id.newly_increased_today_tv);
		newlyYesterdayTV = (TextView)findViewById(R.id.newly_increased_yesterday_tv);
		newlyLastDayTV = (TextView)findViewById(R.id.newly_increased_lastday_tv);
		
		newlyTodayIV = (ImageView)findViewById(R.id.newly_increased_today_iv);
		newlyYesterdayIV = (ImageView)findViewById(R.id.newly_increased_yesterday_iv);
		newlyLastDayIV = (ImageView)findViewById(R.id.newly_increased_lastday_iv);
		
		newlyTodayLayout = (RelativeLayout)findViewById(R.id.newly_increased_today_layout);
		newlyYesterdayLayout = (RelativeLayout)findViewById(R.id.newly_increased_yesterday_layout);
		newlyLastDayLayout = (RelativeLayout)findViewById(R.id.newly_increased_lastday_layout);
		
		newlyTodayLayout.setOnClickListener(this);
		newlyYesterdayLayout.setOnClickListener(this);
		newlyLastDayLayout.setOnClickListener(this);
		
		nonArrivedOneWeekTV = (TextView)findViewById(R.id.non_arrival_oneWeek_tv);
		nonArrivedTwoWeekTV = (TextView)findViewById(R.id.non_arrival_twoWeek_tv);
		
		nonArrivedOneWeekIV = (ImageView)findViewById(R.id.non_arrival_oneWeek_iv);
		nonArrivedTwoWeekIV = (ImageView)findViewById(R.id.non_arrival_twoWeek_iv);
		
		nonArrivedOneWeekLayout = (RelativeLayout)findViewById(R.id.non_arrival_oneWeek_layout);
		nonArrivedTwoWeekLayout = (RelativeLayout)findViewById(R.id.non_arrival_twoWeek_layout);
		
		nonArrivedOneWeekLayout.setOnClickListener(this);
		nonArrivedTwoWeekLayout.setOnClickListener(this);
		
		toArrivedTwoWeekTV = (TextView)findViewById(R.id.to_arrival_twoWeek_tv);
		toArrivedOneWeekTV = (TextView)findViewById(R.id.to_arrival_oneWeek_tv);
		toArrivedThreeDaysTV = (TextView)findViewById(R.id.to_arrival_threedays_tv);
		toArrivedTodayTV = (TextView)findViewById(R.id.to_arrival_today_tv);
		
		toArrivedTwoWeekIV = (ImageView)findViewById(R.id.to_arrival_twoWeek_iv);
		toArrivedOneWeekIV = (ImageView)findViewById(R.id.to_arrival_oneWeek_iv);
		toArrivedThreeDaysIV = (ImageView)findViewById(R.id.to_arrival_threedays_iv);
		toArrivedTodayIV = (ImageView)findViewById(R.id.to_arrival_today_iv);
		
		toArrivedTwoWeekLayout = (RelativeLayout)findViewById(R.id.to_arrival_twoWeek_layout);
		toArrivedOneWeekLayout = (RelativeLayout)findViewById(R.id.to_arrival_oneWeek_layout);
		toArrivedThreeDaysLayout = (RelativeLayout)findViewById(R.id.to_arrival_threedays_layout);
		toArrivedTodayLayout = (RelativeLayout)findViewById(R.id.to_arrival_today_layout);
		
		toArrivedTwoWeekLayout.setOnClickListener(this);
		toArrivedOneWeekLayout.setOnClickListener(this);
		toArrivedThreeDaysLayout.setOnClickListener(this);
		toArrivedTodayLayout.setOnClickListener(this);
		
		// Called last, because it sets listeners and drawables on the views looked up above.
		initDefaultViews();
	}
	
	/**
	 * Sets the title text, shows only the left button and makes it finish the activity.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("客频次管理");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returned to the caller when the back button in the title bar is used.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	// 加载列表内容
	private void initDefaultViews() {
		// No drop-down is open when the screen first appears.
		current_tab_position = -1;
		mDatasComment = new LinkedList<Reminds>();
		tempList = new LinkedList<Reminds>();
		// The adapter holds a reference to mDatasComment, so changes to that list appear after
		// notifyDataSetChanged.
		mAdapter = new RemindNewAdapter(this, mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		// The bill id is turned into a string with +"" and passed under the key billId to the bill
		// details screen.
		mAdapter.setItemConsumeListeners(new RemindConsumeListener() {
			@Override
			public void onItemClick(final Reminds paramReminds) {
				Bundle paramBundle = new Bundle();
				paramBundle.putString("billId", paramReminds.getBillId()+"");
				ActivityIntentTools.gotoActivityNotFinishWithBundle(ToShopRemindActivity.this,
						BillDetailsActivity.class, paramBundle);
			}
		});
		// Passes the whole reminder as a Serializable extra under the key remind, so the detail
		// screen gets the row's data without another lookup here.
		mAdapter.setItemNextConsumeListeners(new RemindNextConsumeListener() {

			@Override
			public void onItemClick(final Reminds paramReminds) {
				if (paramReminds != null) {
					Bundle paramBundle = new Bundle();
					paramBundle.putSerializable("remind", paramReminds);
					ActivityIntentTools.gotoActivityNotFinishWithBundle(ToShopRemindActivity.this,
							RemindDetailsActivity.class, paramBundle);
				}
			}
		});
		// Only the reminder id is sent on; dealRemind removes the row once the server reports
		// success.
		mAdapter.setItemDealListeners(new RemindDealListener() {

			@Override
			public void onItemClick(final Reminds paramReminds, int row) {
				if (paramReminds != null) {
					dealRemind(paramReminds.getRemindId(), row);
				}
			}
		});
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the customer's
		// mobile. Nothing happens when isEmpty reports the number empty.
		mAdapter.setItemSMSListener(new RemindSMSListener() {

			@Override
			public void onItemClick(final Reminds paramReminds) {
				if (!Utils.isEmpty(paramReminds.getClientMobile())) {
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + paramReminds.getClientMobile()));
					startActivity(intent);
				}

			}
		});

		// ACTION_CALL with a tel: URI places the call directly rather than opening the dialer,
		// which on Android needs the CALL_PHONE permission.
		mAdapter.setItemCallListener(new RemindCallListener() {

			@Override
			public void onItemClick(final Reminds paramReminds) {
				if (!Utils.isEmpty(paramReminds.getClientMobile())) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + paramReminds.getClientMobile()));
					startActivity(intent);
				}

			}
		});

		// The customer id is converted to a string and passed under the key customerId to the
		// customer details screen.
		mAdapter.setPortraitClickListener(new PortraitClickListener() {

			@Override
			public void onItemClick(Reminds remind) {
				Bundle paramBundle = new Bundle();
				paramBundle.putString("customerId", remind.getCustomerId() + "");
				ActivityIntentTools.gotoActivityNotFinishWithBundle(ToShopRemindActivity.this,
						CustomerDetailsActivity.class, paramBundle);
			}
		});
		
		// The item-type list starts empty; the first tap on the item tab triggers getItemsType to
		// fill it.
		consumeItems = new LinkedList<ClientsItems>();
		itemAdapter= new ToShopItemsAdapter(this, consumeItems);
		itemListView.setAdapter(itemAdapter);
		
		// All three tab headers start with the unselected drop-down arrow and 5dp side and 12dp
		// top and bottom padding, converted through dpTpPx.
		tsDaysTV.setCompoundDrawablesWithIntrinsicBounds(null,null,this.getResources().getDrawable(R.drawable.drop_down_unselected_icon),null);
		tsDaysTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
		tsDealStateTV.setCompoundDrawablesWithIntrinsicBounds(null,null,this.getResources().getDrawable(R.drawable.drop_down_unselected_icon),null);
		tsDealStateTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
		tsItemsTV.setCompoundDrawablesWithIntrinsicBounds(null,null,this.getResources().getDrawable(R.drawable.drop_down_unselected_icon),null);
		tsItemsTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
		
		// Tab headers and the mask all go to onClick, the same handler as the option rows.
		tsDaysTV.setOnClickListener(this);           
		tsDealStateTV.setOnClickListener(this);
		tsItemsTV.setOnClickListener(this);
		maskView.setOnClickListener(this);
		// Default filters are searchType "1", dayCount "3" and isDeal "0", the same values the
		// three-days option and the unprocessed option write.
		dayCount = "3";
		searchType = "1";
		isDeal = "0";
		// With the mode set to PULL_FROM_START, setRefreshing reaches onPullDownToRefresh, which
		// makes the first request for page 1 with these defaults.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
		// Choosing an item type marks the row, closes the menu, shows the name on the tab and
		// reloads the list from page 1 with the new itemTypeId.
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemAdapter.setSelect(position);
				closeMenu();
				// Positions map one-to-one onto consumeItems because that list backs itemAdapter.
				// Position 0 is the all-items row, whose id is an empty string.
				ClientsItems clientItem = consumeItems.get(position);
				tsItemsTV.setText(clientItem.getItemName());
				itemTypeId = clientItem.getItemId();
				page=1;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				
			}
		});
		// Only the threshold callback acts. Once a swipe-back passes the threshold, a TasksEvent
		// goes to the bus so other subscribers can react as this screen closes.
		getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
			 
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
			}
			 
			@Override
			public void onEdgeTouch(int edgeFlag) {
			}
			 
			@Override
			public void onScrollOverThreshold() {
				BusProvider.getInstance().post(new TasksEvent());
			}
		});
	}

	/**
	 * 通过网络获取列表
	 */
	private void queryFromServer() {
		// Without a network the request is skipped, but the refresh indicator is still stopped and
		// the mode reset to BOTH, so the list is not left spinning.
		if (!NetworkUtils.isNetwork(ToShopRemindActivity.this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(Mode.BOTH);
			// Undoes the raise from onPullUpListView. For example, after a pull-up moves page from
			// 2 to 3 with no network, page goes back to 2 and the next pull-up asks for page 3
			// again.
			if (isUp && page > 1) {
				page--;
			}
			return;
		}
		// Every request carries the logged-in staff's identity values from UserUtil, plus the
		// paging values as strings.
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("userId", UserUtil.getUserId(this));
		params.put("orgId", UserUtil.getORGID(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("page", page+"");
		params.put("rows", rows+"");
		// isStaff is always sent as "0" here, the same value getItemsType sends.
		params.put("isStaff", "0");
		// The four filters below are only sent when Utils.isEmpty reports them non-empty. So an
		// empty isDeal or itemTypeId removes that filter from the query instead of sending a blank
		// value.
		if(!Utils.isEmpty(isDeal)){
			params.put("isDeal", isDeal);
		}
		if(!Utils.isEmpty(searchType)){
			params.put("searchType", searchType);
		}
		if(!Utils.isEmpty(itemTypeId)){
			params.put("itemTypeId", itemTypeId);
		}
		params.put("staffType", UserUtil.getStaffType(this)+"");
		if(!Utils.isEmpty(dayCount)){
			params.put("dayCount", dayCount);
		}
		
		if (client == null) {
			client = new AsyncHttpClient();
		}
		// One client is created on first use and shared by later requests, with a 15-second
		// timeout. A connect timeout shows its own message in onFailure.
		client.setTimeout(15000);
		// The request is tied to this activity as its context, which lets onDestroy cancel it by
		// context.
		client.post(this, ClientApi.getRemindsList, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				// The async handler calls onFinish after success and after failure. This is where
				// the refresh indicator stops and the list becomes pullable from both ends again.
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setMode(Mode.BOTH);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mPullRefreshListView.onRefreshComplete();
				// Same page rollback as the no-network path; pull-down requests keep page at 1.
				if (isUp && page > 1) {
					page--;
				}
				// Timeouts get a long toast; every other failure gets the short "no data" toast.
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(ToShopRemindActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(ToShopRemindActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The raw response body is logged before parsing.
					Log.i("", new String(responseBody));
					JSONObject json = new JSONObject(new String(responseBody));
					List<Reminds> loalList = null;
					if (json != null) {
						// getBoolean throws when "state" is missing, and so does getString for
						// "reminds". The catch below shows a message, and the list is left as it
						// was. When state is false, loalList stays null, which counts as an empty
						// result.
						boolean state = json.getBoolean("state");
						if (state) {
							String reminds = json.getString("reminds");
							if (reminds != null) {
								loalList = Reminds.constructStatuses(reminds);
							}
						}
					}
					// Pull-down replaces the whole list, even with an empty result. An empty or
					// false response leaves the list blank and shows the no-data toast.
					if (isDown) {
						mDatasComment.clear();
						tempList.clear();
						if (loalList != null && loalList.size() > 0) {
							mDatasComment.addAll(loalList);
							tempList.addAll(loalList);
						} else {
							ToastUtils.showMessage(ToShopRemindActivity.this,
									"暂无数据！", Toast.LENGTH_SHORT);
						}
						mAdapter.notifyDataSetChanged();
					}
					// Pull-up appends the new page after the rows already shown. If page 3 comes
					// back empty, page drops to 2, so the next pull-up asks for page 3 again
					// instead of skipping to 4.
					if (isUp) {
						if (loalList != null && loalList.size() > 0) {
							mDatasComment.addAll(loalList);
							mAdapter.notifyDataSetChanged();
						} else {
							if (page > 1) {
								page--;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error rolls back a pull-up page like a network failure, and the rows
					// already shown are kept.
					if (isUp && page > 1) {
						page--;
					}
					ToastUtils.showMessage(ToShopRemindActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Cancels pending requests on both HTTP clients before calling the superclass, so no callback
	 * touches views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (client != null) {
			// This cancels the requests this activity posted on client, passing true to interrupt
			// requests already running, before the activity is torn down.
			client.cancelRequests(this, true);
		}
		// client1 exists only after getItemsType has run once, hence the null check.
		if (client1 != null) {
			client1.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	/**
	 * Sets the header labels of the top loading view (the true, false arguments pick the start
	 * end), then starts a page-1 reload.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	/**
	 * Called by onPullDownToRefresh. Starting over means page 1 with isDown set, so onSuccess
	 * clears the list before adding the new rows.
	 */
	public void onPullDownListView() {
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}
	
	/**
	 * Sets the labels of the bottom loading view (false, true picks the end end), then asks for
	 * the next page.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	/**
	 * Raises page before the request; for example, page 1 becomes 2. The failure and empty-result
	 * paths undo this raise.
	 */
	public void onPullUpListView() {
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		page++;
		queryFromServer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 提醒已处理
	 */
	private void dealRemind(final int remindId, final int row) {
		// No network means no request and the row stays in the list; only the no-connection prompt
		// is shown.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("userId", UserUtil.getUserId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		// Only the reminder id and the staff identity values are sent; the row index passed in is
		// not part of the request.
		params.put("remindId", remindId);
		// Shares the list client, so it is created here if a handle action comes before any list
		// request has.
		if (client == null) {
			client = new AsyncHttpClient();
		}
		client.setTimeout(15000);
		client.post(this, ClientApi.dealRemind, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failure only logs and toasts; the row stays in the list, so the user can
						// try again.
						Log.e("hck", " onFailure" + error.toString());
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(ToShopRemindActivity.this,
									"网络超时，请刷新！", Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(ToShopRemindActivity.this,
									"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess ");
						try {
							Log.i("", new String(responseBody));
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (json != null) {
								// A false state changes nothing and shows no message. A missing
								// state field throws and goes to the catch, which shows the
								// failure toast.
								boolean state = json.getBoolean("state");
								if (state) {
									// On a true state, the item with this remindId is dropped
									// from the local list, and the list is not reloaded from the
									// server.
									for (int i = 0; i < mDatasComment.size(); i++) {
										// Ids are compared as ints and only the first match is
										// removed. If the list was refreshed and the row is gone,
										// nothing is removed, but the done toast still shows.
										if (mDatasComment.get(i).getRemindId() == remindId) {
											mDatasComment.remove(i);
											break;
										}
									}
									mAdapter.notifyDataSetChanged();
									ToastUtils.showMessage(ToShopRemindActivity.this,
											"处理完成！", Toast.LENGTH_SHORT);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Any parsing problem is reported as a failed action, even though the
							// server may have handled the request.
							ToastUtils.showMessage(ToShopRemindActivity.this, "处理失败！", Toast.LENGTH_SHORT);
						}
					}
				});
	}
	
	/**
	 * Handles the three tab headers, the mask and every option row. Tabs toggle their drop-down
	 * panel, and option rows set the query fields, update the labels and start a page-1 reload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toshop_items_type:
			// The item types are fetched lazily, on each tap of this tab while the list is still
			// empty. So a failed fetch is retried the next time the tab is tapped.
			if(consumeItems.size()==0){
				getItemsType();
			}
			// Tapping the open tab again closes the menu. Opening from the closed state also shows
			// the container; switching from another open tab only swaps the visible panel.
			if (current_tab_position == 1) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					itemListView.setVisibility(View.VISIBLE);
				} else {
					itemListView.setVisibility(View.VISIBLE);
				}
				current_tab_position = 1;
				
				setSelectedTab(tsItemsTV);
			}
			// Whether opening or closing, the other two tabs lose their highlight and their panels
			// are hidden. This keeps only one panel visible inside popupMenuViews.
			setUnSelectedTab(tsDaysTV);
			setUnSelectedTab(tsDealStateTV);
			dealStateLayout.setVisibility(View.GONE);
			daysLayout.setVisibility(View.GONE);
			break;
		case R.id.toshop_days:
			if (current_tab_position == 2) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					daysLayout.setVisibility(View.VISIBLE);
				} else {
					daysLayout.setVisibility(View.VISIBLE);
				}
				current_tab_position = 2;
				setSelectedTab(tsDaysTV);
			}
			setUnSelectedTab(tsItemsTV);
			setUnSelectedTab(tsDealStateTV);
			dealStateLayout.setVisibility(View.GONE);
			itemListView.setVisibility(View.GONE);
			break;
		case R.id.toshop_deal_states:
			if (current_tab_position == 3) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					dealStateLayout.setVisibility(View.VISIBLE);
				} else {
					dealStateLayout.setVisibility(View.VISIBLE);
				}
				current_tab_position = 3;
				
				setSelectedTab(tsDealStateTV);
			}
			setUnSelectedTab(tsItemsTV);
			setUnSelectedTab(tsDaysTV);
			daysLayout.setVisibility(View.GONE);
			itemListView.setVisibility(View.GONE);
		
			break;
		// Tapping outside the panels closes the menu without changing any filter.
		case R.id.to_shop_mask_view:
			closeMenu();
			break;
		// All states sets isDeal to an empty string, so queryFromServer leaves isDeal out. Each
		// state option highlights its own row and icon, clears the other two, and reloads from the
		// top.
		case R.id.deal_state_all_layout:
			isDeal = "";
			tsDealStateTV.setText("所有状态");
			closeMenu();
			allDealStateTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			noDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			yesDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			allDealStateIV.setVisibility(View.VISIBLE);
			noDealStateIV.setVisibility(View.GONE);
			yesDealStateIV.setVisibility(View.GONE);
			// PULL_FROM_START makes setRefreshing reach onPullDownToRefresh, which resets page to
			// 1. A reload after a filter change therefore always starts on the first page.
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		case R.id.deal_state_no_layout:
			isDeal = "0";
			tsDealStateTV.setText("未处理");
			closeMenu();
			allDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			noDealStateTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			yesDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			allDealStateIV.setVisibility(View.GONE);
			noDealStateIV.setVisibility(View.VISIBLE);
			yesDealStateIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		case R.id.deal_state_yes_layout:
			isDeal = "1";
			tsDealStateTV.setText("已处理");
			closeMenu();
			allDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			noDealStateTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			yesDealStateTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			allDealStateIV.setVisibility(View.GONE);
			noDealStateIV.setVisibility(View.GONE);
			yesDealStateIV.setVisibility(View.VISIBLE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		// The nine day-range options share one pattern. Each sets searchType and dayCount, writes
		// its label on the tab, closes the menu, highlights its own label and check icon, and
		// resets the other eight before reloading. This one sends searchType 1 with dayCount 14.
		case R.id.to_arrival_twoWeek_layout:
			searchType = "1";
			dayCount = "14";
			tsDaysTV.setText("两周内应到");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.VISIBLE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		// searchType 1 with dayCount 7, labelled 一周内应到.
		case R.id.to_arrival_oneWeek_layout:
			searchType = "1";
			dayCount = "7";
			tsDaysTV.setText("一周内应到");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.VISIBLE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		// searchType 1 with dayCount 3, the same pair that initDefaultViews uses as the default.
		case R.id.to_arrival_threedays_layout:
			searchType = "1";
			dayCount = "3";
			tsDaysTV.setText("三天内应到");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.VISIBLE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		// searchType 1 with dayCount 1, labelled 今天应到.
		case R.id.to_arrival_today_layout:
			searchType = "1";
			dayCount = "1";
			tsDaysTV.setText("今天应到");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.VISIBLE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
			
		// The not-arrived options use searchType 3 with negative counts; this one sends -14, the
		// other sends -7.
		case R.id.non_arrival_twoWeek_layout:
			searchType = "3";
			dayCount = "-14";
			tsDaysTV.setText("前两周未到");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.VISIBLE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		// searchType 3 with dayCount -7, labelled 前一周未到.
		case R.id.non_arrival_oneWeek_layout:
			searchType = "3";
			dayCount = "-7";
			tsDaysTV.setText("前一周未到");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.VISIBLE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
			
		// The newly added options use searchType 2, with dayCount 1 here, -1 for yesterday and -2
		// for the 前日新增 option.
		case R.id.newly_increased_today_layout:
			searchType = "2";
			dayCount = "1";
			tsDaysTV.setText("今日新增");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.VISIBLE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		// searchType 2 with dayCount -1, labelled 昨日新增.
		case R.id.newly_increased_yesterday_layout:
			searchType = "2";
			dayCount = "-1";
			tsDaysTV.setText("昨日新增");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.VISIBLE);
			newlyLastDayIV.setVisibility(View.GONE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		// searchType 2 with dayCount -2, labelled 前日新增.
		case R.id.newly_increased_lastday_layout:
			searchType = "2";
			dayCount = "-2";
			tsDaysTV.setText("前日新增");
			closeMenu();
			newlyYesterdayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			newlyLastDayTV.setTextColor(getResources().getColor(R.color.customer_total_num));
			newlyTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			nonArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTwoWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedOneWeekTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedThreeDaysTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			toArrivedTodayTV.setTextColor(getResources().getColor(R.color.common_textcolor_fifthary));
			
			toArrivedTwoWeekIV.setVisibility(View.GONE);
			toArrivedOneWeekIV.setVisibility(View.GONE);
			toArrivedThreeDaysIV.setVisibility(View.GONE);
			toArrivedTodayIV.setVisibility(View.GONE);
			nonArrivedOneWeekIV.setVisibility(View.GONE);
			nonArrivedTwoWeekIV.setVisibility(View.GONE);
			newlyYesterdayIV.setVisibility(View.GONE);
			newlyLastDayIV.setVisibility(View.VISIBLE);
			newlyTodayIV.setVisibility(View.GONE);
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;	
		// Clicks from any other view are ignored.
		default:
			break;
		}

	}
	/**
	 * dp转 px
	 */
	public int dpTpPx(float dp) {
		// TypedValue.applyDimension multiplies dp by the screen density. The added 0.5 then makes
		// the int cast round to the nearest pixel; for example, 5dp at density 1.5 is 7.5, plus
		// 0.5 gives 8.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				dm) + 0.5);
	}
	// 设置未选中的标签
	private void setUnSelectedTab(TextView paramTextView) {
		// Restores the unselected text colour and the unselected down-arrow as the right-hand
		// drawable.
		paramTextView.setTextColor(getResources().getColor(R.color.remind_tab_text_unselected_color));
		paramTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,this.getResources().getDrawable(R.drawable.drop_down_unselected_icon),null);
	}

	// 设置选中的标签
	private void setSelectedTab(TextView paramTextView) {
		// Highlight colour plus the selected arrow mark the open tab; setUnSelectedTab undoes
		// both.
		paramTextView.setTextColor(getResources().getColor(R.color.customer_total_num));
		paramTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,this.getResources().getDrawable(R.drawable.drop_down_selected_icon),null);
	}
	/**
	 * Clears the highlight of whichever tab is open, hides the whole panel container and marks no
	 * tab open. The panels inside keep their own visibility until onClick sets it again on the
	 * next open.
	 */
	public void closeMenu() {
		if (current_tab_position == 1) {
			setUnSelectedTab(tsItemsTV);
		}else if (current_tab_position == 2) {
			setUnSelectedTab(tsDaysTV);
		}else if (current_tab_position ==3) {
			setUnSelectedTab(tsDealStateTV);
		}
		popupMenuViews.setVisibility(View.GONE);
		current_tab_position = -1;
	}

	/**
	 * True while a drop-down panel is open, that is, while current_tab_position is not -1.
	 */
	public boolean isShowing() {
		return current_tab_position != -1;
	}
	/**
	 * 查询项目类型
	 */
	private void getItemsType() {
		// Fetches item types on client1, separate from the list client. So a list reload and this
		// fetch can run at the same time.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,getString(R.string.no_connection));
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("userId", UserUtil.getUserId(this));
		params.put("orgId", UserUtil.getORGID(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		params.put("isStaff", "0");
		// Created once and reused for later fetches; it is cancelled in onDestroy along with the
		// list client.
		if (client1 == null) {
			client1 = new AsyncHttpClient();
		}
		client1.setTimeout(15000);
		client1.post(this, ClientApi.getItemsType, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(ToShopRemindActivity.this,
									"网络超时，请刷新！", Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(ToShopRemindActivity.this,
									"未获取到数据，请刷新！", Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess ");
						try {
							Log.i("", new String(responseBody));
							// Unlike the reminder list, the whole response body is handed to
							// ClientsItems.constructStatuses with no state check here.
							List<ClientsItems> loalList = ClientsItems
									.constructStatuses(new String(responseBody));
							if (loalList != null && loalList.size() > 0) {
								// A synthetic first row with an empty id and the name 所有项目 lets
								// the user clear the item filter.
								ClientsItems clientItem = new ClientsItems();
								clientItem.setItemId("");
								clientItem.setItemName("所有项目");
								// The list is only replaced when the response had at least one
								// item. An empty result leaves consumeItems empty, so the next tap
								// on the item tab fetches again.
								consumeItems.clear();
								consumeItems.add(clientItem);
								consumeItems.addAll(loalList);
								itemAdapter.notifyDataSetChanged();
								
							}
						} catch (Exception e) {
							// Parse errors are only printed; no message is shown and the drop-down
							// stays as it was.
							e.printStackTrace();
						}
					}
				});
	}
}
