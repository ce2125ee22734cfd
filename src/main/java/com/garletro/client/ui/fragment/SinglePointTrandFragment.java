/*
 * Shows a seven-bar "singleDeduct" performance trend chart for either an organisation or one staff
 * member. onCreateView builds zeroed bars and reads the starting selection from the arguments.
 * onActivityCreated wires the radio group, whose choice sets queryType and runs setInitParams,
 * which cancels pending requests and calls queryCounts or queryTrandByStaffId according to isOrg.
 * Either success handler refills mList and calls completeTask, which animates the bars to the new
 * values. The title-bar button loads organisations through queryOrg when none are held, then opens
 * a dialog whose picks change orgId, staffId and isOrg and query again; client and client1 hold
 * the latest requests so they can be cancelled.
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
import com.garletro.client.ui.activity.SinglePointPerfActivity;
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

/**
 * The fragment is built through a constructor that takes the hosting activity, and the lint check
 * against non-default fragment constructors is silenced here.
 */
@SuppressLint("ValidFragment")
public class SinglePointTrandFragment extends BaseFragment {

	private static final String TAG = "SinglePointTrandFragment";

	private TitleBar mTitleBar;
	private BarGraph barGraph;
	
	/**
	 * Trend rows from the latest successful response, read by position in completeTask; each
	 * success replaces the list instead of appending to it.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	/**
	 * Created on the first open in showMoreMenuDialog and reused for every later open.
	 */
	private DialogTrand mDialogMoreMenu = null;

	/**
	 * Holds the newest trend request client (organisation or staff); setInitParams, both dialog
	 * callbacks and onDestroy cancel through this field before or instead of starting another
	 * request.
	 */
	private AsyncHttpClient client;
	private Context mContext;
	/**
	 * True only right after showMoreMenuDialog has created the dialog, false on reuse; passed to
	 * the dialog on each open.
	 */
	private boolean isFirstD = true;
	private RadioGroup radioGroup;
	/**
	 * Set to "1", "2" or "3" by the radio group and sent by both trend queries; a dialog pick
	 * keeps the current value.
	 */
	private String queryType;
	private String orgId,orgName,staffName;
	private boolean isOrg; //是组织还是员工的标志
	private List<Orgs> orgsList;
	private List<Members> membersList;
	/**
	 * Client of the organisation-list request made in queryOrg.
	 */
	private AsyncHttpClient client1;
	/**
	 * Read from the arguments and passed unchanged to the dialog.
	 */
	private int paramPage;
	private String staffId;
	// 实例
	public SinglePointTrandFragment() {
		super();
	}

	private SinglePointPerfActivity mSaleAveragePerfActivity;

	/**
	 * Runs before any arguments or view exist, so setItemState sees isOrg false and staffName null
	 * here and sets no subtitle; it only installs the button handler and icon.
	 */
	public SinglePointTrandFragment(SinglePointPerfActivity saleAveragePerfActivity) {
		mSaleAveragePerfActivity = saleAveragePerfActivity;
		mTitleBar = mSaleAveragePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
		setItemState();
	}

	public static SinglePointTrandFragment newInstance(SinglePointPerfActivity appActivitys) {

		return new SinglePointTrandFragment(appActivitys);
	}

	private Resources resources;
	/**
	 * Same BarGraph as barGraph, read by the listener returned from getAnimationListener.
	 */
	private BarGraph bg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph)view.findViewById(R.id.bargraph);
        radioGroup=(RadioGroup)view.findViewById(R.id.grow_graph_group);
        bg = barGraph;
        barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
			}
		});
		// Seven placeholder bars named "1" to "7", all at 0; completeTask fills them by index, so
		// this count caps how many result rows appear. Only the first bar has a selected colour,
		// the second is orange and the others purple.
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		Bar bar = new Bar();
		bar.setColor(resources.getColor(R.color.green_light));
		bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
		bar.setName("1");
		bar.setValue(0.00f);
		bar.setValueString("0");
		aBars.add(bar);
		Bar bar1 = new Bar();
		bar1.setColor(resources.getColor(R.color.orange));
		bar1.setName("2");
		bar1.setValue(0.00f);
		bar1.setValueString("0");
		aBars.add(bar1);
		Bar bar2 = new Bar();
		bar2.setColor(resources.getColor(R.color.purple));
		bar2.setName("3");
		bar2.setValue(0.00f);
		bar2.setValueString("0");
		aBars.add(bar2);
		Bar bar3 = new Bar();
		bar3.setColor(resources.getColor(R.color.purple));
		bar3.setName("4");
		bar3.setValue(0.00f);
		bar3.setValueString("0");
		aBars.add(bar3);
		Bar bar4 = new Bar();
		bar4.setColor(resources.getColor(R.color.purple));
		bar4.setName("5");
		bar4.setValue(0.00f);
		bar4.setValueString("0");
		aBars.add(bar4);
		Bar bar5 = new Bar();
		bar5.setColor(resources.getColor(R.color.purple));
		bar5.setName("6");
		bar5.setValue(0.00f);
		bar5.setValueString("0");
		aBars.add(bar5);
		Bar bar6 = new Bar();
		bar6.setColor(resources.getColor(R.color.purple));
		bar6.setName("7");
		bar6.setValue(0.00f);
		bar6.setValueString("0");
		aBars.add(bar6);
		barGraph.setBars(aBars);
		
		// getArguments() is used without a null check, so arguments must be set before the view is
		// created.
		orgId=getArguments().getString("orgId");
		orgName=getArguments().getString("orgName");
		isOrg=getArguments().getBoolean("isOrg");
		orgsList=new LinkedList<Orgs>();
		 membersList=new LinkedList<Members>();
		// staffId and staffName keep their earlier values when the argument is empty.
		if(!Utils.isEmpty(getArguments().getString("staffId"))){
			staffId=getArguments().getString("staffId");
		}
		if(!Utils.isEmpty(getArguments().getString("staffName"))){
			staffName=getArguments().getString("staffName");
		}
		
		// Bundle.getInt gives 0 when the key is absent.
		paramPage=getArguments().getInt("paramPage");
		// The passed lists are copied into the fresh LinkedLists, so the clear and addAll in
		// queryOrg change only this fragment's copies.
		List<Orgs> paramOrgsList=(List<Orgs>) getArguments().getSerializable("orgsList");
		List<Members> paramMembersList=(List<Members>) getArguments().getSerializable("membersList");
         
         if(paramOrgsList!=null&&paramOrgsList.size()>0){
        	 orgsList.addAll(paramOrgsList);
         }
         
        if(paramMembersList!=null&&paramMembersList.size()>0){
        	membersList.addAll(paramMembersList);
        }
       
		Log.i(TAG,"orgsList=="+orgsList.size()+"-------"+membersList.size());
		return view;
	}

	/**
	 * Returns null below API 12, so on those versions the graph is given no end listener.
	 */
	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {

		Animator.AnimatorListener al = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			al = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					// After the animation the bar list is rebuilt: bars whose mAnimateSpecial is 2
					// are dropped, the rest are reset to 0 and kept in order.
					for (Bar b : bg.getBars()) {
						if (b.mAnimateSpecial != 2) { // just remove the one that
							// was removed
							b.mAnimateSpecial = 0;
							newBars.add(b);
						}
					}
					bg.setBars(newBars);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			};
		}
		return al;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Empty until the first successful response arrives.
		mList = new LinkedList<CashPerfTrenAnalysis>();
		
		 radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {   
			    @Override  
			    public void onCheckedChanged(RadioGroup group, int checkedId) {   
			        // The checked id is read back from the group; each of the three buttons sets
			        // its queryType before setInitParams sends it.
			        int checkId = group.getCheckedRadioButtonId();   
			        if(checkId==R.id.grow_graph_1){
			        	queryType="1";
			        	setInitParams();
			        }
			        if(checkId==R.id.grow_graph_2){
			        	queryType="2";
			        	
			        	setInitParams();
			        }
			        if(checkId==R.id.grow_graph_3){
			        	queryType="3";
			        	
			        	setInitParams();
			        }
			    } 
			});
		 // Selecting the first button sets queryType to "1" through the listener above and starts
		 // the first query, provided this changes the checked button.
		 radioGroup.check(R.id.grow_graph_1);
	}

	/**
	 * Organisation trend request: needs a network, sends the session values and queryType, and on
	 * success passes the parsed rows to completeTask.
	 */
	private void queryCounts() {
		
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			// The logged-in user's staffId is sent here, unlike queryTrandByStaffId, which sends
			// the selected staff member's id.
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "singleDeduct");
			params.put("queryType", queryType);
			// orgId is sent only when non-empty; otherwise the request carries no organisation.
			if(!Utils.isEmpty(orgId)){
				params.put("orgId", orgId);
			}
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext)+
					UserUtil.getTenantId(mContext)+UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			// 2500 * 60 = 150000 ms, that is 150 seconds.
			client.setTimeout(2500 * 60);
			client.get(mContext, ClientApi.getPerfTren, params, new AsyncHttpResponseHandler() {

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
					// ConnectTimeoutException gets the timeout message; every other failure gets
					// the no-data message.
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
							// mList is filled only when state is true and resultList is present.
							// Otherwise it stays empty, so every bar goes to 0.
							if (!json.isNull("state") && json.getBoolean("state")) {

								if (!json.isNull("resultList")) {
									mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
								}
							}
							
						}
						
						ProgressOneUtil.dismiss();
						// completeTask runs only when the body parses; a JSON or row-parsing error
						// goes to the catch, and the bars keep their previous goal values.
						completeTask();
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
			});

		}

	}

	
	/**
	 * Sets each bar's goal from mList and animates to it. Example: with five rows whose getMoneyT
	 * values include "12.5" at index 0, bar 0 gets goal 12.5 with suffix "%", bars 1 to 4 take
	 * their rows, and bars 5 and 6 go to 0.
	 */
	private void completeTask() {
		// Bar i takes mList.get(i); bars past the end of the list go to 0 and extra entries are
		// ignored. getMoneyT must parse as a float, or NumberFormatException ends the update.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					if (i >= mList.size()) {
						b.setGoalValue(0f);
						b.setValueSuffix("%");
						continue;
					}
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = mList.get(i);
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(Float.parseFloat(mCashPerfTrenAnalysis.getMoneyT()));
						b.setValueSuffix("%");
					}
				}

			}
		} else {
			// With a null or empty list every bar's goal becomes 0, still with the "%" suffix.
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
						b.setGoalValue(Float.parseFloat("0.0"));
						b.setValueSuffix("%");
					}

			}
		}
		Log.i(TAG, "mList" + mList.size());
		// All bars move from their current values to the new goals over 1200 ms, easing in and
		// out.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		// On API below 12 this passes null, so no bars are removed after the animation.
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();
		
	}

	@Override
	public void onDestroy() {
		// Passing true lets requests already running be interrupted, so their handlers do not
		// touch the fragment after it is gone.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		
		super.onDestroy();
	}
	
	/**
	 * Cancels both pending requests before starting a new one, so a slower earlier response cannot
	 * overwrite the bars; isOrg picks the organisation or staff query.
	 */
	private void setInitParams() {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		if(isOrg){
			queryCounts();
		}else{
			queryTrandByStaffId();
		}
	
	}

	/**
	 * Installs the title-bar button handler and shows the current organisation or staff name in
	 * brackets as the subtitle when it is non-empty.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(2);
			mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight2ClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					Log.i(TAG,"SaleTrandFragment=============");
					// With no organisations held, the button first fetches them, and queryOrg
					// opens the dialog once they arrive; otherwise the dialog opens at once.
					if(orgsList==null||orgsList.size()<1){
						queryOrg();
					}else{
					showMoreMenuDialog();
					}
				}
			});
			if(isOrg){
				if(!Utils.isEmpty(orgName)){
					mTitleBar.setTopTitleSub("[" + orgName + "]");
				}
			}else{
				if(!Utils.isEmpty(staffName)){
					mTitleBar.setTopTitleSub("[" + staffName + "]");
				}
			}
			
			
		}
	}

	/**
	 * 弹出菜单
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is created once; later opens reuse it with isFirstD false.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogTrand(getActivity(), R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}

		// An organisation pick stores its id, name and flag, shows the name in the subtitle,
		// cancels both pending requests and reruns the organisation query.
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogTrand.DialogBottomItemStrIDsListener() {
			@Override
			public void onItemStrClick(String id,String name,boolean isOrgSelected) {
				orgId=id;
				orgName=name;
				isOrg=isOrgSelected;
				Log.i(TAG, "=="+id+"--"+name+"--");
				
				if(!Utils.isEmpty(name)){
					if(mTitleBar!=null){
						mTitleBar.setTopTitleSub("[" + name + "]");
							}
				}
				if(client!=null){
					client.cancelRequests(mContext, true);
				}
				
				if(client1 != null){
					client1.cancelRequests(mContext, true);
				}
				// queryCounts runs whatever isOrgSelected holds, using the radio group's current
				// queryType.
				queryCounts();
				
			}
		},isFirstD,membersList,new DialogTrand.MembersItemListener() {
			@Override
			public void onItemClick(Members members, boolean isOrgSelected) {
				// A member pick stores the flag and, when members is non-null, the member's
				// staffId, which queryTrandByStaffId then sends.
				isOrg=isOrgSelected;
				if(members!=null){
					if(!Utils.isEmpty(members.getName())){
						if(mTitleBar != null){
							
							mTitleBar.setTopTitleSub("[" + members.getName() + "]");
						}else{
							mTitleBar.setTopTitleSub("");
						}
					}
					
					staffId = members.getStaffId();
				}
				
				if(client!=null){
					client.cancelRequests(mContext, true);
				}
				
				if(client1 != null){
					client1.cancelRequests(mContext, true);
				}
				
				queryTrandByStaffId();
			  }
           },isOrg,orgId,staffId,paramPage);

		
	}
    // 查询
		private void queryOrg() {
			// Fetches the organisation list and opens the dialog when it is non-empty; an empty or
			// unparseable list shows a no-data message instead.
			if (!NetworkUtils.isNetwork(getActivity())) {
				ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
			} else {

				RequestParams params = new RequestParams();
				
				params.put("userId", UserUtil.getUserId(getActivity()));
				params.put("visitId", UserUtil.getVisitId(getActivity()));
				params.put("tenantId", UserUtil.getTenantId(getActivity()));
				params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
				Log.i(TAG, "--"+UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--"
						+ UserUtil.getTenantId(getActivity())+"--");

				// No timeout is set on this client, so the library default applies.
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
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Log.e("hck", " onFailure" + error.toString());
						ProgressOneUtil.dismiss();
						ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("hck", "onSuccess " + new String(responseBody));
						try {
							List<Orgs> localList;
							if (!Utils.isEmpty(new String(responseBody))) {
								localList=Orgs.constructStatuses(new String(responseBody));
								// orgsList is cleared only for a non-empty body; if the parsed
								// list is then empty it stays empty, so the next button press
								// fetches again.
								orgsList.clear();
																
								if(localList==null||localList.size()==0){
									ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
								}else{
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
		 * Staff trend request: same flow as queryCounts, but it calls the staff endpoint, sends
		 * the selected staffId instead of the user's, and sends no orgId.
		 */
		private void queryTrandByStaffId() {
			
			if (!NetworkUtils.isNetwork(mContext)) {
				ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
			} else {

				RequestParams params = new RequestParams();
				params.put("visitId", UserUtil.getVisitId(mContext));
				params.put("tenantId", UserUtil.getTenantId(mContext));
				params.put("userId", UserUtil.getUserId(mContext));
				params.put("deviceCode", UserUtil.getDeviceId(mContext));
				params.put("performanceType", "singleDeduct");
				params.put("queryType", queryType);
				// Without a stored staffId the request goes out with no staffId parameter.
				if(!Utils.isEmpty(staffId)){
					params.put("staffId", staffId);
				}
				Log.i(TAG, "staffId" + staffId+
						UserUtil.getTenantId(mContext)+UserUtil.getUserId(mContext));
				client = new AsyncHttpClient();
				// Same 150-second timeout as the organisation trend request.
				client.setTimeout(2500 * 60);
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
							// mList is reset before the state check, so a false state or missing
							// resultList leaves it empty and completeTask sets every bar to 0.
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
							ProgressDialogUtil.dismiss();
							ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
						}
					}
				});

			}

		}

	

}
