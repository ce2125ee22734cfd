/*
 * Draws a seven-bar chart of cash performance for either an organization or one staff member,
 * loading the values from a server. onCreateView builds the bars at zero and reads the selection
 * from the arguments bundle. onActivityCreated wires the radio group, whose checked button sets
 * queryType and calls queryCounts when isOrg is true or queryTrandByStaffId otherwise. Both
 * queries parse the JSON reply into mList and call completeTask, which sets each bar's goal value
 * and animates the chart. The title bar button opens a picker dialog, loading the org list through
 * queryOrg first when it is empty; each pick, and each public setRefTrand method, updates the org
 * or staff fields, cancels pending requests on both clients and queries again.
 */
package com.garletro.client.ui.fragment;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.charting.Bar;
import com.garletro.client.charting.BarGraph;
import com.garletro.client.charting.BarGraph.OnBarClickedListener;
import com.garletro.client.dialog.DialogTrand;
import com.garletro.client.dialog.DialogTrand.DialogBottomItemStrIDsListener;
import com.garletro.client.dialog.DialogTrand.MembersItemListener;
import com.garletro.client.domain.CashPerfTrenAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.CashPerfActivity;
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
 * The lint check is suppressed because the class has a constructor with arguments; the framework
 * can only recreate it through the no-arg one.
 */
@SuppressLint("ValidFragment")
public class VipGrowFragment extends BaseFragment {
	private static final String TAG = "VipGrowFragment";

	/**
	 * Set only by the one-arg constructor, where it supplies the title bar; the no-arg constructor
	 * leaves it null.
	 */
	private CashPerfActivity mCashPerfActivity;
	private Context mContext;

	/**
	 * Stays null when the no-arg constructor is used; the null checks before title bar calls cover
	 * that case.
	 */
	private TitleBar mTitleBar;

	/**
	 * Assigned in onCreateView, so the query and animation methods need the view to exist first.
	 */
	private BarGraph barGraph;
	private RadioGroup graphGroup;

	/**
	 * Client for the trend queries; it is replaced on each query, and the latest one is cancelled
	 * before a new selection is loaded.
	 */
	private AsyncHttpClient client;
	/**
	 * Client for the org-list request; it is cancelled together with client before every re-query.
	 */
	private AsyncHttpClient client1;

	/**
	 * Parsed trend rows; entry i drives bar i in completeTask, and an empty or null list sends
	 * every bar to 0.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	/**
	 * Created lazily on the first showMoreMenuDialog call and reused afterwards.
	 */
	private DialogTrand mDialogMoreMenu = null;
	/**
	 * True only on the call that creates the dialog and false on later ones, and passed to it as
	 * such.
	 */
	private boolean isFirstD = true;
	private String orgId;
	private String orgName;
	private String staffId;
	/**
	 * Chooses the endpoint: org totals through queryCounts when true, a staff member's figures
	 * through queryTrandByStaffId when false.
	 */
	private boolean isOrg;
	private List<Orgs> orgsList;
	private List<Members> membersList;

	/**
	 * Same object as barGraph; the animation listener reads and resets its bars.
	 */
	private BarGraph bg;
	/**
	 * "1", "2" or "3", set by the checked radio button and sent as the queryType request
	 * parameter.
	 */
	private String queryType;
	private Resources resources;
	private String staffName;
	/**
	 * Read from the arguments and only passed on to the picker dialog.
	 */
	private int paramPage;

	/**
	 * Takes the title bar from the activity at construction, so the activity's title bar must
	 * already exist; it also hides the popup button.
	 */
	@SuppressLint("ValidFragment")
	public VipGrowFragment(CashPerfActivity mActivity) {
		mCashPerfActivity = mActivity;
		mTitleBar = mCashPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	/**
	 * Leaves mCashPerfActivity and mTitleBar null, so no title bar updates happen for this
	 * instance.
	 */
	public VipGrowFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is set here and used by every query, so no query may start before the view is
		// created.
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = getResources();
		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		graphGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);
		bg = barGraph;
		// Bar clicks are accepted but do nothing.
		barGraph.setOnBarClickedListener(new OnBarClickedListener() {

			/**
			 * NOP - No Operation
			 */
			@Override
			public void onClick(int index) {
			}
		});
		// Seven bars named "1" to "7" are built, all starting at 0; only the first has a selected
		// color. setBars is called after the fifth, sixth and seventh bars, so the graph ends with
		// all seven.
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
		
		barGraph.setBars(aBars);

		Bar bar5 = new Bar();
		bar5.setColor(resources.getColor(R.color.purple));
		bar5.setName("6");
		bar5.setValue(0);
		bar5.setValueString("0");
		aBars.add(bar5);
		
		barGraph.setBars(aBars);

		Bar bar6 = new Bar();
		bar6.setColor(resources.getColor(R.color.purple));
		bar6.setName("7");
		bar6.setValue(0);
		bar6.setValueString("0");
		aBars.add(bar6);
		
		barGraph.setBars(aBars);
		
		// getArguments() must return a bundle here; the fragment cannot be shown without one.
		orgId = getArguments().getString("orgId");
		orgName = getArguments().getString("orgName");
		isOrg = getArguments().getBoolean("isOrg");
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		// staffId and staffName are only overwritten when the argument is non-empty; otherwise
		// they keep their current value, null on first creation.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}
		if (!Utils.isEmpty(getArguments().getString("staffName"))) {
			staffName = getArguments().getString("staffName");
		}

		paramPage = getArguments().getInt("paramPage");

		// The bundle's lists are copied into this fragment's own LinkedLists, so the later clear()
		// in queryOrg leaves the bundle's lists untouched.
		List<Orgs> paramOrgsList = (List<Orgs>) getArguments().getSerializable(
				"orgsList");
		List<Members> paramMembersList = (List<Members>) getArguments()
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

	/**
	 * Returns null below API 12, where Animator listeners are unavailable; the graph then gets a
	 * null listener.
	 */
	@TargetApi(12)
	public AnimatorListener getAnimationListener() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return null;
		}

		return new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// After each animation, bars whose mAnimateSpecial is 2 are dropped, and every
				// other bar has the flag reset to 0 and is kept in order.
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
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
		};
	}

	/**
	 * Sets no arguments; callers must attach a bundle before the view is created, because
	 * onCreateView reads it.
	 */
	public static VipGrowFragment newInstance(CashPerfActivity mCashPerfActivity) {
		return new VipGrowFragment(
				mCashPerfActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts empty, so the chart has no rows until the first reply arrives.
		mList = new LinkedList<CashPerfTrenAnalysis>();
		graphGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each of the three buttons sets its queryType and then dispatches on
						// isOrg; any other id does nothing.
						int checkId = group.getCheckedRadioButtonId();
						if (checkId == R.id.grow_graph_1) {
							queryType = "1";
							if (isOrg) {
								queryCounts();
							} else {
								queryTrandByStaffId();
							}
						}
						if (checkId == R.id.grow_graph_2) {
							queryType = "2";
							if (isOrg) {
								queryCounts();
							} else {
								queryTrandByStaffId();
							}
						}
						if (checkId == R.id.grow_graph_3) {
							queryType = "3";

							if (isOrg) {
								queryCounts();
							} else {
								queryTrandByStaffId();
							}
						}
					}
				});
		// Checking the first button fires the listener when the selection changes, which starts
		// the first load with queryType "1".
		graphGroup.check(R.id.grow_graph_1);
	}

	/**
	 * 获取门店图表数据
	 */
	private void queryCounts() {
		// Without a network only a toast is shown and the chart keeps its current values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			// Identity values come from UserUtil; orgId is added only when non-empty, so the
			// request goes out without it otherwise.
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "cash");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(orgId)) {
				params.put("orgId", orgId);
			}
			
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext)
					+ UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));

			client = new AsyncHttpClient();
			// Timeout is in milliseconds: 150 * 1000 = 150000, i.e. 150 seconds.
			client.setTimeout(150 * 1000);
			client.get(mContext, ClientApi.getPerfTren, params,
					new AsyncHttpResponseHandler() {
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
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
							// A connect timeout gets its own message; every other failure gets the
							// generic no-data message.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils
										.showMessage(mContext, "网络超时，请重新刷新！",
												Toast.LENGTH_LONG);
							} else {
								ToastUtils
										.showMessage(mContext, "暂无数据，请重新刷新！",
												Toast.LENGTH_LONG);
							}

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							try {
								// Bad JSON or a failing constructStatuses call lands in the catch
								// block, which shows a toast and leaves the bars unanimated.
								JSONObject json = new JSONObject(new String(
										responseBody));
								mList = new LinkedList<CashPerfTrenAnalysis>();
								// When state is false or resultList is null, mList stays empty.
								// The completeTask call below then animates every bar to 0.
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									// Only a true state with a non-null resultList replaces the
									// empty list.
									if (json != null && !json.isNull("resultList")) { 
									mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
									}
								}
								ProgressOneUtil.dismiss();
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
	 * A null row keeps that bar's previous goal value. Example: three rows with money 10, 20 and
	 * 30 give bars 1 to 3 goals of 10, 20 and 30, and bars 4 to 7 a goal of 0.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					// The i-th result is paired with the i-th bar, so the order of resultList sets
					// the order of the bars. With seven bars, entries 0 to 6 are read; a bar with no
					// entry goes to 0.
					if (i >= mList.size()) {
						b.setGoalValue(0f);
						continue;
					}
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = mList.get(i);
					if (mCashPerfTrenAnalysis != null)
						b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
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
		// Each refresh animates from current to goal values over 1200 ms with ease-in-out, and the
		// listener rebuilds the bar list when it ends.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();

	}

	/**
	 * 弹出门店选择提示框
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

		// The dialog is built once and rebuilt only if this field is reset; isFirstD records which
		// case this call is.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogTrand(getActivity(),
					R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}

		// isOrg, orgId, staffId and paramPage are read when this call is made, so the dialog gets
		// the values current at that moment.
		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogBottomItemStrIDsListener() {

					@Override
					public void onItemStrClick(String orgIdValue,
							String orgNameValue, boolean paramIsOrg) {
						// An org pick always loads org totals through queryCounts, whatever
						// paramIsOrg is; the subtitle changes only for a non-empty name.
						orgId = orgIdValue;
						orgName = orgNameValue;
						isOrg = paramIsOrg;
						Log.i(TAG, "==" + orgIdValue + "--" + orgNameValue
								+ "--");
						if (!Utils.isEmpty(orgNameValue)) {
							if (mTitleBar != null)
								mTitleBar
										.setTopTitleSub("[" + orgNameValue + "]");
						}
						// Pending requests on both clients are cancelled so that an older reply
						// does not overwrite the chart for the new pick.
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						queryCounts();
					}
				}, isFirstD, membersList, new MembersItemListener() {

					@Override
					public void onItemClick(Members paramMembers,
							boolean paramIsOrg) {
						// A member pick keeps the old staffId when paramMembers is null and then
						// loads staff figures.
						isOrg = paramIsOrg;
						if (paramMembers != null) {
							if (!Utils.isEmpty(paramMembers.getName())) { 
								if (mTitleBar != null)
									mTitleBar.setTopTitleSub("[" + paramMembers.getName() + "]");
								else
									mTitleBar.setTopTitleSub("");
							}
							staffId = paramMembers.getStaffId();
						}
						// Both clients are cancelled before the staff query, as for an org pick.
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						queryTrandByStaffId();
					}
				}, isOrg, orgId , staffId,paramPage);
	}

	/***
	 * 请求机构
	 */
	private void queryOrg() {
		// Uses getActivity for the network check and parameters; client1 keeps the library's
		// default timeout.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
		} else {

			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--"
					+ UserUtil.getVisitId(getActivity()) + "--"
					+ UserUtil.getTenantId(getActivity()) +"--");
			client1 = new AsyncHttpClient();
			client1.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {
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
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
							ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));
							try {
								// An empty body is skipped silently: no toast and no dialog.
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> localList = Orgs
											.constructStatuses(new String(
													responseBody));
									// The list is cleared before the emptiness check, so an empty
									// reply leaves orgsList empty and the next button click
									// requests the orgs again.
									orgsList.clear();
									if (localList == null
											|| localList.size() == 0) {
										ToastUtils.showMessage(getActivity(),
												"暂无数据！", Toast.LENGTH_LONG);
										return;
									}
									orgsList.addAll(localList);
									// The picker opens only after a non-empty org list has loaded.
									showMoreMenuDialog();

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
	 * Configures the title bar's second right button: it opens the picker, loading orgs first when
	 * none are held. The subtitle shows orgName in org mode and staffName otherwise, and only when
	 * non-empty.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(2);
			mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight2ClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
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
	 * 获取某个店员的图表数据
	 */
	private void queryTrandByStaffId() {
		// Mirrors queryCounts against the staff endpoint; staffId comes from the field and is
		// omitted when empty instead of falling back to the logged-in user.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {

			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "cash");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId" + staffId + UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));

			client = new AsyncHttpClient();
			// Same 150-second timeout as the org query.
			client.setTimeout(150 * 1000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
					new AsyncHttpResponseHandler() {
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
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
							// Timeout and other failures get separate toasts, as in queryCounts.
							if (error instanceof ConnectTimeoutException) {
								ToastUtils
										.showMessage(mContext, "网络超时，请重新刷新！",
												Toast.LENGTH_LONG);
							} else {
								ToastUtils
										.showMessage(mContext, "暂无数据，请重新刷新！",
												Toast.LENGTH_LONG);
							}

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] responseBody) {
							Log.i(TAG, "onSuccess " + new String(responseBody));
							try {
								// Parsing follows queryCounts: mList is emptied first and refilled
								// only when state is true and resultList is present.
								JSONObject json = new JSONObject(new String(
										responseBody));
								mList = new LinkedList<CashPerfTrenAnalysis>();
								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									if (json != null && !json.isNull("resultList")) { 
									mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
									}
								}
								ProgressOneUtil.dismiss();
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
	 * Switches to an org from outside the fragment and reloads org totals; unlike the dialog pick,
	 * it leaves the title bar unchanged.
	 */
	public void setRefTrand(String orgIdValue, String orgNameValue,
			boolean paramIsOrg) {
		orgId = orgIdValue;
		orgName = orgNameValue;
		isOrg = paramIsOrg;
		Log.i(TAG, "==" + orgIdValue + "--" + orgNameValue + "--");
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryCounts();
	}

	/**
	 * Switches to a staff member from outside; a null member keeps the current staffId, and the
	 * staff query runs whatever paramIsOrg is.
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
