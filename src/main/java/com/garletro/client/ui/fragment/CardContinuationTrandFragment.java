/*
 * Shows a seven-bar percentage chart of the "rechargeCard" performance trend, fetched from the
 * server for either an organization or one staff member. onCreateView builds zeroed placeholder
 * bars and reads the selection and cached org and member lists from the arguments bundle.
 * onActivityCreated wires the radio group and checks its first button, which sets queryType and
 * calls setInitParams. That method cancels pending requests and calls queryCounts or
 * queryTrandByStaffId depending on isOrg; both parse the reply into mList and call completeTask to
 * animate the bars. The title-bar button set by setItemState loads the org list through queryOrg,
 * then opens a selection dialog whose callbacks change orgId, staffId or isOrg and query again.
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
import com.garletro.client.ui.activity.CardContinuationPerfActivity;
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

@SuppressLint("ValidFragment")
public class CardContinuationTrandFragment extends BaseFragment {
	private static final String TAG = "CardContinuationTrandFragment";
	private Context mContext;
	/**
	 * Same object as bg, which is assigned from it in onCreateView; the animation listener reads
	 * bg.
	 */
	private BarGraph barGraph;
	/**
	 * Replaced on every successful response and read only by completeTask; starts as an empty list
	 * in onActivityCreated.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	private Resources resources;
	private RadioGroup radioGroup;
	/**
	 * Holds "1", "2" or "3" according to the checked radio button and is sent unchanged as the
	 * queryType request parameter.
	 */
	private String queryType;
	private BarGraph bg;
	private CardContinuationPerfActivity mCardContinuationPerfActivity;
	private TitleBar mTitleBar;
	/**
	 * When non-empty it is added to the organization trend request; set from the arguments, the
	 * dialog or setRefTrand.
	 */
	private String orgId;
	private String orgName;
	/**
	 * Chooses the endpoint: true sends queryCounts (organization trend), false sends
	 * queryTrandByStaffId (single staff trend).
	 */
	private boolean isOrg;
	private String staffId;
	private String staffName;
	private List<Orgs> orgsList;
	/**
	 * Read from the arguments and only passed on to the selection dialog.
	 */
	private int paramPage;
	private List<Members> membersList;
	/** 更多菜单对话框 */
	private DialogTrand mDialogMoreMenu = null;

	// 异步请求处理
	private AsyncHttpClient client = null;
	/**
	 * Used only by queryOrg for the organization list; it is cancelled together with client
	 * wherever requests are reset.
	 */
	private AsyncHttpClient client1 = null;
	/**
	 * True when showMoreMenuDialog has just created the dialog, false when it reuses it; passed to
	 * the dialog with its listeners.
	 */
	private boolean isFirstD = true;

	/**
	 * A public no-argument constructor lets the framework recreate the fragment; in that case the
	 * activity and mTitleBar stay null, and the title-bar code is skipped by its null checks.
	 */
	public CardContinuationTrandFragment() {

	}

	/**
	 * Takes the title bar from the activity right away, so the activity must already have created
	 * it; it swaps the right button background and hides the popup button.
	 */
	public CardContinuationTrandFragment(
			CardContinuationPerfActivity mActivity) {
		this.mCardContinuationPerfActivity = mActivity;
		this.mTitleBar = mCardContinuationPerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.cash_perf_trend, container, false);
		this.resources = this.getResources();
		this.barGraph = (BarGraph) view.findViewById(R.id.bargraph);
		radioGroup = (RadioGroup) view.findViewById(R.id.grow_graph_group);

		bg = barGraph;
		// Bar clicks are accepted but do nothing.
		barGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
			}
		});
		// Seven zero-valued bars named "1" to "7" are created up front; completeTask fills them by
		// position, so this count limits how many results appear and any extra entries in mList
		// are ignored.
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		{
			Bar b = new Bar();
			b.setColor(resources.getColor(R.color.green_light));
			b.setSelectedColor(resources.getColor(R.color.transparent_orange));
			b.setName("1");
			b.setValue(0);
			b.setValueString("0");
			aBars.add(b);
		}
		{
			Bar b = new Bar();
			b.setColor(resources.getColor(R.color.orange));
			b.setName("2");
			b.setValue(0);
			b.setValueString("0");
			aBars.add(b);
		}
		{
			Bar b = new Bar();
			b.setColor(resources.getColor(R.color.purple));
			b.setName("3");
			b.setValue(0);
			b.setValueString("0");
			aBars.add(b);
		}
		{
			Bar b = new Bar();
			b.setColor(resources.getColor(R.color.purple));
			b.setName("4");
			b.setValue(0);
			b.setValueString("0");
			aBars.add(b);
		}
		{
			Bar b = new Bar();
			b.setColor(resources.getColor(R.color.purple));
			b.setName("5");
			b.setValue(0);
			b.setValueString("0");
			aBars.add(b);
		}
		{
			Bar b = new Bar();
			b.setColor(resources.getColor(R.color.purple));
			b.setName("6");
			b.setValue(0);
			b.setValueString("0");
			aBars.add(b);
		}
		{
			Bar b = new Bar();
			b.setColor(resources.getColor(R.color.purple));
			b.setName("7");
			b.setValue(0);
			b.setValueString("0");
			aBars.add(b);
		}
		
			barGraph.setBars(aBars);
		
		// The fragment must be given an arguments bundle before onCreateView; with no arguments,
		// getArguments returns null and this line throws.
		orgId = getArguments().getString("orgId");
		orgName = getArguments().getString("orgName");
		isOrg = getArguments().getBoolean("isOrg");

		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();

		// staffId and staffName keep their previous value when the argument is missing or empty.
		if (!Utils.isEmpty(getArguments().getString("staffId")))
			staffId = getArguments().getString("staffId");

		if (!Utils.isEmpty(getArguments().getString("staffName")))
			staffName = getArguments().getString("staffName");

		paramPage = getArguments().getInt("paramPage");

		// The serialized lists are copied into this fragment's own linked lists, so the later
		// orgsList.clear in queryOrg leaves the argument lists unchanged.
		List<Orgs> paramOrgsList = (List<Orgs>) getArguments()
				.getSerializable("orgsList");
		List<Members> paramMembersList = (List<Members>) getArguments()
				.getSerializable("membersList");
		if (paramOrgsList != null && paramOrgsList.size() > 0)
			orgsList.addAll(paramOrgsList);

		if (paramMembersList != null && paramMembersList.size() > 0)
			membersList.addAll(paramMembersList);

		Log.i(TAG, "orgsList==" + orgsList.size() + "-------"
				+ membersList.size());
		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Animator.AnimatorListener getAnimationListener() {
		// On API 12 and later a listener is returned; on older versions the method returns null,
		// and completeTask passes that null to the graph.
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
					// When the animation ends, bars whose mAnimateSpecial is 2 are dropped, the
					// rest are reset to 0 and set back on the graph in their original order.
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
		return null;
	}

	/**
	 * Creates the fragment without arguments, so the caller must call setArguments before the view
	 * is created.
	 */
	public static CardContinuationTrandFragment newInstance(
			CardContinuationPerfActivity mActivity) {
		return new CardContinuationTrandFragment(
				mActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new LinkedList<CashPerfTrenAnalysis>();
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Reads the group's current checked id; each of the three known ids stores
						// its queryType and then starts a fresh query.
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

		// Checking the first button fires the listener above, so the first query runs from here
		// with queryType "1".
		radioGroup.check(R.id.grow_graph_1);

	}

	/**
	 * Requests the organization trend, sending the logged-in user's identity fields, the fixed
	 * performance type, queryType and, when set, orgId.
	 */
	private void queryCounts() {
		if (!NetworkUtils.isNetwork(this.mContext)) {
			ToastUtils.showMessage(mContext,
					this.getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "rechargeCard");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(orgId)) {
				params.put("orgId", orgId);
			}

			Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext)
					+ UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));

			// A new client is created per call and kept in client, so setInitParams, the dialog
			// callbacks and onDestroy can cancel it.
			client = new AsyncHttpClient();
			// The timeout is in milliseconds, so 150000 is 150 seconds.
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getPerfTren, params,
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
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
							// A connect timeout gets its own message; every other failure shows
							// the no-data message, and the bars keep their previous values.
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

							// Invalid JSON, a non-boolean state, or a non-numeric value thrown
							// from completeTask all end here with a toast; in the last case the
							// animation is never started.
							try {
								JSONObject json = new JSONObject(new String(
										responseBody));
								// mList is reset before parsing, so a reply without a true state
								// or without resultList leaves it empty instead of keeping old
								// data.
								mList = new LinkedList<CashPerfTrenAnalysis>();

								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {

									if (!json.isNull("resultList")) {
										mList = CashPerfTrenAnalysis
												.constructStatuses(json
														.getString("resultList"));
									}

								}
								ProgressOneUtil.dismiss();
								// completeTask runs even when state is false or resultList is
								// null; mList then stays empty and all bars go to zero.
								completeTask();
							} catch (Exception e) {
								e.printStackTrace();
								ProgressOneUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

					});
		}
	}

	/**
	 * Sets each bar's goal value from its matching entry's getMoneyT parsed as a float, with a "%"
	 * suffix, then animates; e.g. three entries "12.5", "8", "0" give bars 1 to 3 those values and
	 * bars 4 to 7 the value 0.
	 */
	private void completeTask() {
		if (mList != null && mList.size() > 0) {

			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					// Results are matched to bars by position, so bar i takes the i-th entry of
					// mList, and a bar with no entry goes to zero.
					CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;

					// A null entry inside the list leaves its bar unchanged; the else-if zeroes
					// only bars past the end of the list, and those keep their existing suffix.
					if (mCashPerfTrenAnalysis != null) {
						b.setGoalValue(Float.parseFloat(mCashPerfTrenAnalysis
								.getMoneyT()));
						b.setValueSuffix("%");
					} else if (i >= mList.size()) {
						b.setGoalValue(0);
					}
				}
			}
			Log.i(TAG, "mList" + mList.size());
		} else {
			for (int i = 0; i < barGraph.getBars().size(); i++) {
				Bar b = barGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(Float.parseFloat("0.0"));
					b.setValueSuffix("%");
				}
			}
		}

		// The animation runs for 1200 ms and eases in and out; the goal values must be set before
		// animateToGoalValues reads them.
		barGraph.setDuration(1200);
		barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		barGraph.setAnimationListener(getAnimationListener());
		barGraph.animateToGoalValues();
	}

	@Override
	public void onDestroy() {

		// Cancels any request still pending on either client before the fragment is destroyed,
		// with interruption allowed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
		super.onDestroy();
	}

	/**
	 * Pending requests are cancelled first, so an earlier reply cannot replace mList after the
	 * radio button has changed.
	 */
	private void setInitParams() {
		if (this.client != null)
			client.cancelRequests(mContext, true);
		if (this.client1 != null)
			client1.cancelRequests(mContext, true);
		if (isOrg) {
			queryCounts();
		} else {
			queryTrandByStaffId();
		}
	}

	/**
	 * The dialog is created on first use and then reused, but its listeners and current selection
	 * state are registered again on every call.
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogTrand(this.getActivity(),
					R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(this.orgsList,
				new DialogTrand.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(String newOrgId,
							String newOrgName, boolean newIsOrg) {
						// Any org chosen in the dialog replaces the stored selection and always
						// re-queries through queryCounts, whatever newIsOrg holds.
						orgId = newOrgId;
						orgName = newOrgName;
						isOrg = newIsOrg;
						Log.i(TAG, "==" + newOrgId + "--" + newOrgName + "--");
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
				}, this.isFirstD,this.membersList, new DialogTrand.MembersItemListener() {

					@Override
					public void onItemClick(Members member, boolean newIsOrg) {
						isOrg = newIsOrg;

						if (member != null) {
							if (!Utils.isEmpty(member.getName())) {
								if (mTitleBar != null) {
									mTitleBar.setTopTitleSub("["
											+ member.getName() + "]");
								}else{
									mTitleBar.setTopTitleSub("");
								}
							}
							// staffId changes only when a member is given; with a null member the
							// staff query repeats with the previous staffId.
							staffId = member.getStaffId();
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
	 * Fetches the organization list for the selection dialog; the raw body is passed straight to
	 * Orgs.constructStatuses, without the state wrapper used by the trend replies.
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(this.getActivity())) {
			ToastUtils.show_net_prompt(this.getActivity(),
					this.getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG,
					"--" + UserUtil.getUserId(getActivity()) + "="
							+ "--" + UserUtil.getVisitId(getActivity())
							+ "--" + UserUtil.getTenantId(getActivity())
							+ "--");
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
							Log.i("hck", "onSuccess " + (new String(responseBody)));
							try {
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> orgs = Orgs
											.constructStatuses(new String(
													responseBody));
									// The list is cleared before the empty check, so an empty
									// reply leaves orgsList empty and the next button press
									// fetches again instead of opening the dialog.
									orgsList.clear();
									if (orgs == null || orgs.size() == 0) {
										ToastUtils.showMessage(
												CardContinuationTrandFragment.this
														.getActivity(),
												"暂无数据！",
												Toast.LENGTH_LONG);
										return;
									}
									orgsList.addAll(orgs);
									showMoreMenuDialog();
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

					});
		}
	}

	/**
	 * Must be called by the owner while the title bar exists; it turns the second right button
	 * into the selection trigger and shows the current org or staff name as the subtitle.
	 */
	public void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(2);
			mTitleBar
					.setRight2BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight2ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "SaleTrandFragment=============");
					// The org list is fetched only when none is cached; queryOrg opens the dialog
					// itself once the list arrives.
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
	 * Mirrors queryCounts but calls the staff trend endpoint, and takes staffId from this
	 * fragment, not from the logged-in user, leaving it out when empty.
	 */
	private void queryTrandByStaffId() {
		if (!NetworkUtils.isNetwork(this.mContext)) {
			ToastUtils.showMessage(mContext,
					this.getString(R.string.no_connection),
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "rechargeCard");
			params.put("queryType", queryType);

			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}

			Log.i(TAG, "staffId" + staffId + UserUtil.getTenantId(mContext)
					+ UserUtil.getUserId(mContext));

			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getStaffPerfTren, params,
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
							Log.i(TAG, "onFinish");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e(TAG, " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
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
								mList = new LinkedList<CashPerfTrenAnalysis>();

								if (json != null && !json.isNull("state")
										&& json.getBoolean("state")) {
									if (!json.isNull("resultList")) {
										mList = CashPerfTrenAnalysis
												.constructStatuses(json
														.getString("resultList"));
									}
								}

								ProgressOneUtil.dismiss();
								completeTask();

							} catch (Exception e) {
								e.printStackTrace();
								ProgressOneUtil.dismiss();
								ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
										Toast.LENGTH_LONG);
							}
						}

					});
		}
	}

	/**
	 * Gives outside callers the same effect as choosing an org in the dialog: update the
	 * selection, cancel pending requests and run queryCounts, without changing the title.
	 */
	public void setRefTrand(String newOrgId, String newOrgName, boolean newIsOrg) {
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
	 * Gives outside callers the same effect as choosing a member in the dialog, without changing
	 * the title; a null member keeps the current staffId.
	 */
	public void setRefTrand1(Members member, boolean newIsOrg) {
		isOrg = newIsOrg;
		if (member != null) {
			staffId = member.getStaffId();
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
