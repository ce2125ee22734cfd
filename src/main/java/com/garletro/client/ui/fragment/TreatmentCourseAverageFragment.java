/*
 * Fetches average course-performance figures per bill type from the server and shows one row per
 * result in a vertical list. The query covers either an organisation or a single staff member.
 * onCreateView reads the date range, org or staff id and the isOrg flag from the argument bundle.
 * onActivityCreated then sends the first request: queryCounts for organisation scope or
 * queryStrucByStaffId for staff scope. Both parse the JSON into mList and call completeTask to
 * rebuild the rows. Later changes come from the title-bar picker dialog or from setRefStruc and
 * setRefStruc1, and each cancels in-flight requests on client and client1 before querying again.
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
import com.garletro.client.ui.activity.TreatmentCoursePerfActivity;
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

@SuppressLint("ValidFragment")
public class TreatmentCourseAverageFragment extends BaseFragment{
	/**
	 * Set from getActivity() in onCreateView. It is the context for toasts and network checks, and
	 * the tag that cancelRequests uses to find this fragment's requests.
	 */
	private Context mContext;
	/**
	 * Rows from the latest successful response, replaced rather than appended on every response.
	 */
	private List<CashPerfStruAnalysis> mList;
	private static final String TAG = "TreatmentCourseAverageFragment";
	private LayoutInflater inflate;
	private LinearLayout mLinearLayout;
	/**
	 * client carries the performance queries and client1 the organisation-list query. Each is
	 * reassigned to a new instance on every request, so cancelRequests reaches only the most
	 * recent client.
	 */
	private AsyncHttpClient client,client1;
	private TreatmentCoursePerfActivity mTreatmentCoursePerfActivity;
	private TitleBar mTitleBar;
	
	private String beginDate,endDate;//查询时间段
	private String time_range,staffId;//查询口径
	private String orgId,orgName;
	/**
	 * isOrg picks the endpoint: true sends orgId to the organisation endpoint, false sends staffId
	 * to the staff endpoint. isDry and paramPage are only forwarded to the picker dialog.
	 */
	private boolean isOrg,isDry;
	private int paramPage;
	//机构/员工及日期选择对话框
	private DialogAs mDialogMoreMenu=null;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	/**
	 * True only on the call that creates the dialog and false on every reuse; passed to DialogAs
	 * unchanged.
	 */
	private boolean isFirstD=true;
  	/**
  	 * Sent as queryContent on both performance requests and never changed in this class.
  	 */
  	private String queryContent="average";
  	private String staffName;
	/**
	 * Leaves mActivity and mTitleBar null; onCreateView fetches the title bar from the host
	 * activity in that case.
	 */
	public TreatmentCourseAverageFragment() {
		super();
	}
	@SuppressLint("ValidFragment")
	public TreatmentCourseAverageFragment(TreatmentCoursePerfActivity mActivity) {
		super();
		this.mTreatmentCoursePerfActivity=mActivity;
		mTitleBar= mTreatmentCoursePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.treatment_course_average_piegraph,container, false);
		inflate= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLinearLayout= (LinearLayout) v.findViewById(R.id.linear_treatment_course_perf);
		Bundle bundle = getArguments();
		// Each string argument overwrites its field only when non-empty, so a missing key leaves
		// the field null. The bundle is used without a null check, so arguments must be set before
		// the view is created.
		if(!Utils.isEmpty(bundle.getString("beginDate"))){
			beginDate=bundle.getString("beginDate");
		}
		if(!Utils.isEmpty(bundle.getString("endDate"))){
			endDate=bundle.getString("endDate");
		}
		if(!Utils.isEmpty(bundle.getString("orgId"))){
			orgId=bundle.getString("orgId");
		}
		if(!Utils.isEmpty(bundle.getString("orgName"))){
			orgName=bundle.getString("orgName");
		}
		if(!Utils.isEmpty(bundle.getString("time_range"))){
			time_range=bundle.getString("time_range");
		}
		// Missing keys fall back to Bundle defaults: false for isOrg and isDry, which means staff
		// scope, and 0 for paramPage.
		isOrg=bundle.getBoolean("isOrg");
		isDry=bundle.getBoolean("isDry");
    	paramPage=bundle.getInt("paramPage");
		if(!Utils.isEmpty(bundle.getString("staffId"))){
			staffId=bundle.getString("staffId");
		}
		if(!Utils.isEmpty(bundle.getString("staffName"))){
			staffName=bundle.getString("staffName");
		}
		Log.i(TAG, "ORGID=="+orgId+"--"+staffName+"---"+orgName+time_range+"---"+isOrg+"---"+isDry+"---"+paramPage);
			
		// The fragment keeps its own list objects and copies the passed entries into them. As a
		// result, the clear() in queryOrg empties only this fragment's list.
		orgsList=new LinkedList<Orgs>();
		membersList= new LinkedList<Members>(); 
		List<Orgs> paramOrgsList=(List<Orgs>) bundle.getSerializable("orgsList");
		List<Members> paramMembersList=(List<Members>) bundle.getSerializable("membersList");
		if (paramOrgsList!=null&&paramOrgsList.size()>0) {
			orgsList.addAll(paramOrgsList);
		}
		if (paramMembersList!=null&&paramMembersList.size()>0) {
			membersList.addAll(paramMembersList);
		}
		Log.i(TAG, "orgsList=="+orgsList.size()+"-------"+membersList.size());
		// Covers the no-argument constructor path, where mTitleBar is still null, by taking the
		// title bar from the hosting TreatmentCoursePerfActivity.
		if(mTitleBar==null&&getActivity() instanceof TreatmentCoursePerfActivity){
			mTreatmentCoursePerfActivity=(TreatmentCoursePerfActivity) getActivity();
			mTitleBar= mTreatmentCoursePerfActivity.getTitleBar();
			mTitleBar.setRightBtnBackGround();
			mTitleBar.setPopUpBtnStatus(View.GONE);
		}
		// The subtitle shows the organisation name in org scope and the staff name otherwise, in
		// brackets, e.g. "[North Branch]". An empty name leaves the current subtitle as it is.
		if(isOrg){
			if(!Utils.isEmpty(orgName)){
				mTitleBar.setTopTitleSub("["+orgName+"]");
			}
		}else{
			if(!Utils.isEmpty(staffName)){
				mTitleBar.setTopTitleSub("["+staffName+"]");
			}
		}

		return v;
	}
	public static TreatmentCourseAverageFragment newInstance(TreatmentCoursePerfActivity mTreatmentCoursePerfActivity) {
		return new TreatmentCourseAverageFragment(mTreatmentCoursePerfActivity);
	}
	/**
	 * Requests organisation-scoped averages. Without a network it only shows a toast and keeps the
	 * current rows. The logged-in user's staffId is always sent, and dates and orgId are added
	 * only when set.
	 */
	private void queryCounts(){
		if(!NetworkUtils.isNetwork(mContext)){
			ToastUtils.showMessage(mContext,getString(R.string.no_connection), Toast.LENGTH_SHORT);
		}else{
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(getActivity()));
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "course");
			if(!Utils.isEmpty(beginDate)){
				params.put("beginDate",beginDate);
			}
			if(!Utils.isEmpty(endDate)){
				params.put("endDate",endDate);
			}
			if(!Utils.isEmpty(orgId)){
				params.put("orgId", orgId);
			}
			params.put("queryContent", queryContent);
			client =new AsyncHttpClient(); 
			// The timeout is 150000 ms, i.e. 150 seconds.
			client.setTimeout(150000);
			// Passing mContext tags the request so that cancelRequests(mContext, true) in
			// onDestroy and the refresh paths can abort it.
			client.get(mContext, ClientApi.getPerfStru, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					ProgressUtil.showCustomProgressDialog(mContext);
					
				} 

				@Override
				public void onFinish() {
					// Runs after either outcome, so the progress dialog closes even when onSuccess
					// or onFailure does not dismiss it.
					ProgressUtil.dismiss();
					
					Log.i(TAG, "onFinish");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
					Log.e(TAG, " onFailure"+error.toString());
					ProgressUtil.dismiss();
					// A connection timeout gets its own message; every other failure shows the
					// same message as a failed parse.
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(mContext, "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\uff01", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(mContext, "\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\uff01", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					
					Log.i(TAG, "onSuccess "+new String(responseBody));
					try {
						// A body that is not JSON, or a state that is not a boolean, jumps to the
						// catch block, which clears the rows and shows a toast.
						JSONObject json = new JSONObject(new String(responseBody));
						mList = new ArrayList<CashPerfStruAnalysis>();
						// mList is filled only when state is true and resultList is present. In
						// every other case it stays empty and completeTask shows no rows.
						if(json!=null&&!json.isNull("state")){
							boolean state=json.getBoolean("state");
							if(state){
								if(!json.isNull("resultList")){
									mList= CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
								
								}
							}
						}
						ProgressUtil.dismiss();
						// Runs even when state is false, so the old rows are removed and the
						// empty-data toast appears.
						completeTask();
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
						mLinearLayout.removeAllViews();
						ToastUtils.showMessage(mContext, "\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\uff01", Toast.LENGTH_LONG);
					}
					
					
					
				}
				
			});
		}
	}
	/**
	 * Clears the container and adds one row per non-null entry, passing the entry's list index.
	 * For [a, null, b] it adds two rows, with b at index 2. An empty or null list leaves the
	 * container empty and shows a short toast.
	 */
	private void completeTask() {
		mLinearLayout.removeAllViews();
		if (mList!=null&&mList.size()>0) {
			for (int i = 0; i < mList.size(); i++) {
				
				if(mList.get(i)!=null){
					addTextView(mList.get(i),i);
				}
		 
			}
    	}else{
	    	ToastUtils.showMessage(mContext, "\u672a\u83b7\u53d6\u5230\u6570\u636e\uff01", Toast.LENGTH_SHORT);

	    }

	  }
	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);

		// mList is reset to an empty list first; then the initial request chosen by the isOrg
		// argument is sent.
		initViewsValue();
		initViewEvents();
	}

	private void initViewEvents() {
		if(isOrg){
			queryCounts();
		}else{
			queryStrucByStaffId();
		}
	}

	private void initViewsValue() {
		mList=new ArrayList<CashPerfStruAnalysis>();
	}

	
	/**
	 * Builds one row from the shared history-item layout: bill type in the first text view,
	 * average in the second. The percent view is set to GONE, and its text is still filled when a
	 * percent exists. A blank field keeps the layout's default text.
	 */
	private void addTextView(CashPerfStruAnalysis paramTreatment,int paramIndex) {
		View view = inflate.inflate(R.layout.client_consume_history_item, null);
    	TextView typeText=(TextView) view.findViewById(R.id.client_consume_time);
    	TextView valueText=(TextView) view.findViewById(R.id.client_consume_itmes);
    	TextView percentText=(TextView) view.findViewById(R.id.client_consume_moneys);
    	percentText.setVisibility(View.GONE);
    	ImageView image=(ImageView) view.findViewById(R.id.cash_perf_image);
    	if (paramTreatment!=null) {
    		if(!Utils.isEmpty(paramTreatment.getBillType()))
    		{
    			typeText.setText(paramTreatment.getBillType());
    		}
    		if (!Utils.isEmpty(paramTreatment.getAverage())) {
    			valueText.setText(paramTreatment.getAverage());
    		}
    		if (!Utils.isEmpty(paramTreatment.getPercent())) {
    			percentText.setText(paramTreatment.getPercent()+"%");
    		}
		}
    	mLinearLayout.addView(view);
      
    }
	/**
	 * Cancels any requests tagged with mContext on both clients before the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(client!=null){
			client.cancelRequests(mContext, true);
		}
		if(client1!=null){
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if(mDialogMoreMenu==null){
			mDialogMoreMenu=new DialogAs(getActivity(), R.style.dialog_transparent);
			isFirstD=true;
		}else{
			isFirstD=false;
		}
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogAs.DialogBottomItemStrIDsListener() {
			
			@Override
			public void onItemStrClick(String paramOrgId,String paramStr, String paramBeginDate,
					String paramEndDate, boolean paramIsOrg) {
				// An organisation pick replaces the whole query scope and dates. isOrg then
				// decides which endpoint is queried below.
				orgId=paramOrgId;
				orgName=paramStr;
				beginDate=paramBeginDate;
				endDate=paramEndDate;
				isOrg=paramIsOrg;
				Log.i(TAG, "=="+paramOrgId+"--"+paramStr+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);
				if(!Utils.isEmpty(paramStr)){
					if (mTitleBar!=null) {
						mTitleBar.setTopTitleSub("["+paramStr+"]");
					}
				}
				// Cancels any older request first, so a slow earlier response cannot overwrite the
				// rows after the new one arrives.
				if(client!=null){
					client.cancelRequests(mContext, true);
				}
				if(client1!=null){
					client1.cancelRequests(mContext, true);
				}
				if(isOrg){
					queryCounts();
				}else{
					queryStrucByStaffId();
				}
			}

		
		}, isFirstD, membersList,new DialogAs.MembersItemListener() {
			
			@Override
			public void onItemClick(Members paramMembers, String paramBeginDate,
					String paramEndDate, boolean paramIsOrg) {
				beginDate=paramBeginDate;
				endDate=paramEndDate;
				Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
				isOrg=paramIsOrg;
				if(paramMembers!=null){
					if (!Utils.isEmpty(paramMembers.getName())) {
						if (mTitleBar!=null) {
							mTitleBar.setTopTitleSub("["+paramMembers.getName()+"]");
						}
					}
					// Only staffId is updated here. staffName keeps its old value, so setItemState
					// later shows the old name again.
					staffId=paramMembers.getStaffId();
				}
				if(client!=null){
					client.cancelRequests(mContext, true);
				}
				if(client1!=null){
					client1.cancelRequests(mContext, true);
				}
				// A staff pick always uses the staff endpoint, whatever paramIsOrg says.
				queryStrucByStaffId();
				
			}
		}, beginDate, endDate, isOrg, orgId, staffId, paramPage, isDry);
		
	}
	/**
	 * Loads the organisation list for the picker. No timeout is set, so the library default
	 * applies. The body is passed straight to Orgs.constructStatuses without reading a state flag.
	 */
	private void queryOrg(){
		if(!NetworkUtils.isNetwork(getActivity())){
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
		}else{
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG, "--"+UserUtil.getUserId(getActivity())+"=--"+UserUtil.getVisitId(getActivity())+"--"+UserUtil.getTenantId(getActivity())+"--");
				  
			client1= new AsyncHttpClient(); 
			client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
				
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
					Log.e("hck", " onFailure"+error.toString());
					ProgressUtil.dismiss();
					ToastUtils.showMessage(mContext, "\u83b7\u53d6\u7ec4\u7ec7\u67b6\u6784\u5931\u8d25\uff01", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess "+new String(responseBody));
					try {
						// An empty body does nothing: no toast, and the dialog does not open.
						if(!Utils.isEmpty(new String(responseBody)))
						{
							List<Orgs> localList = Orgs.constructStatuses(new String(responseBody));
							// The list is cleared before the result is checked. An empty reply
							// therefore leaves orgsList empty, and the next button click queries
							// again.
							orgsList.clear();
							if (localList==null||localList.size()==0) {
								ToastUtils.showMessage(getActivity(), "\u6682\u65e0\u6570\u636e\uff01", Toast.LENGTH_LONG);
							}else{
								orgsList.addAll(localList);
								// The dialog opens only when at least one organisation came back.
								showMoreMenuDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(getActivity(), "\u6682\u65e0\u6570\u636e\uff01", Toast.LENGTH_LONG);
					}
				}		
			});
		}	
	}
	
	/**
	 * The host calls this to wire the title bar's right button. When organisations are cached, the
	 * click opens the picker directly; otherwise it fetches them first. Nothing happens if
	 * mTitleBar is null.
	 */
	public void setItemState(){
		if(mTitleBar!=null){
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View paramView) {
					Log.i(TAG, "SaleStrucFragment=============");
					if (orgsList!=null&&orgsList.size()>=1) {
						showMoreMenuDialog();
					}else{
						queryOrg();
					}
				}
			});
			Log.i(TAG, "orgName=="+orgName+"--"+staffName+"----"+isOrg);
			if(isOrg){
				if(!Utils.isEmpty(orgName)){
					mTitleBar.setTopTitleSub("["+orgName+"]");
				}
			}else{
				if(!Utils.isEmpty(staffName)){
					mTitleBar.setTopTitleSub("["+staffName+"]");
				}
			}
			
		}
	}
	
	/**
	 * Sets beginDate and endDate from the time_range key, using DateUtil for each preset. Every
	 * check runs on its own, and an unknown key leaves both dates unchanged.
	 */
	private void setStrucDate(){
        if(time_range.equals("date_yes")){//昨日
        	beginDate=DateUtil.getLastDay();
        	endDate=DateUtil.getLastDay();
        }
        if(time_range.equals("date_lastW")){//上周
        	beginDate=DateUtil.getLastWeekMonday(new Date());
        	endDate=DateUtil.getLastWeekSunday(new Date());
        }
        if(time_range.equals("date_lastM")){//上月
        	beginDate=DateUtil.getFirstDayOfPreviousMonth();
        	endDate=DateUtil.getLastDayOfPreviousMonth();
        }
        if(time_range.equals("date_thisM")){//本月
        	beginDate=DateUtil.getFirstDayOfCMonth();
        	endDate=DateUtil.getLastDayOfCMonth();
        }
        if(time_range.equals("date_thisY")){//今年
        	beginDate=DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
        	endDate=DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
        }
        if(time_range.equals("date_tod")){//今天 	
        	beginDate=DateUtil.getFormatDate(new Date());
        	endDate=DateUtil.getFormatDate(new Date());
        }
	}
	/**
	 * Works like queryCounts but calls the staff endpoint. It sends the selected staffId, skipped
	 * when empty, instead of the logged-in user's id, and sends no orgId.
	 */
	private void queryStrucByStaffId(){
		if(!NetworkUtils.isNetwork(mContext)){
			ToastUtils.showMessage(mContext,getString(R.string.no_connection), Toast.LENGTH_SHORT);
		}else{
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "course");
			if(!Utils.isEmpty(beginDate)){
				params.put("beginDate",beginDate);
			}
			if(!Utils.isEmpty(endDate)){
				params.put("endDate",endDate);
			}
			if(!Utils.isEmpty(staffId)){
				params.put("staffId", staffId);
			}
			params.put("queryContent", queryContent);
			// A new client replaces the field, so only this newest staff request can be cancelled
			// from onDestroy or the refresh paths.
			client =new AsyncHttpClient(); 
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfStru, params, new AsyncHttpResponseHandler() {
				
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
					Log.e(TAG, " onFailure"+error.toString());
					ProgressUtil.dismiss();
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(mContext, "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\uff01", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(mContext, "\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\uff01", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i(TAG, "onSuccess "+new String(responseBody));
					try {
						// Parsing and fallback match queryCounts: rows are filled only when state
						// is true and resultList is present.
						JSONObject json = new JSONObject(new String(responseBody));
						mList = new ArrayList<CashPerfStruAnalysis>();
						if(json!=null&&!json.isNull("state")){
							boolean state=json.getBoolean("state");
							if(state){
								if(!json.isNull("resultList")){
									mList= CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
								}
							}
						}
						ProgressUtil.dismiss();
						completeTask();
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
						mLinearLayout.removeAllViews();
						ToastUtils.showMessage(mContext, "\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u91cd\u65b0\u5237\u65b0\uff01", Toast.LENGTH_LONG);
					}
					
					
					
				}
				
			});
		}
	}
	
	/**
	 * Lets the host change the organisation scope from outside. It stores the same values as the
	 * dialog's organisation listener but leaves the title bar unchanged.
	 */
	public void setRefStruc(String paramOrgId,String paramStr, String paramBeginDate,
			String paramEndDate, boolean paramIsOrg){
		orgId=paramOrgId;
		orgName=paramStr;
		beginDate=paramBeginDate;
		endDate=paramEndDate;
		isOrg=paramIsOrg;
		Log.i(TAG, "=="+paramOrgId+"--"+paramStr+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);

		// Both clients are cancelled before querying again, for the same reason as in the dialog
		// listeners.
		if(client!=null){
			client.cancelRequests(mContext, true);
		}
		if(client1!=null){
			client1.cancelRequests(mContext, true);
		}
		if(isOrg){
			queryCounts();
		}else{
			queryStrucByStaffId();
		}
		
	}
	/**
	 * Lets the host pick a staff member from outside. It always queries the staff endpoint and
	 * stores paramIsOrg for the dialog and for setItemState. A null member keeps the previous
	 * staffId.
	 */
	public void setRefStruc1(Members paramMembers, String paramBeginDate,
			String paramEndDate,boolean paramIsOrg) {
		beginDate=paramBeginDate;
		endDate=paramEndDate;
		Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
		isOrg=paramIsOrg;
		if(paramMembers!=null){
			staffId=paramMembers.getStaffId();
		}
		if(client!=null){
			client.cancelRequests(mContext, true);
		}
		if(client1!=null){
			client1.cancelRequests(mContext, true);
		}
		queryStrucByStaffId();
		
	}
	

}
