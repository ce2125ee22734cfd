/*
 * Shows a sales-average breakdown for either an organization or a single staff member, one row per
 * category returned by the server. onCreateView reads the dates, organization, staff and mode from
 * the fragment arguments. onActivityCreated wires the radio group and checks its first button,
 * which starts the first query when that changes the selection. isOrg chooses between the
 * organization endpoint (queryCounts) and the staff endpoint (queryStrucByStaffId); both replace
 * mList and let completeTask rebuild mLinearLayout. The title-bar button, the dialog callbacks and
 * the public setRefStruc methods all rewrite the same fields, cancel any pending request and query
 * again, so they must run after onCreateView has set mContext.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.dialog.DialogAs;
import com.garletro.client.domain.CashPerfStruAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.SaleAveragePerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Lint normally rejects a fragment with a non-default constructor, because the system recreates
 * fragments through the empty constructor; that path is handled in onCreateView.
 */
@SuppressLint("ValidFragment")
public class SaleAverageClassifyFragment extends BaseFragment {

	private Context mContext;

	private LayoutInflater inflate;
	private LinearLayout mLinearLayout;

	private RadioGroup classifyRadioGroup;

	/**
	 * Rows currently on screen; each successful query replaces this list instead of appending to
	 * it.
	 */
	private List<CashPerfStruAnalysis> mList;

	private final static String TAG = "SaleAverageClassifyFragment";
	private TitleBar mTitleBar;

	private String beginDate;
	private String endDate;
	private String orgId;
	private String orgName;
	/**
	 * A period code such as "date_lastM", which setStrucDate turns into beginDate and endDate.
	 */
	private String time_range;
	/**
	 * Server grouping key sent with every query: "business" or "itemType", set by the radio group.
	 */
	private String queryContent = "business";
	/**
	 * Private copies of the lists passed in the arguments, so queryOrg can clear and refill
	 * orgsList without touching the caller's list.
	 */
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private boolean isOrg;//判断日期是员工还是机构  true代表机构
	private String staffId;
	private String staffName;
	/**
	 * Shared by both performance queries; each query replaces it with a new instance, and it is
	 * cancelled before a new query or selection starts.
	 */
	private AsyncHttpClient client;
	/**
	 * Used only for the organization-list request in queryOrg.
	 */
	private AsyncHttpClient client1;
	/**
	 * paramPage and isDry are read from the arguments and only passed on to the selection dialog.
	 */
	private int paramPage;
	private boolean isDry;
	
	/**
	 * Created on the first showMoreMenuDialog call and reused afterwards, so its state survives
	 * between openings.
	 */
	private DialogAs mDialogMoreMenu = null;
	
	private boolean isFirstD = true; // 第一次加载dialog标题

	private SaleAveragePerfActivity mSaleAveragePerfActivity;

	// 默认构造函数(Essential.)
	public SaleAverageClassifyFragment() {

	}

	/**
	 * Adjusts the activity's title bar at construction time, before the fragment is attached to
	 * anything.
	 */
	public SaleAverageClassifyFragment(SaleAveragePerfActivity mSaleAveragePerfActivity) {
		this.mSaleAveragePerfActivity = mSaleAveragePerfActivity;
		mTitleBar = mSaleAveragePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments is dereferenced with no null check, so the fragment must be given an
		// arguments bundle before its view is created.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.sale_average_classify_piegraph, container, false);
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) v.findViewById(R.id.linear_sale_average_perf_classify);
		Bundle bundle = getArguments();
		// Each string is copied only when non-empty, so an empty argument leaves the field null
		// and the queries then omit that parameter.
		if (!Utils.isEmpty(bundle.getString("beginDate"))) {
			beginDate = bundle.getString("beginDate");
		}
		if (!Utils.isEmpty(bundle.getString("endDate"))) {
			endDate = bundle.getString("endDate");
		}
		if (!Utils.isEmpty(bundle.getString("orgId"))) {
			orgId = bundle.getString("orgId");
		}
		if (!Utils.isEmpty(bundle.getString("orgName"))) {
			orgName = bundle.getString("orgName");
		}
		if (!Utils.isEmpty(bundle.getString("time_range"))) {
			time_range = bundle.getString("time_range");
		}
		classifyRadioGroup = (RadioGroup) v.findViewById(R.id.sale_average_perf_classify_group);
		orgsList = new LinkedList<Orgs>();
		isOrg = bundle.getBoolean("isOrg");
		isDry = bundle.getBoolean("isDry");
		paramPage = bundle.getInt("paramPage");
		if (!Utils.isEmpty(bundle.getString("staffId"))) {
			staffId = bundle.getString("staffId");
		}
		if (!Utils.isEmpty(bundle.getString("staffName"))) {
			staffName = bundle.getString("staffName");
		}
		Log.i(TAG, "ORGID==" + orgId + "--" + staffName + "---" + orgName
				+ time_range + "---" + isOrg + "---" + isDry + "---" + paramPage);

		membersList = new LinkedList<Members>();
		
		// 获得Activity传的祖先列表以及成员列表对象
		List<Orgs> paramOrgsList = (List<Orgs>) bundle.getSerializable("orgsList");
		List<Members> paramMembersList = (List<Members>) bundle.getSerializable("membersList");
		
		if(paramOrgsList != null && paramOrgsList.size() > 0){
			orgsList.addAll(paramOrgsList);
		}
		if(paramMembersList != null && paramMembersList.size() > 0){
			membersList.addAll(paramMembersList);
		}
		Log.i(TAG, "orgsList==" + orgsList.size() + "-------" + membersList.size());
		
		
		// When the system recreates the fragment through the empty constructor, mTitleBar is still
		// null, so it is fetched from the host activity here instead.
		if (mTitleBar == null && getActivity() instanceof SaleAveragePerfActivity) {
			mTitleBar = ((SaleAveragePerfActivity) getActivity()).getTitleBar();
		}
		if (isOrg) { // 显示相对应的员工或机构名称
			if (!Utils.isEmpty(orgName) && mTitleBar != null) {
				mTitleBar.setTopTitleSub("[" + orgName + "]");
			}
		} else {
			if (!Utils.isEmpty(staffName) && mTitleBar != null) {
				mTitleBar.setTopTitleSub("[" + staffName + "]");
			}
		}

		return v;
	}

	/**
	 * Sets no arguments on the new fragment; the caller must add the bundle that onCreateView
	 * reads.
	 */
	public static SaleAverageClassifyFragment newInstance(SaleAveragePerfActivity mSaleAveragePerfActivity) {
		return new SaleAverageClassifyFragment(
				mSaleAveragePerfActivity);
	}

	// 查询绩效
	private void queryCounts() {

		// Returns before any request is made, so the previous rows stay on screen and only a toast
		// appears.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(getActivity()));
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		params.put("performanceType", "realSalePrice");
		if (!Utils.isEmpty(beginDate)) {
			params.put("beginDate", beginDate);
		}
		if (!Utils.isEmpty(endDate)) {
			params.put("endDate", endDate);
		}
		if (!Utils.isEmpty(orgId)) {
			params.put("orgId", orgId);
		}
		params.put("queryContent", queryContent);
		client = new AsyncHttpClient();
		// The timeout is in milliseconds, so 150000 allows 150 seconds.
		client.setTimeout(150000);
		// The new client is stored in the field before the request starts, so a later selection
		// can cancel this exact request.
		client.get(mContext, ClientApi.getPerfStru, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ProgressUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressUtil.dismiss();
						Log.i(TAG, "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e(TAG, " onFailure" + error.toString()+"=="+statusCode);
						ProgressUtil.dismiss();
						// A connection timeout gets its own retry message; every other failure,
						// including non-2xx status codes, gets the generic one.
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
									Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i(TAG, "onSuccess " + new String(responseBody));
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							mList = new ArrayList<CashPerfStruAnalysis>();
							if (json != null) {
								// mList is filled only when state is true and resultList is
								// present. Otherwise it stays empty, and completeTask shows the
								// no-data message.
								if (!json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										mList = CashPerfStruAnalysis
												.constructStatuses(json
														.getString("resultList"));
									}
								}
							}
							// The progress dialog is closed before the rows are built; onFinish
							// closes it again.
							ProgressUtil.dismiss();
							completeTask(); // 加载绩效占比列表

						} catch (Exception e) {
							e.printStackTrace();
							ProgressDialogUtil.dismiss();
							// Clears the old rows when the body cannot be parsed, so the error
							// toast does not sit beside rows from the previous query.
							mLinearLayout.removeAllViews();
							ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
									Toast.LENGTH_LONG);
						}
					}
				});
	}

	// 显示绩效结构列表
	private void completeTask() {
		
		mLinearLayout.removeAllViews();

		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i) != null) {
					addTextView(mList.get(i), i);
				}
			}
		} else {
			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
			return;
		}
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		// 加载相关数据
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {

	}

	/**
	 * mList starts empty so that completeTask has a non-null list before the first response
	 * arrives.
	 */
	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
		// 切换汇总类型并重新查询
		classifyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				// Both branches cancel the pending query before starting a new one, so the rows
				// that arrive match the grouping that was just chosen.
				int checkVal = group.getCheckedRadioButtonId();
				if (checkVal == R.id.sale_average_per_classify_1) { // 业务项目汇总
					queryContent = "business";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					// isOrg decides the endpoint: organization totals when true, the stored
					// staffId otherwise.
					if (isOrg) {
						queryCounts();
					} else {
						queryStrucByStaffId();
					}
				}

				if (checkVal == R.id.sale_average_per_classify_2) { // 服务项目汇总
					queryContent = "itemType";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					if (isOrg) {
						queryCounts();
					} else {
						queryStrucByStaffId();
					}
				}
			}

		});

		// Checking the first button programmatically goes through the listener above, so the
		// default "business" grouping is loaded the same way a user tap would load it.
		classifyRadioGroup.check(R.id.sale_average_per_classify_1);

	}

	// 添加一行绩效结构数据
	private void addTextView(CashPerfStruAnalysis paramTreatment, int paramInt) {

		View mainView = inflate.inflate(R.layout.client_consume_history_item,
				null);
		TextView mContent = (TextView) mainView
				.findViewById(R.id.client_consume_time);
		TextView mDecription = (TextView) mainView
				.findViewById(R.id.client_consume_itmes);
		TextView mMoney = (TextView) mainView
				.findViewById(R.id.client_consume_moneys);
		ImageView mDeleteBt = (ImageView) mainView
				.findViewById(R.id.cash_perf_image);
		// The third view is hidden before the percent is written to it; a percent of "12.5"
		// becomes the text "12.5%".
		mMoney.setVisibility(View.GONE);

		if (paramTreatment != null) {
			// Each field is set only when non-empty, so a missing value leaves that view with the
			// layout's default text.
			if (!Utils.isEmpty(paramTreatment.getBillType())) {
				mContent.setText(paramTreatment.getBillType());
			}
			if (!Utils.isEmpty(paramTreatment.getAverage())) {
				mDecription.setText(paramTreatment.getAverage());
			}
			if (!Utils.isEmpty(paramTreatment.getPercent())) {
				mMoney.setText(paramTreatment.getPercent() + "%");
			}
		}

		mLinearLayout.addView(mainView);
	}

	@Override
	public void onDestroy() {
		// Both clients are cancelled here so that no callback runs after the fragment is
		// destroyed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAs(getActivity(), R.style.dialog_transparent);

			isFirstD = true;

		} else {
			isFirstD = false;
		}

		mDialogMoreMenu.setItemPerfListeners(this.orgsList,
				new DialogAs.DialogBottomItemStrIDsListener() {

					@Override
					public void onItemStrClick(String orgId, String orgName, String beginDate, String endDate, boolean IsOrg) {
						// An organization pick overwrites the org, dates and mode, and the new
						// IsOrg then chooses which endpoint is queried.
						SaleAverageClassifyFragment.this.orgId = orgId;
						SaleAverageClassifyFragment.this.orgName = orgName;
						SaleAverageClassifyFragment.this.beginDate = beginDate;
						SaleAverageClassifyFragment.this.endDate = endDate;
						SaleAverageClassifyFragment.this.isOrg = IsOrg;
						Log.i(TAG, "==" + orgId + "--" + orgName
								+ "--beginDate==" + beginDate + "----endDate=="
								+ endDate+"------"+IsOrg);
						if (!Utils.isEmpty(orgName)) {
							if (mTitleBar != null) {
								mTitleBar.setTopTitleSub("[" + orgName + "]");
							}
						}

						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						if(isOrg){
							queryCounts();
						}else{
							queryStrucByStaffId();
						}
					}

				}, isFirstD, membersList, new DialogAs.MembersItemListener() {

					@Override
					public void onItemClick(Members paramMembers, String beginDate, String endDate, boolean IsOrg) {
						// A member pick always queries the staff endpoint, whatever IsOrg holds;
						// staffId stays as it was when no member is passed.
						SaleAverageClassifyFragment.this.beginDate = beginDate;
						SaleAverageClassifyFragment.this.endDate = endDate;
						Log.i(TAG, "beginDate==" + beginDate + "---endDate---" + endDate);
						SaleAverageClassifyFragment.this.isOrg = IsOrg;
						if (  paramMembers != null) {

							if (!Utils.isEmpty(paramMembers.getName())) {
								if (mTitleBar != null) {
									mTitleBar.setTopTitleSub("["+ paramMembers.getName()+ "]");
								} else {
									mTitleBar.setTopTitleSub("");
								}
							}
							SaleAverageClassifyFragment.this.staffId = paramMembers.getStaffId();
						}

						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						
						queryStrucByStaffId() ; 

					}

				}, beginDate, endDate, isOrg, orgId, staffId, paramPage, isDry
				);

	}
	
	//  加载机构列表
	private void queryOrg() {

		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--" + UserUtil.getTenantId(getActivity()) + "--");
		client1 = new AsyncHttpClient();
		client1.get(mContext, ClientApi.getOrgs, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ProgressUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressUtil.dismiss();
						Log.i("hck", "onFinish");

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressUtil.dismiss();
						ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {
							// An empty body changes nothing and shows no message.
							if (!Utils.isEmpty(new String(responseBody))) {
								List<Orgs> localList = Orgs.constructStatuses(new String(responseBody));
								// The list is cleared before the empty check, so a response with
								// no organizations also removes any earlier entries.
								orgsList.clear();
								if (localList == null || localList.size() == 0) {
									ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
								} else {
									orgsList.addAll(localList);
									showMoreMenuDialog();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
						}
					}
				});
	}
	
	/**
	 * Sets up the title bar for this page. The first press loads the organization list and opens
	 * the dialog once it arrives; later presses reuse orgsList. The subtitle is restored from the
	 * stored org or staff name, depending on isOrg.
	 */
	public void setItemState(){
		if(mTitleBar != null){
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					Log.i(TAG, "SaleStrucFragment=============");
					if( orgsList == null  || orgsList.size() < 1 ){
						queryOrg();  //加载祖先目录
					}else{
						showMoreMenuDialog();
					}
				}
			});
			
			Log.i(TAG, "orgName=="+orgName+"--"+staffName+"----"+isOrg);
			if (isOrg) { // 显示相对应的员工或机构名称
				if (!Utils.isEmpty(orgName)) {
					mTitleBar.setTopTitleSub("[" + orgName + "]");
				}
			} else {
				if (!Utils.isEmpty(staffName)) {
					mTitleBar.setTopTitleSub("[" + staffName + "]");
				}
			}
		}
	}

	/**
	 * time_range must be non-null because equals is called on it. A code that matches no branch
	 * leaves beginDate and endDate unchanged. For example, "date_lastM" yields the first and last
	 * days of the previous month as formatted by DateUtil.
	 */
	private void setStrucDate() {
		// 根据传过来的值判断要把请求参数的时间设置为什么
		// 分为 昨天，上周，上月，本月，本年，今天
		if (time_range.equals("date_yes")) {// 获得开始和结束时间
			beginDate = DateUtil.getLastDay();
			endDate = DateUtil.getLastDay();
		}
		if (time_range.equals("date_lastW")) {// 获得开始和结束时间
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
		}
		if (time_range.equals("date_lastM")) {// 获得开始和结束时间
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
		}
		if (time_range.equals("date_thisM")) {// 获得开始和结束时间
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
		}
		if (time_range.equals("date_thisY")) {// 获得开始和结束时间
			beginDate = DateUtil.getFormatDate(DateUtil
					.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}
		if (time_range.equals("date_tod")) {// 获得开始和结束时间
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}
	
	//请求员工绩效结构
	private void queryStrucByStaffId(){
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(getActivity()));
		params.put("visitId", UserUtil.getVisitId(getActivity()));
		params.put("tenantId", UserUtil.getTenantId(getActivity()));
		params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
		params.put("performanceType", "realSalePrice");
		if (!Utils.isEmpty(beginDate)) {
			params.put("beginDate", beginDate);
		}
		if (!Utils.isEmpty(endDate)) {
			params.put("endDate", endDate);
		}
		// With no staff selected, staffId is omitted and the server receives only the dates and
		// grouping.
		if (!Utils.isEmpty(staffId)) {
			params.put("staffId", staffId);
		}
		params.put("queryContent", queryContent);
		client = new AsyncHttpClient();
		client.setTimeout(150000);
		client.get(mContext, ClientApi.getStaffPerfStru, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						ProgressUtil.showCustomProgressDialog(mContext);
					}

					@Override
					public void onFinish() {
						ProgressUtil.dismiss();
						Log.i(TAG, "onFinish");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e(TAG, " onFailure" + error.toString()+"=="+statusCode);
						ProgressUtil.dismiss();
						if (error instanceof ConnectTimeoutException) {
							ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
									Toast.LENGTH_LONG);
						} else {
							ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Log.i(TAG, "onSuccess " + new String(responseBody));
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// Reset before parsing, so a false or missing state renders as no data
							// instead of the previous rows.
							mList = new ArrayList<CashPerfStruAnalysis>();
							if (json != null) {
								if (!json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										mList = CashPerfStruAnalysis
												.constructStatuses(json
														.getString("resultList"));
									}
								}
							}
							ProgressUtil.dismiss();
							completeTask(); // 加载绩效占比列表

						} catch (Exception e) {
							e.printStackTrace();
							ProgressDialogUtil.dismiss();
							mLinearLayout.removeAllViews();
							ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！",
									Toast.LENGTH_LONG);
						}
					}
				});
	
	}

	// 接受上层的改变 员工树节点和余下的时间
	public void setRefStruc(String orgId, String orgName, String beginDate, String endDate, boolean IsOrg) {
		
		this.orgId = orgId;
		this.orgName = orgName;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.isOrg = IsOrg;
		Log.i(TAG, "==" + orgId + "--" + orgName+ "--beginDate==" + beginDate + "----endDate=="+ endDate+"------"+IsOrg);

		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		//判断是给那个字段加载
		if( isOrg ){
			queryCounts() ;
		}else{
			queryStrucByStaffId() ;
		}
	}
	
	/**
	 * Member version of setRefStruc: it always queries the staff endpoint, and unlike the dialog
	 * callback it does not update the title subtitle.
	 */
	public void setRefStruc1(Members paramMembers, String beginDate, String endDate, boolean IsOrg) {
		this.beginDate = beginDate;
		this.endDate = endDate;
		Log.i(TAG, "beginDate==" + this.beginDate + "---endDate---" + this.endDate);
		this.isOrg = IsOrg;
		if (  paramMembers != null) {
			this.staffId = paramMembers.getStaffId();
		}

		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		
		queryStrucByStaffId() ; 
	}

}
