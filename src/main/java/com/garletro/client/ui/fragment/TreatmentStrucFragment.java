/*
 * Shows course performance as a six-slice pie chart with a legend, either for an organisation or
 * for one staff member. onActivityCreated wires the radio group. Its selection sets queryContent
 * and calls setInitParams, which cancels in-flight requests and then sends queryCounts for an
 * organisation or queryStrucByStaffId for a staff member. Both responses fill mList and
 * mPerfStruAnalysis, and completeTask maps them onto slice goal values and starts the animation,
 * whose end listener rebuilds the legend rows. The title bar button opens a DialogAs picker, first
 * loading organisations through queryOrg when none are cached; the picker callbacks and the public
 * setClassStruc methods change the filter fields and query again.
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
import com.garletro.client.ui.activity.TreatmentCoursePerfActivity;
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
 * ValidFragment is suppressed because of the constructor taking the activity; the no-argument
 * constructor remains for re-creation by the system.
 */
@SuppressLint("ValidFragment")
public class TreatmentStrucFragment extends BaseFragment{
	private static final String TAG = "TreatmentStrucFragment";
	private Context mContext;
	private Resources resources;
	/**
	 * Holds six slices after onCreateView, and completeTask indexes them 0 to 5, so the count must
	 * stay six.
	 */
	private PieGraph pg;
	/**
	 * Legend container, cleared and refilled each time a chart animation ends.
	 */
	private LinearLayout mLinearLayout;
	private LayoutInflater inflate;
	private RadioGroup structureGroup;
	/**
	 * Optional date bounds for both queries; an empty value is left out of the request.
	 */
	private String beginDate;
	private String endDate;
	
	private TitleBar mTitleBar;
	private DialogAs mDialogMoreMenu = null;
	/**
	 * Organisations offered by the picker dialog, filled from arguments or from queryOrg; while it
	 * is empty the title button fetches it before opening the dialog.
	 */
	private List<Orgs> orgsList;
	/**
	 * Chooses the query: true for organisation data via queryCounts, false for one staff member
	 * via queryStrucByStaffId.
	 */
	private boolean isOrg;

	private String orgId;
	private String orgName;
	private List<Members> membersList;
	/**
	 * True when showMoreMenuDialog has just built the dialog and false when it reuses it; the
	 * value is handed to DialogAs.
	 */
	private boolean isFirstD = true;
	/**
	 * Staff member queried when isOrg is false, taken from arguments or from a member picked in
	 * the dialog.
	 */
	private String staffId;
	private String staffName;
	/**
	 * Holds the latest performance request of either kind, so that a new query or onDestroy can
	 * cancel it.
	 */
	private AsyncHttpClient client;
	/**
	 * Holds the organisation-list request made by queryOrg.
	 */
	private AsyncHttpClient client1;
	/**
	 * Rows from the last response's resultList; an empty list means there is no data to draw.
	 */
	private List<CashPerfStruAnalysis> mList;
	/**
	 * Entry parsed from the response's other field; it is drawn as the sixth slice only when mList
	 * has more than five rows.
	 */
	private CashPerfStruAnalysis mPerfStruAnalysis;
	/**
	 * Either courseType or courseConcrete, set by the radio group and sent as the queryContent
	 * parameter.
	 */
	private String queryContent = "courseType";
	/**
	 * Range key read from arguments; setStrucDate turns it into concrete begin and end dates.
	 */
	private String time_range;
	private boolean isDry;
	/**
	 * Not used by the queries; it is passed unchanged to the picker dialog, as isDry is.
	 */
	private int paramPage;
	private TreatmentCoursePerfActivity mTreatmentCoursePerfActivity;
	
	/**
	 * Used when the system re-creates the fragment; mTitleBar then stays null until onCreateView
	 * takes it from the host activity.
	 */
	public TreatmentStrucFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public TreatmentStrucFragment(TreatmentCoursePerfActivity mTreatmentCoursePerfActivity) {
		// Configures the host title bar at construction, before any view exists: the right button
		// is adjusted and the popup button hidden.
		this.mTreatmentCoursePerfActivity = mTreatmentCoursePerfActivity;
		mTitleBar = mTreatmentCoursePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.treatment_course_struc_piegraph, container, false);
		resources = getResources();
		pg = (PieGraph) view.findViewById(R.id.piegraph);
		// Six slices are added in green, orange, blue, purple, red and cyan. The first five match
		// the legend icon colours set in addTextView.
		PieSlice slice = new PieSlice();
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slice.setColor(resources.getColor(R.color.green_light));
		slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
		// The first two slices start at 1 and the others at 0 until a response sets goal values.
		slice.setValue(1);
		slice.setTitle("first");
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.orange));
		slice.setValue(1);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.blue));
		slice.setValue(0);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.purple));
		slice.setValue(0);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.red));
		slice.setValue(0);
		pg.addSlice(slice);
		slice = new PieSlice();
		slice.setColor(resources.getColor(R.color.cyan));
		slice.setValue(0);
		pg.addSlice(slice);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.linear_treatment_course_perf_stru);
		// Arguments must be set, because the reads below dereference the bundle without a null
		// check.
		Bundle bundle = getArguments();
		// Each string argument is copied only when non-empty, so an empty value leaves its field
		// null.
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
		structureGroup = (RadioGroup) view.findViewById(R.id.treatment_course_perf_struc_group);
		orgsList = new LinkedList<Orgs>();
		// Missing boolean and int arguments read as false and 0.
		isOrg = bundle.getBoolean("isOrg");
		isDry = bundle.getBoolean("isDry");
		paramPage = bundle.getInt("paramPage");
		if(!Utils.isEmpty(bundle.getString("staffId"))){
			staffId = bundle.getString("staffId");
		}
		if(!Utils.isEmpty(bundle.getString("staffName"))){
			staffName = bundle.getString("staffName");
		}
		Log.i(TAG,"ORGID=="+orgId+"--"+staffName+"---"+orgName+time_range+"---"+isOrg+"---"+isDry+"---"+paramPage);
		membersList = new LinkedList<Members>();
		List<Orgs> paramOrgsList;
		List<Members> paramMembersList;
		// The incoming lists are copied into this fragment's own LinkedLists, so a later
		// orgsList.clear in queryOrg does not touch the list that was passed in.
		paramOrgsList = (List<Orgs>) bundle.getSerializable("orgsList");
		paramMembersList = (List<Members>) bundle.getSerializable("membersList");
		if(paramOrgsList!=null && paramOrgsList.size()>0){
			orgsList.addAll(paramOrgsList);
		}
		if(paramMembersList!=null && paramMembersList.size()>0){
			membersList.addAll(paramMembersList);
		}
		Log.i(TAG, "orgsList=="+orgsList.size()+"-------"+membersList.size());
		// Fallback for the no-argument constructor path, where no title bar was captured.
		if(mTitleBar == null && getActivity() instanceof TreatmentCoursePerfActivity){
			mTitleBar = ((TreatmentCoursePerfActivity) getActivity()).getTitleBar();
		}
		// The subtitle shows the organisation name in brackets in organisation mode and the staff
		// name otherwise; an empty name leaves the current subtitle unchanged.
		if(isOrg && mTitleBar != null){
			if(!Utils.isEmpty(orgName)){
				mTitleBar.setTopTitleSub("["+orgName+"]");
			}
		}else if(mTitleBar != null){
			if(!Utils.isEmpty(staffName)){
				mTitleBar.setTopTitleSub("["+staffName+"]");
			}
		}
		return view;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener(){
		// Below API 12 this returns null, so no end callback runs and the legend is not rebuilt.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
			return new Animator.AnimatorListener() {
			    @Override
			    public void onAnimationStart(Animator animation) { 
			    }
			    @Override
			    public void onAnimationEnd(Animator animation) {
			    	// One legend row is added for each non-null row, passing its list index, so
			    	// the row colours line up with slices 0 to 4.
			    	mLinearLayout.removeAllViews();
					if(mList != null && mList.size() > 0){
						for (int i = 0; i < mList.size(); i++) {
							if(mList.get(i) != null){
								addTextView(mList.get(i),i);
							}
						}
					}
			    }
			    @Override
			    public void onAnimationCancel(Animator animation) {
			    	 Log.d("piefrag", "anim cancel");
			    }
			    @Override
			    public void onAnimationRepeat(Animator animation) {
			       //not used
			    }
			};
		}else{
			return null;
		}
	}
	/**
	 * Factory that hands the host activity to the constructor that captures the title bar.
	 */
	public static TreatmentStrucFragment newInstance(TreatmentCoursePerfActivity mTreatmentCoursePerfActivity) {
		return new TreatmentStrucFragment(mTreatmentCoursePerfActivity);
	}
	
	/**
	 * Requests the organisation-level structure. The staffId sent is the logged-in user's from
	 * UserUtil, not the staffId field, and orgId and the dates are added only when non-empty.
	 * Without a network it only shows a toast, and the chart keeps its old values.
	 */
	private void queryCounts(){
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		}else{
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(getActivity()));
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "course");
			if(!Utils.isEmpty(beginDate)){
				params.put("beginDate", beginDate);
			}
			if(!Utils.isEmpty(endDate)){
				params.put("endDate", endDate);
			}
			if(!Utils.isEmpty(orgId)){
				params.put("orgId", orgId);
			}
			params.put("queryContent", queryContent);
			// Each call replaces client with a new one, and setInitParams cancels the old one
			// first; 150*1000 gives a 150000 ms timeout.
			client = new AsyncHttpClient();
			client.setTimeout(150*1000);
			client.get(mContext, ClientApi.getPerfStru, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressOneUtil.showCustomProgressDialog(mContext);
				}
				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					Log.i(TAG, "onFinish");
					ProgressOneUtil.dismiss();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressOneUtil.dismiss();
					// A connect timeout gets its own retry message, and every other failure gets
					// the no-data message.
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						// Parsing and completeTask share this try block. A malformed body, or a
						// money value that parseInt rejects, lands in the catch and shows the
						// no-data toast.
						JSONObject json = new JSONObject(new String(responseBody));
						mList = new ArrayList<CashPerfStruAnalysis>();
						// mList and mPerfStruAnalysis are replaced only when state is true. A
						// false or missing state, or a null resultList, leaves mList empty, so
						// completeTask animates the chart to 0.
						if (json != null && !json.isNull("state") && json.getBoolean("state")) {
							if (!json.isNull("resultList")) {
								mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
							}
							if (!json.isNull("other")) {
								mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(json.getString("other"));
							}else{
							mPerfStruAnalysis = null;
							}
						}
						
						Log.i(TAG, "mPerfStruAnalysis = "+mPerfStruAnalysis);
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
	 * Sets each slice's goal value from mList and animates the chart. With more than five rows,
	 * slices 0 to 4 take rows 0 to 4 and slice 5 takes mPerfStruAnalysis. With one to five rows,
	 * row i goes to slice i and the unused slices get 0. With no rows, all six slices get 0 and a
	 * toast appears.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {
			if (mList.size() > 5) {
				for (int i = 0; i < 5; i++) {
					CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
					if (mCashPerfStruAnalysis != null) {
						// Negative amounts are clamped to 0 so a slice never gets a negative
						// share; a null row leaves that slice's previous goal value unchanged.
						if (Integer.parseInt(mCashPerfStruAnalysis.getMoney()) < 0) {
							pg.getSlices().get(i).setGoalValue(0);
						}else{
							pg.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getMoney()));
						}
					}
				}
				if(mPerfStruAnalysis != null){
					// The money of the other entry goes through Utils.fmtMicrometerNew1 before
					// parseInt; when that entry is null, the sixth slice is set to 0.
					pg.getSlices().get(5).setGoalValue(Integer.parseInt(Utils.fmtMicrometerNew1(mPerfStruAnalysis.getMoney())));
				}else{
					pg.getSlices().get(5).setGoalValue(0);
				}
			}else{
				// Example: rows with money 120, -5 and 40 give goals 120, 0, 40, 0, 0, 0.
				for(int i = 0; i < pg.getSlices().size();i++){
					if(i < mList.size()){
						CashPerfStruAnalysis mCashPerfStruAnalysis = mList.get(i);
						if (mCashPerfStruAnalysis != null) {
							if (Integer.parseInt(mCashPerfStruAnalysis.getMoney()) < 0) {
								pg.getSlices().get(i).setGoalValue(0);
							}else{
								pg.getSlices().get(i).setGoalValue(Integer.parseInt(mCashPerfStruAnalysis.getMoney()));
							}
						}
					}else{
						pg.getSlices().get(i).setGoalValue(0);
					}
				}
			}
		} else {
			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
			for(int i = 0; i < pg.getSlices().size();i++){
				pg.getSlices().get(i).setGoalValue(0);
			}
		}
		// A one-second eased animation; the listener set here rebuilds the legend when the
		// animation ends.
		pg.setDuration(1000);
		pg.setInterpolator(new AccelerateDecelerateInterpolator());
		pg.setAnimationListener(getAnimationListener());
		pg.animateToGoalValues();
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so structureGroup and pg already exist when the listener is
		// installed and the first button is checked.
		initViewsValue();
		initViewEvents();
	}
	
	private void initViewEvents() {}
	
	private void initViewsValue() {
		// Starts empty so the animation listener has a list even before any response.
		mList = new ArrayList<CashPerfStruAnalysis>();
		structureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current selection. Either button resets queryContent and
				// queries again with the current filters.
				int checkId = group.getCheckedRadioButtonId();
				if(checkId==R.id.treatment_course_per_struc_1){
					queryContent = "courseType";
					setInitParams();
				}
				if(checkId==R.id.treatment_course_per_struc_2){
					queryContent = "courseConcrete";
					setInitParams();
				}
			}
		});
		//默认选中第一个
		structureGroup.check(R.id.treatment_course_per_struc_1);
	}
	
	/**
	 * Cancels both in-flight requests before issuing the new one, then queries by organisation or
	 * by staff according to isOrg.
	 */
	private void setInitParams(){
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
	 * Inflates one legend row. The first text shows the bill type, set only when the bill number
	 * is non-empty; the second shows the money, and the third the percent with a % suffix.
	 */
	private void addTextView(CashPerfStruAnalysis treatment, int position) {
		View ll = inflate.inflate(R.layout.client_consume_history_item, null);
		TextView time = (TextView) ll.findViewById(R.id.client_consume_time);
		TextView itmes = (TextView) ll.findViewById(R.id.client_consume_itmes);
		TextView moneys = (TextView) ll.findViewById(R.id.client_consume_moneys);
		ImageView i = (ImageView) ll.findViewById(R.id.cash_perf_image);
		if (treatment != null) {
			if (!Utils.isEmpty(treatment.getBillNum())) {
				time.setText(treatment.getBillType());
			}
			if (!Utils.isEmpty(treatment.getMoney())) {
				itmes.setText(treatment.getMoney());
			}
			if (!Utils.isEmpty(treatment.getPercent())) {
				moneys.setText(treatment.getPercent()+"%");
			}
		}
		// 设置图片
		if (position == 0) {
			i.setImageResource(R.color.green_light);
		}
		if (position == 1) {
			i.setImageResource(R.color.orange);
		}
		if (position == 2) {
			i.setImageResource(R.color.blue);
		}
		if (position == 3) {
			i.setImageResource(R.color.purple);
		}
		if (position == 4) {
			i.setImageResource(R.color.red);
		}
		mLinearLayout.addView(ll);
	}
	
	@Override
	public void onDestroy() {
		// Cancels requests on both clients before the fragment goes away.
		if(client!=null){
			client.cancelRequests(mContext, true);
		}
		if(client1!=null){
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}
	/** 弹出更多菜单对话框 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is built once and then reused; isFirstD tells DialogAs whether this is its
		// first showing.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAs(getActivity(), R.style.dialog_transparent);
			isFirstD = true;
		}else{
			isFirstD = false;
		}
		
		// The current filters are passed along as the dialog's starting state.
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogAs.DialogBottomItemStrIDsListener() {
			
			@Override
			public void onItemStrClick(String id, String name, String newBeginDate,
					String newEndDate, boolean newIsOrg) {
				// An organisation pick replaces the org filter, dates and mode; setInitParams then
				// queries in the mode that newIsOrg selected.
				orgId = id;
				orgName = name;
				beginDate = newBeginDate;
				endDate = newEndDate;
				isOrg = newIsOrg;
				Log.i(TAG, "=="+id+"--"+name+"--beginDate=="+newBeginDate+"----endDate=="+newEndDate+"------"+newIsOrg);
				if(!Utils.isEmpty(name)){
					if(mTitleBar != null)
						mTitleBar.setTopTitleSub("["+name+"]");
				}
				setInitParams();
			}
		},isFirstD, membersList,new DialogAs.MembersItemListener() {
			
			@Override
			public void onItemClick(Members member, String newBeginDate, String newEndDate,
					boolean newIsOrg) {
				// A member pick always queries by staff, even when newIsOrg is true; staffId keeps
				// its old value when member is null.
				beginDate = newBeginDate;
				endDate = newEndDate;
				Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
				isOrg = newIsOrg;
				if(member!=null){
					if(!Utils.isEmpty(member.getName())){
						if(mTitleBar != null)
							mTitleBar.setTopTitleSub("["+member.getName()+"]");
						else
							mTitleBar.setTopTitleSub("");
					}
					staffId = member.getStaffId();
				}
				if(client!=null){
					client.cancelRequests(mContext, true);
				}
				if(client1!=null){
					client1.cancelRequests(mContext, true);
				}
				queryStrucByStaffId();
			}
		},beginDate,endDate,isOrg,orgId,staffId,paramPage,isDry);
	}
	
	/**
	 * Fetches the organisation list into orgsList and opens the picker when the list is non-empty.
	 * An empty or unparsable list shows a no-data toast, and an empty response body only gets
	 * logged.
	 */
	private void queryOrg(){
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
		}else{
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG, "--"+UserUtil.getUserId(getActivity())+"=--"+UserUtil.getVisitId(getActivity())+"--"+UserUtil.getTenantId(getActivity())+"--");
			client1 = new AsyncHttpClient();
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
							// Cleared before the result is checked, so an empty response also
							// drops any earlier list and the next button press fetches again.
							orgsList.clear();
							if(localList == null || localList.size()==0){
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
	 * Sets up the title bar's right button for this fragment and restores the subtitle; nothing
	 * happens when no title bar is known. A click fetches organisations when none are cached, and
	 * otherwise opens the picker directly.
	 */
	public void setItemState() {
		if(mTitleBar!=null){
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "SaleStrucFragment=============");
					if(orgsList == null || orgsList.size()<1){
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
	 * Maps time_range to dates through DateUtil: yesterday, last week from Monday to Sunday, last
	 * month, this month, this year or today. An unmatched key leaves both dates as they were.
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
	 * Works like queryCounts but against getStaffPerfStru. It sends the staffId field rather than
	 * the logged-in staff id, and never sends orgId.
	 */
	private void queryStrucByStaffId(){
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		}else{
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			params.put("performanceType", "course");
			if(!Utils.isEmpty(beginDate)){
				params.put("beginDate", beginDate);
			}
			if(!Utils.isEmpty(endDate)){
				params.put("endDate", endDate);
			}
			if(!Utils.isEmpty(staffId)){
				params.put("staffId", staffId);
			}
			params.put("queryContent", queryContent);
			client = new AsyncHttpClient();
			client.setTimeout(150*1000);
			client.get(mContext, ClientApi.getStaffPerfStru, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressOneUtil.showCustomProgressDialog(mContext);
				}
				@Override
				public void onFinish() {
					ProgressDialogUtil.dismiss();
					Log.i(TAG, "onFinish");
					ProgressOneUtil.dismiss();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.e(TAG, " onFailure" + error.toString());
					ProgressOneUtil.dismiss();
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						mList = new ArrayList<CashPerfStruAnalysis>();
						if (json != null && !json.isNull("state") && json.getBoolean("state")) {
							if (!json.isNull("resultList")) {
								mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
							}
							if (!json.isNull("other")) {
								mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(json.getString("other"));
							}else{
							mPerfStruAnalysis = null;
							}
						}
						
						Log.i(TAG, "mPerfStruAnalysis = "+mPerfStruAnalysis);
						ProgressOneUtil.dismiss();
						completeTask();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
						ProgressOneUtil.dismiss();			
					} 
				}

			});
		}
	}
	
	/**
	 * Public entry that replaces the organisation filter, dates and mode, cancels pending requests
	 * and then queries, following the same steps as setInitParams.
	 */
	public void setClassStruc(String paramOrgId,String paramOrgName,String paramBeginDate,String paramEndDate,boolean paramIsOrg){
		orgId = paramOrgId;
		orgName = paramOrgName;
		beginDate = paramBeginDate;
		endDate = paramEndDate;
		isOrg = paramIsOrg;
		Log.i(TAG, "=="+paramOrgId+"--"+paramOrgName+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+isOrg);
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
	 * Staff counterpart of setClassStruc: it updates dates and mode, and staffId when member is
	 * non-null, then always queries by staff.
	 */
	public void setClassStruc1(Members member,String paramBeginDate,String paramEndDate,boolean paramIsOrg){
		beginDate = paramBeginDate;
		endDate = paramEndDate;
		Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
		isOrg = paramIsOrg;
		if(member!=null){
			staffId = member.getStaffId();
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
