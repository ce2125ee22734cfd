/*
 * Shows a seven-bar course performance trend chart and fetches its data again whenever the time
 * range, organisation or staff member changes. onCreateView builds zero-valued bars and reads the
 * current selection from the arguments bundle. onActivityCreated wires three radio buttons; each
 * sets queryType and calls queryCounts for an organisation or queryTrandByStaffId for a staff
 * member, depending on isOrg. Both queries parse a state/resultList JSON reply into mList and hand
 * it to completeTask, which sets each bar's goal and animates toward it. The title bar's extra
 * button loads organisations through queryOrg when none are cached and opens a picker whose
 * choices, like setRefTrand and setRefTrand1, cancel pending requests and query again.
 */
package com.garletro.client.ui.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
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
import com.garletro.client.ui.activity.TreatmentCoursePerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressOneUtil;
import com.garletro.client.util.ProgressTwoUtil;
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
public class TreatmentTrandFragment extends BaseFragment {
	/**
	 * Activity taken in onCreateView and used as the context for every request, toast and progress
	 * dialog, so no query may run before the view is created.
	 */
	private Context mContext;
	/**
	 * Trend results of the latest successful reply, replaced on each reply; completeTask reads
	 * entry i for bar i.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	private Resources resources;
	private BarGraph barGraph;
	private RadioGroup radioGroup;
	/**
	 * Same BarGraph instance as barGraph; the animation-end listener reads and replaces the bars
	 * through this reference.
	 */
	private BarGraph bg;
	private static final String TAG = "TreatmentTrandFragment";
	/**
	 * Range code sent with both trend queries: "1", "2" or "3" from the checked radio button; null
	 * until the radio listener first runs.
	 */
	private String queryType;
	/**
	 * Selects the request: true sends the organisation trend query, false the per-staff one. Read
	 * from the arguments, then changed by each picker choice and by setRefTrand and setRefTrand1.
	 */
	private boolean isOrg;
	private int paramPage;
	private String orgName,staffName;
	private String orgId,staffId;
	/**
	 * Client of the current trend request, replaced on every query and kept so that request can be
	 * cancelled before the next one or on destroy.
	 */
	private AsyncHttpClient client;
	/**
	 * Client of the organisation list request made by queryOrg.
	 */
	private AsyncHttpClient client1;
	/**
	 * Organisations offered in the picker; while it is empty, the title button fetches them before
	 * opening the dialog.
	 */
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private DialogTrand mDialogMoreMenu = null;
	/**
	 * True only on the call that created the dialog, false on every reuse; passed to
	 * setItemPerfListeners.
	 */
	private boolean isFirstD = true;
	/**
	 * Taken from the activity in the activity constructor; stays null with the no-argument
	 * constructor, in which case setItemState does nothing.
	 */
	private TitleBar mTitleBar;

	public TreatmentTrandFragment() {
	}

	private TreatmentCoursePerfActivity mTreatmentCoursePerfActivity;

	@SuppressLint("ValidFragment")
	public TreatmentTrandFragment(TreatmentCoursePerfActivity mActivity) {
		this.mTreatmentCoursePerfActivity = mActivity;
		mTitleBar = mTreatmentCoursePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is dereferenced below without a null check, so the fragment must be given
		// an arguments bundle before its view is created.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);
		bg = barGraph;
		// Bar clicks are accepted and ignored.
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			@Override
			public void onClick(int index) {
			}
		});
		// The seven bars fix how many results can be shown. All start at value 0, so the first
		// reply animates up from an empty chart; only the first bar gets a selected colour.
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		Bar bar = new Bar();
		bar.setColor(resources.getColor(R.color.green_light));
		bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
		bar.setName("1");
		bar.setValue(0);
		bar.setValueString("0");
		aBars.add(bar);
		Bar bar1 = new Bar();
		bar1.setColor(resources.getColor(R.color.orange));
		bar1.setName("2");
		bar1.setValue(0);
		bar1.setValueString("0");
		aBars.add(bar1);

		Bar bar2 = new Bar();
		bar2.setColor(resources.getColor(R.color.purple));
		bar2.setName("3");
		bar2.setValue(0);
		bar2.setValueString("0");
		aBars.add(bar2);

		Bar bar3 = new Bar();
		bar3.setColor(resources.getColor(R.color.purple));
		bar3.setName("4");
		bar3.setValue(0);
		bar3.setValueString("0");
		aBars.add(bar3);

		Bar bar4 = new Bar();
		bar4.setColor(resources.getColor(R.color.purple));
		bar4.setName("5");
		bar4.setValue(0);
		bar4.setValueString("0");
		aBars.add(bar4);

		Bar bar5 = new Bar();
		bar5.setColor(resources.getColor(R.color.purple));
		bar5.setName("6");
		bar5.setValue(0);
		bar5.setValueString("0");
		aBars.add(bar5);

		Bar bar6 = new Bar();
		bar6.setColor(resources.getColor(R.color.purple));
		bar6.setName("7");
		bar6.setValue(0);
		bar6.setValueString("0");
		aBars.add(bar6);

		barGraph.setBars(aBars);

		orgId = this.getArguments().getString("orgId");
		orgName = this.getArguments().getString("orgName");
		isOrg = this.getArguments().getBoolean("isOrg");

		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();

		// staffId and staffName are overwritten only by non-empty values; otherwise they keep
		// their current value, which is null on a new instance.
		if (!Utils.isEmpty(this.getArguments().getString("staffId"))) {
			staffId=this.getArguments().getString("staffId");
		}
		if (!Utils.isEmpty(this.getArguments().getString("staffName"))) {
			staffName=this.getArguments().getString("staffName");
		}
		paramPage=this.getArguments().getInt("paramPage");
		
		// The bundle lists are copied into the fragment's own LinkedLists, so queryOrg's clear and
		// addAll never touch the caller's list. A null or empty argument leaves the list empty.
		List<Orgs> paramOrgsList = (List<Orgs>) this.getArguments()
				.getSerializable("orgsList");

		List<Members> paramMembersList  = (List<Members>) this.getArguments()
				.getSerializable("membersList");

		if (paramOrgsList != null && paramOrgsList.size() > 0) {
			orgsList.addAll(paramOrgsList);
		}
		if (paramMembersList != null && paramMembersList.size() > 0) {
			membersList.addAll(paramMembersList);
		}
		
		Log.i(TAG, "orgsList==" + orgsList.size() + "-------"
				+ membersList.size());
		return v;
	}

	@TargetApi(12)
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener al = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			al = new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// When an animation ends, the bar list is rebuilt: bars whose mAnimateSpecial
					// is 2 are dropped, and every other bar has that field reset to 0. For
					// example, seven bars with none marked 2 all stay.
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
	 * Same as the activity constructor; the caller must still set the arguments before the view is
	 * created.
	 */
	public static TreatmentTrandFragment newInstance(
			TreatmentCoursePerfActivity mTreatmentCoursePerfActivity) {
		return new TreatmentTrandFragment(mTreatmentCoursePerfActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();

		// The three blocks differ only in queryType. Each cancels the previous trend request
		// before starting the new one, so a late reply for the old range cannot overwrite the
		// bars. A checked id that matches none of the buttons, such as -1, does nothing.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int checkId;
						checkId = group.getCheckedRadioButtonId();
						if (checkId == R.id.grow_graph_1) {
							queryType = "1";
							if (null != client) {
								client.cancelRequests(mContext,
										true);
							}
							if (isOrg) {
								queryCounts();
							}else{
								queryTrandByStaffId();
							}
						}
						if (checkId == R.id.grow_graph_2) {
							queryType = "2";
							if (null != client) {
								client.cancelRequests(mContext,
										true);
							}
							if (isOrg) {
								queryCounts();
							}else{
								queryTrandByStaffId();
							}
						}
						if (checkId == R.id.grow_graph_3) {
							queryType = "3";
							if (null != client) {
								client.cancelRequests(mContext,
										true);
							}
							if (isOrg) {
								queryCounts();
							}else{
								queryTrandByStaffId();
							}
						}

					}
				});
		// Selects the first range; when this changes the checked button, the listener runs and
		// starts the first load with queryType "1".
		radioGroup.check(R.id.grow_graph_1);
	}

	/**
	 * Organisation trend request. The staffId sent here is the logged-in user's from UserUtil, not
	 * the selected staffId field. orgId is added only when non-empty; otherwise the request
	 * carries no organisation parameter.
	 */
	private void queryCounts() {

		if (!NetworkUtils.isNetwork(mContext)) {// 判断网络

			ToastUtils.showMessage(mContext,
					this.getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId",
					UserUtil.getStaffId(mContext));
			params.put("visitId",
					UserUtil.getVisitId(mContext));
			params.put("tenantId",
					UserUtil.getTenantId(mContext));
			params.put("userId",
					UserUtil.getUserId(mContext));
			params.put("deviceCode",
					UserUtil.getDeviceId(mContext));
			params.put("performanceType", "course");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(orgId)) {
				params.put("orgId", orgId);
			}
			Log.i(TAG, "staffId"
					+ UserUtil.getStaffId(mContext)
					+ UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			// Timeout in milliseconds: 150000 ms is 150 seconds.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getPerfTren, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();

							// The progress dialog opened here is closed in onFinish, and also in
							// onFailure and after parsing.
							ProgressTwoUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressTwoUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							Log.e(TAG, " onFailure" + error.toString());
							ProgressTwoUtil.dismiss();
							// A connect timeout gets the "network timed out, please refresh"
							// toast; any other failure, including an error status, gets "no data,
							// please refresh".
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + (new String(responseBody)));
							try {
								// A body that is not a JSON object throws here. completeTask is
								// then skipped, the bars keep their previous values, and the
								// no-data toast is shown.
								JSONObject json = new JSONObject(new String(
										responseBody));
								mList = new LinkedList<CashPerfTrenAnalysis>();
								// If state is false or resultList is null, mList stays empty.
								// completeTask then animates every bar to zero.
								if (json != null) {

									// 状态
									if (!json.isNull("state")
											&& json.getBoolean("state")) {
										if (!json.isNull("resultList")) {
											mList = CashPerfTrenAnalysis
													.constructStatuses(json
															.getString("resultList"));
										}
									}
								}
								ProgressTwoUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}

						}

					});

		}

	}

	/**
	 * Sets each bar's goal from mList, then animates every bar to its goal over 1200 ms with
	 * accelerate-decelerate easing. Both trend queries end here.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {
			// Worked example: with five results, bars 0 to 4 take their money values and bars 5
			// and 6 drop to 0; with nine results, entries 7 and 8 are never read.
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					// Result i sets the goal of bar i, so the list is read by index in bar order
					// up to the bar count, which is seven. A missing entry sets that bar's goal
					// to 0; a null entry leaves it as it was.
					if (i >= mList.size()) {
						b.setGoalValue(0);
						continue;
					}
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = mList.get(i);
					if (mCashPerfTrenAnalysis != null) {
						// getMoney() becomes the bar's goal value.
						b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
					}
				}
			}
		} else {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(0);
				}
			}
		}

		Log.i(TAG, "mList" + mList.size());
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		// Below API 12 the listener is null, so nothing rebuilds the bar list after the animation.
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();
	}

	@Override
	public void onDestroy() {
		// Cancels both pending requests, so no reply redraws the chart or shows a toast after the
		// fragment is destroyed.
		if (null != client) {
			client.cancelRequests(mContext,
					true);
		}
		if (null != client1) {
			client1.cancelRequests(mContext,
					true);
		}
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogTrand(this.getActivity(),
					R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogTrand.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(String id, String name,
							boolean isSelected) {
						orgId = id;
						orgName = name;
						isOrg = isSelected;
						Log.i(TAG, "==" + orgId + "--" + orgName + "--");
						if (!Utils.isEmpty(name)) {
							if (mTitleBar != null) {
								mTitleBar.setTopTitleSub("[" + name + "]");
							}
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
					public void onItemClick(Members member, boolean isSelected) {
						isOrg = isSelected;
						if (member != null) {
							if (!Utils.isEmpty(member.getName())) {
								if (mTitleBar != null) {
									mTitleBar.setTopTitleSub("["
											+ member.getName() + "]");
								}else{
									mTitleBar.setTopTitleSub("");
								}
							}
							// A null member keeps the previous staffId, so the query repeats for
							// the last selected staff member.
							staffId=member.getStaffId();
						}
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						queryTrandByStaffId();

					}
				}, isOrg,orgId,staffId,paramPage);

	}

	/**
	 * Loads the organisation list for the picker. The whole body is parsed as the list, without
	 * the state wrapper the trend replies use. No timeout is set, so the client's default applies.
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(this.getActivity())) {// 判断网络
			ToastUtils.show_net_prompt(this.getActivity(),
					this.getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId",
					UserUtil.getUserId(this.getActivity()));
			params.put("visitId",
					UserUtil.getVisitId(this.getActivity()));
			params.put("tenantId",
					UserUtil.getTenantId(this.getActivity()));
			params.put("deviceCode",
					UserUtil.getDeviceId(this.getActivity()));
			Log.i(TAG,
					"--"
							+ UserUtil
									.getUserId(this.getActivity())
							+ "=--"
							+ UserUtil
									.getVisitId(this.getActivity())
							+ "--"
							+ UserUtil
									.getTenantId(this.getActivity()) + "--");
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressOneUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressOneUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							Log.e("hck", " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
							ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess " + (new String(responseBody)));
							try {
								// An empty body changes nothing and opens no dialog.
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> orgs = Orgs
											.constructStatuses(new String(
													responseBody));
									// Cleared before the empty check, so an empty reply leaves no
									// organisations and the next title-button click fetches again.
									// A non-empty reply opens the picker directly.
									orgsList.clear();
									if (orgs == null || orgs.size() == 0) {
										ToastUtils.showMessage(
												getActivity(), "暂无数据！",
												Toast.LENGTH_LONG);
									} else {
										orgsList.addAll(orgs);

										showMoreMenuDialog();
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(getActivity(), "暂无数据！",
										Toast.LENGTH_LONG);
							}

						}

					});

		}
	}

	/**
	 * Sets up the title bar's second right button to open the picker, first fetching organisations
	 * when none are cached. The subtitle shows the organisation or staff name, depending on isOrg.
	 * Without a title bar nothing is done.
	 */
	public void setItemState() {

		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(2);
			mTitleBar
					.setRight2BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight2ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i(TAG, "SaleTrandFragment=============");
					if (orgsList == null || orgsList.size() < 1) {// 调用服务端
						queryOrg();
					} else {
						showMoreMenuDialog();
					}
				}
			});
			if (isOrg) {
				if (!Utils.isEmpty(orgName)) {
					mTitleBar.setTopTitleSub("["+ orgName + "]");
				}
			}else{
				if (!Utils.isEmpty(staffName)) {
					mTitleBar.setTopTitleSub("["+ staffName + "]");
				}
			}
		}
	}
	
	/**
	 * Per-staff trend request to getStaffPerfTren. Unlike queryCounts, it sends the selected
	 * staffId field (left out when empty) and no orgId. The reply goes through the same
	 * state/resultList parsing and then completeTask.
	 */
	private void queryTrandByStaffId() {

		if (!NetworkUtils.isNetwork(mContext)) {// 判断网络

			ToastUtils.showMessage(mContext,
					this.getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("visitId",
					UserUtil.getVisitId(mContext));
			params.put("tenantId",
					UserUtil.getTenantId(mContext));
			params.put("userId",
					UserUtil.getUserId(mContext));
			params.put("deviceCode",
					UserUtil.getDeviceId(mContext));
			params.put("performanceType", "course");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId"
					+ UserUtil.getStaffId(mContext)
					+ UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();

							ProgressTwoUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressTwoUtil.dismiss();
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

							Log.e(TAG, " onFailure" + error.toString());
							ProgressTwoUtil.dismiss();
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + (new String(responseBody)));
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								// As in queryCounts, a false state or a missing resultList leaves
								// mList empty, and completeTask animates every bar to 0.
								mList = new LinkedList<CashPerfTrenAnalysis>();
								if (json != null) {

									// 状态
									if (!json.isNull("state")
											&& json.getBoolean("state")) {
										if (!json.isNull("resultList")) {
											mList = CashPerfTrenAnalysis
													.constructStatuses(json
															.getString("resultList"));
										}
									}
								}
								ProgressTwoUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressDialogUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}

						}

					});

		}

	}
	
	/**
	 * Lets a caller switch to an organisation. It works like the picker's organisation choice but
	 * leaves the title subtitle unchanged and keeps the current queryType. queryCounts runs
	 * whatever isSelected is.
	 */
	public void setRefTrand(String id, String name, boolean isSelected) {
		orgId = id;
		orgName = name;
		isOrg = isSelected;
		Log.i(TAG, "==" + orgId + "--" + orgName + "--");
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryCounts();
	}
	
	/**
	 * Member counterpart of setRefTrand: a null member keeps the old staffId, and
	 * queryTrandByStaffId runs whatever isSelected is.
	 */
	public void setRefTrand1(Members member, boolean isSelected) {
		isOrg = isSelected;
		if (member != null) {
			staffId=member.getStaffId();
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
