/*
 * Shows a seven-bar chart of cash sales performance trend for either an organisation or a single
 * staff member, loading the figures from the server. onCreateView builds seven zero-valued bars
 * and reads the selection from the arguments. onActivityCreated wires the radio group; each choice
 * sets queryType and calls setInitParams, which cancels pending requests and runs queryCounts or
 * queryTrandByStaffId depending on isOrg. Both queries parse the response into mList and call
 * completeTask, which animates each bar to its new value. The title-bar button opens a picker
 * dialog, loading the organisation list through queryOrg first if needed; a pick, or a call to
 * setRefTrand or setRefTrand1, reruns the matching query.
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
import com.garletro.client.ui.activity.SalePerfActivity;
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
 * 销售业绩：现金业绩分析>现金业绩趋势
 */
@SuppressLint("ValidFragment")
public class SaleTrandFragment extends BaseFragment {

	private static final String TAG = "SaleTrandFragment";
	/**
	 * Same object as barGraph, assigned in onCreateView; the animation-end listener reads and
	 * replaces the bars through this field.
	 */
	private BarGraph graph;
	private RadioGroup radioGroup;
	/**
	 * Latest parsed trend entries; each successful response replaces the whole list, and entry i
	 * drives bar i in completeTask.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	/**
	 * Set only by the activity constructor; with the no-argument constructor this and mTitleBar
	 * stay null, and setItemState then does nothing.
	 */
	private SalePerfActivity mSalePerfActivity;
	private TitleBar mTitleBar;

	private BarGraph barGraph;
	private Resources resources;
	private Context mContext;

	/**
	 * Created lazily by the first showMoreMenuDialog call and reused afterwards; isFirstD tells
	 * the dialog whether this is its first setup.
	 */
	private DialogTrand mDialogMoreMenu = null;

	/**
	 * Chooses the endpoint: true runs queryCounts by orgId, false runs queryTrandByStaffId by
	 * staffId.
	 */
	private boolean isOrg;
	private String orgId, orgName, staffName;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private String staffId;
	private boolean isFirstD = true;
	/**
	 * Read from the arguments and handed unchanged to the dialog.
	 */
	private int paramPage;
	/**
	 * "1", "2" or "3" according to the checked radio button, sent as the queryType request
	 * parameter.
	 */
	private String queryType;

	/**
	 * client carries the trend request and client1 the organisation-list request; both are
	 * cancelled before every new query and in onDestroy, so an older response cannot overwrite the
	 * chart after a newer selection.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;

	public SaleTrandFragment() {
	}

	/**
	 * Configures the activity's title bar immediately, so the activity must already have its title
	 * bar available when this runs.
	 */
	public SaleTrandFragment(SalePerfActivity mActivity) {
		mSalePerfActivity = mActivity;
		mTitleBar = mSalePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every request and cancellation below uses this context, so the queries can only run
		// after this method has run.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);
		graph = barGraph;
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			@Override
			public void onClick(int index) {
			}
		});
		// All seven bars start at value 0. completeTask matches list entries to bars by index, so
		// at most seven entries are drawn and any extra ones are ignored.
		ArrayList<Bar> aBars = new ArrayList<Bar>();

		Bar bar = new Bar();
		bar.setColor(resources.getColor(R.color.green_light));
		bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
		bar.setName("1");
		bar.setValue(0f);
		bar.setValueString("0");
		aBars.add(bar);

		Bar barSecond = new Bar();
		barSecond.setColor(resources.getColor(R.color.orange));
		barSecond.setName("2");
		barSecond.setValue(0f);
		barSecond.setValueString("0");
		aBars.add(barSecond);

		Bar barThird = new Bar();
		barThird.setColor(resources.getColor(R.color.purple));
		barThird.setName("3");
		barThird.setValue(0f);
		barThird.setValueString("0");
		aBars.add(barThird);

		Bar barFourth = new Bar();
		barFourth.setColor(resources.getColor(R.color.purple));
		barFourth.setName("4");
		barFourth.setValue(0f);
		barFourth.setValueString("0");
		aBars.add(barFourth);

		Bar barFifth = new Bar();
		barFifth.setColor(resources.getColor(R.color.purple));
		barFifth.setName("5");
		barFifth.setValue(0f);
		barFifth.setValueString("0");
		aBars.add(barFifth);

		Bar barSixth = new Bar();
		barSixth.setColor(resources.getColor(R.color.purple));
		barSixth.setName("6");
		barSixth.setValue(0f);
		barSixth.setValueString("0");
		aBars.add(barSixth);

		Bar barSeventh = new Bar();
		barSeventh.setColor(resources.getColor(R.color.purple));
		barSeventh.setName("7");
		barSeventh.setValue(0f);
		barSeventh.setValueString("0");
		aBars.add(barSeventh);
		barGraph.setBars(aBars);

		// The fragment must be created with an arguments Bundle, since every getter here is called
		// on it directly.
		orgId = getArguments().getString("orgId");
		orgName = getArguments().getString("orgName");
		isOrg = getArguments().getBoolean("isOrg");

		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();

		// staffId and staffName stay null when Utils.isEmpty reports the argument empty.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}

		if (!Utils.isEmpty(getArguments().getString("staffName"))) {
			staffName = getArguments().getString("staffName");
		}

		paramPage = getArguments().getInt("paramPage");

		// The passed lists are copied into this fragment's own LinkedLists, so the clear and
		// addAll in queryOrg change only these copies, not the caller's lists.
		List<Orgs> paramOrgsList = (List<Orgs>) getArguments().getSerializable("orgsList");
		List<Members> paramMembersList = (List<Members>) getArguments().getSerializable("membersList");
		if (paramOrgsList != null && paramOrgsList.size() > 0) {
			orgsList.addAll(paramOrgsList);
		}
		if (paramMembersList != null && paramMembersList.size() > 0) {
			membersList.addAll(paramMembersList);
		}
		Log.i(TAG, "orgsList==" + orgsList.size() + "-------" + membersList.size());
		return v;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		// Below API 12 the method returns null, and completeTask passes that null to
		// setAnimationListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// keep only bars not marked 2 and clear their special animation flag
					ArrayList<Bar> newBars = new ArrayList<Bar>();
					for (Bar b : graph.getBars()) {
						if (b.mAnimateSpecial != 2) {
							b.mAnimateSpecial = 0;
							newBars.add(b);
						}
					}
					graph.setBars(newBars);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			};
		}
		return null;
	}

	/**
	 * Arguments must still be attached by the caller before the view is created, because
	 * onCreateView reads them.
	 */
	public static SaleTrandFragment newInstance(SalePerfActivity mActivity) {
		return new SaleTrandFragment(mActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts empty so completeTask has a list before the first response arrives.
		mList = new LinkedList<CashPerfTrenAnalysis>();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The three checks are exclusive; an id matching none of the buttons leaves
				// queryType unchanged and starts no query.
				int checkId = group.getCheckedRadioButtonId();

				if (checkId == R.id.grow_graph_1) {
					queryType = "1";
					setInitParams();
				}

				if (checkId == R.id.grow_graph_2) {
					queryType = "2";
					setInitParams();
				}

				if (checkId == R.id.grow_graph_3) {
					queryType = "3";
					setInitParams();
				}
			}
		});
		// Checking the first button, when it is not already checked, runs the listener above and
		// so starts the first load with queryType "1".
		radioGroup.check(R.id.grow_graph_1);
	}

	/**
	 * Cancels both clients first, so switching tabs quickly leaves only the latest trend request
	 * running.
	 */
	private void setInitParams() {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		if (isOrg) {
			queryCounts();
		} else {
			queryTrandByStaffId();
		}
	}

	private void queryCounts() {

		// When offline, no request is made and the chart keeps its current values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			// staffId here is the logged-in user's id from UserUtil, not the selected staffId
			// field; the selection is carried by orgId, which is sent only when non-empty.
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "realSale");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(orgId)) {
				params.put("orgId", orgId);
			}
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			// 150000 ms, i.e. 150 seconds.
			client.setTimeout(150000);
			// A new client replaces the field on each call, so later cancellation through this
			// field reaches only the most recent one.
			client.get(mContext, ClientApi.getPerfTren, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opens here and is dismissed in onFinish as well as in
					// the failure and success paths.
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
					// Only a ConnectTimeoutException gets the timeout message; every other failure
					// gets the no-data message.
					if (error instanceof ConnectTimeoutException) {
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					} else {
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					Log.i(TAG, "onSuccess " + new String(responseBody));
					JSONObject json;
					try {
						// Malformed JSON throws into the catch below, which shows a toast and
						// leaves the chart untouched.
						json = new JSONObject(new String(responseBody));
						// When state is false or resultList is null, mList is emptied, so
						// completeTask clears the chart instead of redrawing the last data.
						mList = new LinkedList<CashPerfTrenAnalysis>();
						// The entries are parsed only when "state" is present and true; otherwise
						// mList stays empty.
						if (null != json && !json.isNull("state") && json.getBoolean("state")) {
							if (!json.isNull("resultList")) {
								mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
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

	/**
	 * Sets each bar's goal value from mList, then animates all bars to their goals over 1200 ms.
	 * Example: with five entries, bars 0–4 get their money values and bars 5 and 6 drop to 0. A
	 * null entry leaves that bar's previous goal in place.
	 */
	private void completeTask() {

		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					// Bar i takes its goal from list entry i; bars past the end of the list go
					// to 0.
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
			Log.i(TAG, "mList" + mList.size());
			barGraph.setDuration(1200);
			barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			barGraph.setAnimationListener(getAnimationListener());
			barGraph.animateToGoalValues();
		} else {
			ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(0f);
				}
			}
			Log.i(TAG, "mList" + mList.size());
			barGraph.setDuration(1200);
			barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
			barGraph.setAnimationListener(getAnimationListener());
			barGraph.animateToGoalValues();
		}
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled before the fragment is destroyed.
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
			mDialogMoreMenu = new DialogTrand(getActivity(), R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogTrand.DialogBottomItemStrIDsListener() {

			@Override
			public void onItemStrClick(String id, String name, boolean newIsOrg) {
				// An organisation pick always calls queryCounts, whatever value newIsOrg has;
				// isOrg only records it for later tab changes.
				orgId = id;
				orgName = name;
				isOrg = newIsOrg;
				Log.i(TAG, "==" + id + "--" + name + "--");
				if (!Utils.isEmpty(name) && mTitleBar != null) {
					mTitleBar.setTopTitleSub("[" + name + "]");
				}

				if (client != null) {
					client.cancelRequests(mContext, true);
				}
				if (client1 != null) {
					client1.cancelRequests(mContext, true);
				}

				queryCounts();
			}
		}, isFirstD, membersList, new DialogTrand.MembersItemListener() {

			@Override
			public void onItemClick(Members paramMembers, boolean paramIsOrg) {
				// When paramMembers is null, staffId keeps its previous value and the staff query
				// reruns for that earlier staff member.
				isOrg = paramIsOrg;
				if (paramMembers != null) {
					if (!Utils.isEmpty(paramMembers.getName())) {

						if (mTitleBar != null) {
							mTitleBar.setTopTitleSub("[" + paramMembers.getName() + "]");
						} else {
							mTitleBar.setTopTitleSub("");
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

				queryTrandByStaffId();
			}

		}, isOrg, orgId, staffId, paramPage);
	}

	/**
	 * Fetches the organisation structure into orgsList and opens the dialog only when at least one
	 * organisation comes back. No timeout is set on client1, so the library default applies.
	 */
	private void queryOrg() {

		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
		} else {

			RequestParams params = new RequestParams();

			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));

			Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()) + "--");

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
						if (!Utils.isEmpty(new String(responseBody))) {
							List<Orgs> orgs = Orgs.constructStatuses(new String(responseBody));
							// The list is cleared before the result is checked, so an empty result
							// leaves orgsList empty and the next button press calls queryOrg
							// again.
							orgsList.clear();
							if (orgs == null || orgs.size() == 0) {
								ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
							} else {
								orgsList.addAll(orgs);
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
	 * Sets up the second right title-bar button. When it is pressed, the organisation list is
	 * loaded first if it is empty; otherwise the dialog opens at once. The subtitle shows orgName
	 * or staffName according to isOrg.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(2);
			mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight2ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, "SaleTrandFragment=============");
					if (orgsList == null || orgsList.size() < 1) {
						queryOrg();
					} else {
						showMoreMenuDialog();
					}
				}
			});
			if (isOrg) {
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
	 * Same request flow as queryCounts but against the staff endpoint. The selected staffId is
	 * sent only when non-empty, and orgId is never sent.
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
			params.put("performanceType", "realSale");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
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
					JSONObject json;
					try {
						json = new JSONObject(new String(responseBody));
						// Reset before parsing so that a false state or missing resultList makes
						// completeTask clear the chart.
						mList = new LinkedList<CashPerfTrenAnalysis>();
						if (null != json && !json.isNull("state") && json.getBoolean("state")) {
							if (!json.isNull("resultList")) {
								mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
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

	/**
	 * Entry point for callers outside the fragment that mirrors the dialog's organisation
	 * listener, but leaves the title subtitle unchanged.
	 */
	public void setRefTrand(String id, String name, boolean newIsOrg) {
		orgId = id;
		orgName = name;
		isOrg = newIsOrg;

		Log.i(TAG, "==" + id + "--" + name + "--");

		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryCounts();
	}

	/**
	 * Mirrors the dialog's member listener without touching the title. When paramMembers is null,
	 * staffId is kept and the query reruns for the previous staff member.
	 */
	public void setRefTrand1(Members paramMembers, boolean paramIsOrg) {
		isOrg = paramIsOrg;
		if (paramMembers != null) {
			staffId = paramMembers.getStaffId();
		}

		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}

		queryTrandByStaffId();
	}

}
