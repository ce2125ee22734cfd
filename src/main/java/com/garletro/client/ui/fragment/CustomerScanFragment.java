/*
 * Shows a customer overview screen: lost-customer counts and percentages per bucket, satisfaction
 * counts with a pie, and total versus active members drawn as two nested circles. onViewCreated
 * binds the views and wires one shared click listener, then initGetValues posts the overview
 * request, whose success handler fills the views through completeMemberOverView. Tapping the
 * active-members area opens a dialog asking for a day count, which posts a second request and
 * redraws the active circle through completeActiveMember. The orgId field is sent with every
 * request and passed to every launched screen, and refreshByOrgId swaps it and reloads.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.dialog.effects.CustomDialogBuilder;
import com.garletro.client.ui.activity.CommentsActivity;
import com.garletro.client.ui.activity.CustomerScanActivity;
import com.garletro.client.ui.activity.CustomerSearchActivity;
import com.garletro.client.ui.activity.LossCustomerAnalysisActivity;
import com.garletro.client.ui.activity.VipGrowAnalysisActivity;
import com.garletro.client.ui.adapter.CustomersAdapter;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.StringUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.text.DecimalFormat;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about a fragment having a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class CustomerScanFragment extends BaseFragment{

	private LinkedList<String>	mListItems;
	private CustomersAdapter	mAdapter				= null;
	private static final String	TAG						= "CustomerFragment";
	private TextView			yearTextView;
	private String				startDate;
	private String				endDate;
	private String				time_range				= "app_month";
	private Context				mContext;
	private RelativeLayout		layout45;
	private RelativeLayout		layout4590;
	private RelativeLayout		layout90180;
	private RelativeLayout		layout180;
	private RelativeLayout		layoutNever;
	/**
	 * client holds the most recently created HTTP client; each query replaces it, and onDestroy
	 * cancels requests only on the client held at that moment.
	 */
	private AsyncHttpClient client, client1;
	private TextView			value45;
	private TextView			value4590;
	private TextView			value90180;
	private TextView			value180;
	private TextView			valueNever;
	private TextView			percent45;
	private TextView			percent4590;
	private TextView			percent90180;
	private TextView			percent180;
	private TextView			percentNever;
	private TextView			goodNum;
	private TextView			badNum;
	private TextView			commonNum;
	private TextView			totalNum;
	private PieGraph			customerPie;
	private TextView			totalMembers;
	private TextView			activeMembers;
	private RelativeLayout		drawRelative;							// 绘制PICGRAPH
	private PieGraph			totalMemberPie;
	private PieGraph			activeMemberPie;
	private TextView			activeMemberPercent;
	private LinearLayout		activeLayout;
	private String				orgId;
	private ScrollView			overviewScrollView;
	private RadioGroup			group;
	private LinearLayout		customerHeaderLayout;
	private CustomDialogBuilder	dialogBuilder;
	private RelativeLayout		commentlayout;
	
	private LinearLayout		commentDetailLayout;
	private RelativeLayout      customersLayout;
	
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves this and
	 * mTitleBar null.
	 */
	private CustomerScanActivity mCashPerfActivity;
	private RelativeLayout customerIncreateLayout;
	
	private TitleBar mTitleBar;
	
	public CustomerScanFragment()
	{
	}
	
	/**
	 * Adjusts the host activity's title bar while the fragment is being constructed, before it is
	 * attached, so getTitleBar must already return a non-null bar here.
	 */
	public CustomerScanFragment(CustomerScanActivity cashPerfActivity)
	{
		mCashPerfActivity = cashPerfActivity;
		mTitleBar = mCashPerfActivity.getTitleBar();
		
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}
	
	/**
	 * Stores the host activity as both mContext and mActivity; every request and resource lookup
	 * later in the class goes through these, so they must be set before onViewCreated runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = getActivity();
        return inflater.inflate(R.layout.fag_customer_scan_layout, null);
	} 
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Factory that builds the fragment through the constructor that configures the activity's
	 * title bar.
	 */
	public static CustomerScanFragment newInstance(CustomerScanActivity activity) {
        return new CustomerScanFragment(activity);
	}
	/**
	 * Binds all views first, because initGetValues, called last, uses yearTextView, totalMemberPie
	 * and activeLayout, and the response handler writes to the other bound views.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// 流失顾客分析
		value45 = (TextView) view.findViewById(R.id.layout_45_value);
		value4590 = (TextView) view.findViewById(R.id.layout_45_90_value);
		value90180 = (TextView) view.findViewById(R.id.layout_90_180_value);
		value180 = (TextView) view.findViewById(R.id.layout_180_value);
		valueNever = (TextView) view.findViewById(R.id.never_layout_value);
		
		percent45 = (TextView) view.findViewById(R.id.layout_45_percent);
		percent4590 = (TextView) view.findViewById(R.id.layout_45_90_percent);
		percent90180 = (TextView) view.findViewById(R.id.layout_90_180_percent);
		percent180 = (TextView) view.findViewById(R.id.layout_180_percent);
		percentNever = (TextView) view.findViewById(R.id.never_layout_percent);
		
		// 评价与总数
		goodNum = (TextView) view.findViewById(R.id.comment_good_num);
		badNum = (TextView) view.findViewById(R.id.comment_negative_num);
		commonNum = (TextView) view.findViewById(R.id.comment_common_num);
		totalNum = (TextView) view.findViewById(R.id.customer_comment_num);
		customerPie = (PieGraph) view.findViewById(R.id.customer_piegraph);
		totalMembers = (TextView) view.findViewById(R.id.total_members_number);
		activeMembers = (TextView) view.findViewById(R.id.active_members_number);
		drawRelative = (RelativeLayout) view.findViewById(R.id.customer_draw_layout);
		
		totalMemberPie = (PieGraph) view.findViewById(R.id.customer_total_member_pie);
		activeMemberPie = (PieGraph) view.findViewById(R.id.customer_active_member_pie);
		activeMemberPercent = (TextView) view.findViewById(R.id.active_member_percent);
		activeLayout = (LinearLayout) view.findViewById(R.id.customer_active_linearlayout);

		overviewScrollView = (ScrollView) view.findViewById(R.id.customer_over_view);
		//顾客分析(流失、活跃、总数
		customersLayout = (RelativeLayout) view.findViewById(R.id.customer_list_relativeLayout);
		layout45 = (RelativeLayout) view.findViewById(R.id.missing_layout_45);
		layout4590 = (RelativeLayout) view.findViewById(R.id.missing_layout_45_90);
		layout90180 = (RelativeLayout) view.findViewById(R.id.missing_layout_90_180);
		layout180 = (RelativeLayout) view.findViewById(R.id.missing_layout_180);
		layoutNever = (RelativeLayout) view.findViewById(R.id.missing_layout_never);
		
		// All five loss buckets share one listener, which tells them apart by view id.
		layout45.setOnClickListener(_OnClickListener);
		layout4590.setOnClickListener(_OnClickListener);
		layout90180.setOnClickListener(_OnClickListener);
		layout180.setOnClickListener(_OnClickListener);
		layoutNever.setOnClickListener(_OnClickListener);
		
		commentlayout = (RelativeLayout) view.findViewById(R.id.customer_comment_layout);
		commentDetailLayout = (LinearLayout) view.findViewById(R.id.customer_comment_detail_layout);
		commentlayout.setOnClickListener(_OnClickListener);
		commentDetailLayout.setOnClickListener(_OnClickListener);
		// 顾客分析标题行，点击进入顾客搜索
		customerHeaderLayout = (LinearLayout) view.findViewById(R.id.customer_title_linear);
		customerHeaderLayout.setOnClickListener(_OnClickListener);
		
		customerIncreateLayout = (RelativeLayout) view.findViewById(R.id.customer_increate_layout);
		customerIncreateLayout.setOnClickListener(_OnClickListener);
		yearTextView = (TextView) view.findViewById(R.id.tv_year_normal);
		initGetValues();
	}
	/**
	 * Cancels pending requests on the current client, allowing running ones to be interrupted, and
	 * closes the overview progress dialog if it is still showing.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(client != null)
			client.cancelRequests(mContext, true);
		ProgressDialogUtil.dismiss();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	private void showMoreMenuDialog()
	{
	}
	
	/**
	 * Both colour arguments are resource ids; the text colour is resolved through mContext, so
	 * this needs the fragment to have a context.
	 */
	private void setSelectState(Button btn, int selectTextColor, int selectBackgroud)
	{
		btn.setTextColor(mContext.getResources().getColor(selectTextColor));
		btn.setBackgroundResource(selectBackgroud);
	}
	
	/**
	 * Sets the year label and reads the organisation id, then seeds the total-members pie before
	 * the request goes out, so the grey circle shows even if the request fails.
	 */
	private void initGetValues()
	{
		// 获取开始时间 结束时间
		startDate = DateUtil.getLastDay();
		endDate = DateUtil.getLastDay();
		yearTextView.setText("( " + DateUtil.getThisYear() + " )");
		orgId = UserUtil.getORGID(mContext);
		// A single slice with value 1 fills the whole pie, making totalMemberPie a plain full disc
		// whose size is the reference for the active-members circle.
		PieSlice slice = new PieSlice();
		slice.setValue(1);
		slice.setColor(mContext.getResources().getColor(R.color.customer_scan_pie_background_color));
		slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
		totalMemberPie.addSlice(slice);
		queryMemberOverViewFromServer();
		activeLayout.setOnClickListener(_OnClickListener);
	}
	
	/**
	 * Returns early with a toast when there is no network, so no progress dialog appears;
	 * otherwise posts the staff, visit, tenant, device and organisation identifiers with a 15000
	 * ms timeout.
	 */
	private void queryMemberOverViewFromServer() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("orgId", orgId);
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		// The handler's callbacks run on the thread that created it, here the main thread, so they
		// may update views directly; onStart shows the progress dialog and onFinish closes it
		// after success or failure.
		client.post(mContext, ClientApi.getMemberManageOverview, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(mContext);
			}
			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (arg3 instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",Toast.LENGTH_LONG);
				}else {
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A body that is not valid JSON, or one missing "state", is caught here. In that
				// case, or with a false state, a toast tells the user the data is unavailable.
				try {
					JSONObject object = new JSONObject(new String(arg2));
					if(object != null){
						boolean isSucceed = object.getBoolean("state");
						if(isSucceed){
							completeMemberOverView(object);
						}else {
							ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
				}
			}
		});
	}
	/**
	 * Each section and each key is optional: a missing or JSON-null key leaves the view's earlier
	 * text in place. A value that getInt or getDouble cannot read throws JSONException out to
	 * onSuccess, which shows the no-data toast, and views already filled before that key keep
	 * their new values.
	 */
	private void completeMemberOverView(JSONObject object) throws JSONException {
		if (object != null) {
			// 流失顾客
			if (!object.isNull("lossAnalysis")) {
				JSONObject obj = object.getJSONObject("lossAnalysis");
				if (obj != null) {
					if (!obj.isNull("countRefund")) {
						// The countRefund key fills the first bucket's views, and tapping that
						// bucket later sends the same key as analyseType.
						value45.setText(obj.getInt("countRefund") + "");
					}
					if (!obj.isNull("count4590")) {
						value4590.setText(obj.getInt("count4590") + "");
					}
					if (!obj.isNull("count90180")) {
						value90180.setText(obj.getInt("count90180") + "");
					}
					if (!obj.isNull("count180")) {
						value180.setText(obj.getInt("count180") + "");
					}
					if (!obj.isNull("countNever")) {
						valueNever.setText(obj.getInt("countNever") + "");
					}
					if (!obj.isNull("pcountRefund")) {
						percent45.setText(Utils.fmtMicrometerNew2(Double.valueOf(obj.getDouble("pcountRefund")))
								+ "%");
					}
					if (!obj.isNull("pcount4590")) {
						percent4590.setText(Utils.fmtMicrometerNew2(Double.valueOf(obj.getDouble("pcount4590")))
								+ "%");
					}
					if (!obj.isNull("pcount90180")) {
						percent90180.setText(Utils.fmtMicrometerNew2(Double.valueOf(obj.getDouble("pcount90180")))
								+ "%");
					}
					if (!obj.isNull("pcount180")) {
						percent180.setText(Utils.fmtMicrometerNew2(Double.valueOf(obj.getDouble("pcount180")))
								+ "%");
					}
					if (!obj.isNull("pcountNever")) {
						percentNever.setText(Utils.fmtMicrometerNew2(Double.valueOf(obj.getDouble("pcountNever")))
								+ "%");
					}
				}
			}
			
			// 评价与总数
			if (!object.isNull("satisfaction")) {
				JSONObject satisfaction = object.getJSONObject("satisfaction");
				if (satisfaction != null) {
					// Clearing first keeps repeated loads, such as those from refreshByOrgId, from
					// stacking slices on the previous ones.
					customerPie.removeSlices();
					// Slices are added in the order good, middle, bad, and only for counts present
					// in the response; totalCount sets its label only and adds no slice.
					if (!satisfaction.isNull("goodCount")) {
						goodNum.setText(satisfaction.getInt("goodCount") + "");
						PieSlice slice = new PieSlice();
						slice.setValue(satisfaction.getInt("goodCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_good));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!satisfaction.isNull("middelCount")) {
						commonNum.setText(satisfaction.getInt("middelCount") + "");
						PieSlice slice = new PieSlice();
						slice.setValue(satisfaction.getInt("middelCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_common));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!satisfaction.isNull("badCount")) {
						badNum.setText(satisfaction.getInt("badCount") + "");
						PieSlice slice = new PieSlice();
						slice.setValue(satisfaction.getInt("badCount"));
						slice.setColor(mContext.getResources().getColor(R.color.customer_comment_bad));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						customerPie.addSlice(slice);
					}
					if (!satisfaction.isNull("totalCount")) {
						totalNum.setText(satisfaction.getInt("totalCount") + "");
					}
				}
			}
			// 会员总数
			if (!object.isNull("accountCount")) {
				JSONObject result = object.getJSONObject("accountCount");
				if (result != null) {
					// Both counts default to 0 so that the circle-resizing step below is skipped
					// when either key is missing or zero, which also prevents division by zero.
					int activeAccountCount = 0;
					int totalAccountCount = 0;
					if (!result.isNull("activeAccountCount")) {
						activeMembers.setText(result.getInt("activeAccountCount") + "");// 活跃用户数
						activeAccountCount = result.getInt("activeAccountCount");
					}
					if (!result.isNull("totalAccountCount")) {
						totalMembers.setText(result.getInt("totalAccountCount") + "");
						totalAccountCount = result.getInt("totalAccountCount");
					}
					if (!result.isNull("pactiveAccountCount")) {
						// DecimalFormat("0") rounds to a whole number using half-even rounding,
						// e.g. 37.5 gives "38" and 36.5 gives "36", and the result is parsed back
						// to an int for the label.
						int activePercent = Integer.parseInt(new DecimalFormat("0").format(result.getDouble("pactiveAccountCount")));
						activeMemberPercent.setText(activePercent + "%");
					}
					if (activeAccountCount != 0 && totalAccountCount != 0) {
						// Integer division happens before formatting, so activeP is
						// active*150/total truncated; e.g. 30 active of 120 gives 4500/120 = 37
						// and the circle is resized, while 1 active of 200 gives 0 and the resize
						// is skipped.
						int activeP = Integer.parseInt(new DecimalFormat("0").format(activeAccountCount * 150 / totalAccountCount));
						if (activeP != 0) {
							// Both casts require the two pies to sit inside a RelativeLayout,
							// otherwise they throw ClassCastException.
							RelativeLayout.LayoutParams light1 = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
							RelativeLayout.LayoutParams light2 = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();
							// The active circle is the total circle scaled by active/total,
							// multiplying before dividing to keep integer precision; e.g. a
							// 300-pixel total circle with 30 of 120 active gives 300*30/120 = 75
							// pixels.
							light2.height = light1.height * activeAccountCount / totalAccountCount;
							light2.width = light1.width * activeAccountCount / totalAccountCount;
							activeMemberPie.setLayoutParams(light2);
							PieSlice slice = new PieSlice();
							slice.setValue(1);
							slice.setColor(mContext.getResources().getColor(R.color.home_btn_main_color));
							slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
							// Clearing before adding keeps the active pie at exactly one full
							// slice however many times it is redrawn.
							activeMemberPie.removeSlices();
							activeMemberPie.addSlice(slice);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Routes every tap by view id; both comment areas open the same comments screen, each loss
	 * bucket sends the JSON key its count came from as analyseType, and the active-members area
	 * opens the day-count dialog instead of a new screen.
	 */
	View.OnClickListener _OnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			Intent localIntent = null;
			switch (v.getId())
			{
			case R.id.customer_title_linear:
				localIntent = new Intent(mContext, CustomerSearchActivity.class);
				startActivity(localIntent);
				break;
			case R.id.customer_active_linearlayout:
				dialogShow();
				break;
				// --- 满意度- 评价
			case R.id.customer_comment_layout:
				localIntent = new Intent(mContext, CommentsActivity.class);
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
			case R.id.customer_comment_detail_layout:
				localIntent = new Intent(mContext, CommentsActivity.class);
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
				// ----客户流失分析：
			case R.id.missing_layout_45:
				localIntent =  new Intent(mContext, LossCustomerAnalysisActivity.class);
				localIntent.putExtra("analyseType", "countRefund");
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
			case R.id.missing_layout_45_90:
				localIntent =  new Intent(mContext, LossCustomerAnalysisActivity.class);
				localIntent.putExtra("analyseType", "count4590");
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
			case R.id.missing_layout_90_180:
				localIntent =  new Intent(mContext, LossCustomerAnalysisActivity.class);
				localIntent.putExtra("analyseType", "count90180");
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
			case R.id.missing_layout_180:
				localIntent =  new Intent(mContext, LossCustomerAnalysisActivity.class);
				localIntent.putExtra("analyseType", "count180");
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
			case R.id.missing_layout_never:
				localIntent =  new Intent(mContext, LossCustomerAnalysisActivity.class);
				localIntent.putExtra("analyseType", "countNever");
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;	
			case R.id.customer_increate_layout:
				localIntent =  new Intent(mContext, VipGrowAnalysisActivity.class);
				localIntent.putExtra("orgId", orgId);
				startActivity(localIntent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The dialog builder is created once and reused, but its button listeners are assigned again
	 * on each call, so they always refer to the current fragment state.
	 */
	public void dialogShow() {
		if (dialogBuilder == null)
			dialogBuilder = CustomDialogBuilder.getInstance(mContext);
		dialogBuilder.setButton1Click(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A blank or non-integer entry shows a toast and leaves the dialog open; a
						// valid entry closes it and is sent to the server as the raw string.
						String value = dialogBuilder.numberEdit.getText()
								.toString();
						if (StringUtils.isBlank(value)) {
							Toast.makeText(v.getContext(), "天数不能为空！", Toast.LENGTH_SHORT).show();
						} else if (!Utils.isInteger(value)) {
							Toast.makeText(v.getContext(), "请输入数字！", Toast.LENGTH_SHORT).show();
						} else {
							dialogBuilder.dismiss();
							queryActiveMembersFromServer(value);
						}

					}
				}).setButton2Click(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();
	}
	
	/**
	 * Sends the same identifiers as the overview request plus activeDays, and shows its progress
	 * through ProgressUtil rather than ProgressDialogUtil.
	 */
	private void queryActiveMembersFromServer(String value) {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(mActivity,getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(mContext));
		params.put("visitId", UserUtil.getVisitId(mContext));
		params.put("tenantId", UserUtil.getTenantId(mContext));
		params.put("deviceCode", UserUtil.getDeviceId(mContext));
		params.put("activeDays", value);
		params.put("orgId", orgId);
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(mContext, ClientApi.getActiveMembers, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart()
			{
				super.onStart();
				ProgressUtil.showCustomProgressDialog(mContext);
			}
			
			@Override
			public void onFinish() {
				ProgressUtil.dismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (arg3 instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",Toast.LENGTH_LONG);
				}else {
					ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					Log.i("", new String(arg2));
					JSONObject object = new JSONObject(new String(arg2));
					if(object != null){
						boolean isSucceed = object.getBoolean("state");
						if(isSucceed){
							completeActiveMember(object);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Applies the same count, percent and circle-sizing steps as the accountCount section of
	 * completeMemberOverView, but reads the keys from the top level of the response and colours
	 * the active slice with customer_active_num.
	 */
	private void completeActiveMember(JSONObject object) throws JSONException {
		if (object != null) {
			if (object != null) {
				int activeAccountCount = 0;
				int totalAccountCount = 0;
				if (!object.isNull("activeAccountCount")) {
					activeMembers.setText(object.getInt("activeAccountCount") + "");// 活跃用户数
					activeAccountCount = object.getInt("activeAccountCount");
				}
				if (!object.isNull("totalAccountCount")) {
					totalMembers.setText(object.getInt("totalAccountCount") + "");
					totalAccountCount = object.getInt("totalAccountCount");
				}
				if (!object.isNull("pactiveAccountCount")) {
					int activePercent = Integer.parseInt(new DecimalFormat("0").format(object.getDouble("pactiveAccountCount")));
					activeMemberPercent.setText(activePercent + "%");
				}
				if (activeAccountCount != 0 && totalAccountCount != 0) {
					// Same truncating guard as in the overview, e.g. 10 active of 2000 gives
					// 1500/2000 = 0, so the circle keeps its previous size.
					int activeP = Integer.parseInt(new DecimalFormat("0").format(activeAccountCount * 150 / totalAccountCount));
					if (activeP != 0) {
						RelativeLayout.LayoutParams light1 = (RelativeLayout.LayoutParams) totalMemberPie.getLayoutParams();
						RelativeLayout.LayoutParams light2 = (RelativeLayout.LayoutParams) activeMemberPie.getLayoutParams();
						light2.height = light1.height * activeAccountCount / totalAccountCount;
						light2.width = light1.width * activeAccountCount / totalAccountCount;
						activeMemberPie.setLayoutParams(light2);
						PieSlice slice = new PieSlice();
						slice.setValue(1);
						slice.setColor(mContext.getResources().getColor(R.color.customer_active_num));
						slice.setSelectedColor(getResources().getColor(R.color.transparent_orange));
						activeMemberPie.removeSlices();
						activeMemberPie.addSlice(slice);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the organisation used by later requests and launched screens, resets the dialog's
	 * day field to "60" if the dialog has been built, and reloads the overview; it relies on
	 * mContext, so it must run after onCreateView.
	 */
	public void refreshByOrgId(String id){
		orgId = id;
		if (dialogBuilder != null) {
			dialogBuilder.numberEdit.setText("60");
		}
		queryMemberOverViewFromServer();
	}
}
