/*
 * Shows a sales performance trend as a seven-bar animated graph, fetched from the server either
 * for an organisation or for one staff member, depending on isOrg. onCreateView builds zero-valued
 * bars and reads the arguments bundle. onActivityCreated wires three tabs so that each sets
 * queryType and reissues the matching request. Each successful response is parsed into mList, and
 * completeTask animates bar goal values from it. The title-bar button loads the org list when none
 * is cached, then opens a dialog whose picks change orgId, staffId and isOrg and requery; pending
 * requests are cancelled before each new query and in onDestroy.
 */
package com.garletro.client.ui.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.charting.Bar;
import com.garletro.client.charting.BarGraph;
import com.garletro.client.dialog.DialogTrand;
import com.garletro.client.domain.CashPerfTrenAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.SaleAveragePerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressOneUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SaleAverageTrandFragment extends BaseFragment {

	private static final String TAG = "SaleAverageTrandFragment";
	/**
	 * Holds the latest trend request from either query method; each query replaces it, and it is
	 * cancelled before a new query starts and on destroy.
	 */
	private AsyncHttpClient client;
	/**
	 * Holds the org-list request started by queryOrg.
	 */
	private AsyncHttpClient client1;
	private Context mContext;

	/**
	 * Parsed trend entries from the last successful response; completeTask reads entry i into bar
	 * i.
	 */
	private List<CashPerfTrenAnalysis> mList = null;

	private DialogTrand mDialogMoreMenu = null;

	private TitleBar mTitleBar;
	
	/**
	 * True only when showMoreMenuDialog has just created the dialog; false on every later reuse.
	 * It is passed through to DialogTrand.
	 */
	private boolean isFirstD = true;

	private SaleAveragePerfActivity mSaleAveragePerfActivity;
	private String orgId;
	private String orgName;
	private BarGraph barGraph;
	private Resources resources;

	/**
	 * Same BarGraph as barGraph, read by the animation-end listener.
	 */
	private BarGraph bg;
	private RadioGroup growGraphGroup;
	/**
	 * Set to "1", "2" or "3" by the selected tab and sent unchanged as the queryType request
	 * parameter.
	 */
	private String queryType;
	/**
	 * Chooses between queryCounts and queryTrandByStaffId in the tab listener; dialog picks and
	 * setRefTrand/setRefTrand1 overwrite it.
	 */
	private boolean isOrg; //true 机构  false 个人
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private String staffId;
	private String staffName;
	/**
	 * Read from arguments and only forwarded to the dialog.
	 */
	private int paramPage;
	
	/**
	 * Leaves mTitleBar null, so setItemState returns at once and the dialog callbacks skip
	 * updating the subtitle.
	 */
	public SaleAverageTrandFragment() {
		super();
	}

	/**
	 * The activity's title bar must already exist here, because it is fetched and configured
	 * during construction, before any view is created.
	 */
	public SaleAverageTrandFragment(SaleAveragePerfActivity saleAveragePerfActivity) {
		mSaleAveragePerfActivity = saleAveragePerfActivity;
		mTitleBar = mSaleAveragePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}



	/**
	 * Requires an arguments bundle; every argument read below calls getArguments() directly.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.cash_perf_trend, container, false);

		resources = getResources();

		barGraph = (BarGraph) view.findViewById(R.id.bargraph);
		growGraphGroup = (RadioGroup) view.findViewById(R.id.grow_graph_group);

		bg = barGraph;
		// Bar taps are accepted but do nothing.
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
			}
		});

		// Seven placeholder bars named "1" to "7" with value 0; completeTask later moves them by
		// list index, so their order matters. Only the first bar gets a selected colour.
		ArrayList<Bar> aBars = new ArrayList<Bar>();

		Bar bar = new Bar();
		bar.setColor(resources.getColor(R.color.green_light));
		bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
		bar.setName("1");
		bar.setValue(0f);
		bar.setValueString("0");
		aBars.add(bar);

		Bar bar2 = new Bar();
		bar2.setColor(resources.getColor(R.color.orange));
		bar2.setName("2");
		bar2.setValue(0f);
		bar2.setValueString("0");
		aBars.add(bar2);

		Bar bar3 = new Bar();
		bar3.setColor(resources.getColor(R.color.purple));
		bar3.setName("3");
		bar3.setValue(0f);
		bar3.setValueString("0");
		aBars.add(bar3);

		Bar bar4 = new Bar();
		bar4.setColor(resources.getColor(R.color.purple));
		bar4.setName("4");
		bar4.setValue(0f);
		bar4.setValueString("0");
		aBars.add(bar4);

		Bar bar5 = new Bar();
		bar5.setColor(resources.getColor(R.color.purple));
		bar5.setName("5");
		bar5.setValue(0f);
		bar5.setValueString("0");
		aBars.add(bar5);

		Bar bar6 = new Bar();
		bar6.setColor(resources.getColor(R.color.purple));
		bar6.setName("6");
		bar6.setValue(0f);
		bar6.setValueString("0");
		aBars.add(bar6);

		Bar bar7 = new Bar();
		bar7.setColor(resources.getColor(R.color.purple));
		bar7.setName("7");
		bar7.setValue(0f);
		bar7.setValueString("0");
		aBars.add(bar7);

		barGraph.setBars(aBars);
		orgId = getArguments().getString("orgId");
		orgName = getArguments().getString("orgName");
		isOrg = getArguments().getBoolean("isOrg");
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		// staffId and staffName are assigned only when the argument is non-empty, so otherwise
		// they stay null.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}
		if (!Utils.isEmpty(getArguments().getString("staffName"))) {
			staffName =  getArguments().getString("staffName");
		}
        paramPage = getArguments().getInt("paramPage");
		// The lists are copied into this fragment's own LinkedLists, so orgsList.clear() in
		// queryOrg empties only the copy.
		List<Orgs> orgsListA = (List<Orgs>) getArguments().getSerializable("orgsList");
		List<Members> membersListA = (List<Members>) getArguments().getSerializable("membersList");
		if(orgsListA != null && orgsListA.size() > 0){
			orgsList.addAll(orgsListA);
		}
		if(membersListA != null && membersListA.size() > 0){
			membersList.addAll(membersListA);
		}

		Log.i(TAG, "orgsList==" + orgsList.size()+ "-------" + membersList.size() );
		return view;
	}

	/**
	 * Returns null below API 12. Otherwise, at animation end, bars whose mAnimateSpecial is 2 are
	 * dropped, every other bar has that flag reset to 0, and the filtered list is installed back
	 * on the graph.
	 */
	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener al = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {//判断系统是否是12以上  
			al = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					for (Bar b : bg.getBars()) {
						if (b.mAnimateSpecial != 2) {
							b.mAnimateSpecial = 0;
							newBars.add(b);
						}
					}
					bg.setBars(newBars);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			};
		}
		return al;


	}

	
	/**
	 * The caller must still set the arguments bundle before the view is created.
	 */
	public static SaleAverageTrandFragment newInstance(SaleAveragePerfActivity saleMainActivity) {
		return new SaleAverageTrandFragment(saleMainActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();

		// All three branches differ only in queryType; each cancels the pending trend request and
		// then queries by org or by staff according to isOrg.
		growGraphGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				int checkId = group.getCheckedRadioButtonId();
				if (checkId == R.id.grow_graph_1) {
					queryType = "1";
					// Cancelling first stops a slower response from the previous tab from running
					// completeTask after the new one.
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					if(isOrg){
						queryCounts();  //查询组织
					} else {
						queryTrandByStaffId();
					}
				}

				if (checkId == R.id.grow_graph_2) {
					queryType = "2";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					if(isOrg){
						queryCounts();
					} else {
						queryTrandByStaffId();
					}
				}

				if (checkId == R.id.grow_graph_3) {
					queryType = "3";
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					if(isOrg){
						queryCounts();
					} else {
						queryTrandByStaffId();
					}
				}

			}
		});

		// When this changes the checked button it fires the listener above, so the first load uses
		// queryType "1".
		growGraphGroup.check(R.id.grow_graph_1);
	}

	/**
	 * 按机构查询业绩趋势
	 */
	private void queryCounts() {
		// With no network only a toast is shown; no request is made and the graph keeps its
		// values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			// Identity values come from UserUtil. performanceType is fixed, and orgId is sent only
			// when it is non-empty.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "realSalePrice");
			params.put("queryType", queryType);
			if(!Utils.isEmpty(orgId)){
				params.put("orgId",orgId);
			}
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
			// A fresh client is created on every call and stored in the field so that later
			// cancels reach this request; the timeout is 150000 ms.
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getPerfTren, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opened here is dismissed on finish, on failure and again
					// before drawing on success.
					ProgressOneUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
                    ProgressOneUtil.dismiss();
					Log.i(TAG, "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
                    ProgressOneUtil.dismiss();
					// A connect timeout gets its own message; every other failure shows the
					// generic no-data message.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// Resetting mList before parsing keeps an earlier result from being drawn
						// when this response has no usable list.
						mList = new LinkedList<CashPerfTrenAnalysis>();
						if (json != null) {
							if (!json.isNull("state") && json.getBoolean("state")) {
								if (!json.isNull("resultList")) {
									// mList is filled only when "state" is true and "resultList"
									// is present; otherwise it stays empty and completeTask
									// animates every bar to 0.
									mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
								}
							}

						}
                        ProgressOneUtil.dismiss();
						completeTask();

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
						ProgressDialogUtil.dismiss();
					}
				}
			});

		}

	}

	/**
	 * Sets each bar's goal from mList by index and starts the animation. Example: with 7 bars and
	 * 5 entries, bars 0 to 4 take getMoney() and bars 5 and 6 go to 0; with 9 entries, only the
	 * first 7 are used. A null entry leaves that bar's previous goal in place, and an empty or
	 * null list sends every bar to 0.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {
			// Entry i of the result list feeds bar i; bars past the end of the list go to 0.
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					if (i >= mList.size()) {
						b.setGoalValue(0f);
						continue;
					}
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = mList.get(i);
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
					}
				}
			}
		} else {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(0f);
				}
			}
		}
		Log.i(TAG, "mList" + mList.size());
		// 1200 ms with an accelerate-decelerate curve; the listener is null below API 12.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(getAnimationListener());

		barGraph.animateToGoalValues();
	}

	@Override
	public void onDestroy() {
		// Both clients are cancelled so that no response callback runs against this fragment after
		// it is destroyed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if(client1 != null){
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	/**
	 * Creates the dialog once and reuses it, passing the cached org and member lists, the current
	 * isOrg, orgId and staffId, and paramPage.
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
	    if(mDialogMoreMenu == null){
	    	mDialogMoreMenu = new DialogTrand(getActivity(), R.style.dialog_transparent);
	    	isFirstD = true;
	    } else {
	    	isFirstD = false;
	    }
		
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogTrand.DialogBottomItemStrIDsListener() {
			
			@Override
			public void onItemStrClick(String stringID, String name,boolean orgs) {
				// An org pick switches to org mode, updates the subtitle when a name is given,
				// cancels pending requests and requeries with the current queryType.
				orgId = stringID;
				orgName = name;
				isOrg = orgs;
				Log.i(TAG, "==" +stringID+"--"+name+"--");
				if(!Utils.isEmpty(name)){
					if(mTitleBar != null){
						mTitleBar.setTopTitleSub("[" + name +  "]");
					} 
				}
				if(client != null){
					client.cancelRequests(mContext, true);
				}
				if(client1 != null){
					client1.cancelRequests(mContext, true);
				}
				queryCounts();
			}
		},isFirstD, membersList, new DialogTrand.MembersItemListener() {
			
			@Override
			public void onItemClick(Members members, boolean orgs) {
				// A member pick takes that member's staffId; a null member keeps the previous
				// staffId but still requeries.
				isOrg = orgs;
                if(members != null){
					if(!Utils.isEmpty(members.getName())){
						if(mTitleBar != null){
							mTitleBar.setTopTitleSub("[" + members.getName() +  "]");
						}
					}
					staffId = members.getStaffId();
				}
				if(client != null){
					client.cancelRequests(mContext, true);
				}
				if(client1 != null){
					client1.cancelRequests(mContext, true);
				}
				// 根据staffId
                 queryTrandByStaffId();
			}
		}, isOrg,orgId,staffId,paramPage);

	}
    
    /**
     * 查询机构
     */
	private void queryOrg() {
		// Fetches the org list and opens the dialog only when the list is non-empty.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
		} else {

			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));


			Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--" + UserUtil.getTenantId(getActivity()) + "--");
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					ProgressOneUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressOneUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					ProgressOneUtil.dismiss();
					ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						// An empty body skips everything with no toast and no dialog.
						if (!Utils.isEmpty(new String(responseBody))) {
							List<Orgs> localList= Orgs.constructStatuses(new String(responseBody));
							// The cache is cleared before the emptiness check, so an empty
							// response leaves orgsList empty and the next button tap fetches
							// again.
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
	}

	/**
	 * Does nothing without a title bar. Otherwise it sets up the right button and shows the org
	 * name or the staff name as subtitle according to isOrg.
	 */
	public void setItemState() {
		if (null == mTitleBar) {
			return;
		}
		mTitleBar.setRightBtnState(2);
		mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setRight2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 右上角按钮
				Log.i(TAG, "SaleTrandFragment=============");
				// An empty cache triggers queryOrg, which opens the dialog once the list arrives;
				// otherwise the dialog opens straight away.
				if(orgsList == null  || orgsList.size() < 1 ){
					queryOrg();
				} else {
					showMoreMenuDialog();
				}

			}
		});
        if(isOrg){
			if(!Utils.isEmpty(orgName)){
				mTitleBar.setTopTitleSub( "[" + orgName +  "]");
			}
		}else {
			if(!Utils.isEmpty(staffName)){
				mTitleBar.setTopTitleSub("[" + staffName +  "]");
			}
		}

	}

	
	/**
	 * 按员工查询业绩趋势
	 */
	private void queryTrandByStaffId() {
		// The logged-in user's staffId is not sent here; staffId is the selected one and is
		// omitted when it is empty.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "realSalePrice");
			params.put("queryType", queryType);
			if(!Utils.isEmpty(staffId)){
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId" + staffId + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
			// Stored in the same field as queryCounts uses, so a tab switch or destroy cancels
			// whichever trend request is pending.
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					ProgressOneUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressOneUtil.dismiss();
					Log.i(TAG, "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressOneUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						mList = new LinkedList<CashPerfTrenAnalysis>();
						if (json != null) {
							if (!json.isNull("state") && json.getBoolean("state")) {
								if (!json.isNull("resultList")) {
									mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
								}
							}

						}
						ProgressOneUtil.dismiss();
						completeTask();

					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
						ProgressDialogUtil.dismiss();
					}
				}
			});

		}

	}

	/**
	 * Lets the host select an organisation from outside; the query reuses the current queryType.
	 */
	public void setRefTrand(String id, String name,boolean isOrgs) {
		orgId = id;
		orgName = name;
		isOrg = isOrgs;
		Log.i(TAG, "==" +id+"--"+name+"--");
		if(client != null){
			client.cancelRequests(mContext, true);
		}
		if(client1 != null){
			client1.cancelRequests(mContext, true);
		}
		queryCounts();
	}
	/**
	 * Lets the host select a staff member from outside; a null member keeps the previous staffId,
	 * and the query reuses the current queryType.
	 */
	public void setRefTrand1(Members members,boolean isOrgs) {
		isOrg = isOrgs;
		if(members != null){
			staffId = members.getStaffId();
		}
		if(client != null){
			client.cancelRequests(mContext, true);
		}
		if(client1 != null){
			client1.cancelRequests(mContext, true);
		}
		queryTrandByStaffId();
	}

}
