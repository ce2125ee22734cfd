/*
 * Shows a seven-bar chart of customer-number performance for either an organization or one staff
 * member, with values fetched from the server. onCreateView builds seven zero-valued bars and
 * reads the scope from the fragment arguments: org id and name, staff id and name, the isOrg flag,
 * a page value and the org and member lists. onActivityCreated wires the period radio group and
 * checks its first button, which sends the first query. Each query goes to the org endpoint or the
 * staff endpoint depending on isOrg, stores the parsed rows in mList, and completeTask animates
 * the bars to them. The title-bar button opens a selection dialog, loading the org list first if
 * it is empty; its callbacks, setRefTrand and setRefTrand1 reset the scope, cancel pending
 * requests and query again.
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
import com.garletro.client.ui.activity.CustomePerfActivity;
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
public class CustomeTrandFragment extends BaseFragment {
	private static final String TAG = "CustomeTrandFragment";
	/**
	 * Set only by the one-argument constructor; a fragment built with the no-argument constructor
	 * has no activity or title bar here, and the title-bar code checks mTitleBar for null.
	 */
	private CustomePerfActivity mCustomePerfActivity;
	private TitleBar mTitleBar;
	private BarGraph barGraph;
	private Context mContext;
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	/**
	 * Rows from the latest successful trend response; row i drives bar i in completeTask.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	/**
	 * Same graph object as barGraph; the animation listener reads and replaces bars through it.
	 */
	private BarGraph bg;
	private RadioGroup radioGroup;
	private DialogTrand mDialogMoreMenu = null;
	private boolean isFirstD = true;// 是否第一次初始化dialog
	/**
	 * One of "1", "2" or "3", set by the checked radio button and sent as queryType to both trend
	 * endpoints.
	 */
	private String queryType;
	private String orgId;
	private String orgName;
	/**
	 * True sends queries through queryCounts with orgId; false sends them through
	 * queryTrandByStaffId with staffId.
	 */
	private boolean isOrg;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private String staffId;
	private String staffName;
	/**
	 * Read from the arguments and only passed on to the selection dialog.
	 */
	private int paramPage;
	private Resources resources;

	public CustomeTrandFragment() {

	}

	@SuppressLint("ValidFragment")
	public CustomeTrandFragment(CustomePerfActivity mCustomePerfActivity) {
		this.mCustomePerfActivity = mCustomePerfActivity;
		this.mTitleBar = mCustomePerfActivity.getTitleBar();
		this.mTitleBar.setRightBtnBackGround();
		this.mTitleBar.setPopUpBtnStatus(View.GONE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources=getResources();
		barGraph = (BarGraph) v.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);
		bg = barGraph;
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
			}
		});
		// Seven placeholder bars named "1" to "7", all at 0, let the graph draw before data
		// arrives. The bar count fixes how many result rows completeTask can show. The first bar
		// is green, the second orange and the rest purple.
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
		// getArguments() must return a Bundle, so the caller has to set arguments before the view
		// is created.
		orgId = getArguments().getString("orgId");
		orgName = getArguments().getString("orgName");
		isOrg = getArguments().getBoolean("isOrg");
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		// staffId and staffName keep their previous values when the argument is missing or empty.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}
		if (!Utils.isEmpty(getArguments().getString("staffName"))) {
			staffName = getArguments().getString("staffName");
		}
		paramPage = getArguments().getInt("paramPage");
		List<Orgs> paramOrgsList = (List<Orgs>) getArguments().getSerializable(
				"orgsList");
		List<Members> paramMembersList = (List<Members>) getArguments()
				.getSerializable("membersList");
		// Rows are copied into this fragment's own lists, so the clear() in queryOrg never touches
		// the caller's lists.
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			al = new Animator.AnimatorListener() {
				public void onAnimationCancel(Animator animation) {
				}

				public void onAnimationEnd(Animator animation) {
					ArrayList<Bar> newData = new ArrayList<Bar>();
					for (Bar b : bg.getBars()) {
						if (b.mAnimateSpecial != 2) {
							b.mAnimateSpecial = 0;
							newData.add(b);
						}
					}
					bg.setBars(newData);
				}

				public void onAnimationRepeat(Animator animation) {
				}

				public void onAnimationStart(Animator animation) {
				}
			};
		}
		return al;
	}

	/**
	 * No arguments are set here; the caller must add them with setArguments before the fragment is
	 * shown.
	 */
	public static CustomeTrandFragment newInstance(
			CustomePerfActivity mCustomePerfActivity) {
		return new CustomeTrandFragment(
				mCustomePerfActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The group's checked id is read rather than the checkedId parameter. The
						// three branches differ only in queryType. Each cancels the pending trend
						// request first, so a reply for the old period cannot redraw the graph
						// after the new request is sent.
						int checkId = group.getCheckedRadioButtonId();
						if (checkId == R.id.grow_graph_1) {
							queryType = "1";
							if (client != null) {
								client.cancelRequests(mContext, true);
							}
							if (isOrg) {
								queryCounts();
							} else {
								queryTrandByStaffId();
							}
						}
						if (checkId == R.id.grow_graph_2) {
							queryType = "2";
							if (client != null) {
								client.cancelRequests(mContext, true);
							}
							if (isOrg) {
								queryCounts();
							} else {
								queryTrandByStaffId();
							}
						}
						if (checkId == R.id.grow_graph_3) {
							queryType = "3";
							if (client != null) {
								client.cancelRequests(mContext, true);
							}
							if (isOrg) {
								queryCounts();
							} else {
								queryTrandByStaffId();
							}
						}
					}
				});
		// Checking the first button fires the listener above, which sends the initial query with
		// queryType "1".
		radioGroup.check(R.id.grow_graph_1);
	}

	/**
	 * Trend query for an organization. Without a network it only shows a toast, and the graph
	 * keeps its current bars.
	 */
	private void queryCounts() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {
			// The identity fields come from the logged-in user. performanceType is fixed to
			// customerNum, and orgId is sent only when it is non-empty, which leaves the
			// organization scope to the server.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "customerNum");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(orgId)) {
				params.put("orgId", orgId);
			}
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext)
					+ UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
			// The field is replaced on every call, so later cancelRequests calls reach only the
			// newest client.
			client = new AsyncHttpClient();
			// Timeout in milliseconds: 150000 ms is 150 seconds.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getPerfTren, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressTwoUtil.showCustomProgressDialog(mContext);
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
							// A connect timeout gets its own toast; every other failure gets the
							// same message as a bad response.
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
							Log.i(TAG, "onSuccess " + new String(responseBody));
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									// mList is only filled when state is true and resultList is
									// present. Otherwise it stays empty, and completeTask
									// animates every bar to 0.
									mList = new LinkedList<CashPerfTrenAnalysis>();
									if (!json.isNull("state")
											&& json.getBoolean("state")) {
										if (!json.isNull("resultList")) {
											// resultList is read as a string and parsed into rows
											// by CashPerfTrenAnalysis.constructStatuses.
											mList = CashPerfTrenAnalysis.constructStatuses(json
													.getString("resultList"));
										}
									}
								}
								ProgressTwoUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressTwoUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

					});
		}
	}

	/**
	 * Maps result rows onto the seven bars by index. For example, with 3 rows, bars 0 to 2 take
	 * the money of rows 0 to 2 and bars 3 to 6 go to 0. With 9 rows, rows 7 and 8 are ignored. A
	 * null row inside the list leaves that bar's goal unchanged, because the else-if applies only
	 * past the end of the list.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(mCashPerfTrenAnalysis.getMoney());
					} else if (i >= mList.size()) {
						b.setGoalValue(0);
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
		// Bars move from their current values to their goals over 1200 ms, easing in and out.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();
	}

	@Override
	public void onDestroy() {
		// Both clients are cancelled so their callbacks do not run against a destroyed fragment.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	// 更多菜单
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is created once and reused, so isFirstD is true only on the first call. The
		// listeners and the current scope are passed to it again on every call.
		if (null == mDialogMoreMenu) {
			mDialogMoreMenu = new DialogTrand(getActivity(),
					R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogTrand.DialogBottomItemStrIDsListener() {
					public void onItemStrClick(String newOrgId,
			                      String newOrgName,boolean newIsOrg) {
						// Picking an organization switches to org scope. It updates the subtitle,
						// cancels both requests and queries the org endpoint with the new orgId.
						orgId = newOrgId;
						orgName = newOrgName;
						isOrg = newIsOrg;
						Log.i(TAG, "==" + newOrgId + "--" + newOrgName + "--"
								);
						if (!Utils.isEmpty(newOrgName)) {
							if (mTitleBar != null) {
								mTitleBar.setTopTitleSub("[" + newOrgName + "]");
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
				},isFirstD,membersList,new DialogTrand.MembersItemListener() {
					@Override
					public void onItemClick(Members members,boolean newIsOrg) {
						// Picking a member takes that member's staffId and queries the staff
						// endpoint. staffName is left unchanged, and a null member keeps the
						// previous staffId.
						isOrg = newIsOrg;
						if(members!=null){
							if(!Utils.isEmpty(members.getName())){
								if(mTitleBar!=null){
									mTitleBar.setTopTitleSub("["+members.getName()+"]");
								}else{
									mTitleBar.setTopTitleSub("");
								}
							}
							staffId = members.getStaffId();
						}
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						queryTrandByStaffId();
					}
				},isOrg,orgId,staffId,paramPage);
	}

	// 获取到真实的组织架构列表
	private void queryOrg() {
		// Loads the organization list without setting a custom timeout. A non-empty result
		// replaces orgsList and opens the dialog; an empty list shows a toast; an empty body does
		// nothing.
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG,
					"--" + UserUtil.getUserId(getActivity()) + "=--"
							+ UserUtil.getVisitId(getActivity()) + "--"
							+ UserUtil.getTenantId(getActivity()) + "--");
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
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));
							try {
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> localList = Orgs
											.constructStatuses(new String(
													responseBody));
									// The list is cleared before the empty check, so an empty
									// reply leaves orgsList empty and the next button press
									// fetches it again.
									orgsList.clear();
									if (localList != null
											&& localList.size() != 0) {
										orgsList.addAll(localList);
										showMoreMenuDialog();
									} else {
										ToastUtils
												.showMessage(getActivity(),
														"暂无数据！",
														Toast.LENGTH_LONG);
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
	 * Sets up the title bar's second right button. A tap loads the org list when none is held,
	 * otherwise it opens the dialog. The subtitle shows orgName in org scope or staffName in staff
	 * scope.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(2);
			mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar
					.setRight2ClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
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
	 * Trend query for one staff member through a different endpoint. Unlike queryCounts, it sends
	 * the selected staffId, or none when empty, instead of the logged-in user's; the log line
	 * still prints the logged-in user's staffId.
	 */
	private void queryTrandByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "customerNum");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext)
					+ UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));
			// Shares the client field with queryCounts, so switching scope cancels whichever trend
			// request is pending.
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressTwoUtil.showCustomProgressDialog(mContext);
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
							Log.i(TAG, "onSuccess " + new String(responseBody));
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								if (json != null) {
									// Parsed the same way as in queryCounts: a false or missing
									// state, or a missing resultList, leaves mList empty and every
									// bar goes to 0.
									mList = new LinkedList<CashPerfTrenAnalysis>();
									if (!json.isNull("state")
											&& json.getBoolean("state")) {
										if (!json.isNull("resultList")) {
											mList = CashPerfTrenAnalysis.constructStatuses(json
													.getString("resultList"));
										}
									}
								}
								ProgressTwoUtil.dismiss();
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressTwoUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

					});
		}
	}

	/**
	 * Lets the activity switch to an organization from outside. It matches the dialog's org
	 * callback except that it does not update the subtitle, and it always queries the org endpoint
	 * whatever newIsOrg is.
	 */
	public void setRefTrand(String newOrgId, String newOrgName,boolean newIsOrg) {
		orgId = newOrgId;
		orgName = newOrgName;
		isOrg = newIsOrg;
		Log.i(TAG, "==" + newOrgId + "--" + newOrgName + "--");
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		queryCounts();
	}
	/**
	 * Lets the activity switch to a staff member from outside. A null member keeps the previous
	 * staffId, and the staff endpoint is always queried.
	 */
	public void setRefTrand1(Members members,boolean newIsOrg) {
		isOrg=newIsOrg;
		if(members!=null){
			staffId=members.getStaffId();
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
