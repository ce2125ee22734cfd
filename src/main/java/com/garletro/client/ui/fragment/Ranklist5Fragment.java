/*
 * A fragment that shows one performance row per metric for a picked organization or staff member
 * and time span, with a switchable column for completion rate, month-on-month or year-on-year
 * comparison. After onCreate restores the filter state, onViewCreated binds views and registers
 * the pull-to-refresh listener, and onActivityCreated wires the click handlers and calls
 * setRefreshing, which runs that listener. The listener loads rows through queryFromServer when
 * isOrg is true or queryRankListByMember1 otherwise; both parse the reply with completeTask1 into
 * colleagueAddressBooks, the list backing the adapter. Picking a comparison in the popup calls
 * queryYoyOrQoq or queryRankListByMember2, whose replies completeTask2 merges into those same
 * rows. The title bar menu fetches organizations once through queryOrg, then opens a picker whose
 * callbacks set the filter fields and start another refresh, and tapping a row opens a detail
 * activity chosen by the row's id.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.MKApp;
import com.garletro.client.R;
import com.garletro.client.data.Range;
import com.garletro.client.dialog.DialogR;
import com.garletro.client.dialog.StatusPopUpWindow;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.domain.Results;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.activity.CardAddPerfActivity;
import com.garletro.client.ui.activity.CardContinuationPerfActivity;
import com.garletro.client.ui.activity.CashAveragePerfActivity;
import com.garletro.client.ui.activity.CashPerfActivity;
import com.garletro.client.ui.activity.CustomePerfActivity;
import com.garletro.client.ui.activity.ItemsPerfActivity;
import com.garletro.client.ui.activity.SaleAveragePerfActivity;
import com.garletro.client.ui.activity.SalePerfActivity;
import com.garletro.client.ui.activity.SinglePointPerfActivity;
import com.garletro.client.ui.activity.TreatmentCoursePerfActivity;
import com.garletro.client.ui.adapter.ResultAdapter;
import com.garletro.client.ui.view.TitleBar;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业绩
 */
public class Ranklist5Fragment extends WMBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Members the member picker last reported; the picker callback replaces its contents and
	 * onItemClick hands it to the detail screens.
	 */
	private List<Members> membersList;// 成员列表
	/**
	 * Organizations from queryOrg's reply, given to the picker dialog and passed on to the detail
	 * screens; it stays empty until that request succeeds with rows.
	 */
	private List<Orgs> orgsList;// 集团列表
	/**
	 * Created in initViewsValue over colleagueAddressBooks; setSeclection receives the active
	 * column index 0, 1 or 2 before each notifyDataSetChanged.
	 */
	private ResultAdapter colleagueAdapter = null;// 同事列表适配器
	private TitleBar mTitleBar;// 引导条
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Rows on screen. Each reply swaps its contents in place and never the reference, because the
	 * adapter was built over this list in initViewsValue.
	 */
	private List<Results> colleagueAddressBooks = null;// 同事列表实体
	private Context mContext;
	/**
	 * Built on the first showMoreMenuDialog call and reused afterwards, with its listeners set
	 * again on every call.
	 */
	private DialogR mDialogMoreMenu = null;// 菜单
	private ListView actualListView;
	private boolean flag = false;
	/**
	 * Passed as the page argument of queryFromServer on each organization refresh; it is never
	 * reassigned in this class, so every refresh passes 1.
	 */
	private int mCurrentPage = 1;
	private String paramStr;

	// 查询初始化参数
	private String time_range = "date_thisM";// 时间值(例如：本月，上月)
	private String business_range = "";// 店内，店外(暂时没有)
	private String version;
	/**
	 * True: requests send the preset key in time_range as app_dateRange and detail screens derive
	 * their dates from it. False: beginDate and endDate are sent as startDate and endDate instead.
	 * The picker callbacks set it.
	 */
	private boolean isDry = true;// 日期

	private boolean isVersion = false;
	private boolean isFailtrue = false;
	private boolean isSuccess = false;

	/**
	 * Organization whose figures are requested. Null means none picked yet; initViewsValue then
	 * fills it from UserUtil, and the requests fall back to UserUtil again if it is still null.
	 */
	private String orgId = null;// 集团ID
	private String orgName = null;// 店铺Name
	/**
	 * Selects the query path: true uses the organization requests with orgId, false the member
	 * requests with sttaffId. Set by the picker callbacks.
	 */
	private boolean isOrg = true;// 判断是否是集团

	private String staffName;
	/**
	 * Staff id of the member last picked, sent with the member requests; queryRankListByMember1
	 * omits it when null.
	 */
	private String sttaffId;

	/**
	 * True until queryOrg succeeds with a non-empty list; while true, the menu fetches
	 * organizations before it opens the picker.
	 */
	private boolean isFirst = true;

	/**
	 * Active comparison column: 0 completion rate, 1 month-on-month, 2 year-on-year. It drives
	 * setCheckV and the adapter selection after comparison replies.
	 */
	private int clickTemp = 0; // 默认第一个被选中
	/**
	 * True when showMoreMenuDialog has just created the dialog, false when it reuses it; handed to
	 * setItemPerfListeners.
	 */
	private boolean isFirstD = true;

	private Button thisYearButton;
	private Button thisMonthButton;
	private Button lastMonthButton;
	private Button lastWeekButton;
	private Button yesterdayButton;
	private Button todayButton;

	/**
	 * Holds the client of whichever list or comparison request started last, since each query
	 * creates a new one; onDestroy cancels its requests. client1 serves queryOrg.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;

	private RelativeLayout completeRateLayout;
	private RelativeLayout monthToMonthLayout;
	private RelativeLayout yearToYearLayout;

	/**
	 * Custom span, sent and passed to detail screens only while isDry is false; both values come
	 * from the picker callbacks.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Page index reported by the member picker, forwarded to detail screens under "page".
	 */
	private int tempPage = 1;

	private static final String TAG = "Ranklist5Fragment";

	private ImageView showTextImageView;
	private TextView changeTextView;
	private LinearLayout changeLinearLayout;


	private ImageView completeRateImageView;//完成率
	private TextView monthToMonthTextView;//环比
	private TextView yearToYearTextView;//同比
	private ImageView monthToMonthImageView;//环比
    private ImageView yearToYearImageView;//同比
	private boolean clickflag = false;// 判断是否点击，获取数据


	/**
	 * Same as newInstance(range, false).
	 */
	public static Ranklist5Fragment newInstance(Range range) {
		return newInstance(range, false);
	}

	/**
	 * Stores the Range constant's name and the refresh flag as fragment arguments, so they travel
	 * with the fragment through its Bundle.
	 */
	public static Ranklist5Fragment newInstance(Range category, boolean ifNeedRefresh) {
		Ranklist5Fragment f = new Ranklist5Fragment();

		Bundle bundle = new Bundle();
		bundle.putString("TIMELINE_CATEGORY", category.name());
		bundle.putBoolean("TIMELINE_IFNEEDREFRESH", ifNeedRefresh);
		f.setArguments(bundle);

		return f;
	}

	/**
	 * Must run after onViewCreated has bound the views and after mTitleBar has been set, because
	 * it reaches the performance popup through mTitleBar.
	 */
	public void initViewEvents() {
		thisYearButton.setOnClickListener(this);
		thisMonthButton.setOnClickListener(this);
		lastMonthButton.setOnClickListener(this);
		lastWeekButton.setOnClickListener(this);
		yesterdayButton.setOnClickListener(this);
		todayButton.setOnClickListener(this);
		showTextImageView.setOnClickListener(this);
		completeRateLayout.setOnClickListener(this);
		monthToMonthLayout.setOnClickListener(this);
		yearToYearLayout.setOnClickListener(this);

		// LinkedHashMap keeps the three popup entries in insertion order (completion rate,
		// month-on-month, year-on-year); each gets the down-arrow icon.
		LinkedHashMap<Integer, Integer> itemMap = new LinkedHashMap<Integer, Integer>();
		itemMap.put(R.string.pop_complete_rate, R.drawable.navigationbar_arrow_down);
		itemMap.put(R.string.pop_month_to_month, R.drawable.navigationbar_arrow_down);
		itemMap.put(R.string.pop_year_to_year, R.drawable.navigationbar_arrow_down);

		// Popup selection handler. Every branch is ignored while a pull refresh is running, so a
		// comparison query cannot overlap a full load.
		mTitleBar.getPerformancePopUpWindow().setItem(mContext, itemMap, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {

			@Override
			public void onitemclick(int id) {
				// Month-on-month maps to column 1 and to request type 1, which sends perf_type
				// "mom".
				if (id == R.string.pop_month_to_month) {//环比
					
					if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
						clickTemp = 1;
						Log.i(TAG, "clickTemp==" + clickTemp);
						setCheckV(1);
						// completeTask2 marks every row it fills, so row 0's qoqFlag tells whether
						// month-on-month data is already present; if it is, only the column
						// switches and no request is made. A later full load brings new objects
						// from completeTask1, which sets no such flag.
						if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {
							Results result = colleagueAddressBooks.get(0);
							if (result != null && result.qoqFlag) {
								
								colleagueAdapter.setSeclection(clickTemp);
								colleagueAdapter.notifyDataSetChanged();
								
								mTitleBar.getPerformancePopUpWindow().dismiss();
								return;
							}
						}
						// Example: with isOrg true the organization endpoint is asked for type 1;
						// with a member picked, queryRankListByMember2(1) is used instead.
						if (isOrg)
							queryYoyOrQoq(1);// 集团
						else
							queryRankListByMember2(1);// 成员
					}

				} else if (id == R.string.pop_year_to_year) {//同比

					if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
						// Year-on-year is column 2 but request type 0 (perf_type "yoy"), so the
						// column index and the request type differ for this entry.
						clickTemp = 2;
						setCheckV(2);
						if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {
							Results result = colleagueAddressBooks.get(0);
							// Same cache check as for month-on-month, using yoyFlag.
							if (result != null && result.yoyFlag) {
								Log.i(TAG, "clickTemp==" + clickTemp + "--" + result.qoqFlag);
								colleagueAdapter.setSeclection(clickTemp);
								colleagueAdapter.notifyDataSetChanged();
								
								mTitleBar.getPerformancePopUpWindow().dismiss();
								return;
							}
						}
						if (isOrg)
							queryYoyOrQoq(0);
						else
							queryRankListByMember2(0);
					}
				}else if(id ==R.string.pop_complete_rate){

					// Completion rate arrives with the full load itself, so this only switches the
					// visible header and the adapter column, without a request.
					if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
						clickTemp = 0;
						
						Log.i(TAG, "clickTemp==" + clickTemp);
						setCheckV(0);
						colleagueAdapter.setSeclection(clickTemp);
						colleagueAdapter.notifyDataSetChanged();	
					}
					
				}
				
				
				// Reached after the request paths and the completion-rate path; the cached paths
				// dismiss and return earlier.
				mTitleBar.getPerformancePopUpWindow().dismiss();
			}
		});
		
		
		// Points the arrows down again whenever the popup closes, however it was closed; onClick
		// points them up when it opens.
		mTitleBar.getPerformancePopUpWindow().setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				setImageViewSelected(true);
			}
			
		});
		

	}

	/**
	 * Replaces all three lists with new empty ones, so any earlier rows or picks are dropped
	 * before the first load starts.
	 */
	public void initViewsValue() {
		if (!Utils.isEmpty(UserUtil.getORGNAME(mContext)) && mTitleBar != null) {
			mTitleBar.setTopTitleSub("[" + UserUtil.getORGNAME(mContext) + "]");
		}
		// A restored or already picked orgId is kept; only null falls back to the stored
		// organization.
		if (orgId == null)
			orgId = UserUtil.getORGID(mContext);
		colleagueAddressBooks = new ArrayList<Results>();
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();

		colleagueAdapter = new ResultAdapter(mContext, colleagueAddressBooks, false);
		actualListView.setAdapter(colleagueAdapter);
		// Marks the this-month button, matching time_range's initial value "date_thisM".
		setSelectBtn(R.id.result_search_4);
		mPullRefreshListView.setOnItemClickListener(this);

		// Starts the first load: setRefreshing puts the list into its refreshing state, which
		// invokes the OnRefreshListener registered in onViewCreated.
		mPullRefreshListView.setRefreshing();// 下拉刷新
	}

	/**
	 * By now onCreate has restored state and onViewCreated has bound views and the refresh
	 * listener. Events are wired before values because initViewsValue triggers the first load.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewEvents();
		initViewsValue();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 1 maps to index 0 of colleagueAddressBooks, the offset accounting for the
		// header row the pull-to-refresh list places ahead of the results.
		Results result = colleagueAddressBooks.get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isDry", isDry);// 日、自选 日期
		// For a preset range the span is derived from time_range; for example "date_lastM" gives
		// the first and last day of the previous month, and a key matching none of the six
		// branches adds no dates. A custom span passes the stored beginDate and endDate as they
		// are.
		if (isDry) {
			if (time_range.equals("date_yes")) {
				bundle.putString("beginDate", DateUtil.getLastDay());
				bundle.putString("endDate", DateUtil.getLastDay());
			}
			if (time_range.equals("date_lastW")) {
				bundle.putString("beginDate", DateUtil.getLastWeekMonday(new Date()));
				bundle.putString("endDate", DateUtil.getLastWeekSunday(new Date()));
			}
			if (time_range.equals("date_lastM")) {
				bundle.putString("beginDate", DateUtil.getFirstDayOfPreviousMonth());
				bundle.putString("endDate", DateUtil.getLastDayOfPreviousMonth());
			}
			if (time_range.equals("date_thisM")) {
				bundle.putString("beginDate", DateUtil.getFirstDayOfCMonth());
				bundle.putString("endDate", DateUtil.getLastDayOfCMonth());
			}
			if (time_range.equals("date_thisY")) {
				bundle.putString("beginDate", DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime()));
				bundle.putString("endDate", DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime()));
			}
			if (time_range.equals("date_tod")) {
				bundle.putString("beginDate", DateUtil.getFormatDate(new Date()));
				bundle.putString("endDate", DateUtil.getFormatDate(new Date()));
			}
		} else {
			bundle.putString("beginDate", beginDate);
			bundle.putString("endDate", endDate);
		}
		// Detail screens always receive an organization id and name: the picked one, otherwise the
		// user's stored one.
		if (!Utils.isEmpty(orgId)) {
			bundle.putString("orgId", orgId);// orgId
		} else {

			bundle.putString("orgId", UserUtil.getORGID(mActivity));// orgId

		}
		if (!Utils.isEmpty(orgName)) {
			bundle.putString("orgName", orgName);// orgName
		} else {
			bundle.putString("orgName", UserUtil.getORGNAME(mActivity));// orgName

		}
		bundle.putBoolean("isOrg", isOrg);// 集团还是门店ID
		// The casts hold because initViewsValue creates both lists as LinkedList, which is
		// Serializable.
		bundle.putSerializable("orgsList", (Serializable) orgsList);// 集团列表
		bundle.putSerializable("membersList", (Serializable) membersList);// 成员列表

		bundle.putString("staffId", sttaffId);
		bundle.putString("staffName", staffName);

		bundle.putString("time_range", time_range);
		bundle.putInt("page", tempPage);// 记住前一页
		// The row id selects the detail activity by comparing it against each known id in turn; an
		// id that matches none starts nothing.
		if (result != null && result.getId() != null) {
			Log.i(TAG, "Id===" + result.getId());
			if (result.getId().equals("labour")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SalePerfActivity.class, bundle);
			}
			if (result.getId().equals("cash")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CashPerfActivity.class, bundle);
			}
			if (result.getId().equals("customerCount")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CustomePerfActivity.class, bundle);
			}
			if (result.getId().equals("courseTotal")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, TreatmentCoursePerfActivity.class, bundle);
			}
			if (result.getId().equals("labourCustomerAverage")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SaleAveragePerfActivity.class, bundle);
			}
			if (result.getId().equals("cashCustomerAverage")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CashAveragePerfActivity.class, bundle);
			}
			if (result.getId().equals("transactCardRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CardAddPerfActivity.class, bundle);
			}
			if (result.getId().equals("rechargeCardRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, CardContinuationPerfActivity.class,
						bundle);
			}
			if (result.getId().equals("singlePointRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, SinglePointPerfActivity.class, bundle);
			}
			if (result.getId().equals("itemRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ItemsPerfActivity.class, bundle);
			}
			// The itemRate and hotDyeRate rows both open ItemsPerfActivity with the same bundle.
			if (result.getId().equals("hotDyeRate")) {
				ActivityIntentTools.gotoActivityNotFinishWithBundle(mContext, ItemsPerfActivity.class, bundle);
			}

		}
	}

	/**
	 * Loads completion-rate rows for an organization and is called only from the refresh listener.
	 * The refresh spinner is ended on every exit: the offline return, onFinish, onFailure and a
	 * parse exception.
	 */
	private void queryFromServer(int page, final String timeRange) {
		// Offline: shows the prompt and ends the refresh at once, since no callback will run to
		// end it.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();// 下拉刷新隐藏
			return;
		}
		isFailtrue = false;
		isSuccess = false;
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		// Either a preset range key or an explicit span is sent, never both.
		if (isDry)
			params.put("app_dateRange", time_range);
		else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		if (orgId != null)
			params.put("orgId", orgId);
		else
			params.put("orgId", UserUtil.getORGID(mActivity));

		Log.i(TAG, "--" + time_range + "===" + UserUtil.getUserId(getActivity()) + "=--"
				+ UserUtil.getVisitId(getActivity()) + "--" + UserUtil.getTenantId(getActivity()) + "--"
				+ timeRange);
		// A new client for each request; keeping it in the field lets onDestroy cancel this
		// request.
		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankList1, params, new AsyncHttpResponseHandler() {

			// loopj calls onFinish after both success and failure, so the refresh ends here in
			// either case.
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
				isFailtrue = true;
				// A connect timeout gets its own long toast; any other failure, including a
				// non-2xx status, gets a short generic one.
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}
			}

			// isSuccess is set before parsing, so it records that a reply arrived, not that rows
			// were built.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("hck", "onSuccess " + new String(responseBody));

				try {
					isSuccess = true;
					final JSONObject bodayJo = new JSONObject(new String(responseBody));
					if (bodayJo != null) {
						// state is read as a string, so a JSON boolean true becomes "true" and
						// only the text "false" counts as a rejection, whose errorType is shown. A
						// missing state key throws into the catch.
						String state = bodayJo.getString("state");// 状态
						if (state == null || "false".equals(state)) {
							ToastUtils.showMessage(getActivity(),
									"state:" + state + " errorType:" + bodayJo.getString("errorType"),
									Toast.LENGTH_LONG);
						} else {
							List<Results> resultList = completeTask1(bodayJo);// 实销、现金、疗程
							// The old rows are cleared whether or not new ones came back; an empty
							// result leaves the list empty and shows the no-data toast.
							colleagueAddressBooks.clear();
							if (resultList != null && resultList.size() > 0) {
								colleagueAddressBooks.addAll(resultList);
								// A full load carries completion-rate data only, so the header and
								// adapter return to column 0 even if a comparison column was
								// showing.
								setCheckV(0);
								colleagueAdapter.setSeclection(0);
								colleagueAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed body or a missing state key ends here: the error is logged and
					// the refresh ended.
					mPullRefreshListView.onRefreshComplete();

				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is set here, before the later callbacks that use it for requests, dialogs and
		// colour lookups.
		this.mContext = getActivity();
		return inflater.inflate(R.layout.fag_results, null);
	}

	/**
	 * Binds views and registers the refresh listener; this runs before onActivityCreated, whose
	 * setup needs these references.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		actualListView = mPullRefreshListView.getRefreshableView();

		actualListView.setSelection(5);

		// Every full load goes through this listener: pull gestures and the setRefreshing calls in
		// initViewsValue, onClick and the picker callbacks.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@SuppressLint("NewApi")
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Stamps the current date and time, abbreviated, as the last-updated label before
				// querying.
				String label = DateUtils.formatDateTime(MKApp.getContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
				Log.i("刷新", "2");
				// isOrg picks the organization request with orgId or the member request with
				// sttaffId; both replace the rows through completeTask1.
				if (isOrg)
					queryFromServer(mCurrentPage, time_range);
				else
					queryRankListByMember1();// 业绩下成员

			}
		});
		

		// show_text_image opens the organization/member picker through onClick, like the title
		// bar's menu button.
		showTextImageView = (ImageView) view.findViewById(R.id.show_text_image);
		changeTextView = (TextView) view.findViewById(R.id.result_change_text);
		changeLinearLayout = (LinearLayout) view.findViewById(R.id.result_change_linear);
		thisYearButton = (Button) view.findViewById(R.id.result_search_5);
		thisMonthButton = (Button) view.findViewById(R.id.result_search_4);
		lastMonthButton = (Button) view.findViewById(R.id.result_search_3);
		lastWeekButton = (Button) view.findViewById(R.id.result_search_2);
		yesterdayButton = (Button) view.findViewById(R.id.result_search_1);
		todayButton = (Button) view.findViewById(R.id.result_search_6);
		changeLinearLayout.setOnClickListener(this);
		
		//初始化PopTitle
		monthToMonthTextView = (TextView) view.findViewById(R.id.result_change_text_1);
		yearToYearTextView = (TextView) view.findViewById(R.id.result_change_text_2);
		// The three header layouts are the tap targets for the comparison popup; setCheckV shows
		// one of them at a time.
		completeRateLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_result_change_text);
		monthToMonthLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_result_change_text_1);
		yearToYearLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_result_change_text_2);
		
		// Arrow images that setImageViewSelected points up while the popup is open and down after
		// it closes.
		completeRateImageView = (ImageView) view.findViewById(R.id.result_complete_rate_image);
		yearToYearImageView = (ImageView) view.findViewById(R.id.result_year_to_year_image);
		monthToMonthImageView = (ImageView) view.findViewById(R.id.result_month_to_month_image);

	}

	/**
	 * @param activity
	 *            包含该Fragment的Activity
	 */
	@Override
	public void onShowInParentActivity(Activity activity) {
		// Called when the fragment is first shown in an MActivity: takes that activity's title
		// bar, shows the menu button and makes it run queryOrg until organizations are loaded.
		MActivity mainActivity = (MActivity) activity;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle("业绩");
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTwoLineLayoutVisible(View.GONE);

		// Same branching as the show_text_image case in onClick.
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFirst)
					queryOrg();
				else
					showMoreMenuDialog();
			}
		});
		// Nothing happens on dismiss in this state; onShowRepeat installs a handler that resets
		// the icon.
		mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * @param activity
	 *            包含该Fragment的Activity
	 */
	@Override
	public void onShowRepeat(Activity activity) {
		// Called on later showings: sets the title bar up again, makes the menu button INVISIBLE
		// (which keeps its space) and opens the picker directly on a title tap.
		MActivity mainActivity = (MActivity) activity;
		mTitleBar = mainActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle("业绩");
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});
		// Puts back the plain add icon when the popup closes.
		mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mTitleBar.setPopUpBtnIcon(R.drawable.common_btn_add_normal);
			}
		});
	}

	/**
	 * 切换时间范围，或显示完成率、环比、同比菜单
	 */
	@Override
	public void onClick(View v) {
		// Range buttons set time_range to one of the preset keys "date_thisY", "date_thisM",
		// "date_lastM", "date_lastW", "date_yes" or "date_tod", highlight themselves and start a
		// refresh, which reloads through the refresh listener.
		switch (v.getId()) {
		case R.id.show_text_image:
			if (isFirst)
				queryOrg();
			else
				showMoreMenuDialog();
			break;
		case R.id.result_search_5:// 本年
			// A tap during a running refresh is dropped, so neither time_range nor the highlight
			// changes mid-load.
			if (mPullRefreshListView == null || mPullRefreshListView.isRefreshing())
				return;
			time_range = "date_thisY";
			setSelectBtn(R.id.result_search_5);
			mPullRefreshListView.setRefreshing();// 下拉刷新
			break;
		case R.id.result_search_4:// 本月
			if (mPullRefreshListView == null || mPullRefreshListView.isRefreshing())
				return;
			time_range = "date_thisM";
			setSelectBtn(R.id.result_search_4);
			mPullRefreshListView.setRefreshing();// 下拉刷新
			break;
		case R.id.result_search_3:// 上月
			if (mPullRefreshListView == null || mPullRefreshListView.isRefreshing())
				return;
			time_range = "date_lastM";
			setSelectBtn(R.id.result_search_3);
			mPullRefreshListView.setRefreshing();// 下拉刷新
			break;
		case R.id.result_search_2:// 上周
			if (mPullRefreshListView == null || mPullRefreshListView.isRefreshing())
				return;
			time_range = "date_lastW";
			setSelectBtn(R.id.result_search_2);
			mPullRefreshListView.setRefreshing();// 下拉刷新
			break;
		case R.id.result_search_1:// 昨日
			if (mPullRefreshListView == null || mPullRefreshListView.isRefreshing())
				return;
			time_range = "date_yes";
			setSelectBtn(R.id.result_search_1);
			mPullRefreshListView.setRefreshing();// 下拉刷新
			break;
		case R.id.result_search_6:// 今日
			if (mPullRefreshListView == null || mPullRefreshListView.isRefreshing())
				return;
			time_range = "date_tod";
			setSelectBtn(R.id.result_search_6);
			mPullRefreshListView.setRefreshing();// 下拉刷新
			break;
		// Each header opens the same popup anchored to itself, pointing the arrows up first; the
		// popup's dismiss listener points them down again.
		case R.id.relativeLayout_result_change_text:// 完成率
			//改变popMenu图标
			setImageViewSelected(false);
			mTitleBar.getPerformancePopUpWindow().showwindow(completeRateLayout);
			break;
		case R.id.relativeLayout_result_change_text_1:// 环比
			//改变popMenu图标
			setImageViewSelected(false);
			mTitleBar.getPerformancePopUpWindow().showwindow(monthToMonthLayout);
			break;
		case R.id.relativeLayout_result_change_text_2:// 同比
			//改变popMenu图标
			setImageViewSelected(false);
			mTitleBar.getPerformancePopUpWindow().showwindow(yearToYearLayout);
			break;
		}
	}

	/**
	 * Opens the organization/member picker. Its organization callback and its member callback each
	 * copy the picker's choices into the filter fields and then start a refresh.
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogR(getActivity(), R.style.dialog_transparent);
			isFirstD = true;
		} else
			isFirstD = false;

		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogR.DialogBottomItemStrIDsListener() {

			@Override
			public void onItemStrClick(String id, String name, String app_dateRange1, boolean isRadio1,
					String beginDate1, String endDate1, boolean isOrg1) {
				// Organization pick: a preset range or an explicit span comes with it, and isOrg
				// tells which query path the refresh will take.
				orgId = id;
				orgName = name;
				time_range = app_dateRange1;
				isDry = isRadio1;
				beginDate = beginDate1;
				endDate = endDate1;
				isOrg = isOrg1;
				Log.i(TAG, "==" + id + "--" + name + "--" + app_dateRange1);
				// The subtitle changes only for a non-empty name; otherwise the previous one
				// stays.
				if (!Utils.isEmpty(name) && mTitleBar != null) {
					mTitleBar.setTopTitleSub("[" + name + "]");
				}
				// The refresh must come after the fields are set, because onRefresh reads them to
				// build the request.
				mPullRefreshListView.setRefreshing();// 下拉刷新
			}
		}, isFirstD, new DialogR.MembersItemListener() {

			@Override
			public void onItemClick(Members member, boolean isRadio1, String beginDate1, String endDate1,
					String app_dateRange1, boolean isOrg1, List<Members> membersList1, int page) {
				// Member pick: the same filter fields as above, plus the member list and the page
				// the picker had open.
				isDry = isRadio1;
				beginDate = beginDate1;
				endDate = endDate1;
				time_range = app_dateRange1;
				isOrg = isOrg1;
				// Cleared and refilled rather than replaced, which keeps the LinkedList that
				// onItemClick casts to Serializable.
				membersList.clear();
				membersList.addAll(membersList1);
				tempPage = page;
				if (member != null) {
					if (!Utils.isEmpty(member.getName())) {
						if (mTitleBar != null)
							mTitleBar.setTopTitleSub("[" + member.getName() + "]");
						else
							mTitleBar.setTopTitleSub("");
					}

					// Only a non-null member updates the staff fields; with null, the previous
					// sttaffId stays and is sent again.
					staffName = member.getName();
					sttaffId = member.getStaffId();

				}

				mPullRefreshListView.setRefreshing();// 下拉刷新
			}
		}, orgId);

	}

	/**
	 * Fetches the organization list with a GET behind a progress dialog, then opens the picker on
	 * success; offline it only shows the prompt.
	 */
	private void queryOrg() {

		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--"
				+ UserUtil.getTenantId(getActivity()) + "--");
		// The progress dialog opens in onStart and closes in onFinish, which runs after success or
		// failure.
		client1 = new AsyncHttpClient();
		client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(mContext);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
				Log.i("hck", "onFinish");
			}

			// Failure only toasts; isFirst stays true, so the next tap fetches again.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.e("hck", " onFailure" + error.toString());
				isFailtrue = true;
				ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("hck", "onSuccess " + new String(responseBody));

				try {
					isSuccess = true;
					if (!Utils.isEmpty(new String(responseBody))) {
						// An empty body skips parsing and opens nothing; a parse error lands in
						// the catch with a toast.
						List<Orgs> resultList = Orgs.constructStatuses(new String(responseBody));
						// Old organizations are dropped before the new ones are checked, so an
						// empty reply leaves orgsList empty.
						orgsList.clear();
						if (resultList != null && resultList.size() != 0) {
							orgsList.addAll(resultList);
							// isFirst turns false only after rows arrive and the picker has
							// opened, so a failed or empty fetch is retried on the next tap.
							showMoreMenuDialog();
							isFirst = false;
						} else {
							ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}

			}
		});

	}

	/**
	 * Cancels any request still held by client and client1, with interruption, to stop them
	 * running on after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null)
			client.cancelRequests(mContext, true);
		if (client1 != null)
			client1.cancelRequests(mContext, true);
	}

	/**
	 * Highlights one of the six range buttons: the chosen one gets the pressed background and the
	 * selected text colour, the rest the normal background and white text. An id not among the six
	 * changes nothing.
	 */
	private void setSelectBtn(int id) {
		switch (id) {
		case R.id.result_search_5://本年
			thisYearButton.setBackgroundResource(R.drawable.result_btn_press);
			thisMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastWeekButton.setBackgroundResource(R.drawable.result_btn_normal);
			yesterdayButton.setBackgroundResource(R.drawable.result_btn_normal);
			todayButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisYearButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			thisMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastWeekButton.setTextColor(mContext.getResources().getColor(R.color.white));
			yesterdayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			todayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case R.id.result_search_4://本月
			thisYearButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisMonthButton.setBackgroundResource(R.drawable.result_btn_press);
			lastMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastWeekButton.setBackgroundResource(R.drawable.result_btn_normal);
			yesterdayButton.setBackgroundResource(R.drawable.result_btn_normal);
			todayButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisYearButton.setTextColor(mContext.getResources().getColor(R.color.white));
			thisMonthButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			lastMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastWeekButton.setTextColor(mContext.getResources().getColor(R.color.white));
			yesterdayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			todayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case R.id.result_search_3://上月
			thisYearButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastMonthButton.setBackgroundResource(R.drawable.result_btn_press);
			lastWeekButton.setBackgroundResource(R.drawable.result_btn_normal);
			yesterdayButton.setBackgroundResource(R.drawable.result_btn_normal);
			todayButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisYearButton.setTextColor(mContext.getResources().getColor(R.color.white));
			thisMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastMonthButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			lastWeekButton.setTextColor(mContext.getResources().getColor(R.color.white));
			yesterdayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			todayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case R.id.result_search_2://上周
			thisYearButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastWeekButton.setBackgroundResource(R.drawable.result_btn_press);
			yesterdayButton.setBackgroundResource(R.drawable.result_btn_normal);
			todayButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisYearButton.setTextColor(mContext.getResources().getColor(R.color.white));
			thisMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastWeekButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			yesterdayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			todayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case R.id.result_search_1:// 昨日
			thisYearButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastWeekButton.setBackgroundResource(R.drawable.result_btn_normal);
			yesterdayButton.setBackgroundResource(R.drawable.result_btn_press);
			todayButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisYearButton.setTextColor(mContext.getResources().getColor(R.color.white));
			thisMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastWeekButton.setTextColor(mContext.getResources().getColor(R.color.white));
			yesterdayButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			todayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case R.id.result_search_6:// 今日
			thisYearButton.setBackgroundResource(R.drawable.result_btn_normal);
			thisMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastMonthButton.setBackgroundResource(R.drawable.result_btn_normal);
			lastWeekButton.setBackgroundResource(R.drawable.result_btn_normal);
			yesterdayButton.setBackgroundResource(R.drawable.result_btn_normal);
			todayButton.setBackgroundResource(R.drawable.result_btn_press);
			thisYearButton.setTextColor(mContext.getResources().getColor(R.color.white));
			thisMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastMonthButton.setTextColor(mContext.getResources().getColor(R.color.white));
			lastWeekButton.setTextColor(mContext.getResources().getColor(R.color.white));
			yesterdayButton.setTextColor(mContext.getResources().getColor(R.color.white));
			todayButton.setTextColor(mContext.getResources().getColor(R.color.timeline_text_selected));
			break;
		}
	}

	/**
	 * Shows one of the three column headers: 0 completion rate, 1 month-on-month, 2 year-on-year;
	 * any other value leaves all three as they are.
	 */
	private void setCheckV(int position) {
		switch (position) {
		case 0:
			completeRateLayout.setVisibility(View.VISIBLE);
			monthToMonthLayout.setVisibility(View.GONE);
			yearToYearLayout.setVisibility(View.GONE);
			break;
		case 1:
			completeRateLayout.setVisibility(View.GONE);
			monthToMonthLayout.setVisibility(View.VISIBLE);
			yearToYearLayout.setVisibility(View.GONE);
			break;
		case 2:
			completeRateLayout.setVisibility(View.GONE);
			monthToMonthLayout.setVisibility(View.GONE);
			yearToYearLayout.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Fetches one comparison for the rows already shown. type 0 sends perf_type "yoy", 1 sends
	 * "mom", and any other value sends none. completeTask2 merges the reply into the existing
	 * rows, so a full load must come first.
	 */
	private void queryYoyOrQoq(final int type) {

		// Offline: shows the prompt and returns before any progress dialog is opened.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		// The range is sent exactly as in queryFromServer, so the comparison covers the same span
		// as the rows on screen.
		if (isDry)
			params.put("app_dateRange", time_range);
		else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		if (orgId != null)
			params.put("orgId", orgId);
		else
			params.put("orgId", UserUtil.getORGID(mActivity));
		// Example: the popup's year-on-year entry calls this with 0 and sends "yoy";
		// month-on-month calls it with 1 and sends "mom".
		if (type == 0)
			params.put("perf_type", "yoy");

		if (type == 1)
			params.put("perf_type", "mom");

		Log.i(TAG, UserUtil.getORGID(mActivity) + "--" + time_range + "---" + UserUtil.getUserId(getActivity())
				+ "=--" + "--" + UserUtil.getTenantId(getActivity()) + "----" + clickTemp + "--paramInt--"
				+ type);

		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankList12, params, new AsyncHttpResponseHandler() {

			// The progress dialog opened in onStart is closed here and again in onFailure.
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
				// Failure only logs and closes the dialog, without a toast.
				Log.e("hck", " onFailure" + error.toString());
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("hck", "onSuccess ");
				try {
					Log.i("", new String(responseBody));
					isSuccess = true;
					final JSONObject json = new JSONObject(new String(responseBody));
					if (json != null) {
						// state is read with getBoolean; a missing key throws into the catch and
						// the rows are left untouched.
						if (json.getBoolean("state")) {
							// completeTask2 must run before the clear below, since it reads the
							// current rows from colleagueAddressBooks; the list it returns holds
							// those same, now updated, objects.
							List<Results> resultList = completeTask2(json, type);
							Log.i(TAG, "size==" + resultList.size());
							colleagueAddressBooks.clear();
							if (resultList != null && resultList.size() > 0) {
								colleagueAddressBooks.addAll(resultList);
							} else {
								ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
							}
							// Shows the column the user picked (clickTemp), not column 0 as after
							// a full load.
							colleagueAdapter.setSeclection(clickTemp);
							colleagueAdapter.notifyDataSetChanged();

						} else {
							ToastUtils.showMessage(getActivity(),
									"state:" + json.getBoolean("state") + " errorType:" + json.getString("errorType"),
									Toast.LENGTH_LONG);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 环比及同期
	private ArrayList<Results> completeTask2(JSONObject bodayJo, int type) {
		// Annotates the rows already on screen with the reply's value for each row id: type 0
		// fills the year-on-year value and sets yoyFlag, type 1 the month-on-month value and
		// qoqFlag. The returned list holds the same objects in the same order.
		ArrayList<Results> resultList = new ArrayList<Results>();
		Log.i(TAG, "SIZE==" + colleagueAddressBooks.size() + "-------------" + type);
		// With no rows shown the result is empty, and the caller shows the no-data toast.
		if (colleagueAddressBooks != null && colleagueAddressBooks.size() > 0) {
			for (int i = 0; i < colleagueAddressBooks.size(); i++) {
				Results result = colleagueAddressBooks.get(i);
				// Null entries are left out of the returned list.
				if (result != null) {
					try {
						// Each row reads only the key equal to its id; for example the "cash" row
						// takes the reply's "cash" string. If that key is missing, getString
						// throws, the catch skips this row, and it drops out of the returned list
						// and so off the screen.
						if (type == 0) {// 同期
							if (result.getId().equals("labour"))// 实销
								result.setYoyNum(bodayJo.getString("labour"));
							if (result.getId().equals("cash"))// 现金
								result.setYoyNum(bodayJo.getString("cash"));
							if (result.getId().equals("courseTotal"))// 疗程
								result.setYoyNum(bodayJo.getString("courseTotal"));
							if (result.getId().equals("customerCount"))// 客数
								result.setYoyNum(bodayJo.getString("customerCount"));
							if (result.getId().equals("labourCustomerAverage"))// 实销客单价
								result.setYoyNum(bodayJo.getString("labourCustomerAverage"));
							if (result.getId().equals("cashCustomerAverage"))// 现金客单价
								result.setYoyNum(bodayJo.getString("cashCustomerAverage"));
							if (result.getId().equals("transactCardRate"))// 办卡率
								result.setYoyNum(bodayJo.getString("transactCardRate"));
							if (result.getId().equals("rechargeCardRate"))// 续卡率
								result.setYoyNum(bodayJo.getString("rechargeCardRate"));
							if (result.getId().equals("singlePointRate"))// 单点率
								result.setYoyNum(bodayJo.getString("singlePointRate"));
							if (result.getId().equals("hotDyeRate"))// 烫染率
								result.setYoyNum(bodayJo.getString("hotDyeRate"));
							// The flag is set even when the row's id matched none of the keys, so
							// the popup's cache check then treats this column as loaded.
							result.setYoyFlag(true);
						}
						// Mirror of the year-on-year branch for month-on-month values. A type
						// other than 0 or 1 changes nothing but still returns every non-null row.
						if (type == 1) {// 环比
							if (result.getId().equals("labour"))// 实销
								result.setQoqNum(bodayJo.getString("labour"));
							if (result.getId().equals("cash"))// 现金
								result.setQoqNum(bodayJo.getString("cash"));
							if (result.getId().equals("courseTotal"))// 疗程
								result.setQoqNum(bodayJo.getString("courseTotal"));
							if (result.getId().equals("customerCount"))// 客数
								result.setQoqNum(bodayJo.getString("customerCount"));
							if (result.getId().equals("labourCustomerAverage"))// 实销客单价
								result.setQoqNum(bodayJo.getString("labourCustomerAverage"));
							if (result.getId().equals("cashCustomerAverage"))// 现金客单价
								result.setQoqNum(bodayJo.getString("cashCustomerAverage"));
							if (result.getId().equals("transactCardRate"))// 办卡率
								result.setQoqNum(bodayJo.getString("transactCardRate"));
							if (result.getId().equals("rechargeCardRate"))// 续卡率
								result.setQoqNum(bodayJo.getString("rechargeCardRate"));
							if (result.getId().equals("singlePointRate"))// 单点率
								result.setQoqNum(bodayJo.getString("singlePointRate"));
							if (result.getId().equals("hotDyeRate"))// 烫染率
								result.setQoqNum(bodayJo.getString("hotDyeRate"));
							result.setQoqFlag(true);
						}
						resultList.add(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return resultList;
		}
		return resultList;
	}

	// 完成率
	private ArrayList<Results> completeTask1(JSONObject bodayJo) {
		// Builds completion-rate rows from a full reply; each row carries the metric id (the reply
		// key that onItemClick and completeTask2 also match), the value, a display label and, when
		// given, a target.
		ArrayList<Results> resultList = new ArrayList<Results>();
		try {
			Results mAddressBook = new Results();// 实销
			Results mAddressBook1 = new Results();// 现金
			Results mAddressBook2 = new Results();// 疗程
			Results mAddressBook3 = new Results();// 客数
			Results mAddressBook4 = new Results();// 实销客单价
			Results mAddressBook5 = new Results();// 现金客单价
			Results mAddressBook6 = new Results();// 办卡率
			Results mAddressBook7 = new Results();// 续卡率
			Results mAddressBook8 = new Results();// 单点率
			Results mAddressBook11 = new Results();// 烫染率
			// All eleven value keys, itemRate included, are read before any row is added, so if
			// any one is missing getString throws, the catch returns the still-empty list and the
			// caller shows the no-data toast.
			String labour = bodayJo.getString("labour");
			String cash = bodayJo.getString("cash");
			String courseTotal = bodayJo.getString("courseTotal");
			String customerCount = bodayJo.getString("customerCount");
			String labourCustomerAverage = bodayJo.getString("labourCustomerAverage");
			String cashCustomerAverage = bodayJo.getString("cashCustomerAverage");
			String transactCardRate = bodayJo.getString("transactCardRate");
			String rechargeCardRate = bodayJo.getString("rechargeCardRate");
			String singlePointRate = bodayJo.getString("singlePointRate");
			bodayJo.getString("itemRate");
			String hotDyeRate = bodayJo.getString("hotDyeRate");
			// Targets default to an empty string, which the isEmpty checks below treat as no
			// target.
			String aim_1 = "";
			String aim_2 = "";
			String aim_3 = "";
			String aim_4 = "";
			String aim_5 = "";
			String aim_6 = "";
			String aim_7 = "";
			String aim_8 = "";
			String aim_9 = "";
			String aim_11 = "";
			// Target keys are optional: an absent key or JSON null keeps the default, so
			// "labourAim": null gives a labour row with no target. The target keys differ from the
			// value keys, such as courseAmountAim for courseTotal.
			if (!bodayJo.isNull("labourAim"))
				aim_1 = bodayJo.getString("labourAim");
			if (!bodayJo.isNull("cashAim"))
				aim_2 = bodayJo.getString("cashAim");
			if (!bodayJo.isNull("courseAmountAim"))
				aim_3 = bodayJo.getString("courseAmountAim");
			if (!bodayJo.isNull("customerCountAim"))
				aim_4 = bodayJo.getString("customerCountAim");
			if (!bodayJo.isNull("labourPerCustomerAim"))
				aim_5 = bodayJo.getString("labourPerCustomerAim");
			if (!bodayJo.isNull("cashPerCustomerAim"))
				aim_6 = bodayJo.getString("cashPerCustomerAim");
			if (!bodayJo.isNull("transactCardrateAim"))
				aim_7 = bodayJo.getString("transactCardrateAim");
			if (!bodayJo.isNull("rechargeCardrateAim"))
				aim_8 = bodayJo.getString("rechargeCardrateAim");
			if (!bodayJo.isNull("singlePointRateAim"))
				aim_9 = bodayJo.getString("singlePointRateAim");
			if (!bodayJo.isNull("itemRateAim"))
				bodayJo.getString("itemRateAim");
			if (!bodayJo.isNull("hotDyeRateAim"))
				aim_11 = bodayJo.getString("hotDyeRateAim");

			Log.i(TAG, "----" + bodayJo.isNull("labour"));
			// Row order on screen follows these blocks: labour, cash, the two per-customer
			// averages, courseTotal, customerCount, the three card and point rates, then
			// hotDyeRate. Each has check passes here, since every key was already read above.
			if (bodayJo.has("labour")) {
				mAddressBook.setId("labour");
				mAddressBook.setValue(labour);
				mAddressBook.setMarkName("实销");
				if (!Utils.isEmpty(aim_1))
					mAddressBook.setAimNum(aim_1);
				resultList.add(mAddressBook);
			}
			if (bodayJo.has("cash")) {
				mAddressBook1.setId("cash");
				mAddressBook1.setValue(cash);
				mAddressBook1.setMarkName("现金");
				if (!Utils.isEmpty(aim_2))
					mAddressBook1.setAimNum(aim_2);
				resultList.add(mAddressBook1);
			}
			if (bodayJo.has("labourCustomerAverage")) {
				mAddressBook4.setId("labourCustomerAverage");
				mAddressBook4.setValue(labourCustomerAverage);
				mAddressBook4.setMarkName("实销客单价");
				if (!Utils.isEmpty(aim_5))
					mAddressBook4.setAimNum(aim_5);
				resultList.add(mAddressBook4);
			}
			if (bodayJo.has("cashCustomerAverage")) {
				mAddressBook5.setId("cashCustomerAverage");
				mAddressBook5.setValue(cashCustomerAverage);
				mAddressBook5.setMarkName("现金客单价");
				if (!Utils.isEmpty(aim_6))
					mAddressBook5.setAimNum(aim_6);
				resultList.add(mAddressBook5);
			}

			if (bodayJo.has("courseTotal")) {
				mAddressBook2.setId("courseTotal");
				mAddressBook2.setValue(courseTotal);
				mAddressBook2.setMarkName("疗程");
				if (!Utils.isEmpty(aim_3))
					mAddressBook2.setAimNum(aim_3);
				resultList.add(mAddressBook2);
			}
			if (bodayJo.has("customerCount")) {
				mAddressBook3.setId("customerCount");
				mAddressBook3.setValue(customerCount);
				mAddressBook3.setMarkName("客数");
				if (!Utils.isEmpty(aim_4))
					mAddressBook3.setAimNum(aim_4);
				resultList.add(mAddressBook3);
			}
			if (bodayJo.has("transactCardRate")) {
				mAddressBook6.setId("transactCardRate");
				mAddressBook6.setValue(transactCardRate);
				mAddressBook6.setMarkName("办卡率");
				if (!Utils.isEmpty(aim_7))
					mAddressBook6.setAimNum(aim_7);
				resultList.add(mAddressBook6);
			}
			if (bodayJo.has("rechargeCardRate")) {
				mAddressBook7.setId("rechargeCardRate");
				mAddressBook7.setValue(rechargeCardRate);
				mAddressBook7.setMarkName("续卡率");
				if (!Utils.isEmpty(aim_8))
					mAddressBook7.setAimNum(aim_8);
				resultList.add(mAddressBook7);
			}
			if (bodayJo.has("singlePointRate")) {
				mAddressBook8.setId("singlePointRate");
				mAddressBook8.setValue(singlePointRate);
				mAddressBook8.setMarkName("单点率");
				if (!Utils.isEmpty(aim_9))
					mAddressBook8.setAimNum(aim_9);
				resultList.add(mAddressBook8);
			}

			// The hot-dye row is added only when UserUtil.getHOT_DRY is true for this context, so
			// a full reply yields nine or ten rows.
			if (UserUtil.getHOT_DRY(mContext) && bodayJo.has("hotDyeRate")) {
				mAddressBook11.setId("hotDyeRate");
				mAddressBook11.setValue(hotDyeRate);
				mAddressBook11.setMarkName("烫染率");
				if (!Utils.isEmpty(aim_11))
					mAddressBook11.setAimNum(aim_11);
				resultList.add(mAddressBook11);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null; it is empty when a value key is missing.
		return resultList;
	}

	/**
	 * Member counterpart of queryFromServer: the same range parameters, a staffId instead of
	 * orgId, the same completion-rate parsing and the same ending of the refresh.
	 */
	private void queryRankListByMember1() {

		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();// 下拉刷新隐藏
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		if (isDry)
			params.put("app_dateRange", time_range);
		else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		// Without a picked member no staffId is sent.
		if (sttaffId != null)
			params.put("staffId", sttaffId);
		Log.i(TAG, "--" + time_range + "===" + UserUtil.getUserId(getActivity()) + "=--"
				+ UserUtil.getVisitId(getActivity()) + "--" + UserUtil.getTenantId(getActivity()) + "--");
		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankListByMember1, params, new AsyncHttpResponseHandler() {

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
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(getActivity(), "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i("hck", "onSuccess " + new String(responseBody));

				try {
					isSuccess = true;
					final JSONObject json = new JSONObject(new String(responseBody));
					if (json != null) {
						// Unlike queryFromServer, state is read as a boolean here.
						if (!json.getBoolean("state")) {
							ToastUtils.showMessage(getActivity(),
									"state:" + json.getBoolean("state") + " errorType:" + json.getString("errorType"),
									Toast.LENGTH_LONG);
						} else {
							List<Results> resultList = completeTask1(json);// 完成率
							
							Log.i(TAG, "------" + resultList + "---" + resultList.size());
							colleagueAddressBooks.clear();
							if (resultList != null && resultList.size() > 0) {
								colleagueAddressBooks.addAll(resultList);
								// Resets to column 0, as the organization load does.
								colleagueAdapter.setSeclection(0);
								colleagueAdapter.notifyDataSetChanged();
								setCheckV(0);
							} else {
								ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
							}
							
							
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
	 * Member counterpart of queryYoyOrQoq, with the same type mapping and the same in-place
	 * merge into the shown rows.
	 */
	private void queryRankListByMember2(final int type) {
		// Offline: returns before any progress dialog is opened.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		if (isDry)
			params.put("app_dateRange", time_range);
		else {
			params.put("startDate", beginDate);
			params.put("endDate", endDate);
		}
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		// staffId is put without a null check here.
		params.put("staffId", sttaffId);
		if (type == 0)
			params.put("perf_type", "yoy");

		if (type == 1)
			params.put("perf_type", "mom");
		Log.i(TAG, "---------------------------------");
		Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--"
				+ UserUtil.getTenantId(getActivity()));

		client = new AsyncHttpClient();
		client.post(mContext, ClientApi.getRankListByMember2, params, new AsyncHttpResponseHandler() {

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
				Log.i("hck", "onSuccess ");
				try {
					Log.i("", new String(responseBody));
					isSuccess = true;
					final JSONObject json = new JSONObject(new String(responseBody));
					if (json != null) {
						if (json.getBoolean("state")) {
							// Same order rule as in queryYoyOrQoq: the merge reads the current
							// rows before they are cleared.
							List<Results> resultList = completeTask2(json, type);
							Log.i(TAG, "size==" + resultList.size());
							colleagueAddressBooks.clear();
							if (resultList != null && resultList.size() > 0) {
								colleagueAddressBooks.addAll(resultList);
							} else {
								ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
							}
							colleagueAdapter.setSeclection(clickTemp);
							colleagueAdapter.notifyDataSetChanged();

						} else {
							// A false state shows only the errorType text.
							ToastUtils.showMessage(getActivity(), "错误值为：" + json.getString("errorType"),
									Toast.LENGTH_LONG);
						}
					} else {
						ToastUtils.showMessage(getActivity(),
								"state:" + json.getBoolean("state") + " errorType:" + json.getString("errorType"),
								Toast.LENGTH_LONG);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Saves the filter and view state that onCreate reads back; orgName and staffName are not
	 * among them, so they start null after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		KLog.d("demoapp", mClassName + ".onSaveInstanceState()");

		outState.putBoolean("isDry", isDry);// 日、自选
		outState.putBoolean("isOrg", isOrg);// 集团、客户端
		outState.putString("staffId", sttaffId);
		outState.putString("orgId", orgId);
		outState.putString("beginDate", beginDate);
		outState.putString("endDate", endDate);
		outState.putString("app_dateRange", time_range);
		outState.putBoolean("isFirst", isFirst);
		outState.putInt("clickTemp", clickTemp);
		outState.putBoolean("isFirstD", isFirstD);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Restores the saved values before the views exist, so initViewsValue and the first refresh
	 * use the restored range, organization and member.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On a fresh start the field initializers stand: the this-month preset, organization mode
		// and no picks.
		if (savedInstanceState != null) {
			isDry = savedInstanceState.getBoolean("isDry");// 日、自选
			isOrg = savedInstanceState.getBoolean("isOrg");// 集团、客户端
			sttaffId = savedInstanceState.getString("staffId");
			time_range = savedInstanceState.getString("app_dateRange");
			orgId = savedInstanceState.getString("orgId");
			beginDate = savedInstanceState.getString("beginDate");
			endDate = savedInstanceState.getString("endDate");
			isFirst = savedInstanceState.getBoolean("isFirst");
			isFirstD = savedInstanceState.getBoolean("isFirstD");
			clickTemp = savedInstanceState.getInt("clickTemp");
		}
	}
	
	/**
	 * false points the three header arrows up while the popup is open; true points them down
	 * again.
	 */
	private void setImageViewSelected(boolean down){
		if(!down){
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_up);
		}else{
			completeRateImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			yearToYearImageView.setImageResource(R.drawable.navigationbar_arrow_down);
			monthToMonthImageView.setImageResource(R.drawable.navigationbar_arrow_down);
		}
	}
}
