/*
 * Shows client-loss statistics as an animated bar chart. onCreate sets the layout, and initLayout
 * binds the chart and calls initDefaultViews, which starts queryCounts. queryCounts sends a GET
 * request carrying the user's identity parameters. On a response whose "state" is true,
 * "memberList" is parsed into analysisList, and completeTask turns each entry into a bar and
 * animates the bars to their values. When an animation ends, the listener rebuilds the bar list of
 * the chart held in bg, and onDestroy cancels pending requests and closes the progress dialog.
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

public class VipLostAnalysisActivity extends SwipeBackActivity {
	
	// 柱形图
	private BarGraph barGraph;
	/**
	 * Second reference to the chart; the animation-end listener reads bars only through this
	 * field.
	 */
	BarGraph bg;
	private Resources resources;

	/** 获取柱形图数据结果集 */
	private List<Analysis> analysisList = null;
	private String queryType;
	private AsyncHttpClient client;
	private AsyncHttpClient otherClient;
	private static final String TAG = "VipLostAnalysisActivity";

	/**
	 * Cleared when the first request finishes, whether it succeeded or failed.
	 */
	private boolean isFirst = true;
	
	@SuppressLint("NewApi") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initLayout, because findViewById looks in this layout.
		setContentView(R.layout.fragment_bargraph_new);
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {

		bg = barGraph;
		resources = getResources();
		barGraph = (BarGraph) findViewById(R.id.bargraph);
		// Set after the lookup so the animation listener works on the inflated chart.
		bg = barGraph;

		// 图表点击监听事件
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {

			}
		});

		// Runs last because the query's result is drawn into barGraph, which must already be
		// bound.
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.analysis_client_lost));
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	private void initDefaultViews() {

		// 初始化
		analysisList = new ArrayList<Analysis>();
		// 进行查询操作
		queryCounts();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests were started with this Activity as context, so cancelling by context stops the
		// ones queryCounts began.
		if (client != null) {
			client.cancelRequests(this, true);
		}
		if (otherClient != null) {
			otherClient.cancelRequests(this, true);
		}
		ProgressDialogUtil.dismiss();
	}


	/**
	 * 查询客户流失统计数据
	 */
	private void queryCounts() {

		// 网络连接
		if (!NetworkUtils.isNetwork(this)) {
			// Without a network no request is sent and the chart stays empty.
			ToastUtils.showMessage(VipLostAnalysisActivity.this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("userId", UserUtil.getUserId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));

		Log.i(TAG, "staffId" + UserUtil.getStaffId(this) + UserUtil.getTenantId(this) + UserUtil.getUserId(this));
		client = new AsyncHttpClient();
		// After 10000 ms a connect timeout reaches onFailure as ConnectTimeoutException and gets
		// its own toast.
		client.setTimeout(10000);

		client.get(VipLostAnalysisActivity.this, ClientApi.getAnalysisVipLost, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(VipLostAnalysisActivity.this);
			}

			@Override
			public void onFinish() {

				isFirst = false;
				// 销毁动画
				ProgressDialogUtil.dismiss();
				Log.i(TAG, "onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e(TAG, " onFailure" + error.toString());

				// 销毁动画
				ProgressDialogUtil.dismiss();
				if (error instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(VipLostAnalysisActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(VipLostAnalysisActivity.this, "无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			// Overload without @Override; it shows the same generic failure message.
			public void onFailure(Throwable error) {
				Log.e(TAG, " onFailure" + error.toString());

				ProgressDialogUtil.dismiss();
				ToastUtils.showMessage(VipLostAnalysisActivity.this, "无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i(TAG, "onSuccess " + new String(responseBody));
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json != null) {
						// If state is missing or false, analysisList keeps its old value (the
						// empty list on first load), so completeTask shows the no-data toast.
						if (!json.isNull("state") && json.getBoolean("state")) {
							if (!json.isNull("memberList")) {
								analysisList = Analysis.constructStatuses(json.getString("memberList"));
							}
						}

						// 完成UI步骤
						completeTask();
					}
				} catch (Exception e) {
					// Parse errors land here, including a non-integer value thrown from
					// completeTask; the dialog closes and no toast is shown.
					e.printStackTrace();
					ProgressDialogUtil.dismiss();
				}
			}

		});
	}

	/**
	 * 完成UI步骤2
	 */
	private void completeTask2() {

		// Sets goals on the existing bars by index, so analysisList needs at least as many entries
		// as the chart has bars.
		if (analysisList != null && analysisList.size() > 0) {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				b.setGoalValue(Long.parseLong(analysisList.get(i).getValue()));
				b.setValuePrefix("");
				Log.d("goal val", String.valueOf(b.getGoalValue()));
			}
			barGraph.setDuration(1200);
			barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			barGraph.setAnimationListener(getAnimationListener());
			barGraph.animateToGoalValues();
		} else {
			ToastUtils.showMessage(this, "未活取到数据,请刷新", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 完成UI步骤
	 */
	private void completeTask() {

		if (analysisList != null && analysisList.size() > 0) {
			for (int i = 0; i < analysisList.size(); i++) {
				Analysis analysis = analysisList.get(i);
				barGraph.cancelAnimating();

				// For an initially empty chart this gives insert indexes 0, 1, 2 for three
				// entries, so bars follow list order.
				int newPosition = barGraph.getBars().size() == 0 ? 0 : i;
				Bar bar = new Bar();
				bar.setColor(Color.parseColor("#747273"));

				bar.setLabelColor(resources.getColor(R.color.green_light));
				bar.setName(analysis.getKey());
				Log.i(TAG, "Value==" + analysis.getValue() + "Key==" + analysis.getKey());
				// Integer.parseInt throws on a non-integer value; the exception is caught in
				// onSuccess.
				bar.setValue(Integer.parseInt(analysis.getValue()));
				// Marks the bar as newly added; onAnimationEnd resets the mark to 0.
				bar.mAnimateSpecial = 1;
				barGraph.getBars().add(newPosition, bar);

				// Each loop pass resets every bar's goal to its current value and restarts the
				// animation, after cancelAnimating above has stopped the previous run.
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
			ToastUtils.showMessage(this, "暂无数据！", Toast.LENGTH_SHORT);
		}

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			default:
				break;
			}

		}
	};

	@TargetApi(12)
	// 动画监听事件
	public Animator.AnimatorListener getAnimationListener() {
		// Below API level 12 Animator is unavailable, so null is returned and the chart gets no
		// listener.
		return Build.VERSION.SDK_INT >= 12 ? new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override 
			public void onAnimationEnd(Animator animation) {
				ArrayList<Bar> newBars = new ArrayList<Bar>();
				// Bars marked 2 are dropped and all others are kept with their mark reset to 0.
				for (Bar b : bg.getBars()) {
					if (b.mAnimateSpecial != 2) {
						b.mAnimateSpecial = 0;
						newBars.add(b);
					}
				}
				bg.setBars(newBars);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}

		} : null;
	}

}
