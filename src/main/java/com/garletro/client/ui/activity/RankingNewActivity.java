/*
 * Shows a paged ranking list loaded from the server. The list can be filtered by scope (region,
 * store or staff, chosen from the title bar), indicator, date range, rate state and three option
 * dictionaries. Almost every filter change stores its value in a field and then calls recoverySet,
 * which resets paging and starts a pull-down refresh. The pull-to-refresh list then calls
 * onPullDownToRefresh, which leads to queryFromServer, and that request replaces the rows. A
 * pull-up asks for the next page and appends it. queryOrg loads the business-type, position and
 * store-level dictionaries into both the option lists and the filter dialog's lists, and picks the
 * first entry of each as the default filter.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.dialog.DialogTop;
import com.garletro.client.dialog.DialogTop.DialogRightItemListener;
import com.garletro.client.domain.Business;
import com.garletro.client.domain.DropModal;
import com.garletro.client.domain.Tops;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.DropMenuItemAdapter;
import com.garletro.client.ui.adapter.TopAdapter;
import com.garletro.client.ui.adapter.TopBusinessAdapter;
import com.garletro.client.ui.adapter.TopLevelAdapter;
import com.garletro.client.ui.adapter.TopPositionAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * (排名)
 *
 */
public class RankingNewActivity extends SwipeBackActivity implements OnClickListener, OnRefreshListener2, OnItemClickListener {
	private static final String TAG = "RankingNewActivity";
	private Context mContext = null;
	private PullToRefreshListView mPullRefreshListView = null;
	private ListView actualListView = null;
	private TopAdapter colleagueAdapter = null;
	/**
	 * Same list instance handed to colleagueAdapter, so adding or clearing it and then calling
	 * notifyDataSetChanged is how the screen updates; a successful pull-down replaces it, a
	 * pull-up appends to it.
	 */
	private List<Tops> colleagueAddressBooks = null;
	private int mCurrentPage = 1;
	private TextView selectedValueTV;// 选中指标名称
	private DialogTop mDialogMoreMenu = null;// 弹出的对话框
	/**
	 * Preset range id sent as app_dateRange whenever isCustomDate is false; the default
	 * "date_thisM" matches dateList index 3, which initViewsValue marks selected.
	 */
	private String time_range = "date_thisM";// 筛选的是当天还是多少天
	private String orgId = null;
	/**
	 * Index of the chosen rate-state row; only at 0 (actual) does selectedValueTV show the
	 * indicator name, other states show a fixed rate label instead.
	 */
	private int clickTemp = 0;
	/**
	 * down and pull say which kind of load the pending response belongs to and are always set as a
	 * pair; isFirst stays true until queryOrg gets at least one dictionary entry, and while true
	 * the title pop button reloads dictionaries instead of opening the dialog.
	 */
	private boolean down = false, pull = false, all = false, self = false, isFirst = true;
	/**
	 * start is the page number sent to the server; end moves with it in steps of 15 (the fixed
	 * page size), e.g. two pull-ups give start 3 and end 45.
	 */
	private int start = 1, end = 15;
	/**
	 * Sent as rank_scope, rank_field and rank_type respectively; post_range also decides which
	 * option tabs setOptionData shows.
	 */
	private String post_range = "app_rank_org", indicator_range = "labour", rank_type = "actual";
	/**
	 * isRef is true until the first ranking request reaches onStart; several handlers only call
	 * recoverySet once it is false. isPercent is passed to the adapter on every data change.
	 */
	private boolean flag = false, isRef = true, isPercent = false;// isRef:刷新标识
	/**
	 * Display name of the current indicator, shown in selectedValueTV when clickTemp is 0.
	 */
	private String paramName = "实销";
	private Button saveButton, cancelButton;
	private LinearLayout optionLayout;
	DatePicker beginDatePicker, endDatePicker;
	private FrameLayout popupMenuViews;
	private TextView tsTargetTV, tsDateTV, tsRateStateTV, tsOptionTV;// 指标，日期，比率状态，选项
	private ListView targetListView, dateListView, rateTypeListView, businessListView, positionListView, levelListView;
	private TextView scopeTV;
	private View maskView;
	private LinearLayout dateLayout;
	private List<DropModal> dateList, rateList, targetList;// 日期区间，比率状态，指标列表
	private DropMenuItemAdapter dateAdapter, rateAdapter, targetAdapter;
	/**
	 * -1 while the filter popup is closed, otherwise one of the TAB_ constants below.
	 */
	private int current_tab_position;
	private static final int TAB_TARGET = 1;// 指标
	private static final int TAB_DATE = 2;// 日期区间
	private static final int TAB_RATE = 3;// 比率状态
	private static final int TAB_OPTION = 4;// 选项
	private LinearLayout cycleDateLC, customDateLayout, customDateLC;
	private TextView cycleDateTV, customDateTV;
	/**
	 * paramStartDate and paramEndDate follow the pickers as they move; only the done button copies
	 * them into startDate and endDate, which are what the request sends.
	 */
	private String paramStartDate, paramEndDate;
	private String startDate, endDate;
	/**
	 * Mirrors of the two pickers with 1-based months.
	 */
	private int year1, month1, day1, year2, month2, day2;
	private LinearLayout businessLayout, positionLayout, levelLayout;
	private TextView businessTV, positionTV, levelTV;
	/**
	 * client serves the ranking requests and client1 the dictionary request; each field holds the
	 * latest client so onDestroy can cancel its requests.
	 */
	private AsyncHttpClient client, client1;
	/**
	 * The first three back the option list views; the dialog lists are handed to DialogTop.
	 * queryOrg fills both groups from one response.
	 */
	private List<Business> businessList, positionList, levelList, dialogBusinessList, dialogPositionList, dialogLevelList;
	/**
	 * Currently chosen option values; each is sent only when non-empty.
	 */
	private String businessTypes, businessPositionTypes, storeLevels;
	/**
	 * When true the request sends startDate and endDate instead of app_dateRange.
	 */
	private boolean isCustomDate;
	private TopBusinessAdapter mTopBusinessAdapter;
	private TopPositionAdapter mTopPositionAdapter;
	private TopLevelAdapter mTopLevelAdapter;
    
    private ImageView iconImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_new_layout);
		mContext = this;
		// Views must be bound before the title bar listeners and initViewsValue touch them, and
		// initViewsValue starts the first load, so it runs last.
		initLayout();
		initTitleBar();
		initViewEvents();
		initViewsValue();
	}

	/**
	 * Each scope button is ignored while a load is running, so the scope cannot change under an
	 * in-flight request.
	 */
	public void initViewEvents() {
		// 区域
		mTitleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null == mPullRefreshListView || mPullRefreshListView.isRefreshing()) {
					return;
				}
				mTitleBar.setLeftButtonStateNew(true);
				mTitleBar.setCenterButtonStateNew(false);
				mTitleBar.setRightButtonStateNew(false);
				post_range = "app_rank_cell";
				scopeTV.setText("区域");
				if (colleagueAdapter != null) {
					colleagueAdapter.setStr(post_range);
				}
				// With a rate state other than actual selected, the label keeps that rate text.
				if (clickTemp == 0) {
					selectedValueTV.setText(paramName);
				}
				// setOptionData shows the option tabs for the new scope and selects its first tab;
				// recoverySet then reloads from page 1.
				setOptionData();
				recoverySet();
			}
		});
		// 门店
		mTitleBar.setCenterClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null == mPullRefreshListView || mPullRefreshListView.isRefreshing()) {
					return;
				}

				mTitleBar.setLeftButtonStateNew(false);
				mTitleBar.setCenterButtonStateNew(true);
				mTitleBar.setRightButtonStateNew(false);
				post_range = "app_rank_org";
				if (colleagueAdapter != null) {
					colleagueAdapter.setStr(post_range);
				}
				scopeTV.setText("门店");

				// Unlike the other two buttons, the reload here is skipped while isRef is still
				// true, that is before any ranking request has started; store is the initial
				// scope, which initGetValues already loads.
				if (!isRef) {
					if (clickTemp == 0) {
						selectedValueTV.setText(paramName);
					}
					recoverySet();
				}
				setOptionData();
			}
		});
		// 员工
		mTitleBar.setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null == mPullRefreshListView || mPullRefreshListView.isRefreshing()) {
					return;
				}
				mTitleBar.setLeftButtonStateNew(false);
				mTitleBar.setCenterButtonStateNew(false);
				mTitleBar.setRightButtonStateNew(true);
				post_range = "app_rank_staff";
				if (colleagueAdapter != null) {
					colleagueAdapter.setStr(post_range);
				}
				scopeTV.setText("员工");
				if (clickTemp == 0) {
					selectedValueTV.setText(paramName);
				}
				setOptionData();
				recoverySet();
			}
		});
	}

	public void initViewsValue() {
		colleagueAddressBooks = new ArrayList<Tops>();
		// Adapter is built on the empty row list; rows arrive later through queryFromServer.
		colleagueAdapter = new TopAdapter(mContext, colleagueAddressBooks, false);
		actualListView.setAdapter(colleagueAdapter);
		dialogBusinessList = new LinkedList<Business>();
		dialogPositionList = new LinkedList<Business>();
		dialogLevelList = new LinkedList<Business>();
		mTitleBar.setLeftButtonStateNew(false);
		mTitleBar.setCenterButtonStateNew(true);
		mTitleBar.setRightButtonStateNew(false);

		dateList = new ArrayList<DropModal>();
		rateList = new ArrayList<DropModal>();
		targetList = new ArrayList<DropModal>();
		current_tab_position = -1;
		// Must come after the adapter exists, because it triggers the first ranking load, whose
		// response writes through colleagueAdapter.
		initGetValues();
		// Adapters are created around the still-empty menu lists, and setDefaultList then fills
		// them and notifies those adapters.
		initDropMenuData();
		setDefaultList();
		
		initCustomDate();// 自定义日期
		initOptionData();
		// Index 3 is 本月 in setDefaultList's order, matching the default time_range.
		dateAdapter.setSelect(3);
	}

	private void queryFromServer() {
		// With no network the refresh indicator is ended and both pull directions are restored; a
		// pull-up also steps its page back so the next pull-up asks for the same page again, while
		// the rows already shown stay.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(Mode.BOTH);
			if (pull)
				rollBackPage();
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			// orgId is added only when one is stored for the user.
			if (!Utils.isEmpty(UserUtil.getORGID(mContext)))
				params.put("orgId", UserUtil.getORGID(mContext));
			// A custom range and a preset range are never sent together.
			if (isCustomDate) {
				params.put("startDate", startDate);
				params.put("endDate", endDate);
			} else
				params.put("app_dateRange", time_range);
			params.put("rank_type", rank_type);
			params.put("rank_field", indicator_range);
			params.put("rank_scope", post_range);
			// rows stays 15, matching the step by which end moves in onPullUpListView and
			// rollBackPage.
			params.put("page", start + "");
			params.put("rows", "15");
			if (!Utils.isEmpty(businessPositionTypes)) {
				params.put("psyscode", businessPositionTypes);
			}
			if (!Utils.isEmpty(storeLevels)) {
				params.put("storeLevel", storeLevels);
			}
			if (!Utils.isEmpty(businessTypes)) {
				params.put("businessType", businessTypes);
			}
			Log.i(TAG, "---" + params.toString());
			// A new client per request; the field keeps only the latest.
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.getTopList, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// From here on, the handlers guarded by !isRef are allowed to reload.
					isRef = false;
					KLog.e("hck", " onStart");
				}

				@Override
				public void onFinish() {
					// Restores Mode.BOTH, which onPullDownListView and recoverySet narrowed to
					// pull-from-start for the duration of the load.
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.BOTH);
					isRef = false;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					KLog.e("hck", " onFailure" + error.toString());
					mPullRefreshListView.setMode(Mode.BOTH);
					// A connect timeout gets its own message; any other failure shows the generic
					// no-data prompt.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请刷新！", Toast.LENGTH_LONG);
					}
					mPullRefreshListView.onRefreshComplete();
					// A failed load-more keeps the loaded rows and its page. Other failures empty the list.
					restoreAfterFailedLoad();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					KLog.i("hck", "onSuccess ");
					mPullRefreshListView.setMode(Mode.BOTH);
					try {
						KLog.i("", new String(responseBody));
						JSONObject json = new JSONObject(new String(responseBody));
						// A body without a state field leaves the list untouched; state false only
						// shows the server's errorType.
						if (!json.isNull("state")) {
							if (!json.getBoolean("state")) {
								ToastUtils.showMessage(mContext, "state:" + json.getBoolean("state") + " errorType:" + json.getString("errorType"), Toast.LENGTH_LONG);
							} else {// 获取记录成功
								List<Tops> tops = null;
								if (!json.isNull("values")) {
									// tops stays null when values is absent, and both branches
									// below treat null like an empty page.
									tops = Tops.constructStatuses(json.getString("values"));
								}

								// An empty page on pull-up means the end of the data: the page
								// increment is undone, e.g. start 3 and end 45 go back to 2 and
								// 30, so the list keeps its rows.
								if (pull) {// 上拉加载更多
									if (null != tops && tops.size() > 0) {
										colleagueAddressBooks.addAll(tops);
										colleagueAdapter.setPercent(isPercent);
										colleagueAdapter.notifyDataSetChanged();
									} else {
										if (start > 1)
											start--;
										if (end > 15)
											end -= 15;
										ToastUtils.showMessage(mContext, "数据已全部加载！", Toast.LENGTH_LONG);
									}
								}
								// Pull-down replaces the rows; an empty result still clears the
								// list before the no-data toast.
								if (down) {
									colleagueAddressBooks.clear();
									if (null != tops && tops.size() > 0) {
										colleagueAddressBooks.addAll(tops);
									} else {
										ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
									}
									colleagueAdapter.setPercent(isPercent);
									colleagueAdapter.notifyDataSetChanged();
								}
							}
						}
					} catch (Exception ex) {
						// Reached by JSON errors and by any other exception thrown while handling
						// the body.
						ex.printStackTrace();
						// Parse errors end the refresh indicator and are handled like a failed
						// request.
						mPullRefreshListView.onRefreshComplete();
						ToastUtils.showMessage(mContext, "暂无数据，请刷新！", Toast.LENGTH_LONG);
						restoreAfterFailedLoad();
					}
				}
			});
		}
	}

	public void initLayout() {
		// The refreshable view wraps a plain ListView, which is what the adapter is set on.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setSelection(5);
		// This activity receives both pull directions through OnRefreshListener2.
		mPullRefreshListView.setOnRefreshListener(this);
		selectedValueTV = (TextView) findViewById(R.id.ranking_actureNum_textView);
		scopeTV = (TextView) findViewById(R.id.ranking_postion_textView);
		maskView = findViewById(R.id.ranking_mask_view);
		popupMenuViews = (FrameLayout) findViewById(R.id.ranking_popupMenuViews);
		dateLayout = (LinearLayout) findViewById(R.id.ranking_date_layout);
		tsTargetTV = (TextView) findViewById(R.id.ranking_target_type);
		tsDateTV = (TextView) findViewById(R.id.ranking_date_type);
		tsRateStateTV = (TextView) findViewById(R.id.ranking_rate_state_type);
		tsOptionTV = (TextView) findViewById(R.id.ranking_option_type);
		targetListView = (ListView) findViewById(R.id.ranking_target_listview);
		dateListView = (ListView) findViewById(R.id.ranking_cycledate_listview);
		rateTypeListView = (ListView) findViewById(R.id.ranking_rates_listview);
		optionLayout = (LinearLayout) findViewById(R.id.ranking_option_layout);
		cycleDateLC = (LinearLayout) findViewById(R.id.ranking_period_layout);
		customDateLayout = (LinearLayout) findViewById(R.id.ranking_linear_dry_date);
		customDateLC = (LinearLayout) findViewById(R.id.ranking_custom_layout);
		cycleDateTV = (TextView) findViewById(R.id.ranking_period_text);
		customDateTV = (TextView) findViewById(R.id.ranking_custom_text);
		businessListView = (ListView) findViewById(R.id.ranking_business_listview);
		positionListView = (ListView) findViewById(R.id.ranking_position_listview);
		levelListView = (ListView) findViewById(R.id.ranking_level_listview);
		businessLayout = (LinearLayout) findViewById(R.id.ranking_business_layout);
		positionLayout = (LinearLayout) findViewById(R.id.ranking_position_layout);
		levelLayout = (LinearLayout) findViewById(R.id.ranking_level_layout);
		businessTV = (TextView) findViewById(R.id.ranking_business_text);
		positionTV = (TextView) findViewById(R.id.ranking_position_text);
		levelTV = (TextView) findViewById(R.id.ranking_level_text);
		
		// The three option tabs are routed to onClick.
		businessLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Configures the shared title bar for this screen; the left button stays visible here.
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftButton(R.string.top_titlebar_1);
		mTitleBar.setRightButton(R.string.top_titlebar_3);
		mTitleBar.setCenterButton2(R.string.top_titlebar_2);
		mTitleBar.setTopPopClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 条件
				if (isFirst) {
					queryOrg();
				} else {
					showMoreMenuDialog();
				}
			}
		});
	}

	/**
	 * Reconfigures the title bar taken from a host MActivity; here the left button is hidden and
	 * the pop button opens the dialog directly, with no isFirst check.
	 */
	public void onShowRepeat(Activity parent) {
		MActivity main = (MActivity) parent;
		mTitleBar = main.getTitleBar();

		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftButton(R.string.top_titlebar_1);
		mTitleBar.setRightButton(R.string.top_titlebar_3);
		mTitleBar.setCenterButton2(R.string.top_titlebar_2);
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		mTitleBar.setTopPopClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches the date picker buttons, the four menu tabs, the mask and the sub-tabs of the
		// date and option panels.
		switch (v.getId()) {
		case R.id.dry_date_chooser_cancel:
			closeMenu();
			break;
		// Commits the picker dates: the popup is closed, the custom range becomes active and a
		// reload follows once the first request has started.
		case R.id.dry_date_chooser_done:
			closeMenu();
			tsDateTV.setText("自定义");
			isCustomDate = true;
			startDate = paramStartDate;
			endDate = paramEndDate;
			if (!isRef)
				recoverySet();
			break;
		// Pressing the open tab closes the popup; from the closed state (-1) the popup container
		// is shown first. Either way the other three panels are hidden and their labels reset.
		case R.id.ranking_target_type:
			if (current_tab_position == TAB_TARGET) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					targetListView.setVisibility(View.VISIBLE);
				} else {
					targetListView.setVisibility(View.VISIBLE);
				}
				current_tab_position = TAB_TARGET;
				setSelectedTab(tsTargetTV);
			}
			setUnSelectedTab(tsDateTV);
			setUnSelectedTab(tsRateStateTV);
			setUnSelectedTab(tsOptionTV);
			optionLayout.setVisibility(View.GONE);
			dateLayout.setVisibility(View.GONE);
			rateTypeListView.setVisibility(View.GONE);
			break;
		case R.id.ranking_date_type:
			if (current_tab_position == TAB_DATE) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					dateLayout.setVisibility(View.VISIBLE);
				} else {
					dateLayout.setVisibility(View.VISIBLE);
				}
				current_tab_position = TAB_DATE;
				setSelectedTab(tsDateTV);
			}
			setUnSelectedTab(tsTargetTV);
			setUnSelectedTab(tsRateStateTV);
			setUnSelectedTab(tsOptionTV);
			optionLayout.setVisibility(View.GONE);
			targetListView.setVisibility(View.GONE);
			rateTypeListView.setVisibility(View.GONE);
			break;
		case R.id.ranking_rate_state_type:
			if (current_tab_position == TAB_RATE) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					rateTypeListView.setVisibility(View.VISIBLE);
				} else {
					rateTypeListView.setVisibility(View.VISIBLE);
				}
				current_tab_position = TAB_RATE;
				setSelectedTab(tsRateStateTV);
			}
			setUnSelectedTab(tsDateTV);
			setUnSelectedTab(tsOptionTV);
			setUnSelectedTab(tsTargetTV);
			dateLayout.setVisibility(View.GONE);
			optionLayout.setVisibility(View.GONE);
			targetListView.setVisibility(View.GONE);
			break;
		case R.id.ranking_option_type:
			if (current_tab_position == TAB_OPTION) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.VISIBLE);
				} else {
					optionLayout.setVisibility(View.VISIBLE);
				}
				current_tab_position = TAB_OPTION;
				setSelectedTab(tsOptionTV);
			}
			setUnSelectedTab(tsDateTV);
			setUnSelectedTab(tsRateStateTV);
			setUnSelectedTab(tsTargetTV);
			dateLayout.setVisibility(View.GONE);
			rateTypeListView.setVisibility(View.GONE);
			targetListView.setVisibility(View.GONE);
			break;
		case R.id.ranking_mask_view:
			closeMenu();
			break;
		// Switches the date panel between the preset list and the custom pickers; these only
		// change what is visible, not the filter.
		case R.id.ranking_period_layout:
			dateListView.setVisibility(View.VISIBLE);
			customDateLayout.setVisibility(View.GONE);

			customDateLC.setBackgroundResource(R.drawable.result_btn_normal);
			cycleDateLC.setBackgroundResource(R.drawable.result_btn_press);

			cycleDateTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
			customDateTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			break;
		case R.id.ranking_custom_layout:
			dateListView.setVisibility(View.GONE);
			customDateLayout.setVisibility(View.VISIBLE);
			customDateLC.setBackgroundResource(R.drawable.result_btn_press);
			cycleDateLC.setBackgroundResource(R.drawable.result_btn_normal);

			cycleDateTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			customDateTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
			break;
		// Shows one option list and highlights its tab; setOptionData uses performClick on these
		// cases to pick the default tab.
		case R.id.ranking_business_layout:
			businessListView.setVisibility(View.VISIBLE);
			positionListView.setVisibility(View.GONE);
			levelListView.setVisibility(View.GONE);

			businessLayout.setBackgroundResource(R.drawable.result_btn_press);
			positionLayout.setBackgroundResource(R.drawable.result_btn_normal);
			levelLayout.setBackgroundResource(R.drawable.result_btn_normal);

			businessTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
			positionTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			levelTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			break;
		case R.id.ranking_position_layout:
			businessListView.setVisibility(View.GONE);
			positionListView.setVisibility(View.VISIBLE);
			levelListView.setVisibility(View.GONE);

			businessLayout.setBackgroundResource(R.drawable.result_btn_normal);
			positionLayout.setBackgroundResource(R.drawable.result_btn_press);
			levelLayout.setBackgroundResource(R.drawable.result_btn_normal);

			businessTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			positionTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
			levelTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			break;
		case R.id.ranking_level_layout:
			businessListView.setVisibility(View.GONE);
			positionListView.setVisibility(View.GONE);
			levelListView.setVisibility(View.VISIBLE);

			businessLayout.setBackgroundResource(R.drawable.result_btn_normal);
			positionLayout.setBackgroundResource(R.drawable.result_btn_normal);
			levelLayout.setBackgroundResource(R.drawable.result_btn_press);

			businessTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			positionTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
			levelTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests registered for this context on both clients, with interruption allowed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The (true, false) proxy addresses the header loading layout only.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	/**
	 * Resets to page 1 and marks a replacing load; narrowing the mode to pull-from-start blocks a
	 * pull-up from starting a second request until onFinish restores BOTH.
	 */
	public void onPullDownListView() {
		start = 1;
		end = 15;
		down = true;
		pull = false;
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		queryFromServer();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The (false, true) proxy addresses the footer loading layout only.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	/**
	 * The page is advanced before the request; rollBackPage or the empty-page branch undoes it
	 * when nothing arrives.
	 */
	public void onPullUpListView() {
		pull = true;
		start++;
		end += 15;
		down = false;
		queryFromServer();
	}

	/**
	 * Guards keep start at least 1 and end at least 15, so a rollback on page 1 changes nothing.
	 */
	private void rollBackPage() {
		if (start > 1)
			start--;
		if (end > 15)
			end -= 15;
	}

	/** After a failed load: a pull-up keeps its rows and steps the page back, any other load empties the list. */
	private void restoreAfterFailedLoad() {
		if (pull)
			rollBackPage();
		else
			colleagueAddressBooks.clear();
		// The adapter is refreshed in both branches so a cleared list is redrawn empty.
		colleagueAdapter.setPercent(isPercent);
		colleagueAdapter.notifyDataSetChanged();
	}

	/**
	 * @作用 报表筛选
	 */
	private void showMoreMenuDialog() {
		// The dialog is created once, with the time_range current at that moment; later calls only
		// re-register the listener with the current scope and dictionary lists.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogTop(mContext, R.style.dialog_transparent, time_range);
		}
		// The dialog lists are the same instances queryOrg clears and refills.
		mDialogMoreMenu.setItemsListeners(post_range, dialogBusinessList, dialogPositionList, dialogLevelList, new DialogRightItemListener() {
			@Override
			public void onItemRightStrClick(String timeRangeStr, String typeStr, String businessTypeStr, String businessPositionTypesStr, String levelStr, boolean isCustom,
					String startDateStr, String endDateStr) {
				// The time range (preset or custom) and the three option filters are taken from
				// the dialog result.
				time_range = timeRangeStr;
				businessTypes = businessTypeStr;
				businessPositionTypes = businessPositionTypesStr;
				storeLevels = levelStr;
				isCustomDate = isCustom;
				startDate = startDateStr;
				endDate = endDateStr;
				// Reload only once the first ranking request has started, as elsewhere.
				if (!isRef) {
					recoverySet();
				}
			}
		});
	}

	/**
	 * @作用 重置参数-刷新listview
	 */
	private void recoverySet() {
		// Paging goes back to page 1 before the refresh so the response replaces rows instead of
		// appending.
		start = 1;
		end = 15;
		// The mode is narrowed first so that setRefreshing runs the pull-down path,
		// onPullDownToRefresh, which sets down and sends the request.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}

	private void setSelectState(Button b, int fontColor, int backgroudResource) {
		// fontColor is a color resource id, resolved here before being applied.
		b.setTextColor(mContext.getResources().getColor(fontColor));
		b.setBackgroundResource(backgroudResource);
	}

	/**
	 * @作用 初始化参数
	 */
	private void initGetValues() {
		// Skipped when the list view is missing or already loading, so it cannot start a second
		// load.
		if (mPullRefreshListView == null || mPullRefreshListView.isRefreshing())
			return;

		// Resets to the first indicator ("labour", index 0 of targetList), which is not a
		// percentage, then starts the load.
		indicator_range = "labour";
		paramName = mContext.getResources().getString(R.string.top_btn_1);
		if (clickTemp == 0) {
			selectedValueTV.setText(paramName);
		}
		isPercent = false;
		recoverySet();
	}

	private void queryOrg() {
		// Without network only a prompt is shown; isFirst stays true, so the title pop button
		// retries.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			// Unlike queryFromServer, orgId is always sent here.
			params.put("orgId", UserUtil.getORGID(mContext));
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getBusiness, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// A blocking progress dialog covers the dictionary load; onFinish and the
					// success path both dismiss it.
					ProgressUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					// The list's refresh indicator is left to the ranking request, since this
					// request can finish during a ranking load.
					ProgressUtil.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ProgressUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// An empty body leaves all lists and defaults untouched.
						if (!Utils.isEmpty(new String(responseBody))) {
							// Only the dialog lists are cleared before each fill; each parsed list
							// is added to both its dialog list and the option list.
							dialogBusinessList.clear();
							dialogPositionList.clear();
							dialogLevelList.clear();
							JSONObject body = new JSONObject(new String(responseBody));
							if (!body.isNull("businessTypes")) {
								List<Business> businessTypeList = Business.constructStatuses(body.getString("businessTypes"));
								if (businessTypeList != null && businessTypeList.size() > 0) {
									dialogBusinessList.addAll(businessTypeList);
									businessList.addAll(businessTypeList);
								}
							}
							if (!body.isNull("businessPositionTypes")) {
								List<Business> businessPositionTypesList = Business.constructStatuses(body.getString("businessPositionTypes"));
								if (businessPositionTypesList != null && businessPositionTypesList.size() > 0) {
									dialogPositionList.addAll(businessPositionTypesList);
									positionList.addAll(businessPositionTypesList);
								}
							}
							if (!body.isNull("storeLevels")) {
								List<Business> storeLevelsList = Business.constructStatuses(body.getString("storeLevels"));
								if (storeLevelsList != null && storeLevelsList.size() > 0) {
									dialogLevelList.addAll(storeLevelsList);
									levelList.addAll(storeLevelsList);
								}
							}

							// With no entries at all, isFirst stays true, so the next pop button
							// press calls queryOrg again.
							if (dialogBusinessList.size() <= 0 && dialogPositionList.size() <= 0 && dialogLevelList.size() <= 0) {
								ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
							} else {
								// The first entry of each dictionary becomes the default filter,
								// sent by the next ranking request.
								if (null != dialogBusinessList && dialogBusinessList.size() > 0) {
									businessTypes = dialogBusinessList.get(0).getValue();
								}
								if (null != dialogPositionList && dialogPositionList.size() > 0) {
									businessPositionTypes = dialogPositionList.get(0).getValue();
								}
								if (null != dialogLevelList && dialogLevelList.size() > 0) {
									storeLevels = dialogLevelList.get(0).getValue();
								}
								ProgressUtil.dismiss();
								mTopBusinessAdapter.notifyDataSetChanged();
								mTopPositionAdapter.notifyDataSetChanged();
								mTopLevelAdapter.notifyDataSetChanged();
								// 默认显示
								setOptionData();
								isFirst = false;
							}
						}
					} catch (Exception e) {
						// A parse error only shows a prompt; isFirst is unchanged.
						e.printStackTrace();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Entry order matters: the target listener picks percentage indicators by index, the rate
	 * listener maps indexes 0 to 3 to rank_type values, and date index 3 is the default range.
	 */
	private void setDefaultList() {
		// 指标
		if (null != targetList) {
			DropModal drop_1 = new DropModal();
			drop_1.setTypeName("实销");
			drop_1.setTypeId("labour");
			targetList.add(drop_1);
			DropModal drop_2 = new DropModal();
			drop_2.setTypeName("现金");
			drop_2.setTypeId("cash");
			targetList.add(drop_2);
			// 疗程
			DropModal drop_3 = new DropModal();
			drop_3.setTypeName("疗程");
			drop_3.setTypeId("courseTotal");
			targetList.add(drop_3);
			// 客数
			DropModal drop_4 = new DropModal();
			drop_4.setTypeName("客数");
			drop_4.setTypeId("customerCount");
			targetList.add(drop_4);
			// 实销客单价
			DropModal drop_5 = new DropModal();
			drop_5.setTypeName("实销客单价");
			drop_5.setTypeId("labourCustomerAverage");
			targetList.add(drop_5);
			// 现金客单价
			DropModal drop_6 = new DropModal();
			drop_6.setTypeName("现金客单价");
			drop_6.setTypeId("cashCustomerAverage");
			targetList.add(drop_6);
			// 办卡率
			DropModal drop_7 = new DropModal();
			drop_7.setTypeName("办卡率");
			drop_7.setTypeId("transactCardRate");
			targetList.add(drop_7);
			// 续卡率
			DropModal drop_8 = new DropModal();
			drop_8.setTypeName("续卡率");
			drop_8.setTypeId("rechargeCardRate");
			targetList.add(drop_8);
			// 单点率
			DropModal drop_9 = new DropModal();
			drop_9.setTypeName("单点率");
			drop_9.setTypeId("singlePointRate");
			targetList.add(drop_9);
			// 烫染率
			if (UserUtil.getHOT_DRY(mContext)) {
				DropModal drop_10 = new DropModal();
				drop_10.setTypeName("烫染率");
				drop_10.setTypeId("hotDyeRate");
				targetList.add(drop_10);
			}
			// 产品
			DropModal drop_101 = new DropModal();
			drop_101.setTypeName("产品");
			drop_101.setTypeId("productTotal");
			targetList.add(drop_101);
			// 办卡数
			DropModal drop_102 = new DropModal();
			drop_102.setTypeName("办卡数");
			drop_102.setTypeId("transactCardCount");
			targetList.add(drop_102);
			// 续卡数
			DropModal drop_103 = new DropModal();
			drop_103.setTypeName("续卡数");
			drop_103.setTypeId("rechargeCardCount");
			targetList.add(drop_103);
			// 基本项目业绩
			DropModal drop_104 = new DropModal();
			drop_104.setTypeName("基本项目业绩");
			drop_104.setTypeId("basicItemPerf");
			targetList.add(drop_104);
			// 大项目业绩
			DropModal drop_105 = new DropModal();
			drop_105.setTypeName("大项目业绩");
			drop_105.setTypeId("bigItemPerf");
			targetList.add(drop_105);
		}

		// 比率状态
		if (null != rateList) {
			DropModal drop_1 = new DropModal();
			// 实际数
			drop_1.setTypeName("实际数");
			drop_1.setTypeId("actual");
			rateList.add(drop_1);

			// 目标完成率
			DropModal drop_2 = new DropModal();
			drop_2.setTypeName("目标完成率");
			drop_2.setTypeId("completion");
			rateList.add(drop_2);

			// 比上期增长
			DropModal drop_3 = new DropModal();
			drop_3.setTypeName("比上期增长");
			drop_3.setTypeId("mom");
			rateList.add(drop_3);

			// 比上年增长
			DropModal drop_4 = new DropModal();
			drop_4.setTypeName("比上年增长");
			drop_4.setTypeId("yoy");
			rateList.add(drop_4);
		}
		// 日期
		if (null != dateList) {
			// 去年
			DropModal drop_1 = new DropModal();
			drop_1.setTypeName("去年");
			drop_1.setTypeId("date_lastY");
			dateList.add(drop_1);
			// 本年
			DropModal drop_2 = new DropModal();
			drop_2.setTypeName("本年");
			drop_2.setTypeId("date_thisY");
			dateList.add(drop_2);
			// 上月
			DropModal drop_3 = new DropModal();
			drop_3.setTypeName("上月");
			drop_3.setTypeId("date_lastM");
			dateList.add(drop_3);
			// 本月
			DropModal drop_4 = new DropModal();
			drop_4.setTypeName("本月");
			drop_4.setTypeId("date_thisM");
			dateList.add(drop_4);
			// 上周
			DropModal drop_5 = new DropModal();
			drop_5.setTypeName("上周");
			drop_5.setTypeId("date_lastW");
			dateList.add(drop_5);
			// 本周
			DropModal drop_6 = new DropModal();
			drop_6.setTypeName("本周");
			drop_6.setTypeId("date_thisW");
			dateList.add(drop_6);
			// 昨日
			DropModal drop_7 = new DropModal();
			drop_7.setTypeName("昨日");
			drop_7.setTypeId("date_yes");
			dateList.add(drop_7);
			// 今日
			DropModal drop_8 = new DropModal();
			drop_8.setTypeName("今日");
			drop_8.setTypeId("date_tod");
			dateList.add(drop_8);
		}
		// The adapters already wrap these lists (initDropMenuData ran first), so they only need
		// notifying.
		rateAdapter.notifyDataSetChanged();
		dateAdapter.notifyDataSetChanged();
		targetAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化筛选list数据
	 */
	private void initDropMenuData() {
		// Each adapter wraps the list instance setDefaultList fills afterwards.
		dateAdapter = new DropMenuItemAdapter(this, dateList);
		dateListView.setAdapter(dateAdapter);// 日期
		rateAdapter = new DropMenuItemAdapter(this, rateList);
		rateTypeListView.setAdapter(rateAdapter);// 比率状态
		targetAdapter = new DropMenuItemAdapter(this, targetList);
		targetListView.setAdapter(targetAdapter);// 指标

		tsTargetTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
		// Padding is given in dp and converted by dpTpPx for the current screen density.
		tsTargetTV.setPadding(dpTpPx(5.0f), dpTpPx(12), dpTpPx(5.0f), dpTpPx(12));
		tsDateTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
		tsDateTV.setPadding(dpTpPx(5.0f), dpTpPx(12), dpTpPx(5.0f), dpTpPx(12));
		tsRateStateTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
		tsRateStateTV.setPadding(dpTpPx(5.0f), dpTpPx(12), dpTpPx(5.0f), dpTpPx(12));
		tsOptionTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
		tsOptionTV.setPadding(dpTpPx(5.0f), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		tsOptionTV.setOnClickListener(this);
		tsDateTV.setOnClickListener(this);
		tsTargetTV.setOnClickListener(this);
		tsRateStateTV.setOnClickListener(this);
		maskView.setOnClickListener(this);
		cycleDateLC.setOnClickListener(this);
		customDateLC.setOnClickListener(this);
		// Selecting a rate state updates the tab label and the adapter's highlighted row, then
		// sets rank_type and the summary label and reloads: 0 actual, 1 completion, 2 mom, 3 yoy.
		rateTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rateAdapter.setSelect(position);
				closeMenu();
				DropModal model = rateList.get(position);
				tsRateStateTV.setText(model.getTypeName());
				clickTemp = position;

				// The row adapter is told the rate index as well, so rows redraw for the new
				// state.
				colleagueAdapter.setSeclection(clickTemp);
				colleagueAdapter.notifyDataSetChanged();
				if (clickTemp == 0) {
					selectedValueTV.setText(paramName);
					rank_type = "actual";
					recoverySet();
				}
				if (clickTemp == 1) {
					selectedValueTV.setText(R.string.result_index_3);
					rank_type = "completion";
					recoverySet();
				}

				if (clickTemp == 3) {
					selectedValueTV.setText(R.string.result_index_5);
					rank_type = "yoy";
					recoverySet();
				}
				if (clickTemp == 2) {
					selectedValueTV.setText(R.string.result_index_4);
					rank_type = "mom";
					recoverySet();
				}
			}
		});
		// A preset range turns custom dates off, and the refresh is started directly; start and
		// end are still reset because onPullDownListView runs from it.
		dateListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dateAdapter.setSelect(position);
				closeMenu();
				DropModal model = dateList.get(position);
				tsDateTV.setText(model.getTypeName());
				// Unlike most handlers, this reload is not gated on isRef.
				isCustomDate = false;
				time_range = model.getTypeId();
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});
		targetListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				targetAdapter.setSelect(position);
				closeMenu();
				DropModal model = targetList.get(position);
				tsTargetTV.setText(model.getTypeName());

				// indicator_range is sent as rank_field; paramName is the label shown in
				// selectedValueTV.
				indicator_range = model.getTypeId();
				paramName = model.getTypeName();
				// Positions 6 to 9, or 6 to 8 without 烫染率, are shown as percentages. These indexes depend on the order in
				// which setDefaultList adds entries. The 烫染率 entry is added only when
				// UserUtil.getHOT_DRY is true, so it shifts every entry after it by one.
				// Reordering the list means revisiting this range.
				if (5 < position && position < (UserUtil.getHOT_DRY(mContext) ? 10 : 9)) {
					isPercent = true;
				} else {
					isPercent = false;
				}
				
				// The label is updated after the reload is requested; it changes only while the
				// actual rate state is selected.
				recoverySet();
				if (clickTemp == 0) {
					selectedValueTV.setText(paramName);
				}
			}
		});
	}

	// dp转px
	public int dpTpPx(float dp) {
		// applyDimension scales dp by screen density and adding 0.5 before the int cast rounds to
		// the nearest pixel, e.g. 5dp at density 1.5 gives 7.5 + 0.5, so 8 px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
	}

	private void setUnSelectedTab(TextView tv) {
		// Unselected look: neutral text color and the unselected down arrow.
		tv.setTextColor(getResources().getColor(R.color.remind_tab_text_unselected_color));
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
	}

	private void setSelectedTab(TextView tv) {
		// Selected look: highlight text color and the selected arrow.
		tv.setTextColor(getResources().getColor(R.color.customer_total_num));
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_selected_icon), null);
	}

	/**
	 * 关闭筛选菜单
	 */
	public void closeMenu() {
		// Only the open tab's label is reset; the inner panels keep their visibility, since
		// opening any tab hides the others again.
		if (current_tab_position == TAB_TARGET) {
			setUnSelectedTab(tsTargetTV);
		} else if (current_tab_position == TAB_DATE) {
			setUnSelectedTab(tsDateTV);
		} else if (current_tab_position == TAB_RATE) {
			setUnSelectedTab(tsRateStateTV);
		} else if (current_tab_position == TAB_OPTION) {
			setUnSelectedTab(tsOptionTV);
		}
		popupMenuViews.setVisibility(View.GONE);
		// -1 marks the popup closed, which the tab handlers use to decide whether to show the
		// container.
		current_tab_position = -1;
	}

	public boolean isShowing() {
		// True while any menu tab's panel is open.
		return current_tab_position != -1;
	}

	/**
	 * 自定义日期
	 * 
	 */
	private void initCustomDate() {
		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Calendar.MONTH is 0-based while DateUtil and the year/month/day fields use 1-based
		// months, hence the +1; e.g. MONTH 2 with day 15 gives formatDate(year, 3, 15).
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		paramStartDate = DateUtil.formatDate(year, month + 1, day);// 初始化时间
		paramEndDate = DateUtil.formatDate(year, month + 1, day);
		year1 = year;
		month1 = month + 1;
		day1 = day;
		year2 = year;
		month2 = month + 1;
		day2 = day;
		// DatePicker.init takes the 0-based month, so the raw month is passed here; both pickers
		// start at today.
		beginDatePicker.init(year, month, day, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Picker changes only update the pending values; the sent range changes when the
				// done button is pressed.
				paramStartDate = DateUtil.formatDate(year, monthOfYear + 1, dayOfMonth);
				year1 = year;
				month1 = monthOfYear + 1;
				day1 = dayOfMonth;
			}
		});
		endDatePicker.init(year, month, day, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				paramEndDate = DateUtil.formatDate(year, monthOfYear + 1, dayOfMonth);
				year2 = year;
				month2 = monthOfYear + 1;
				day2 = dayOfMonth;
			}
		});
	}

	/**
	 * 选项
	 */
	private void initOptionData() {
		// Empty at first; queryOrg fills them and notifies the three adapters.
		businessList = new ArrayList<Business>();
		positionList = new ArrayList<Business>();
		levelList = new ArrayList<Business>();
		mTopBusinessAdapter = new TopBusinessAdapter(mContext, businessList);
		businessListView.setAdapter(mTopBusinessAdapter);
		businessListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KLog.i(TAG, "----------------------item");
				// The tapped value becomes the sent filter, the adapter highlights that row, and a
				// reload follows once the first request has started; the position and level lists
				// below work the same way.
				businessTypes = businessList.get(position).getValue();
				mTopBusinessAdapter.setBusiness(position);
				closeMenu();
				if (!isRef)
					recoverySet();
			}
		});

		mTopPositionAdapter = new TopPositionAdapter(mContext, positionList);
		positionListView.setAdapter(mTopPositionAdapter);
		positionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KLog.i(TAG, "----------------------item1");
				businessPositionTypes = positionList.get(position).getValue();
				mTopPositionAdapter.setPosition(position);
				closeMenu();
				if (!isRef)
					recoverySet();
			}
		});

		mTopLevelAdapter = new TopLevelAdapter(mContext, levelList);
		levelListView.setAdapter(mTopLevelAdapter);
		levelListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KLog.i(TAG, "----------------------item2");
				storeLevels = levelList.get(position).getValue();
				mTopLevelAdapter.setLevel(position);
				closeMenu();
				if (!isRef)
					recoverySet();
			}
		});
		// 获取业态 岗位 门店等级字典
		queryOrg();
	}

	/**
	 * 默认选项状态
	 */
	private void setOptionData() {
		// Region ranking offers only business type, store ranking adds store level, staff ranking
		// offers only position; performClick runs the matching onClick case to select and show the
		// first visible tab.
		if (post_range.equals("app_rank_cell")) {
			businessLayout.setVisibility(View.VISIBLE);
			positionLayout.setVisibility(View.GONE);
			levelLayout.setVisibility(View.GONE);
			businessLayout.performClick();
		}
		if (post_range.equals("app_rank_org")) {
			businessLayout.setVisibility(View.VISIBLE);
			positionLayout.setVisibility(View.GONE);
			levelLayout.setVisibility(View.VISIBLE);
			businessLayout.performClick();
		}
		if (post_range.equals("app_rank_staff")) {
			businessLayout.setVisibility(View.GONE);
			positionLayout.setVisibility(View.VISIBLE);
			levelLayout.setVisibility(View.GONE);
			positionLayout.performClick();
		}
	}
	
}
