/*
 * Shows a six-slice pie chart and a legend that break down customer counts by gender ("manWoman")
 * or by new versus old ("newOld"), for either an organisation or one staff member. onCreateView
 * reads the starting selection and cached org and member lists from the arguments.
 * onActivityCreated wires the radio group, and each choice goes through setInitParams to
 * queryCounts or queryStrucByStaffId. Both requests parse the reply into mList and
 * mPerfStruAnalysis and call completeTask, which sets slice goal values and animates; when the
 * animation ends, the listener rebuilds the legend from mList. The title-bar button, the selection
 * dialog and the public setClassStruc methods rewrite the shared selection fields (dates, orgId,
 * staffId, isOrg) and query again.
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
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.dialog.DialogAs;
import com.garletro.client.domain.CashPerfStruAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.CustomePerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressOneUtil;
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
 * The selection fields below are shared by the request callbacks, the dialog listeners and the
 * public setters, so whichever writes last decides the next query.
 */
@SuppressLint("ValidFragment")
public class CustomeStrucFragment extends BaseFragment {

	private static final String TAG = "CustomeStrucFragment"; 
	/**
	 * Holds exactly six slices, created in onCreateView; slice index i uses the same colour that
	 * addTextView gives legend row i, for i from 0 to 4.
	 */
	private PieGraph pieGraph; 
	private Resources resources;
	private Context mContext;
	/**
	 * Used by both structure queries and replaced on every query, so the cancel calls only reach
	 * the most recent request.
	 */
	private AsyncHttpClient client;
	/**
	 * Only used by queryOrg to load the organisation list.
	 */
	private AsyncHttpClient client1;  
	private CustomePerfActivity mCustomePerfActivity;
	private TitleBar mTitleBar;
	/**
	 * Rows parsed from "resultList"; set to null before each parse, and also read by the
	 * animation-end listener to build the legend.
	 */
	private List<CashPerfStruAnalysis> mList;
	private CashPerfStruAnalysis mPerfStruAnalysis;//其它
	private LinearLayout mLinearLayout;
	private LayoutInflater inflate;
	/**
	 * Start from the fragment arguments, then are overwritten by dialog choices and by
	 * setClassStruc and setClassStruc1.
	 */
	private String beginDate,endDate,orgId,orgName;
	private String time_range;
	private RadioGroup radioGroup;
	/**
	 * Sent as the queryContent parameter; the radio group switches it between "manWoman" and
	 * "newOld" before each query.
	 */
	private String queryContent = "manWoman"; 
	private String staffId;
	private String staffName;
	private DialogAs mDialogMoreMenu = null;
	/**
	 * An empty list makes the title-bar button fetch organisations through queryOrg before it
	 * opens the dialog.
	 */
	private List<Orgs> orgsList ;
	private List<Members> membersList;
	/**
	 * isOrg picks the endpoint: queryCounts when true, queryStrucByStaffId when false.
	 */
	private boolean isOrg,isDry;
	private int paramPage;
	/**
	 * True only when showMoreMenuDialog has just created the dialog, so DialogAs can tell the
	 * first setup from a reuse.
	 */
	private boolean isFirstD = true;
	/**
	 * Leaves mCustomePerfActivity and mTitleBar null, so every title update guarded by a null
	 * check is skipped.
	 */
	public CustomeStrucFragment() {
	}
	@SuppressLint("ValidFragment")
	public CustomeStrucFragment(CustomePerfActivity mCustomePerfActivity){
	    this.mCustomePerfActivity = mCustomePerfActivity;
	    mTitleBar = mCustomePerfActivity.getTitleBar();
	    mTitleBar.setRightBtnBackGround();
	    mTitleBar.setPopUpBtnStatus(View.GONE);
	}
	
	/**
	 * Builds the view, the six placeholder slices and the selection state; it sends no request.
	 */
	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		View v = inflater.inflate(R.layout.custome_struc_piegraph, container, false);
 
        resources = getResources();
        pieGraph = (PieGraph) v.findViewById(R.id.piegraph);
		// Slices start with values 1, 1, 0, 0, 0, 0; completeTask later changes only goal values,
		// never the number of slices.
		PieSlice slice = new PieSlice();
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        slice.setColor(resources.getColor(R.color.green_light));
        slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
        slice.setValue(1);
        slice.setTitle("first"); 
        pieGraph.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.orange));
        slice.setValue(1);
        pieGraph.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.blue));
        slice.setValue(0);
        pieGraph.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.purple));
        slice.setValue(0);
        pieGraph.addSlice(slice);
        
        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.red));
        slice.setValue(0);
        pieGraph.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.cyan));
        slice.setValue(0);
        pieGraph.addSlice(slice);
		mLinearLayout = (LinearLayout) v.findViewById(R.id.linear_custome_perf_stru);
		// getArguments must not be null here. A missing key reads as null and is skipped by
		// Utils.isEmpty, so that field keeps its null default.
		Bundle bundle = getArguments();
	    if(!Utils.isEmpty(bundle.getString("beginDate"))){
	    	beginDate = bundle.getString("beginDate");
	    }
	    if(!Utils.isEmpty(bundle.getString("endDate"))){
	    	endDate = bundle.getString("endDate");
	    }
	    if(!Utils.isEmpty(bundle.getString("orgId"))){
	    	orgId = bundle.getString("orgId");
	    }
	    if(!Utils.isEmpty(bundle.getString("orgName"))){
	    	orgName = bundle.getString("orgName");
	    }
	    if(!Utils.isEmpty(bundle.getString("time_range"))){
	    	time_range = bundle.getString("time_range");
	    }
		radioGroup = (RadioGroup) v.findViewById(R.id.custome_perf_struc_group);
		orgsList = new LinkedList<Orgs>();
		// Missing keys give false and 0, the Bundle defaults.
		isOrg = bundle.getBoolean("isOrg");
		isDry = bundle.getBoolean("isDry");
		paramPage = bundle.getInt("paramPage");
		if(!Utils.isEmpty(bundle.getString("staffId"))){
			staffId = bundle.getString("staffId");
		 }
		if(!Utils.isEmpty(bundle.getString("staffName"))){
			staffName = bundle.getString("staffName");
		 }
		Log.i(TAG, "ORGID=="+orgId+"--"+staffName+"---"+orgName+time_range+"---"+isOrg+"---"+isDry+"---"+paramPage);
		membersList = new LinkedList<Members>();
		// The lists are unchecked casts from Serializable; their elements are added into this
		// fragment's own LinkedLists, so a later orgsList.clear() does not touch the argument's
		// list.
		List<Orgs> paramOrgsList = (List<Orgs>) bundle.getSerializable("orgsList");
		List<Members> paramMembersList = (List<Members>) bundle.getSerializable("membersList");
		if(paramOrgsList != null&& paramOrgsList.size() > 0 ){
			orgsList.addAll(paramOrgsList);
		}
		if(paramMembersList != null && paramMembersList.size() > 0 ){
			membersList.addAll(paramMembersList);
		}
		Log.i(TAG, "orgsList=="+orgsList.size()+"-------"+membersList.size());
		// The subtitle shows the organisation name in brackets for an org view and the staff name
		// otherwise; an empty name leaves the subtitle unchanged.
		if(isOrg){
			if(!Utils.isEmpty(orgName) && mTitleBar != null){
				mTitleBar.setTopTitleSub("["+orgName+"]");
			}
		}else{
			if(!Utils.isEmpty(staffName) && mTitleBar != null){
				mTitleBar.setTopTitleSub("["+staffName+"]");
			}
		}
		return v;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		   return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? new Animator.AnimatorListener() {
		      @Override
		      public void onAnimationStart(Animator animation) {
		      }
		      @Override
		      public void onAnimationRepeat(Animator animation) {
		      }
		      @Override
		      public void onAnimationCancel(Animator animation) {
		         Log.d("piefrag", "anim cancel");
		      } 
		      @Override
		      public void onAnimationEnd(Animator animation) {
		    	  mLinearLayout.removeAllViews(); 
		    	  if(mList != null && mList.size() > 0){
		    		  for (int i = 0; i < mList.size(); i++) { 
		    			 if(mList.get(i) != null){
		    				 addTextView(mList.get(i),i); 
		    			 }
					}
		    	  }  
		      }
		   } : null;
		}
	
	/**
	 * Passes the activity in so the constructor can set up its title bar.
	 */
	public static CustomeStrucFragment newInstance(CustomePerfActivity mCustomePerfActivity) {
		return new CustomeStrucFragment(mCustomePerfActivity);
	}
	/**
	 * 发送请求
	 */
	private void queryCounts() {
		// When there is no network, a toast is shown and the chart keeps its previous values.
		if(!NetworkUtils.isNetwork(mContext)){
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		}else{ 
            RequestParams params = new RequestParams();
            // This staffId is the logged-in user's, from UserUtil, not the selected staffId field.
            params.put("staffId",UserUtil.getStaffId(getActivity()));
            params.put("userId",UserUtil.getUserId(getActivity()));
            params.put("visitId",UserUtil.getVisitId(getActivity()));
            params.put("tenantId",UserUtil.getTenantId(getActivity()));
            params.put("deviceCode",UserUtil.getDeviceId(getActivity()));
            params.put("performanceType","customerNum");
            // beginDate, endDate and orgId are left out of the request when empty, but
            // queryContent is always sent.
            if(!Utils.isEmpty(beginDate)){
			params.put("beginDate",beginDate);
               }
               if(!Utils.isEmpty(endDate)){
			params.put("endDate",endDate);
               }
               if(!Utils.isEmpty(orgId)){
			params.put("orgId",orgId);
               }
               params.put("queryContent",queryContent);
            // A new client each time; the timeout is 1000 * 150 = 150,000 ms, that is 150 seconds.
            client = new AsyncHttpClient(); 
			client.setTimeout(1000*150);
			client.get(mContext, ClientApi.getPerfStru, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opened here is closed in onFinish, and again in
					// onFailure and onSuccess.
					ProgressOneUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish() {
					ProgressOneUtil.dismiss();
					Log.i(TAG, "onFinish");
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressOneUtil.dismiss();
					// Only a connect timeout gets the "retry, timed out" toast; every other
					// failure shows the "no data, refresh" toast and leaves the chart as it was.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// Both results are cleared before parsing, so a false state or a missing
						// key is drawn as no data and the previous result is not drawn again.
						mList = null;
						mPerfStruAnalysis = null;
						if(json != null){
							// mList and mPerfStruAnalysis are filled only when state is true and
							// the key is present. Otherwise they stay empty and completeTask
							// draws the no-data chart.
							if(!json.isNull("state")){
								if( json.getBoolean("state")){
										if(!json.isNull("resultList")){
											mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));	
										} 
										if(!json.isNull("other")){
											mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(json.getString("other"));
										}
								}
							} 
						}
						Log.i(TAG, "mPerfStruAnalysis = " + mPerfStruAnalysis); 
						ProgressOneUtil.dismiss();
						completeTask(); 
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss(); 
						mList = null;
						mPerfStruAnalysis = null;
						completeTask();
					}
					
				} 
			});
		}
	}
	
	/**
	 * Maps mList onto the six slices, then starts the animation. With no rows, every slice goes to
	 * 0 and a no-data toast is shown. With seven rows, slices 0 to 4 take the first five counts
	 * and slice 5 takes the count from "other". With three rows, slices 0 to 2 take those counts
	 * and slices 3 to 5 go to 0.
	 */
	private void completeTask() {
		if(mList == null || mList.size()<= 0){
			for (int i = 0; i <pieGraph.getSlices().size(); i++) { 
				 pieGraph.getSlices().get(i).setGoalValue(0); 
			}
			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
		}else{
			// Only when there are more than five rows are negative counts clamped to 0 and "other"
			// used.
			if(mList.size() > 5){
				for (int i = 0; i < 5; i++) {
					CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
					if(mCashPerfStruAnalysis != null){
						// Negative counts are drawn as zero so a slice never gets a negative goal.
						// For example, "-3" gives goal 0 and "12" gives 12. Integer.parseInt
						// throws on null or non-numeric text; in onSuccess this falls into the
						// catch, which draws the no-data chart.
						if(Integer.parseInt(mCashPerfStruAnalysis.getBillNum()) < 0){
							 pieGraph.getSlices().get(i).setGoalValue(0);
						}else{
							 pieGraph.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getBillNum()));
						}
					}
				}
				// When "other" is null, slice 5 keeps its earlier goal value; its count is parsed
				// without the clamp.
				if(mPerfStruAnalysis != null){
					 pieGraph.getSlices().get(5).setGoalValue(Integer.parseInt(mPerfStruAnalysis.getBillNum()));
				}
			}else{
				// In this branch, counts go to the slices as parsed, with no clamp, and "other" is
				// ignored; a null row leaves that slice's earlier goal in place.
				for (int i = 0; i <pieGraph.getSlices().size(); i++) {
					if(i < mList.size()){
						CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
						if(mCashPerfStruAnalysis != null){
							 pieGraph.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getBillNum()));
						}
					}else{
						 pieGraph.getSlices().get(i).setGoalValue(0);
					}
				} 
			}
		}
		// The animation lasts 1000 ms.
		pieGraph.setDuration(1000);
		pieGraph.setInterpolator(new AccelerateDecelerateInterpolator());//set the interpolator to determine the speed the slices will animate at
		
		// The legend is rebuilt only inside this listener, so below API 12, where it is null, this
		// path adds no legend rows.
		pieGraph.setAnimationListener(getAnimationListener());
		pieGraph.animateToGoalValues();
	}

	/**
	 * Runs after onCreateView, so radioGroup and the other views are already bound when the
	 * listener is set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewsValue();
		initViewEvents();
	}
	private void initViewEvents() {
	}
	private void initViewsValue() {  
		// Starts as an empty list, not null, before any reply arrives.
		mList = new ArrayList<CashPerfStruAnalysis>();
		// Set before check() below, so a change of selection made there reaches this listener.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the checked button from the group; any other id changes nothing.
				int checkId = group.getCheckedRadioButtonId();
				if(checkId == R.id.custome_per_struc_1){
					queryContent = "manWoman";
					setInitParams();
				}
				if(checkId == R.id.custome_per_struc_2){
					queryContent = "newOld";
					setInitParams();
				}
			}
		});
		// When this changes the selection, the listener above runs and starts the first request
		// with "manWoman".
		radioGroup.check(R.id.custome_per_struc_1);

	}
	/**
	 * Cancels what both clients have in flight (true allows interrupting them), then queries by
	 * organisation or by staff depending on isOrg.
	 */
	private void setInitParams(){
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
	
	/**
	 * Inflates one legend row with no parent, fills type, count and percent+"%" when each is
	 * non-empty, and appends it to mLinearLayout.
	 */
	private void addTextView(CashPerfStruAnalysis paramTreatment,int position){ 
		View view = inflate.inflate(R.layout.client_consume_history_item, null);  
		TextView timeView = (TextView) view.findViewById(R.id.client_consume_time);
		TextView itemsView = (TextView) view.findViewById(R.id.client_consume_itmes);
		TextView moneysView = (TextView) view.findViewById(R.id.client_consume_moneys); 
		ImageView imageView = (ImageView) view.findViewById(R.id.cash_perf_image);
		if(paramTreatment != null){
			if(!Utils.isEmpty(paramTreatment.getBillType())){
				timeView.setText(paramTreatment.getBillType());
			}
			if(!Utils.isEmpty(paramTreatment.getBillNum())){
				 itemsView.setText(paramTreatment.getBillNum());
			} 
			if(!Utils.isEmpty(paramTreatment.getPercent())){
				moneysView.setText(paramTreatment.getPercent()+"%");
			}
		}
		// Positions 0 to 4 get the same colours as slices 0 to 4; position 5 and beyond keep the
		// layout's default image.
		if(position == 0){
			imageView.setImageResource(R.color.green_light); 
		}
		if(position == 1){
			imageView.setImageResource(R.color.orange); 
		} 
		if(position == 2){
			imageView.setImageResource(R.color.blue); 
		}
		if(position == 3){
			imageView.setImageResource(R.color.purple); 
		}
		if(position == 4){
			imageView.setImageResource(R.color.red); 
		} 
		mLinearLayout.addView(view); 

	}
	
	/**
	 * Cancels pending requests on both clients before the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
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
		}else{
			isFirstD = false;
		}
			mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogAs.DialogBottomItemStrIDsListener() {
				
				@Override
				public void onItemStrClick(String id, String name,String paramBeginDate,String paramEndDate,boolean paramIsOrg) {
					orgId = id;
					orgName = name;
					beginDate = paramBeginDate;
					endDate = paramEndDate;
					isOrg = paramIsOrg;
					Log.i(TAG, "=="+id+"--"+name+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);
					if(!Utils.isEmpty(name) && mTitleBar !=  null){
						mTitleBar.setTopTitleSub("["+name+"]");
					}
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					if (client1 != null) {
						client1.cancelRequests(mContext, true);
					}
					setInitParams();
				}
			},isFirstD,membersList,new DialogAs.MembersItemListener(){
				@Override
				public void onItemClick(Members paramMembers,String paramBeginDate,String paramEndDate,boolean paramIsOrg) { 
					beginDate = paramBeginDate;
					endDate = paramEndDate;
					Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
					isOrg = paramIsOrg;
					if(paramMembers != null){
						if(!Utils.isEmpty(paramMembers.getName())){ 
							if(mTitleBar != null){
								mTitleBar.setTopTitleSub("["+paramMembers.getName()+"]");
							}
						}
						staffId = paramMembers.getStaffId();
					}
					if (client != null) {
						client.cancelRequests(mContext, true);
					}
					if (client1 != null) {
						client1.cancelRequests(mContext, true);
					}
					queryStrucByStaffId(); 
			}
			},beginDate,endDate,isOrg,orgId,staffId,paramPage,isDry);
		
	}

	/**
	 * Loads the organisation list into orgsList and opens the selection dialog when the list is
	 * non-empty. An empty body does nothing, and an empty list or a parse error shows a no-data
	 * toast.
	 */
	private void queryOrg() {
	    if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
            params.put("userId",UserUtil.getUserId(getActivity()));
            params.put("visitId",UserUtil.getVisitId(getActivity()));
            params.put("tenantId",UserUtil.getTenantId(getActivity()));
            params.put("deviceCode",UserUtil.getDeviceId(getActivity())); 
            Log.i(TAG, "--"+UserUtil.getUserId(getActivity())+"=--"+UserUtil.getVisitId(getActivity())+"--"+UserUtil.getTenantId(getActivity())+"--");
            client1 = new AsyncHttpClient();
            client1.get(mContext, ClientApi.getOrgs, params,new AsyncHttpResponseHandler() {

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
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e("hck", " onFailure" + error.toString());
					ProgressUtil.dismiss();
					ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						if(!Utils.isEmpty(new String(responseBody))){ 
							List<Orgs> localList = Orgs.constructStatuses(new String(responseBody));
							// Cleared before refilling, so when the new list is empty, orgsList
							// stays empty and the next button press fetches it again.
							orgsList.clear();
							if(localList != null && localList.size() !=0){ 
								orgsList.addAll(localList);
								showMoreMenuDialog();
							}else{
							    ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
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
	 * Turns the title bar's right button into the selection entry: with no organisations cached it
	 * calls queryOrg first, otherwise it opens the dialog. It also restores the bracketed org or
	 * staff subtitle.
	 */
	public void setItemState(){
			if(mTitleBar != null){
				mTitleBar.setRightBtnState(1);
                mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
                mTitleBar.setRight1ClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.i(TAG, "SaleStrucFragment=============");
						if(orgsList == null || orgsList.size() < 1){ 
							queryOrg();
						}else{ 
							showMoreMenuDialog();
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
	 * 设置时间
	 */
	private void setStrucDate(){
		if(time_range.equals("date_yes")){ 
     	   beginDate = DateUtil.getLastDay();
     	   endDate = DateUtil.getLastDay();
        }
        if(time_range.equals("date_lastW")){
     	   beginDate = DateUtil.getLastWeekMonday(new Date());
     	   endDate = DateUtil.getLastWeekSunday(new Date());
        }
        if(time_range.equals("date_lastM")){
     	   beginDate = DateUtil.getFirstDayOfPreviousMonth();
     	   endDate = DateUtil.getLastDayOfPreviousMonth();
        }
        if(time_range.equals("date_thisM")){
     	   beginDate = DateUtil.getFirstDayOfCMonth();
     	   endDate = DateUtil.getLastDayOfCMonth();
        }
        if(time_range.equals("date_thisY")){ 
     	   beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
     	   endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
        }
        if(time_range.equals("date_tod")){ 
        	beginDate = DateUtil.getFormatDate(new Date());
        	endDate = DateUtil.getFormatDate(new Date());
        } 
	}
	
	/**
	 * 发送请求
	 */
	private void queryStrucByStaffId() {
		if(!NetworkUtils.isNetwork(mContext)){
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		}else{
			RequestParams params = new RequestParams();
            params.put("userId",UserUtil.getUserId(getActivity()));
            params.put("visitId",UserUtil.getVisitId(getActivity()));
            params.put("tenantId",UserUtil.getTenantId(getActivity()));
            params.put("deviceCode",UserUtil.getDeviceId(getActivity()));
            params.put("performanceType","customerNum");
            if(!Utils.isEmpty(beginDate)){
			    params.put("beginDate",beginDate);
            }
            if(!Utils.isEmpty(endDate)){
			    params.put("endDate",endDate);
            }
            if(!Utils.isEmpty(staffId)){
            	params.put("staffId",staffId);
            }
            params.put("queryContent",queryContent);
            client = new AsyncHttpClient(); 
			client.setTimeout(1000*150);
			client.get(mContext, ClientApi.getStaffPerfStru, params, new AsyncHttpResponseHandler() {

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
				public void onProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressOneUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						mList = null;
						mPerfStruAnalysis = null;
						if(json != null){
							// As in queryCounts, a false or missing state leaves mList and "other"
							// empty, and completeTask draws the no-data chart.
							if(!json.isNull("state")){
								if( json.getBoolean("state")){
										if(!json.isNull("resultList")){
											mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));	
										} 
										if(!json.isNull("other")){
											mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(json.getString("other"));
										}
								}
							} 
						}
						Log.i(TAG, "mPerfStruAnalysis = " + mPerfStruAnalysis); 
						ProgressOneUtil.dismiss();
						completeTask(); 
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss(); 
						mList = null;
						mPerfStruAnalysis = null;
						completeTask();
					}
					
				}
			});
		}
	}
	
	/**
	 * Public way to select an organisation and date range and query again; unlike the dialog
	 * listener, it leaves the title subtitle unchanged.
	 */
	public void setClassStruc(String id, String name,String paramBeginDate,String paramEndDate,boolean paramIsOrg){ 
		orgId = id;
		orgName = name;
		beginDate = paramBeginDate;
		endDate = paramEndDate;
		isOrg = paramIsOrg;
		Log.i(TAG, "=="+id+"--"+name+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);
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
	/**
	 * Public way to select a member; a null member keeps the previous staffId. It always queries
	 * by staff, even when paramIsOrg is true.
	 */
	public void setClassStruc1(Members paramMembers,String paramBeginDate,String paramEndDate,boolean paramIsOrg){ 
		beginDate = paramBeginDate;
		endDate = paramEndDate;
		Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
		isOrg = paramIsOrg;
		if(paramMembers != null){
			staffId = paramMembers.getStaffId();
		}
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryStrucByStaffId(); 
	}
	
}
