/*
 * Shows a list of performance metrics, one row per metric, for an org or a single staff member
 * over a date range, and lets the user open a detail screen for any row. The three drop-down tabs
 * (org/member, date, rate type) and the title-bar dialog write to shared state fields: isOrg,
 * orgId, sttaffId, isDry, time_range, beginDate and endDate. They then call
 * mPullRefreshListView.setRefreshing(), and its listener reloads through queryFromServer or
 * queryRankListByMember1 depending on isOrg. Choosing a growth rate adds year-over-year or
 * month-over-month numbers to the rows already loaded, through completeTask2. The org and member
 * lists inside the org panel page separately; their page counters step back when a pull-up load
 * fails.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.DialogR;
import com.garletro.client.dialog.DialogR.DialogBottomItemStrIDsListener;
import com.garletro.client.dialog.DialogR.MembersItemListener;
import com.garletro.client.domain.DropModal;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.domain.Results;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.DialogRAdapter;
import com.garletro.client.ui.adapter.DialogRAdapter.DialogOrgStrIDsListener;
import com.garletro.client.ui.adapter.DialogRAdapter.DialogOrgTextListener;
import com.garletro.client.ui.adapter.DialogRMemberAdapter;
import com.garletro.client.ui.adapter.DialogRMemberAdapter.DialogMemberItemStrIDsListener;
import com.garletro.client.ui.adapter.DropMenuItemAdapter;
import com.garletro.client.ui.adapter.ResultAdapter;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for tabs, buttons and the mask, as the row-click listener of the main
 * list, and as the two-way refresh listener of the org and member lists. The main list has its own
 * single-direction refresh listener, set in initLayout.
 */
public class PerformanceActivity extends SwipeBackActivity implements OnClickListener,
		OnItemClickListener,OnRefreshListener2 {
	private static final String TAG = "PerformanceActivity";
	private Context mContext;
	private ResultAdapter colleagueAdapter = null;
	private List<Results> colleagueAddressBooks = null;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private View maskView;
	private ImageView showTextImage;
	private TextView actureValueTV;
	private DialogR mDialogMoreMenu = null;
	/**
	 * Preset range id sent as app_dateRange while isDry is true. The default "date_thisM" matches
	 * dateAdapter.setSelect(3) in initViewsValue, because index 3 of dateList is the date_thisM
	 * entry.
	 */
	private String time_range = "date_thisM";
	/**
	 * A null orgId makes queryFromServer and queryYoyOrQoq fall back to UserUtil.getORGID.
	 * onItemClick falls back the same way when orgId is null or empty.
	 */
	private String orgId = null;
	private String orgName = null;
	/**
	 * Stays true until queryOrg gets a non-empty response. While it is true, the title pop-up
	 * button and show_text_image only load orgs and do not open the dialog.
	 */
	private boolean isFirst = true;
	/**
	 * Rate column chosen in the rate drop-down: 0 is completion, 1 is month-over-month, 2 is
	 * year-over-year. It is passed to colleagueAdapter.setSeclection after a growth query.
	 */
	private int clickTemp = 0;
	/**
	 * True when showMoreMenuDialog has just created the dialog and false when it reuses it. It is
	 * passed to setItemPerfListeners on every call.
	 */
	private boolean isFirstD = true;

	/**
	 * True makes refreshes query by org (orgId). False makes them query by the staff member in
	 * sttaffId.
	 */
	private boolean isOrg = true;

	/**
	 * True uses the preset time_range. False uses the custom beginDate and endDate, which the
	 * custom date panel or the dialog sets.
	 */
	private boolean isDry = true;
	/**
	 * Page number reported by the dialog's member callback. onItemClick forwards it as paramPage.
	 */
	private int tempPage = 1;

	/**
	 * Custom range bounds in the yyyy-MM-dd form that formatDate produces. They are sent only
	 * while isDry is false.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Name and id of the selected staff member. They are used by the member queries and the detail
	 * bundle.
	 */
	private String staffName;
	private String sttaffId;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters. initLayout looks up the views that the later steps use.
		// initViewEvents creates rateList and dateList, which initViewsValue hands to the
		// drop-down adapters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performance_layout);
		// Kept as the Context for UserUtil lookups, adapters, toasts and HTTP calls, including
		// inside the anonymous callbacks.
		mContext = this;
		initLayout();
		initViewEvents();
		initViewsValue();
		initTitleBar();
	}

	/**
	 * Sets current_tab_position to -1, so no drop-down counts as open at start.
	 */
	public void initViewEvents() {
		showTextImage.setOnClickListener(this);

		// These lists must exist before initDropMenuData binds them to adapters. setDefaultList
		// then fills these same instances, so the adapters see the entries.
		rateList = new ArrayList<DropModal>();
		dateList = new ArrayList<DropModal>();
		current_tab_position = -1;

	}

	/**
	 * Seeds org state from the stored user profile, builds the list models and adapters, and
	 * starts the first loads of the metrics list and the org list.
	 */
	public void initViewsValue() {
		// When the stored org id is set, it becomes both the main query org and the org whose
		// members the member tab lists.
		if (!Utils.isEmpty(UserUtil.getORGNAME(mContext))) {
			this.tsOrgTV.setText(UserUtil.getORGNAME(mContext));
			orgName = UserUtil.getORGNAME(mContext);
		}
		if (!Utils.isEmpty(UserUtil.getORGID(mContext))) {
			orgId = UserUtil.getORGID(mContext);
			orgId_memeber = orgId;
		}
		colleagueAddressBooks = new ArrayList<Results>();
		orgsList = new LinkedList<Orgs>();
		tempOrgsList = new LinkedList<Orgs>();
		// initOrgMemberData later assigns membersList a new ArrayList. That later instance is the
		// one bound to memberAdapter and filled by the member queries.
		membersList = new LinkedList<Members>();
		colleagueAdapter = new ResultAdapter(mContext, colleagueAddressBooks,
				false);
		actualListView.setAdapter(colleagueAdapter);
		mPullRefreshListView.setOnItemClickListener(this);
		// Starts the first metrics load through the main list's refresh listener, using the
		// default this-month range and the stored org.
		mPullRefreshListView.setRefreshing();

		// initDropMenuData creates rateAdapter and dateAdapter before setDefaultList calls
		// notifyDataSetChanged on them. With the order swapped, those calls would hit null
		// adapters.
		initDropMenuData();
		setDefaultList();

		// initOrgMemberData creates mAdapter and itemOrgs. It has to run before
		// orgListView.setRefreshing, because that leads to queryOrg, which writes to both.
		initCustomDate();
		initOrgMemberData();

		// Highlights the date_thisM entry (index 3) so the date drop-down matches the initial
		// time_range.
		dateAdapter.setSelect(3);
		// The pull-down callback sets orgPage to 1 and isOrgDown to true before queryOrg runs, so
		// this first org load replaces the lists.
		orgListView.setRefreshing();
	}

	/**
	 * Opens the detail screen for the tapped metric, passing the current range, org, staff and
	 * selection state. With isDry, the dates are derived from time_range.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// positions are shifted by one for the pull-to-refresh header
		Results results = colleagueAddressBooks.get(position - 1);

		// Every detail screen gets the same bundle. Only the target class depends on the row's id.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isDry", isDry);
		// Preset ranges carry no dates, so the concrete begin and end dates are worked out here
		// from time_range. If time_range matches none of these ids, the bundle has no dates.
		if (isDry) {
			if (time_range.equals("date_yes")) {
				bundle.putString("beginDate", DateUtil.getLastDay());
				bundle.putString("endDate", DateUtil.getLastDay());
			}
			if (time_range.equals("date_lastW")) {
				bundle.putString("beginDate",
						DateUtil.getLastWeekMonday(new Date()));
				bundle.putString("endDate",
						DateUtil.getLastWeekSunday(new Date()));

			}
			if (time_range.equals("date_lastM")) {
				bundle.putString("beginDate",
						DateUtil.getFirstDayOfPreviousMonth());
				bundle.putString("endDate", DateUtil.getLastDayOfPreviousMonth());
			}
			if (time_range.equals("date_thisM")) {
				bundle.putString("beginDate", DateUtil.getFirstDayOfCMonth());
				bundle.putString("endDate", DateUtil.getLastDayOfCMonth());
			}
			if (time_range.equals("date_thisY")) {
				bundle.putString(
						"beginDate",
						DateUtil.getFormatDate((DateUtil
								.getCurrentYearStartTime())));
				bundle.putString("endDate", DateUtil.getFormatDate((DateUtil
						.getCurrentYearEndTime())));
			}
			if (time_range.equals("date_thisW")) {
				bundle.putString("beginDate", DateUtil.getThisWeekMonday(new Date()));
				bundle.putString("endDate", DateUtil.getThisWeekSunday(new Date()));
			}
			if (time_range.equals("date_lastY")) {
				// Last year is built as literal strings. If getThisYear() returns Y, the range is
				// (Y-1)-01-01 to (Y-1)-12-31.
				bundle.putString("beginDate", (DateUtil.getThisYear() - 1) + "-01-01");
				bundle.putString("endDate", (DateUtil.getThisYear() - 1) + "-12-31");
			}
			if (time_range.equals("date_tod")) {
				bundle.putString("beginDate",
						DateUtil.getFormatDate(new Date()));
				bundle.putString("endDate", DateUtil.getFormatDate(new Date()));
			}
		} else {
			bundle.putString("beginDate", beginDate);
			bundle.putString("endDate", endDate);
		}

		// Falls back to the stored user org when nothing has been picked.
		if (!Utils.isEmpty(orgId)) {
			bundle.putString("orgId", orgId);
		} else{
			bundle.putString("orgId", UserUtil.getORGID(PerformanceActivity.this));
		}
		if (!Utils.isEmpty(orgName)) {
			bundle.putString("orgName", orgName);
		} else{
			bundle.putString("orgName",
					UserUtil.getORGNAME(PerformanceActivity.this));
		}
		bundle.putBoolean("isOrg", isOrg);
		// orgsList is a LinkedList and membersList an ArrayList, and both are Serializable. The
		// cast is what lets them go through putSerializable.
		bundle.putSerializable("orgsList", (Serializable) orgsList);
		bundle.putSerializable("membersList", (Serializable) membersList);
		bundle.putString("staffId", sttaffId);
		bundle.putString("staffName", staffName);
		bundle.putString("time_range", time_range);
		bundle.putInt("paramPage", tempPage);
		
		// Maps the row id to a detail activity. itemRate and hotDyeRate both open
		// ItemsPerfActivity, and any other id opens nothing.
		if (results != null&& results.getId() != null) {
			if (results.getId().equals("labour")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SalePerfActivity.class, bundle);
			}
			if (results.getId().equals("cash")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CashPerfActivity.class, bundle);
			}
			if (results.getId().equals("customerCount")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CustomePerfActivity.class, bundle);
			}
			if (results.getId().equals("courseTotal")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, TreatmentCoursePerfActivity.class, bundle);
			}
			if (results.getId().equals("labourCustomerAverage")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SaleAveragePerfActivity.class, bundle);
			}
			if (results.getId().equals("cashCustomerAverage")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CashAveragePerfActivity.class, bundle);
			}
			if (results.getId().equals("transactCardRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CardAddPerfActivity.class, bundle);
			}
			if (results.getId().equals("rechargeCardRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CardContinuationPerfActivity.class, bundle);
			}
			if (results.getId().equals("singlePointRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SinglePointPerfActivity.class, bundle);
			}
			if (results.getId().equals("itemRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ItemsPerfActivity.class, bundle);
			}
			if (results.getId().equals("hotDyeRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ItemsPerfActivity.class, bundle);
			}
		} 

	}

	/**
	 * Loads the org-level metrics with a POST. The request is built from the fields isDry,
	 * time_range, beginDate, endDate and orgId. On success it rebuilds colleagueAddressBooks
	 * through completeTask1.
	 */
	private void queryFromServer(final int isDown, final String dateRange) {
       // The refresh spinner has to be stopped by hand on this early return, because no request is
       // made and onFinish never runs.
       if(!NetworkUtils.isNetwork(mContext)){
			
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		// Sends either the preset range id or the explicit start and end pair, never both.
		if (isDry) {
			params.put("app_dateRange", time_range);
		} else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(mContext));

		// Only null triggers the fallback here. An empty orgId string is still sent as it is.
		if (orgId != null) {
			params.put("orgId", orgId);
		} else {
			params.put("orgId", UserUtil.getORGID(mContext));
		}
		KLog.i(TAG, "--" + params);
		// The client field is reassigned by this method and by the other queries that use it.
		// onDestroy therefore cancels through whichever client was created last.
		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankList1, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						// onFinish stops the spinner after both success and failure.
						mPullRefreshListView.onRefreshComplete();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						mPullRefreshListView.onRefreshComplete();
						
						// A connect timeout gets a longer toast asking for a refresh. Any other
						// failure gets a short "no data" toast.
						if(error instanceof ConnectTimeoutException){
							ToastUtils.showMessage(
				 					mContext,
				 					"网络超时，请刷新！", Toast.LENGTH_LONG);	
						}else{
							ToastUtils.showMessage(
				 					mContext,
				 					"未获取到数据，请刷新！", Toast.LENGTH_SHORT);	
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (json != null) {
								// state is read as a string here. Any value other than the text
								// "false" counts as success, including "true".
								String state = json.getString("state");
								if (state != null && !"false".equals(state)) {


									// completeTask1 builds new Results objects. This also clears
									// any cached year-over-year or month-over-month flags from
									// earlier rows.
									List<Results> initDatas = completeTask1(json);
									
									// Clears the list and notifies before adding, so an empty or
									// all-missing response leaves the list visibly empty.
									colleagueAddressBooks.clear();
									colleagueAdapter.notifyDataSetChanged();
									if (initDatas != null && initDatas.size() > 0) {
										colleagueAddressBooks.addAll(initDatas);
										// A reload always resets the rate drop-down to completion
										// rate. setSeclection(0) then shows the completion column.
										setInitializeData();
										KLog.i(TAG,
												"-------------------colleagueAddressBooks-------");
										colleagueAdapter.setSeclection(0);
									} else {
										ToastUtils
					       					.showMessage(
					       							mContext,
					       							"暂无数据！", Toast.LENGTH_LONG);
									}
								} else {
									ToastUtils
			       					.showMessage(
			       							mContext,
			       							"state:" + state
														+ " errorType:"
														+ json.getString("errorType"), Toast.LENGTH_LONG);
								}
							}
						} catch (Exception e) {
							// On a parse error the list keeps whatever was cleared or added before
							// the exception.
							e.printStackTrace();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
	}

	public void initLayout() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The inner ListView is what gets the adapter. Its clicks are set up through the wrapper,
		// which adds a header row that shifts positions by one.
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setSelection(5);
		// The main list's single-direction listener resets the pull labels on each refresh. It
		// then reloads by org or by staff member depending on isOrg.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@SuppressLint("NewApi")
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						mPullRefreshListView
								.getLoadingLayoutProxy(true, false)
								.setRefreshingLabel(
										getResources()
												.getString(
														R.string.refresh_loading_content));
						mPullRefreshListView
								.getLoadingLayoutProxy(true, false)
								.setPullLabel(
										getResources()
												.getString(
														R.string.refresh_loading_content_down));
						mPullRefreshListView
								.getLoadingLayoutProxy(true, false)
								.setReleaseLabel(
										getResources()
												.getString(
														R.string.refresh_loading_content_up));

						if (isOrg) {
							queryFromServer(1, time_range);
						} else {
							queryRankListByMember1();
						}
					}
				});

		showTextImage = (ImageView) findViewById(R.id.show_text_image);
		actureValueTV = (TextView) findViewById(R.id.acture_num_textView);
		maskView = findViewById(R.id.performance_mask_view);

		popupMenuViews = (FrameLayout) findViewById(R.id.popupMenuViews);
		dateLayout = (LinearLayout) findViewById(R.id.performance_date_layout);
		tsOrgTV = (TextView) findViewById(R.id.performance_org_type);
		tsDateTV = (TextView) findViewById(R.id.performance_date_type);
		tsRateStateTV = (TextView) findViewById(R.id.performance_rate_state);
		dateListView = (ListView) findViewById(R.id.performance_cycledate_listview);
		cycleDateLC = (LinearLayout) findViewById(R.id.performance_period_layout);
		customDateLC = (LinearLayout) findViewById(R.id.performance_custom_layout);
		cycleDateTV = (TextView) findViewById(R.id.ranking_period_text);
		customDateTV = (TextView) findViewById(R.id.ranking_custom_text);
		rateTypeListView = (ListView) findViewById(R.id.performance_rates_listview);

		orgLayout = (LinearLayout) findViewById(R.id.performance_org_member_layout);
		customDateLayout = (LinearLayout) findViewById(R.id.performance_linear_dry_date);
		orgListView = (PullToRefreshListView) findViewById(R.id.performance_org_listView);
		// Mode.BOTH lets the org list load its next page on pull-up. The activity's
		// OnRefreshListener2 handles both directions for this list and the member list.
		orgListView.setMode(Mode.BOTH);
		orgListView.setOnRefreshListener(this);
		memberListView = (PullToRefreshListView) findViewById(R.id.members_refresh_list);
		memberListView.setMode(Mode.BOTH);
		memberListView.setOnRefreshListener(this);


	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);

		mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
		mTitleBar
				.setPopUpBtnIcon(R.drawable.selector_common_btn_create);

		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);

		mTitleBar.setTopTitle("业绩");
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		// The first tap only loads the org list. Once queryOrg has succeeded and cleared isFirst,
		// later taps open the dialog.
		mTitleBar.setTopPopClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isFirst) {
					queryOrg();
				} else {
					showMoreMenuDialog();
				}
			}
		});
		mTitleBar
				.setPopUpDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dry_date_chooser_cancel:
			closeMenu();
			break;
		// Takes whatever the two pickers currently hold as the custom range. It then switches to
		// custom mode and reloads.
		case R.id.dry_date_chooser_done:
			closeMenu();
			tsDateTV.setText("自定义");
			isDry = false;
			beginDate = paramStartDate;
			endDate = paramEndDate;
			// The mode is set to pull-from-start before setRefreshing, so the reload shows the top
			// refresh header.
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		case R.id.show_text_image:
			if (isFirst) {
				queryOrg();
			} else {
				showMoreMenuDialog();
			}
			break;
		case R.id.performance_org_type:
			// current_tab_position 1 means the org panel is open, so a second tap on its tab
			// closes the menu. Coming from -1, the shared container must be made visible as well.
			if (current_tab_position == 1) {
				closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);

					orgLayout.setVisibility(View.VISIBLE);
				} else {
					orgLayout.setVisibility(View.VISIBLE);
				}
				current_tab_position = 1;
				setSelectedTab(tsOrgTV);
			}
			// The other two tabs and their panels are reset on every tap. This way only one panel
			// shows inside popupMenuViews at a time.
			setUnSelectedTab(tsDateTV);
			setUnSelectedTab(tsRateStateTV);

			dateLayout.setVisibility(View.GONE);
			rateTypeListView.setVisibility(View.GONE);

			break;
		case R.id.performance_date_type:
			if (current_tab_position == 2) {
				this.closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					dateLayout.setVisibility(View.VISIBLE);
				} else {
					dateLayout.setVisibility(View.VISIBLE);
				}
				current_tab_position = 2;

				setSelectedTab(tsDateTV);
			}
			setUnSelectedTab(tsOrgTV);
			setUnSelectedTab(tsRateStateTV);

			orgLayout.setVisibility(View.GONE);
			rateTypeListView.setVisibility(View.GONE);
			break;
		case R.id.performance_rate_state:
			if (current_tab_position == 3) {
				this.closeMenu();
			} else {
				if (current_tab_position == -1) {
					popupMenuViews.setVisibility(View.VISIBLE);
					rateTypeListView.setVisibility(View.VISIBLE);
				} else {
					rateTypeListView.setVisibility(View.VISIBLE);
				}
				current_tab_position = 3;
				setSelectedTab(tsRateStateTV);
			}
			setUnSelectedTab(tsDateTV);
			setUnSelectedTab(tsOrgTV);

			dateLayout.setVisibility(View.GONE);
			orgLayout.setVisibility(View.GONE);

			break;
		case R.id.performance_mask_view:
			closeMenu();
			break;
		// Switches the org panel's inner tab to the org tree. It only changes highlight colours
		// and visibility.
		case R.id.performance_org_tab_layout:
			memberTabLayout.setBackgroundResource(R.drawable.result_btn_normal);
			orgTabLayout.setBackgroundResource(R.drawable.result_btn_press);

			orgTabTV.setTextColor(getResources().getColor(
					R.color.timeline_text_selected));
			memberTabTV.setTextColor(getResources().getColor(
					R.color.timeline_types_text_normal));
			orgContentLayout.setVisibility(View.VISIBLE);
			memberContentLayout.setVisibility(View.GONE);
			break;
		case R.id.performance_member_tab_layout:
			orgTabLayout.setBackgroundResource(R.drawable.result_btn_normal);
			memberTabLayout.setBackgroundResource(R.drawable.result_btn_press);
			memberTabTV.setTextColor(getResources().getColor(
					R.color.timeline_text_selected));
			orgTabTV.setTextColor(getResources().getColor(
					R.color.timeline_types_text_normal));
			orgContentLayout.setVisibility(View.GONE);
			memberContentLayout.setVisibility(View.VISIBLE);
			// The member list reloads when it is empty, or when an org was just picked for it
			// (isMemberShow). The flag is then cleared, so switching tabs again does not query a
			// second time.
			if (membersList == null || membersList.size() == 0
					|| isMemberShow) {
				memberListView.setMode(Mode.PULL_FROM_START);
				memberListView.setRefreshing();
			}

			isMemberShow = false;
			break;
		// Shows the preset period list and hides the custom date pickers, and highlights the
		// period tab.
		case R.id.performance_period_layout:
			dateListView.setVisibility(View.VISIBLE);
			customDateLayout.setVisibility(View.GONE);

			customDateLC.setBackgroundResource(R.drawable.result_btn_normal);
			cycleDateLC.setBackgroundResource(R.drawable.result_btn_press);
			cycleDateTV.setTextColor(getResources().getColor(
					R.color.timeline_text_selected));
			customDateTV.setTextColor(getResources().getColor(
					R.color.timeline_types_text_normal));
			break;
		// Shows the custom date pickers instead of the preset list, with the highlight swapped.
		case R.id.performance_custom_layout:
			dateListView.setVisibility(View.GONE);
			customDateLayout.setVisibility(View.VISIBLE);

			customDateLC.setBackgroundResource(R.drawable.result_btn_press);
			cycleDateLC.setBackgroundResource(R.drawable.result_btn_normal);
			cycleDateTV.setTextColor(getResources().getColor(
					R.color.timeline_types_text_normal));
			customDateTV.setTextColor(getResources().getColor(
					R.color.timeline_text_selected));
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

		// The dialog is built once and then reused. isFirstD tells setItemPerfListeners whether
		// this is a fresh instance.
		if (mDialogMoreMenu == null) {

			mDialogMoreMenu = new DialogR(mContext, R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;

		}
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogBottomItemStrIDsListener() {

			@Override
			public void onItemStrClick(String id, String name,
					String dateRange, boolean isDry, String beginDate,
					String endDate, boolean isOrg) {
				// The org callback replaces the whole query state with the dialog's choices. It
				// then reloads through the main list's refresh listener.
				orgId = id;
				orgName = name;
				time_range = dateRange;
				PerformanceActivity.this.isDry = isDry;
				PerformanceActivity.this.beginDate = beginDate;
				PerformanceActivity.this.endDate = endDate;
				PerformanceActivity.this.isOrg = isOrg;
				
				if(!Utils.isEmpty(name)){
					if(mTitleBar!=null){
						mTitleBar.setTopTitleSub("["+name+"]");
					}
				}
				mPullRefreshListView.setRefreshing();
			}
		}, isFirstD, new MembersItemListener() {

			@Override
			public void onItemClick(Members member, boolean isDry,
					String beginDate, String endDate, String dateRange,
					boolean isOrg, List<Members> membersList, int page) {
				PerformanceActivity.this.isDry = isDry;
				PerformanceActivity.this.beginDate = beginDate;
				PerformanceActivity.this.endDate = endDate;
				PerformanceActivity.this.time_range = dateRange;
				PerformanceActivity.this.isOrg = isOrg;
				// Copies into the existing membersList instance instead of replacing it, so
				// memberAdapter keeps showing the same list object.
				PerformanceActivity.this.membersList.clear();
				PerformanceActivity.this.membersList.addAll(membersList);
				tempPage = page;

				if(member != null){
					if(!Utils.isEmpty(member.getName())){
						if(mTitleBar!=null){
							mTitleBar.setTopTitleSub("["+member.getName()+"]");
						}else{
							mTitleBar.setTopTitleSub("");
						}
						
					}
					staffName = member.getName();
					sttaffId = member.getStaffId();
				}
		

				mPullRefreshListView.setRefreshing();
			}
		}, orgId);

	}

	/**
	 * Loads one page of 30 orgs. Before the call, onOrgPullDownListView or onOrgPullUpListView
	 * must set orgPage and the isOrgDown/isOrgUp flags. If neither flag is set, the response is
	 * dropped apart from clearing isFirst.
	 */
	private void queryOrg() {
if(!NetworkUtils.isNetwork(mContext)){
			
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			orgListView.onRefreshComplete();
			orgListView.setMode(Mode.BOTH);
			// A pull-up has already raised orgPage. Stepping it back when offline makes the next
			// pull-up ask for the same page again, for example 2 to 3 and then back to 2.
			if (isOrgUp && orgPage > 1) {
				orgPage--;
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("page", orgPage);
		params.put("rows", "30");
		// This load uses its own client1, so org paging is not cancelled by replacing client.
		client1 = new AsyncHttpClient();
		client1.get(mContext, ClientApi.getOrgs, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFinish() {
						// onFinish restores Mode.BOTH, because the pull-down path narrowed the
						// mode to pull-from-start.
						orgListView.onRefreshComplete();
						orgListView.setMode(Mode.BOTH);
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						orgListView.onRefreshComplete();
						orgListView.setMode(Mode.BOTH);
						if (isOrgUp && orgPage > 1) {
							orgPage--;
						}
						ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
						
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {
							if (!Utils.isEmpty(new String(responseBody))) {

								List<Orgs> initDatas = Orgs
										.constructStatuses(new String(
												responseBody));
								// Four lists hold the orgs. orgsList goes to the dialog and the
								// detail bundle. itemOrgs is the adapter's displayed list.
								// tempOrgs is the unfiltered source for search. tempOrgsList
								// mirrors the filtered view. A pull-down refills all four from
								// page 1.
								if (isOrgDown) {
									orgsList.clear();
									tempOrgsList.clear();
									itemOrgs.clear();
									tempOrgs.clear();
									if (initDatas != null
											&& initDatas.size() > 0) {
										orgsList.addAll(initDatas);
										itemOrgs.addAll(initDatas);
										tempOrgs.addAll(initDatas);
										tempOrgsList.addAll(initDatas);
									}

								}

								if (isOrgUp) {
									if (initDatas != null
											&& initDatas.size() > 0) {
										orgsList.addAll(initDatas);
										itemOrgs.addAll(initDatas);
										tempOrgs.addAll(initDatas);
										tempOrgsList.addAll(initDatas);
									} else {
										// nothing more to load, step back to the last page
										if(orgPage > 1){
											orgPage--;
										}
									}
								}

								// The displayed list is refreshed without re-running the search
								// filter. A search term already typed is applied again only on the
								// next text edit.
								mAdapter.notifyDataSetChanged();
								// Set after any non-empty response body, even one that parses to
								// no orgs.
								isFirst = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure on a pull-up undoes the page increment, the same as
							// a network failure.
							if (isOrgUp && orgPage > 1) {
								orgPage--;
							}
							ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
						}

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending requests on both clients are cancelled for this context, so their callbacks do
		// not touch views after destruction.
		if (client != null)
			client.cancelRequests(mContext, true);
		if (client1 != null)
			client1.cancelRequests(mContext, true);
	}

	private AsyncHttpClient client;
	private AsyncHttpClient client1;

	/**
	 * Fetches growth figures, with type 0 for year-over-year and 1 for month-over-month. It merges
	 * them into the rows already shown instead of replacing them. The request uses the same org
	 * and range fields as queryFromServer, plus perf_type.
	 */
	private void queryYoyOrQoq(final int type) {

		if(!NetworkUtils.isNetwork(mContext)){
			
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));

		if (isDry) {
			params.put("app_dateRange", time_range);
		} else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		if (orgId != null) {
			params.put("orgId", orgId);
		} else {
			params.put("orgId", UserUtil.getORGID(mContext));
		}
		
		if (type == 0) {
			params.put("perf_type", "yoy");
		}
		if (type == 1) {
			params.put("perf_type", "mom");
		}
		Log.i(TAG, "" + params);
		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankList12, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onStart() {
						super.onStart();
						// Growth queries show a progress dialog instead of the pull-to-refresh
						// spinner. onFinish dismisses it.
						ProgressDialogUtil.showCustomProgressDialog(mContext);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {

							Log.i("", new String(responseBody));
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (json != null) {
								// Here state is read as a boolean, not as a string as in
								// queryFromServer.
								if (json.getBoolean("state")) {

									List<Results> initDatas = completeTask2(
											json, type);
									// completeTask2 always returns a list and never null, so
									// taking its size is safe.
									Log.i(TAG,"size==" + initDatas.size());
									// completeTask2 returns the same Results objects taken from
									// this list, so clearing first does not lose them. For
									// example, three current rows come back as those three objects
									// with the growth value set.
									colleagueAddressBooks.clear();
									if (initDatas != null && initDatas.size() > 0) {
										colleagueAddressBooks.addAll(initDatas);
									} else {
										ToastUtils
			           					.showMessage(
			           							mContext,
			           							"暂无数据！", Toast.LENGTH_LONG);
									}
									// clickTemp holds the rate column the user picked (1 or 2). It
									// stays as it is even though the year-over-year request was
									// sent as type 0.
									colleagueAdapter.setSeclection(clickTemp);
								} else {
									ToastUtils
				       					.showMessage(
				       							mContext,
				       							"state:" + json
				       									.getBoolean("state")
				       									+ " errorType:"
				       									+ json.getString("errorType"), Toast.LENGTH_LONG);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Goes through the current rows and puts the growth value for each row's id into yoyNum (type
	 * 0) or qoqNum (type 1), then sets the matching flag. It returns the same row objects in the
	 * same order.
	 */
	private ArrayList<Results> completeTask2(JSONObject json, int type) {
		ArrayList<Results> initDatas = new ArrayList<Results>();

		Results baseInfo = null;

		// If nothing is loaded yet, an empty list comes back and the caller shows the "no data"
		// toast.
		if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {

			for (int i = 0; i < colleagueAddressBooks.size(); i++) {
				baseInfo = colleagueAddressBooks.get(i);

				if (baseInfo != null) {
					try {

						// A row whose key is missing from the response throws JSONException before
						// it is added. That row therefore drops out of the returned list and out
						// of the display.
						if (type == 0) {
							if (baseInfo.getId().equals("labour")) {
								baseInfo.setYoyNum(json.getString("labour"));
							}
							if (baseInfo.getId().equals("cash")) {
								baseInfo.setYoyNum(json.getString("cash"));
							}
							if (baseInfo.getId().equals("courseTotal")) {
								baseInfo.setYoyNum(json
										.getString("courseTotal"));
							}
							if (baseInfo.getId().equals("customerCount")) {
								baseInfo.setYoyNum(json
										.getString("customerCount"));

							}
							if (baseInfo.getId().equals("labourCustomerAverage")) {
								baseInfo.setYoyNum(json
										.getString("labourCustomerAverage"));

							}
							if (baseInfo.getId().equals("cashCustomerAverage")) {
								baseInfo.setYoyNum(json
										.getString("cashCustomerAverage"));

							}
							if (baseInfo.getId().equals("transactCardRate")) {
								baseInfo.setYoyNum(json
										.getString("transactCardRate"));

							}
							if (baseInfo.getId().equals("rechargeCardRate")) {
								baseInfo.setYoyNum(json
										.getString("rechargeCardRate"));

							}
							if (baseInfo.getId().equals("singlePointRate")) {
								baseInfo.setYoyNum(json
										.getString("singlePointRate"));
							}
							if (baseInfo.getId().equals("hotDyeRate")) {
								baseInfo.setYoyNum(json
										.getString("hotDyeRate"));
							}
							// The flag is set even for ids that match no key above. The rate
							// drop-down reads this flag to reuse cached values instead of querying
							// again.
							baseInfo.setYoyFlag(true);
						}
						if (type == 1) {
							if (baseInfo.getId().equals("labour")) {
								baseInfo.setQoqNum(json.getString("labour"));
							}
							if (baseInfo.getId().equals("cash")) {
								baseInfo.setQoqNum(json.getString("cash"));
							}
							if (baseInfo.getId().equals("courseTotal")) {
								baseInfo.setQoqNum(json
										.getString("courseTotal"));
							}
							if (baseInfo.getId().equals("customerCount")) {
								baseInfo.setQoqNum(json
										.getString("customerCount"));

							}
							if (baseInfo.getId().equals("labourCustomerAverage")) {
								baseInfo.setQoqNum(json
										.getString("labourCustomerAverage"));

							}
							if (baseInfo.getId().equals("cashCustomerAverage")) {
								baseInfo.setQoqNum(json
										.getString("cashCustomerAverage"));

							}
							if (baseInfo.getId().equals("transactCardRate")) {
								baseInfo.setQoqNum(json
										.getString("transactCardRate"));

							}
							if (baseInfo.getId().equals("rechargeCardRate")) {
								baseInfo.setQoqNum(json
										.getString("rechargeCardRate"));

							}
							if (baseInfo.getId().equals("singlePointRate")) {
								baseInfo.setQoqNum(json
										.getString("singlePointRate"));
							}
							if (baseInfo.getId().equals("hotDyeRate")) {
								baseInfo.setQoqNum(json
										.getString("hotDyeRate"));
							}
							baseInfo.setQoqFlag(true);
						}

						initDatas.add(baseInfo);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			}

		}

		return initDatas;
	}

	/**
	 * Turns a metrics response into display rows with an id, a value, a label and an optional
	 * target. The row order is fixed: cash, labour, customer count, the two per-customer averages,
	 * course total, the three card and point rates, then hot-dye rate.
	 */
	private ArrayList<Results> completeTask1(JSONObject json) {
		ArrayList<Results> initDatas = new ArrayList<Results>();

		Results labourResults = null;
		Results cashResults = null;
		Results courseTotalResults = null;
		Results customerCountResults = null;
		Results labourCustomerAverageResults = null;
		Results cashCustomerAverageResults = null;
		Results transactCardRateResults = null;
		Results rechargeCardRateResults = null;
		Results singlePointRateResults = null;
		Results hotDyeRateResults = null;
		try {
			labourResults = new Results();
			cashResults = new Results();
			courseTotalResults = new Results();
			customerCountResults = new Results();
			labourCustomerAverageResults = new Results();
			cashCustomerAverageResults = new Results();
			transactCardRateResults = new Results();
			rechargeCardRateResults = new Results();
			singlePointRateResults = new Results();
			hotDyeRateResults = new Results();

			// All ten values are required and are read before any row is added. If one key is
			// missing, JSONException jumps to the catch, and the method returns an empty list.
			String labourValue = json.getString("labour");
			String cashValue = json.getString("cash");
			String courseTotalValue = json.getString("courseTotal");
			String customerCountValue = json.getString("customerCount");
			String labourCustomerAverageValue = json
					.getString("labourCustomerAverage");
			String cashCustomerAverageValue = json
					.getString("cashCustomerAverage");
			String transactCardRateValue = json.getString("transactCardRate");
			String rechargeCardRateValue = json.getString("rechargeCardRate");
			String singlePointRateValue = json.getString("singlePointRate");
			String hotDyeRateValue = json.getString("hotDyeRate");

			String labourAim = "";
			String cashAim = "";
			String courseTotalAim = "";
			String customerCountAim = "";
			String labourCustomerAverageAim = "";
			String cashCustomerAverageAim = "";
			String transactCardRateAim = "";
			String rechargeCardRateAim = "";
			String singlePointRateAim = "";
			String hotDyeRateAim = "";
			// Targets are optional. isNull is true for both an absent key and a JSON null, and
			// either way the target stays empty. Some target keys use different spellings from the
			// value keys, such as courseAmountAim and transactCardrateAim.
			if(!json.isNull("labourAim")){
				labourAim = json.getString("labourAim");
			}
			if(!json.isNull("cashAim")){
				cashAim = json.getString("cashAim");
			}
			if(!json.isNull("courseAmountAim")){
				courseTotalAim = json.getString("courseAmountAim");
			}
			if(!json.isNull("customerCountAim")){
				customerCountAim = json.getString("customerCountAim");
			}
			if(!json.isNull("labourPerCustomerAim")){
				labourCustomerAverageAim = json.getString("labourPerCustomerAim");
			}
			if(!json.isNull("cashPerCustomerAim")){
				cashCustomerAverageAim = json.getString("cashPerCustomerAim");
			}
			if(!json.isNull("transactCardrateAim")){
				transactCardRateAim = json.getString("transactCardrateAim");
			}
			if(!json.isNull("rechargeCardrateAim")){
				rechargeCardRateAim = json.getString("rechargeCardrateAim");
			}
			if(!json.isNull("singlePointRateAim")){
				singlePointRateAim = json.getString("singlePointRateAim");
			}
			if(!json.isNull("hotDyeRateAim")){
				hotDyeRateAim = json.getString("hotDyeRateAim");
			}
			
			if (json.has("cash")) {
				cashResults.setId("cash");
				cashResults.setValue(cashValue);
				cashResults.setMarkName("现金");
				// A target is set only when the response gave a non-empty one. Otherwise the row
				// keeps whatever default aimNum Results has.
				if(!Utils.isEmpty(cashAim)){
					cashResults.setAimNum(cashAim);
				}
				
				initDatas.add(cashResults);

			}


			if (json.has("labour")) {
				labourResults.setId("labour");
				labourResults.setValue(labourValue);
				labourResults.setMarkName("实销");
				if(!Utils.isEmpty(labourAim)){
					labourResults.setAimNum(labourAim);
				}
				initDatas.add(labourResults);
			}
			if (json.has("customerCount")) {
				customerCountResults.setId("customerCount");
				customerCountResults.setValue(customerCountValue);
				customerCountResults.setMarkName("客数");
				if(!Utils.isEmpty(customerCountAim)){
					customerCountResults.setAimNum(customerCountAim);
				}
				initDatas.add(customerCountResults);
			}
			if (json.has("cashCustomerAverage")) {
				cashCustomerAverageResults
						.setId("cashCustomerAverage");
				cashCustomerAverageResults.setValue(cashCustomerAverageValue);
				cashCustomerAverageResults.setMarkName("现金客单价");
				if(!Utils.isEmpty(cashCustomerAverageAim)){
					cashCustomerAverageResults.setAimNum(cashCustomerAverageAim);
				}
				initDatas.add(cashCustomerAverageResults);
			}
			if (json.has("labourCustomerAverage")) {
				labourCustomerAverageResults
						.setId("labourCustomerAverage");
				labourCustomerAverageResults.setValue(labourCustomerAverageValue);
				labourCustomerAverageResults.setMarkName("实销客单价");
				if(!Utils.isEmpty(labourCustomerAverageAim)){
					labourCustomerAverageResults.setAimNum(labourCustomerAverageAim);
				}
				initDatas.add(labourCustomerAverageResults);
			}
			if (json.has("courseTotal")) {
				courseTotalResults.setId("courseTotal");
				courseTotalResults.setValue(courseTotalValue);
				courseTotalResults.setMarkName("疗程销售");
				if(!Utils.isEmpty(courseTotalAim)){
					courseTotalResults.setAimNum(courseTotalAim);
				}
				initDatas.add(courseTotalResults);
			}
			if (json.has("transactCardRate")) {
				transactCardRateResults.setId("transactCardRate");
				transactCardRateResults.setValue(transactCardRateValue);
				transactCardRateResults.setMarkName("办卡率");
				if(!Utils.isEmpty(transactCardRateAim)){
					transactCardRateResults.setAimNum(transactCardRateAim);
				}
				initDatas.add(transactCardRateResults);
			}
			if (json.has("rechargeCardRate")) {
				rechargeCardRateResults
						.setId("rechargeCardRate");
				rechargeCardRateResults.setValue(rechargeCardRateValue);
				rechargeCardRateResults.setMarkName("续卡率");
				if(!Utils.isEmpty(rechargeCardRateAim)){
					rechargeCardRateResults.setAimNum(rechargeCardRateAim);
				}
				initDatas.add(rechargeCardRateResults);
			}
			if (json.has("singlePointRate")) {
				singlePointRateResults.setId("singlePointRate");
				singlePointRateResults.setValue(singlePointRateValue);
				singlePointRateResults.setMarkName("单点率");
				if(!Utils.isEmpty(singlePointRateAim)){
					singlePointRateResults.setAimNum(singlePointRateAim);
				}
				initDatas.add(singlePointRateResults);
			}
			// The hot-dye row is added only when the stored user profile flag allows it.
			if (UserUtil.getHOT_DRY(mContext)) {
				if (json.has("hotDyeRate")) {
					hotDyeRateResults.setId("hotDyeRate");
					hotDyeRateResults.setValue(hotDyeRateValue);
					hotDyeRateResults.setMarkName("烫染率");
					if(!Utils.isEmpty(hotDyeRateAim)){
						hotDyeRateResults.setAimNum(hotDyeRateAim);
					}
					initDatas.add(hotDyeRateResults);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return initDatas;
	}

	/**
	 * Staff-level version of queryFromServer. It sends staffId, when one is selected, instead of
	 * orgId, and fills the rows through completeTask1 in the same way.
	 */
	private void queryRankListByMember1() {

if(!NetworkUtils.isNetwork(mContext)){
			
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));

		if (isDry) {
			params.put("app_dateRange", time_range);
		} else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(mContext));

		// With no staff selected, staffId is left out of the request completely.
		if (sttaffId != null) {
			params.put("staffId", sttaffId);
		}

		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankListByMember1, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						mPullRefreshListView.onRefreshComplete();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						mPullRefreshListView.onRefreshComplete();
						if(error instanceof ConnectTimeoutException){
							ToastUtils.showMessage(
				 					mContext,
				 					"网络超时，请刷新！", Toast.LENGTH_LONG);	
						}else{
							ToastUtils.showMessage(
				 					mContext,
				 					"未获取到数据，请刷新！", Toast.LENGTH_SHORT);	
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (json != null) {

								if (json.getBoolean("state")) {

									List<Results> initDatas = completeTask1(json);
									colleagueAddressBooks.clear();
									// Notifies right after clearing, so a failed or empty parse
									// still leaves the list visibly empty.
									colleagueAdapter.notifyDataSetChanged();
									if (initDatas != null
											&& initDatas.size() > 0) {
										colleagueAddressBooks.addAll(initDatas);
										setInitializeData();
										colleagueAdapter.setSeclection(0);
									} else {
										ToastUtils
					           					.showMessage(
					           							mContext,
					           							"暂无数据！", Toast.LENGTH_LONG);
									}
								} else {
									ToastUtils
				           					.showMessage(
				           							mContext,
				           							"state:" + json
				           									.getBoolean("state")
				           									+ " errorType:"
				           									+ json.getString("errorType"), Toast.LENGTH_LONG);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Staff-level version of queryYoyOrQoq. It always sends staffId, even when it is null, and
	 * merges the result into the current rows through completeTask2.
	 */
	private void queryRankListByMember2(final int type) {

if(!NetworkUtils.isNetwork(mContext)){
			
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		if (isDry) {
			params.put("app_dateRange", time_range);
		} else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(mContext));

		params.put("staffId", sttaffId);

		if (type == 0) {
			params.put("perf_type", "yoy");
		}
		if (type == 1) {
			params.put("perf_type", "mom");
		}

		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankListByMember2, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						ProgressDialogUtil.dismiss();
						Log.i("hck", "onFinish");
					}

					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtil.showCustomProgressDialog(mContext);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressDialogUtil.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {

							Log.i("", new String(responseBody));
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (json != null) {

								if (json.getBoolean("state")) {

									List<Results> initDatas = completeTask2(
											json, type);
									Log.i(TAG,"size==" + initDatas.size());
									colleagueAddressBooks.clear();
									if (initDatas != null && initDatas.size() > 0) {
										colleagueAddressBooks.addAll(initDatas);
									} else {
										ToastUtils
			           					.showMessage(
			           							mContext,
			           							"暂无数据！", Toast.LENGTH_LONG);
									}
									colleagueAdapter.setSeclection(clickTemp);
								} else {
									ToastUtils
				       					.showMessage(
				       							mContext,
				       							"错误值为：" + json.getString("errorType"), Toast.LENGTH_LONG);
								}
							} else {
								ToastUtils
			       					.showMessage(
			       							mContext,
			       							"state:" + json
			       									.getBoolean("state")
			       									+ " errorType:"
			       									+ json.getString("errorType"), Toast.LENGTH_LONG);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * Converts dp to whole pixels using the screen density, and adds 0.5 so the cast rounds to the
	 * nearest pixel. For example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.
	 */
	public int dpTpPx(float dp) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
	}

	/**
	 * Gives a tab the unselected text colour and drop-down arrow. The pair with setSelectedTab is
	 * what shows which panel is open.
	 */
	private void setUnSelectedTab(TextView textView) {
		textView.setTextColor(getResources().getColor(
				R.color.remind_tab_text_unselected_color));
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.drop_down_unselected_icon),
				null);

	}

	private void setSelectedTab(TextView textView) {
		textView.setTextColor(getResources().getColor(
				R.color.customer_total_num));
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources()
						.getDrawable(R.drawable.drop_down_selected_icon), null);

	}

	/**
	 * Resets the style of whichever tab is open, hides the whole drop-down container and marks
	 * nothing as open. The inner panels keep their visibility until a tab click sets it again.
	 */
	public void closeMenu() {

		if (current_tab_position == 1) {
			setUnSelectedTab(tsOrgTV);
		} else if (current_tab_position == 2) {
			setUnSelectedTab(tsDateTV);
		} else if (current_tab_position == 3) {
			setUnSelectedTab(tsRateStateTV);
		}

		popupMenuViews.setVisibility(View.GONE);
		current_tab_position = -1;
	}

	/**
	 * True while any of the three drop-down panels is open.
	 */
	public boolean isShowing() {

		return current_tab_position != -1;
	}


	private FrameLayout popupMenuViews;

	private LinearLayout dateLayout;
	private TextView tsOrgTV;
	private TextView tsDateTV;
	private TextView tsRateStateTV;

	/**
	 * -1 means closed, 1 the org panel, 2 the date panel and 3 the rate panel.
	 */
	private int current_tab_position;

	private ListView dateListView;
	private LinearLayout cycleDateLC;
	private LinearLayout customDateLC;

	private LinearLayout customDateLayout;

	private TextView cycleDateTV;
	private TextView customDateTV;

	private ListView rateTypeListView;


	/**
	 * Backing lists for the rate and date drop-downs. Each adapter holds the same instance, so
	 * filling a list and then notifying updates the menu.
	 */
	private List<DropModal> rateList;
	private List<DropModal> dateList;
	private DropMenuItemAdapter rateAdapter;
	private DropMenuItemAdapter dateAdapter;

	private LinearLayout orgLayout;

	/**
	 * The order of entries matters. The rate click handler branches on positions 0, 1 and 2, and
	 * initViewsValue selects date index 3 to match date_thisM.
	 */
	private void setDefaultList() {
		if (rateList != null) {
			DropModal dModal = new DropModal();
			dModal.setTypeName("目标完成率");
			dModal.setTypeId("completion");
			rateList.add(dModal);

			DropModal dModal1 = new DropModal();
			dModal1.setTypeName("比上期增长");
			dModal1.setTypeId("mom");
			rateList.add(dModal1);

			DropModal dModal2 = new DropModal();
			dModal2.setTypeName("比上年增长");
			dModal2.setTypeId("yoy");
			rateList.add(dModal2);

		}

		if (dateList != null) {
			DropModal lastYModal = new DropModal();
			lastYModal.setTypeName("去年");
			lastYModal.setTypeId("date_lastY");
			dateList.add(lastYModal);
			DropModal thisYearModal = new DropModal();
			thisYearModal.setTypeName("本年");
			thisYearModal.setTypeId("date_thisY");
			dateList.add(thisYearModal);
			DropModal lastModal = new DropModal();
			lastModal.setTypeName("上月");
			lastModal.setTypeId("date_lastM");
			dateList.add(lastModal);

			DropModal thisMentModal = new DropModal();
			thisMentModal.setTypeName("本月");
			thisMentModal.setTypeId("date_thisM");
			dateList.add(thisMentModal);

			DropModal lastWModal = new DropModal();
			lastWModal.setTypeName("上周");
			lastWModal.setTypeId("date_lastW");
			dateList.add(lastWModal);
			DropModal thisWModal = new DropModal();
			thisWModal.setTypeName("本周");
			thisWModal.setTypeId("date_thisW");
			dateList.add(thisWModal);

			DropModal yesModal = new DropModal();
			yesModal.setTypeName("昨日");
			yesModal.setTypeId("date_yes");
			dateList.add(yesModal);

			DropModal todayModal = new DropModal();
			todayModal.setTypeName("今日");
			todayModal.setTypeId("date_tod");
			dateList.add(todayModal);
		}
		rateAdapter.notifyDataSetChanged();
		dateAdapter.notifyDataSetChanged();

	}

	/**
	 * Binds the drop-down adapters to the lists, gives the three tab labels the unselected arrow
	 * and padding, and connects the tab, mask and date-mode clicks to onClick.
	 */
	private void initDropMenuData() {
		dateAdapter = new DropMenuItemAdapter(this, dateList);
		dateListView.setAdapter(dateAdapter);

		rateAdapter = new DropMenuItemAdapter(this, rateList);
		rateTypeListView.setAdapter(rateAdapter);

		tsOrgTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.drop_down_unselected_icon),
				null);

		// 5 dp of horizontal padding and 12 dp of vertical padding, converted to pixels for the
		// current screen.
		tsOrgTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
		tsDateTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.drop_down_unselected_icon),
				null);

		tsDateTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		tsRateStateTV
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								R.drawable.drop_down_unselected_icon), null);
		tsRateStateTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		tsRateStateTV.setOnClickListener(this);
		tsDateTV.setOnClickListener(this);
		tsOrgTV.setOnClickListener(this);
		maskView.setOnClickListener(this);
		cycleDateLC.setOnClickListener(this);
		customDateLC.setOnClickListener(this);

		// Picking a rate changes only the column shown, and only while the main list is not
		// refreshing. For growth columns it reuses cached values when the first row already has
		// the flag, and queries otherwise.
		rateTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				rateAdapter.setSelect(position);
				closeMenu();
				DropModal dropModal = rateList.get(position);

				tsRateStateTV.setText(dropModal.getTypeName());

				actureValueTV.setText(dropModal.getTypeName());
				// Completion values come with every main load, so no request is needed.
				if (position == 0) {
					if (mPullRefreshListView != null
							&& !mPullRefreshListView.isRefreshing()) {
						clickTemp = 0;
						colleagueAdapter.setSeclection(clickTemp);
					}
				} else if (position == 1) {
					if (mPullRefreshListView != null
							&& !mPullRefreshListView.isRefreshing()) {
						clickTemp = 1;
						if (colleagueAddressBooks != null
								&& colleagueAddressBooks.size() > 0) {
							Results results = colleagueAddressBooks.get(0);
							if (results != null) {
								// Only the first row's flag is checked. completeTask2 sets the
								// flag on every row it returns, so the first row stands for the
								// whole list.
								if (results.qoqFlag) {
									colleagueAdapter
											.setSeclection(clickTemp);
									return;
								}
							}
						}
						if (isOrg) {
							queryYoyOrQoq(clickTemp);
						} else {
							queryRankListByMember2(clickTemp);
						}
					}

				} else if (position == 2) {
					if (mPullRefreshListView != null
							&& !mPullRefreshListView.isRefreshing()) {
						clickTemp = 2;
						if (colleagueAddressBooks != null
								&& colleagueAddressBooks.size() > 0) {
							Results results = colleagueAddressBooks.get(0);
							if (results != null) {
								if (results.yoyFlag) {

									Log.i(TAG,
											"clickTemp==" + clickTemp + "--"
													+ results.qoqFlag);
									colleagueAdapter
											.setSeclection(clickTemp);
									return;
								}
							}

						}
						// request type 0 asks the server for year-over-year values
						if (isOrg) {
							queryYoyOrQoq(0);
						} else {
							queryRankListByMember2(0);
						}

					}

				}

			}
		});
		// Picking a preset period switches out of custom mode, stores the period id and reloads
		// the metrics.
		dateListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dateAdapter.setSelect(position);
				closeMenu();
				DropModal dropModal = dateList.get(position);
				tsDateTV.setText(dropModal.getTypeName());
				isDry = true;
				time_range = dropModal.getTypeId();

				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});

	}

	/**
	 * Called after each successful main load. It puts the rate drop-down and its labels back to
	 * completion rate, because the growth flags are lost with the new rows.
	 */
	private void setInitializeData() {
		rateAdapter.setSelect(0);
		tsRateStateTV.setText("完成率");
		actureValueTV.setText("完成率");
	}

	private DatePicker beginDatePicker;
	private DatePicker endDatePicker;
	private Button cancelButton;
	private Button saveButton;
	private String paramStartDate;
	private String paramEndDate;

	/**
	 * Connects the custom range buttons and starts both pickers at today. paramStartDate and
	 * paramEndDate then follow every picker change until the done button copies them.
	 */
	private void initCustomDate() {
		beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
		endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);

		cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
		saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Calendar months are zero-based, so the month is raised by one before formatting. For
		// example, March 5 gives MONTH 2 and formatDate(year, 3, 5), which is "year-03-05".
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		paramStartDate = formatDate(year, month + 1, day);
		paramEndDate = formatDate(year, month + 1, day);

		year1 = year;
		month1 = month + 1;
		day1 = day;

		year2 = year;
		month2 = month + 1;
		day2 = day;

		// DatePicker.init also takes the zero-based month, so the raw value is passed here, not
		// month + 1.
		beginDatePicker.init(year, month, day,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker dp, int year,
							int month, int day) {
						paramStartDate = formatDate(year, month + 1, day);
						year1 = year;
						month1 = month + 1;
						day1 = day;
					}
				});

		endDatePicker.init(year, month, day,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker dp, int year,
							int month, int day) {
						paramEndDate = formatDate(year, month + 1, day);
						year2 = year;
						month2 = month + 1;
						day2 = day;
					}
				});

	}

	private int year1;
	private int month1;
	private int day1;
	private int year2;
	private int month2;
	private int day2;

	/**
	 * Builds yyyy-MM-dd, padding month and day below 10 with a leading zero. The year is appended
	 * as it is.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-");
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month).append("-");
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day);
		return sb.toString();
	}

	private LinearLayout orgTabLayout;
	private LinearLayout memberTabLayout;
	private TextView orgTabTV;
	private TextView memberTabTV;

	private LinearLayout orgContentLayout;
	private LinearLayout memberContentLayout;

	private EditText searchEdit;
	private PullToRefreshListView orgListView;
	private PullToRefreshListView memberListView;

	private DialogRAdapter mAdapter;
	private List<Orgs> itemOrgs;
	/**
	 * Org whose members the member tab lists. It is set separately from orgId, so browsing members
	 * does not change the main query's org.
	 */
	private String orgId_memeber;
	private List<Orgs> orgsList;

	private List<Members> membersList;
	private DialogRMemberAdapter memberAdapter;
	private String paramStr;

	private List<Orgs> tempOrgsList;
	private List<Orgs> tempOrgs;

	/**
	 * Looks up the org/member panel views, binds the org and member adapters, and wires three
	 * callbacks. One picks an org for member browsing, one picks an org as the query subject, and
	 * one picks a staff member as the query subject.
	 */
	private void initOrgMemberData() {

		orgTabLayout = (LinearLayout) findViewById(R.id.performance_org_tab_layout);
		memberTabLayout = (LinearLayout) findViewById(R.id.performance_member_tab_layout);
		orgContentLayout = (LinearLayout) findViewById(R.id.performance_org_layout);
		memberContentLayout = (LinearLayout) findViewById(R.id.performance_member_layout);
		orgTabTV = (TextView) findViewById(R.id.performance_org_text);
		memberTabTV = (TextView) findViewById(R.id.performance_member_text);
		searchEdit = (EditText) findViewById(R.id.performance_search_edit);
		searchEdit.addTextChangedListener(mTextWatcher);

		// itemOrgs is what the org list displays, and tempOrgs is the unfiltered copy that search
		// restores from.
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		membersList = new ArrayList<Members>();

		mAdapter = new DialogRAdapter(mContext, itemOrgs);
		orgListView.setAdapter(mAdapter);
		memberAdapter = new DialogRMemberAdapter(mContext, membersList);
		memberListView.setAdapter(memberAdapter);

		orgTabLayout.setOnClickListener(this);
		memberTabLayout.setOnClickListener(this);
		// Selecting an org row only points the member tab at that org. isMemberShow together with
		// performClick makes the member tab reload for it.
		mAdapter.setMemberItemListeners(new DialogOrgStrIDsListener() {

			@Override
			public void onItemStrClick(Orgs org) {
				if(org != null && !Utils.isEmpty(org.getId())){
					orgId_memeber = org.getId();
					paramStr = org.getId();
					mAdapter.setSelectStr(paramStr);
					memberAdapter.setSelectStr("");
					isMemberShow = true;
					memberTabLayout.performClick();
					
				}
				
			}
		});

		// Tapping an org's text makes that org the subject of the main query. It also points the
		// member tab at it, closes the menu and reloads.
		mAdapter.setMemberTextItemListeners(new DialogOrgTextListener() {

			@Override
			public void onItemStrClick(Orgs org) {
				isMemberShow = true;
				isOrg = true;
				paramStr = org.getId();
				orgId = org.getId();
				orgId_memeber = org.getId();
				orgName = org.getMarkName();
				closeMenu();
				tsOrgTV.setText(orgName);
				memberAdapter.setSelectStr("");
				mAdapter.setSelectStr(paramStr);
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
			}
		});

		// Tapping a member switches the main query to that staff member. If member is null, the
		// previous sttaffId and staffName stay and are used again.
		memberAdapter
				.setItemDetailListeners(new DialogMemberItemStrIDsListener() {

					@Override
					public void onItemStrClick(Members member) {
						isOrg = false;
						if (member != null) {
							staffName = member.getName();
							sttaffId = member.getStaffId();
						}
						memberAdapter.setSelectStr(sttaffId);
						memberAdapter.notifyDataSetChanged();
						closeMenu();
						tsOrgTV.setText(staffName);
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						mPullRefreshListView.setRefreshing();
					}
				});

	}

	/**
	 * Only afterTextChanged is used. Every edit runs the filter again.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			search();
		}
	};

	/**
	 * Filters the loaded orgs by a case-sensitive substring of markName or code. An empty term
	 * restores the full list. When no orgs are loaded, nothing changes.
	 */
	private void search() {
		String searchStr = searchEdit.getEditableText().toString().trim();

		if (tempOrgs != null && tempOrgs.size() > 0) {
			// Both the displayed list and tempOrgsList are rebuilt, so they always show the same
			// filtered result.
			itemOrgs.clear();
			tempOrgsList.clear();
			if (Utils.isEmpty(searchStr)) {
				itemOrgs.addAll(tempOrgs);
				tempOrgsList.addAll(tempOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {
					Orgs org = tempOrgs.get(i);
					if (org != null) {

						if ((org.getMarkName() != null && org.getMarkName()
								.contains(searchStr))
								|| (org.getCode() != null && org.getCode()
										.contains(searchStr))) {
							itemOrgs.add(org);
							tempOrgsList.add(org);
						}
					}

				}
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The org and member lists share this listener. The refreshable view decides which list is
	 * being pulled. The main list uses its own listener and never reaches this method.
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		if(refreshView.getRefreshableView() == memberListView.getRefreshableView()){
			memberListView.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel(
							getResources().getString(R.string.refresh_loading_content));
			memberListView.getLoadingLayoutProxy(true, false).setPullLabel(
					getResources().getString(R.string.refresh_loading_content_down));
			memberListView.getLoadingLayoutProxy(true, false)
					.setReleaseLabel(
							getResources().getString(R.string.refresh_loading_content_up));

			onPullDownListView();
		}else if (refreshView.getRefreshableView() == orgListView.getRefreshableView()) {
			orgListView.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel(
							getResources().getString(R.string.refresh_loading_content));
			orgListView.getLoadingLayoutProxy(true, false).setPullLabel(
					getResources().getString(R.string.refresh_loading_content_down));
			orgListView.getLoadingLayoutProxy(true, false)
					.setReleaseLabel(
							getResources().getString(R.string.refresh_loading_content_up));

			onOrgPullDownListView();
		}

	}

	/**
	 * Member list paging: the page is 1-based and raised before a pull-up request. isDown and isUp
	 * tell the response handler whether to replace or append.
	 */
	private int page = 1;

	private boolean isDown = false;
	private boolean isUp = false;

	/**
	 * Pull-down restarts at page 1 and narrows the mode until onFinish puts back BOTH.
	 */
	public void onPullDownListView() {

		memberListView.setMode(Mode.PULL_FROM_START);

		page = 1;
		isDown = true;
		isUp = false;
		queryMemberListFromServer();
	}

	/**
	 * Org list paging state, used the same way as page, isDown and isUp but read by queryOrg.
	 */
	private int orgPage = 1;
	private boolean isOrgDown = false;
	private boolean isOrgUp = false;

	public void onOrgPullDownListView() {
		orgListView.setMode(Mode.PULL_FROM_START);

		orgPage = 1;
		isOrgDown = true;
		isOrgUp = false;
		queryOrg();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase refreshView) {
		if(refreshView.getRefreshableView() == memberListView.getRefreshableView()){
			memberListView.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel(
							getResources().getString(R.string.refresh_loading_more_content));
			memberListView.getLoadingLayoutProxy(false, true).setPullLabel(
					getResources().getString(R.string.refresh_loading_more_content_down));
			memberListView.getLoadingLayoutProxy(false, true)
					.setReleaseLabel(
							getResources().getString(R.string.refresh_loading_more_content_up));

			onPullUpListView();
		}else if (refreshView.getRefreshableView() == orgListView.getRefreshableView()) {
			orgListView.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel(
							getResources().getString(R.string.refresh_loading_more_content));
			orgListView.getLoadingLayoutProxy(false, true).setPullLabel(
					getResources().getString(R.string.refresh_loading_more_content_down));
			orgListView.getLoadingLayoutProxy(false, true)
					.setReleaseLabel(
							getResources().getString(R.string.refresh_loading_more_content_up));

			onOrgPullUpListView();
		}

	}

	/**
	 * The page is raised before the request. Each failure path in queryMemberListFromServer steps
	 * it back again.
	 */
	public void onPullUpListView() {
		memberListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		page += 1;
		queryMemberListFromServer();
	}

	public void onOrgPullUpListView() {
		orgListView.setMode(Mode.BOTH);
		isOrgUp = true;
		isOrgDown = false;
		orgPage += 1;
		queryOrg();
	}

	/**
	 * Loads one page of 30 staff members for orgId_memeber. Depending on isDown or isUp it
	 * replaces membersList or appends to it.
	 */
	private void queryMemberListFromServer() {
if(!NetworkUtils.isNetwork(mContext)){
			
			ToastUtils.show_net_prompt_new(mContext, mContext.getString(R.string.no_connection));
			memberListView.onRefreshComplete();
			memberListView.setMode(Mode.BOTH);
			if (isUp && page > 1) {
				page--;
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("orgId", orgId_memeber);
		// The page is sent as a string here. queryOrg sends orgPage as an int.
		params.put("page", page + "");
		params.put("rows", "30");
		KLog.i(TAG,"orgId===" + orgId_memeber);

		client = new AsyncHttpClient();

		client.post(mContext, ClientApi.getMembersOfOrg, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						memberListView.onRefreshComplete();
						memberListView.setMode(Mode.BOTH);
						Log.i("hck", "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						memberListView.onRefreshComplete();
						if (isUp && page > 1) {
							page--;
						}
						ToastUtils.showMessage(mContext,
								"无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess ");
						try {
							Log.i("", new String(responseBody));
							JSONObject json = new JSONObject(new String(
									responseBody));
							List<Members> initDatas = null;

							if (json != null) {

								// Members are parsed from the rows field. If that key is missing,
								// getString throws and the catch undoes a pull-up's page
								// increment.
								initDatas = Members.constructStatuses(json
										.getString("rows"));
							}

							// A pull-down replaces the list and shows a toast when the page is
							// empty.
							if (isDown) {
								membersList.clear();

								if (initDatas != null && initDatas.size() > 0) {
									membersList.addAll(initDatas);

								} else {
									ToastUtils.showMessage(mContext,
											"暂无数据！", Toast.LENGTH_SHORT);
								}
								memberAdapter.notifyDataSetChanged();
							}
							if (isUp) {
								if (initDatas != null && initDatas.size() > 0) {
									membersList.addAll(initDatas);
									memberAdapter.notifyDataSetChanged();
								} else {
									// nothing more to load, step back to the last page
									if(page > 1){
										page--;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (isUp && page > 1) {
								page--;
							}
						}
					}
				});

	}
	
	/**
	 * Set when an org is picked from the org panel, so the next time the member tab opens it
	 * reloads members for the new orgId_memeber.
	 */
	private boolean isMemberShow = false;
}
