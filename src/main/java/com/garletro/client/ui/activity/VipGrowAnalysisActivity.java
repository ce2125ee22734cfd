/*
 * Shows member-growth counts for the organization given in the "orgId" extra as an animated bar
 * graph. Each choice in the radio group sets queryType to 1, 2 or 3 and sends a GET. The reply's
 * memberList fills analysisList. The first reply that yields data builds the bars through
 * completeTask. Later replies only move the existing bars to new goal values through
 * completeTask2. isFirst, refreshed in onFinish from whether the graph holds bars, picks between
 * the two paths.
 */
package com.garletro.client.ui.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.charting.Bar;
import com.garletro.client.charting.BarGraph;
import com.garletro.client.domain.Analysis;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 客户开发运营详情 柱状图
 */
public class VipGrowAnalysisActivity extends SwipeBackActivity {

	private static final String TAG = "VipGrowAnalysisActivity";
	
	private BarGraph barGraph;
	/**
	 * Same graph as barGraph once initLayout has run. The animation-end listener works through
	 * this reference.
	 */
	BarGraph bg;
	
	private Resources resources;
	private RadioGroup growGraphGroup;
	/**
	 * Each query replaces client with a fresh instance, and onDestroy cancels through whichever
	 * instances are set.
	 */
	private AsyncHttpClient client,client1;
	private String paramOrgId,queryType;
	
	/**
	 * Holds the latest parsed reply. It is replaced only when a reply has a true state and a
	 * memberList, so a reply without data leaves the previous list in place.
	 */
	private List<Analysis> analysisList = null;
	private List<Analysis> analysisList1 = null;
	private List<Analysis> analysisList2 = null;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_vip_grow_bargraph);
		paramOrgId = getIntent().getStringExtra("orgId");
		initLayout();
		initTitleBar();
	}
	
	/**
	 * bg is set again after the lookup, so that it points at the inflated graph rather than null.
	 */
	protected void initLayout() {
		bg = barGraph;
		resources = getResources();
		barGraph = (BarGraph) findViewById(R.id.bargraph);
		growGraphGroup = (RadioGroup) findViewById(R.id.grow_graph_group);
		bg = barGraph;
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			@Override
			public void onClick(int index) {
				
			}
		});
		
		initDefaultViews();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.analysis_client_grow));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}
	
	/**
	 * Decides whether a response builds the bars or only retargets them. onFinish clears it once
	 * bars have been built.
	 */
	private boolean isFirst = true;

	/**
	 * The list starts empty, so a first reply that carries no memberList ends in the "no data"
	 * toast in completeTask.
	 */
	private void initDefaultViews() {
		analysisList = new ArrayList<Analysis>();
		
		growGraphGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				int id = group.getCheckedRadioButtonId();
				if(id == R.id.grow_graph_1){
					queryType = "1";
					queryCounts();
				}
				if(id == R.id.grow_graph_2){
					queryType = "2";
					queryCounts();
				}if(id == R.id.grow_graph_3){
					queryType = "3";
					queryCounts();
				}
			}
		});
		
		// Checking the first button goes through the listener above, so the screen opens with
		// query type 1.
		growGraphGroup.check(R.id.grow_graph_1);
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(this, true);
		}
		if (client1 != null) {
			client1.cancelRequests(this, true);
		}
	}
	
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			}
			
		}
	};
	
	/** 查询数量  **/
	private void queryCounts(){
		// Without a network the toast is shown and queryType stays changed, but no request is
		// made.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.showMessage(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		}else{
			RequestParams params = new RequestParams();
			params.put("staffId",UserUtil.getStaffId(this));
			params.put("visitId",UserUtil.getVisitId(this));
			params.put("tenantId",UserUtil.getTenantId(this));
			params.put("userId",UserUtil.getUserId(this));
			params.put("deviceCode",UserUtil.getDeviceId(this));
			params.put("queryType",queryType);
			params.put("orgId",paramOrgId);
			client = new AsyncHttpClient();
			client.setTimeout(10 * 1000);
			client.get(VipGrowAnalysisActivity.this,ClientApi.getAnalysisVipGrow,params,new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogUtil.showCustomProgressDialog(VipGrowAnalysisActivity.this);
				}
				
				@Override
				public void onFinish() {
					// onFinish runs after onSuccess or onFailure, so this decides the path for the
					// next reply. For example, a first reply with three members leaves three bars,
					// and the next radio choice goes to completeTask2. An empty or failed first
					// reply leaves isFirst true.
					isFirst = barGraph.getBars().size() == 0;
					ProgressDialogUtil.dismiss();
					Log.i(TAG,"onFinish");
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e(TAG," onFailure" +error.toString() );
					ProgressDialogUtil.dismiss();
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(VipGrowAnalysisActivity.this, "网络超时，请重新刷新！",Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(VipGrowAnalysisActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i(TAG,"onSuccess " + new String(responseBody));
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null) {
							// The JSON parse and any number parsing or index error inside
							// completeTask or completeTask2 all land in the catch below.
							if (!json.isNull("state")) {
								if (json.getBoolean("state")) {
									if (!json.isNull("memberList")) {
										analysisList = Analysis.constructStatuses(json.getString("memberList"));
									}
								}
							}
						}
						if(isFirst){
							Log.i(TAG,"isFirst===" + isFirst);
							completeTask();
						}else{
							completeTask2();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						ProgressDialogUtil.dismiss();
					}
				}
				
			});
		}
	}
	
	/**
	 * Adds one bar per item. On each pass it cancels the running animation, sets every bar's goal
	 * to its current value and starts the animation again. Bars are flagged with mAnimateSpecial 1
	 * until the animation ends. A non-integer value throws NumberFormatException.
	 */
	private void completeTask(){
		if (analysisList != null && analysisList.size() > 0) {
			for(int i = 0;i<analysisList.size();i++){
				Analysis an = analysisList.get(i);
				barGraph.cancelAnimating();
				int newPosition = 0;
				
				// The first bar goes in at 0 and each later one at index i, so with an empty graph
				// the bars end up in list order.
				if (barGraph.getBars().size() == 0) {
					newPosition = 0;
				} else {
					newPosition = i;
				}
					
				Bar bar = new Bar();
				bar.setColor(Color.parseColor("#f69542"));
				bar.setLabelColor(resources.getColor(R.color.green_light));
				bar.setName(an.getKey());
				Log.i(TAG,"Value==" + an.getValue() + "Key==" + an.getKey() );
				bar.setValue(Integer.parseInt(an.getValue()));
				bar.mAnimateSpecial = 1;
				barGraph.getBars().add(newPosition, bar);
				
				for (Bar b : barGraph.getBars()) {
					b.setGoalValue(b.getValue());
					b.setValuePrefix("");
					Log.d("goal val", String.valueOf(b.getGoalValue()));
				} 
					
				barGraph.setDuration(1200);
		
				barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
				barGraph.setAnimationListener(getAnimationListener());
				barGraph.animateToGoalValues();
			
			}
		} else {
			ToastUtils.showMessage(this,"未活取到数据！",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Below API 12 this returns null.
	 */
	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		return Build.VERSION.SDK_INT >= 12 ? new Animator.AnimatorListener() {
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
					// Drops bars flagged 2 and resets the rest to 0, then installs the kept list
					// as the graph's bars.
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
		} : null;
	}
	
	/**
	 * Walks the existing bars, not the new list. Each bar i takes item i's value as its goal.
	 * Extra items are ignored, and a shorter list throws IndexOutOfBoundsException, which is
	 * caught in onSuccess.
	 */
	private void completeTask2(){
		if (analysisList != null && analysisList.size() > 0) {
			for(int i = 0;i<barGraph.getBars().size();i++){
				Bar b = barGraph.getBars().get(i);
				b.setGoalValue(Long.parseLong(analysisList.get(i).getValue()));
				b.setValuePrefix("");
				Log.d("goal val", String.valueOf(b.getGoalValue()));
			}
			
			barGraph.setDuration(1200);
	
			barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			barGraph.setAnimationListener(getAnimationListener());
			barGraph.animateToGoalValues();
			
		}else{
			ToastUtils.showMessage(this,"暂无数据！",Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Same retargeting as completeTask2, but from analysisList2, and with no toast when that list
	 * is empty.
	 */
	private void completeTask3(){
		if (analysisList2 != null && analysisList2.size() > 0) {
			
			for(int i = 0;i<barGraph.getBars().size();i++){
				Bar b = barGraph.getBars().get(i);
				b.setGoalValue(Long.parseLong(analysisList2.get(i).getValue()));
				b.setValuePrefix("");
				Log.d("goal val", String.valueOf(b.getGoalValue()));
			}
		
			barGraph.setDuration(1200);
	
			barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			barGraph.setAnimationListener(getAnimationListener());
			
			barGraph.animateToGoalValues();
			
		}
	}
	
}
