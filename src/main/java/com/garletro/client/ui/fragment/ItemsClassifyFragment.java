/*
 * Fetches an item-category performance breakdown from the server and shows one row per category in
 * a vertical list. onCreateView reads the filter state (dates, org, staff, cached org and member
 * lists) from the arguments. onActivityCreated then starts either the org-level query or the
 * staff-level query, chosen by isOrg. Both queries parse the JSON reply into mList and call
 * completeTask, which rebuilds the rows. A title-bar button opens a filter dialog, loading the org
 * list first if needed; the dialog callbacks, setRefStruc and setRefStruc1 rewrite the shared
 * filter fields, cancel both HTTP clients and query again.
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
import com.garletro.client.ui.activity.ItemsPerfActivity;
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
 * Needed because of the constructor with a parameter; when the framework recreates the fragment it
 * uses the no-arg constructor, which leaves mItemsPerfActivity and mTitleBar null, hence the null
 * checks on mTitleBar below.
 */
@SuppressLint("ValidFragment")
public class ItemsClassifyFragment extends BaseFragment {
	private static final String TAG = "ItemsClassifyFragment";
	/**
	 * Holds the client of the latest structure query; queryCounts and queryStrucByStaffId both
	 * overwrite it, so only the most recent request can be cancelled through this field.
	 */
	private AsyncHttpClient client;
	/**
	 * Client of the org-list request started by queryOrg, kept so it can be cancelled together
	 * with client.
	 */
	private AsyncHttpClient client1;
	private LinearLayout mLinearLayout;
	private List<CashPerfStruAnalysis> mList;
	private ItemsPerfActivity mItemsPerfActivity;
	private LayoutInflater inflate;
	private Context mContext;
	private TitleBar mTitleBar;
	private DialogAs mDialogMoreMenu = null;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	/**
	 * Filter state sent with each query and handed to the dialog; queryContent is fixed at
	 * "itemType" and nothing here reassigns it.
	 */
	private String beginDate, endDate, orgId, queryContent = "itemType",
			orgName, time_range,staffId,staffName;
	private boolean isOrg,isDry;
	/**
	 * paramPage and isDry are read from the arguments and only passed on to the dialog.
	 */
	private int paramPage;
	/**
	 * Tells the dialog whether showMoreMenuDialog has just created it (true) or is reusing it
	 * (false).
	 */
	private boolean isFirstD = true;

	public ItemsClassifyFragment() {

	}

	/**
	 * Configures the host's title bar at construction time, before any view of this fragment
	 * exists.
	 */
	public ItemsClassifyFragment(ItemsPerfActivity mActivity) {
		mItemsPerfActivity = mActivity;
		mTitleBar = mItemsPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		View localView = inflater.inflate(
				R.layout.items_classify_piegraph, container, false);
		// Kept for addTextView, which inflates one row per result entry.
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout = (LinearLayout) localView
				.findViewById(R.id.linear_items_perf_classify);
		// The arguments bundle must be set, or the calls below throw NullPointerException; each
		// string field is taken only when non-empty, so an absent or empty key leaves it null.
		Bundle bundle = getArguments();
		if (!Utils.isEmpty(bundle.getString("beginDate")))
			this.beginDate = bundle.getString("beginDate");
		if (!Utils.isEmpty(bundle.getString("endDate")))
			this.endDate = bundle.getString("endDate");
		if (!Utils.isEmpty(bundle.getString("orgId")))
			this.orgId = bundle.getString("orgId");
		if (!Utils.isEmpty(bundle.getString("orgName")))
			this.orgName = bundle.getString("orgName");
		if (!Utils.isEmpty(bundle.getString("time_range")))
			time_range = bundle.getString("time_range");
		// Bundle returns false and 0 for missing keys, so a caller that omits isOrg gets the staff
		// path.
		isOrg = bundle.getBoolean("isOrg");
		isDry = bundle.getBoolean("isDry");
		paramPage = bundle.getInt("paramPage");
		if (!Utils.isEmpty(bundle.getString("staffId")))
			this.staffId = bundle.getString("staffId");
		if (!Utils.isEmpty(bundle.getString("staffName")))
			this.staffName = bundle.getString("staffName");
		Log.i(TAG, "ORGID=="+this.orgId+"--"+this.staffName+"---"+this.orgName+time_range+"---"+isOrg+"---"+isDry+"---"+paramPage);
		// The fragment fills its own lists, so queryOrg's clear and addAll change these and not
		// the list objects stored in the arguments.
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		List<Orgs> list = (List<Orgs>) bundle.getSerializable("orgsList");
		List<Members> list1 = (List<Members>) bundle.getSerializable("membersList");
		if (list != null && list.size() > 0)
			orgsList.addAll(list);
		if(list1 != null && list1.size() > 0)
			membersList.addAll(list1);
		Log.i(TAG, "orgsList=="+orgsList.size()+"-------"+membersList.size());
		// Subtitle shows the org name in org mode and the staff name otherwise; it is skipped when
		// no title bar was supplied.
		if (isOrg) {
			if(!Utils.isEmpty(orgName) && mTitleBar != null)
				mTitleBar.setTopTitleSub("[" + orgName + "]");
		}else{
			if(!Utils.isEmpty(staffName) && mTitleBar != null)
				mTitleBar.setTopTitleSub("[" + staffName + "]");
		}
		return localView;
	}

	public static ItemsClassifyFragment newInstance(ItemsPerfActivity mActivity) {
		return new ItemsClassifyFragment(mActivity);
	}

	/**
	 * Org-level query: sends the logged-in user's identity from UserUtil, plus dates and orgId
	 * only when non-empty, to getPerfStru, and renders the reply through completeTask.
	 */
	private void queryCounts() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this.getActivity()));
			params.put("userId", UserUtil.getUserId(this.getActivity()));
			params.put("visitId", UserUtil.getVisitId(this.getActivity()));
			params.put("tenantId", UserUtil.getTenantId(this.getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(this.getActivity()));
			params.put("performanceType", "item");
			if (!Utils.isEmpty(beginDate))
				params.put("beginDate", beginDate);
			if (!Utils.isEmpty(endDate))
				params.put("endDate", endDate);
			if (!Utils.isEmpty(orgId))
				params.put("orgId", orgId);
			params.put("queryContent", queryContent);
			// 150000 ms gives a 150-second timeout; a new client is built on every call.
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			Log.i(TAG , "userId="+UserUtil.getUserId(this.getActivity())+"&tenantId="+UserUtil.getTenantId(this.getActivity())
					+"&performanceType=item&beginDate="+beginDate+""+
					"&endDate="+endDate+"&orgId="+orgId);
			client.get(mContext, ClientApi.getPerfStru, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressUtil.dismiss();
							// A connection timeout gets its own toast; any other failure gets the
							// generic no-data toast.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							}else{
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									// Clearing mList before parsing ensures rows from the previous
									// query are never redrawn when this reply carries state false.
									mList = null;
									if (!json.isNull("state")
											&& json.getBoolean("state")) {
										// mList is filled only when state is true and resultList
										// is present. Otherwise completeTask below shows the
										// no-data toast.
										if (!json.isNull("resultList"))
											mList = CashPerfStruAnalysis
													.constructStatuses(json
															.getString("resultList"));
									}
									ProgressUtil.dismiss();
									completeTask();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								mLinearLayout.removeAllViews();
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * Replaces all rows with the contents of mList; null entries are skipped but keep their
	 * position, so [a, null, b] yields rows for a (index 0) and b (index 2). An empty or null
	 * mList leaves the layout empty and shows a toast.
	 */
	private void completeTask() {
		mLinearLayout.removeAllViews();
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i) != null) {
					addTextView(mList.get(i), i);
				}
			}
		} else {
			ToastUtils.showMessage(mContext, "未活取到数据！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {
		if (isOrg) {
			Log.i(TAG, "queryCounts-----------------------------");
			queryCounts();
		}else{
			Log.i(TAG, "queryStrucByStaffId-----------------------------");
			queryStrucByStaffId();
		}
	}

	private void initViewsValue() {
		mList = new ArrayList<CashPerfStruAnalysis>();
	}

	/**
	 * Inflating with a null parent ignores the row root's layout_ attributes, so addView gives the
	 * row the LinearLayout's default params. Empty values keep the layout's default text; a
	 * percent of "12.5" shows as "12.5%".
	 */
	private void addTextView(CashPerfStruAnalysis paramTreatment, int paramIndex) {
		View itemView = inflate.inflate(R.layout.items_classify_perf,
				null);
		TextView billTypeView = (TextView) itemView
				.findViewById(R.id.client_consume_time);
		TextView billNumView = (TextView) itemView
				.findViewById(R.id.client_consume_itmes);
		TextView percentView = (TextView) itemView
				.findViewById(R.id.client_consume_moneys);
		ImageView cashPerfImage = (ImageView) itemView.findViewById(R.id.cash_perf_image);
		if (paramTreatment != null) {
			if (!Utils.isEmpty(paramTreatment.getBillType()))
				billTypeView.setText(paramTreatment.getBillType());
			if (!Utils.isEmpty(paramTreatment.getBillNum()))
				billNumView.setText(paramTreatment.getBillNum());
			if (!Utils.isEmpty(paramTreatment.getPercent()))
				percentView.setText(paramTreatment.getPercent()+"%");
		}
		mLinearLayout.addView(itemView);
	}

	/**
	 * Cancels pending requests of both clients for mContext before the fragment is torn down.
	 */
	public void onDestroy() {
		if (client != null)
			client.cancelRequests(mContext, true);
		if (client1 != null)
			client1.cancelRequests(mContext, true);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null ) {
			mDialogMoreMenu = new DialogAs(getActivity(),
					R.style.dialog_transparent);
			isFirstD = true;
		} else
			isFirstD = false;
		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogAs.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(String paramOrgId,
							String paramOrgName, String paramBeginDate,
							String paramEndDate, boolean paramIsOrg) {
						orgId = paramOrgId;
						orgName=paramOrgName;
						beginDate = paramBeginDate;
						endDate = paramEndDate;
						isOrg = paramIsOrg;
						Log.i(TAG, "=="+paramOrgId+"--"+paramOrgName+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);
						if(!Utils.isEmpty(paramOrgName)){
							if(mTitleBar != null)
								mTitleBar.setTopTitleSub("[" + paramOrgName + "]");
						}
						// Both clients are cancelled before the new query so a slower earlier
						// reply cannot overwrite mList with results for the old filter.
						if (client != null)
							client.cancelRequests(mContext, true);
						if(client1 != null)
							client1.cancelRequests(mContext, true);
						if (isOrg) {
							queryCounts();
						}else{
							queryStrucByStaffId();
						}
					}
				}, isFirstD,membersList,new DialogAs.MembersItemListener() {
					@Override
					public void onItemClick(Members item, String paramBeginDate,
							String paramEndDate, boolean paramIsOrg) {
						// orgId and orgName stay unchanged here; staffId changes only for a
						// non-null item, otherwise the previous staffId is sent.
						beginDate = paramBeginDate;
						endDate = paramEndDate;
						Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
						isOrg = paramIsOrg;
						if(item != null){
							if(!Utils.isEmpty(item.getName())){
								if(mTitleBar != null)
									mTitleBar.setTopTitleSub("[" + item.getName() + "]");
								else
									mTitleBar.setTopTitleSub("");
							}
							// This staffId is what queryStrucByStaffId sends, so choosing a member
							// changes whose figures are fetched.
							staffId = item.getStaffId();
						}
						if (client != null)
							client.cancelRequests(mContext, true);
						if(client1 != null)
							client1.cancelRequests(mContext, true);
						queryStrucByStaffId();
					}
				},beginDate,endDate,isOrg,orgId,staffId,paramPage,isDry);
	}

	/**
	 * Loads the org list with client1, which gets no explicit timeout. A non-empty list replaces
	 * orgsList and opens the dialog. An empty body does nothing. A list that parses empty clears
	 * orgsList, so the next button press fetches again.
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(this.getActivity()))
			ToastUtils.show_net_prompt(this.getActivity(),
					getString(R.string.no_connection));
		else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(this.getActivity()));
			params.put("visitId", UserUtil.getVisitId(this.getActivity()));
			params.put("tenantId", UserUtil.getTenantId(this.getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(this.getActivity()));
			Log.i(TAG, "--"+UserUtil.getUserId(this.getActivity())+
					"=--"+UserUtil.getVisitId(this.getActivity())+
					"--"+UserUtil.getTenantId(this.getActivity())+
					"--");
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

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
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> localList = Orgs
											.constructStatuses(new String(
													responseBody));
									orgsList.clear();
									if (localList == null
											|| localList.size() == 0) {
										ToastUtils
												.showMessage(getActivity(),"暂无数据！",Toast.LENGTH_LONG);
									} else {
										orgsList.addAll(localList);
										showMoreMenuDialog();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showMessage(getActivity(),"暂无数据！",Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * Called by the host to install the right title-bar button. The dialog opens at once when orgs
	 * are cached; otherwise queryOrg fetches them first and opens it on success.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar
					.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					Log.i(TAG, "SaleStrucFragment=============");
					if (orgsList != null && orgsList.size() >= 1) {
						showMoreMenuDialog();
					} else {
						queryOrg();
					}
				}
			});
			Log.i(TAG, "orgName=="+orgName+"--"+staffName+"----"+isOrg);
			if(isOrg){
				if(!Utils.isEmpty(orgName))
					mTitleBar.setTopTitleSub("[" + orgName + "]");
			}else{
				if(!Utils.isEmpty(staffName))
					mTitleBar.setTopTitleSub("[" + staffName + "]");
			}
		}
	}

	/**
	 * Turns the time_range key into beginDate and endDate through DateUtil; the checks are
	 * independent and case-sensitive, an unknown key leaves both dates as they were, and a null
	 * time_range throws.
	 */
	private void setStrucDate() {
		if (time_range.equals("date_yes")) {
			beginDate = DateUtil.getLastDay();
			endDate = DateUtil.getLastDay();
		}
		if (time_range.equals("date_lastW")) {
			beginDate = DateUtil.getLastWeekMonday(new Date());
			endDate = DateUtil.getLastWeekSunday(new Date());
		}
		if (time_range.equals("date_lastM")) {
			beginDate = DateUtil.getFirstDayOfPreviousMonth();
			endDate = DateUtil.getLastDayOfPreviousMonth();
		}
		if (time_range.equals("date_thisM")) {
			beginDate = DateUtil.getFirstDayOfCMonth();
			endDate = DateUtil.getLastDayOfCMonth();
		}
		if (time_range.equals("date_thisY")) {
			beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
			endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
		}
		if (time_range.equals("date_tod")) {
			beginDate = DateUtil.getFormatDate(new Date());
			endDate = DateUtil.getFormatDate(new Date());
		}
	}

	/***
	 * 根据员工id或者成员id查询结构分析
	 */
	private void queryStrucByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			// Unlike queryCounts, no orgId is sent and staffId is the selected member's id from
			// the field, sent only when non-empty; the request goes to getStaffPerfStru.
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(this.getActivity()));
			params.put("visitId", UserUtil.getVisitId(this.getActivity()));
			params.put("tenantId", UserUtil.getTenantId(this.getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(this.getActivity()));
			params.put("performanceType", "item");
			if (!Utils.isEmpty(beginDate))
				params.put("beginDate", beginDate);
			if (!Utils.isEmpty(endDate))
				params.put("endDate", endDate);
			if (!Utils.isEmpty(staffId))
				params.put("staffId", staffId);
			params.put("queryContent", queryContent);
			// Reuses the client field, so one cancel covers whichever structure query ran last.
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfStru, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(mContext);
						}

						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressUtil.dismiss();
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							}else{
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									// Same parsing as queryCounts: a reply without state true or
									// without resultList leaves mList null and ends in the no-data
									// toast from completeTask.
									mList = null;
									if (!json.isNull("state")
											&& json.getBoolean("state")) {
										if (!json.isNull("resultList"))
											mList = CashPerfStruAnalysis
													.constructStatuses(json
															.getString("resultList"));
									}
									ProgressUtil.dismiss();
									completeTask();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								mLinearLayout.removeAllViews();
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/***
	 * 刷新列表展示的数据
	 */
	public void setRefStruc(String paramOrgId,String paramOrgName,String paramBeginDate,
			String paramEndDate, boolean paramIsOrg){
		// Same refresh as the org listener in showMoreMenuDialog but leaves the title bar
		// untouched, so callers must update the subtitle themselves.
		orgId = paramOrgId;
		orgName=paramOrgName;
		beginDate = paramBeginDate;
		endDate = paramEndDate;
		isOrg = paramIsOrg;
		Log.i(TAG, "=="+paramOrgId+"--"+paramOrgName+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);
		if (client != null)
			client.cancelRequests(mContext, true);
		if(client1 != null)
			client1.cancelRequests(mContext, true);
		if (isOrg) {
			queryCounts();
		}else{
			queryStrucByStaffId();
		}
	}

	/**
	 * Same refresh as the member listener in showMoreMenuDialog without the title update; a null
	 * item keeps the current staffId.
	 */
	public void setRefStruc1( Members item, String paramBeginDate,
			String paramEndDate, boolean paramIsOrg){
		beginDate = paramBeginDate;
		endDate = paramEndDate;
		Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
		isOrg = paramIsOrg;
		if(item != null){
			staffId = item.getStaffId();
		}
		if (client != null)
			client.cancelRequests(mContext, true);
		if(client1 != null)
			client1.cancelRequests(mContext, true);
		queryStrucByStaffId();
	}
}
