/*
 * Shows an animated seven-bar chart of cash performance for either an organisation or a single
 * staff member, with a radio group choosing one of three query types. onCreateView builds the bars
 * at zero and reads the arguments. onActivityCreated selects the first radio button, which routes
 * through setInitParams to queryCounts or queryTrandByStaffId depending on isOrg. A successful
 * response fills mList, and completeTask animates each bar to its matching entry. The title-bar
 * button loads the organisation list through queryOrg if needed, then opens DialogTrand, whose
 * callbacks change orgId, staffId or isOrg and query again.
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
import com.garletro.client.ui.activity.CashAveragePerfActivity;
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
public class CashAverageTrandFragment extends BaseFragment {

	private static final String TAG = "CashAverageTrandFragment";

	private Context mContext;

	private BarGraph mBarGraph;
	private Resources resources;
	/**
	 * Latest parsed trend entries, replaced with a new list on every successful response; entry i
	 * drives bar i in completeTask.
	 */
	private List<CashPerfTrenAnalysis> mList = null;
	/**
	 * Same BarGraph as mBarGraph; the animation listener reads and resets bars through this
	 * reference.
	 */
	private BarGraph bg;
	/**
	 * Holds the trend request so setInitParams, the dialog callbacks and onDestroy can cancel it
	 * before a new query or on teardown.
	 */
	private AsyncHttpClient client;
	/**
	 * Holds the organisation-list request from queryOrg and is cancelled alongside client.
	 */
	private AsyncHttpClient client1;
	private RadioGroup mRadioGroup;
	/**
	 * One of "1", "2" or "3", set from the checked radio button and sent as the queryType
	 * parameter.
	 */
	private String queryType;
	private String orgId;
	private String orgName;
	private String staffId;
	private String staffName;
	/**
	 * Chooses the endpoint: true sends orgId to the organisation trend query, false sends staffId
	 * to the staff trend query.
	 */
	private boolean isOrg;
	private List<Orgs> orgsList;
	private DialogTrand mDialogMoreMenu = null;
	private List<Members> membersList;
	private int paramPage;
	/**
	 * True only when showMoreMenuDialog has just created the dialog, and passed to it so it can
	 * tell a first showing from a reuse.
	 */
	private boolean isFirstD = true;
	private CashAveragePerfActivity mCashAveragePerfActivity;
	private TitleBar mTitleBar;
	public CashAverageTrandFragment() {
	}

	/**
	 * The activity's title bar is configured here, before any view exists. When the system
	 * recreates the fragment through the no-argument constructor, mTitleBar stays null and
	 * setItemState skips all title-bar setup.
	 */
	@SuppressLint("ValidFragment")
	public CashAverageTrandFragment(CashAveragePerfActivity mActivity) {
		this.mCashAveragePerfActivity = mActivity;
		mTitleBar = mCashAveragePerfActivity.getTitleBar();
		mTitleBar.setRightBtnBackGround();
		mTitleBar.setPopUpBtnStatus(View.GONE);
		// At this point isOrg is false and orgName and staffName are null, so no subtitle is set
		// from here.
		setItemState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View v = inflater.inflate(R.layout.cash_perf_trend, container, false);
		resources = this.getResources();
		
		mBarGraph = (BarGraph) v.findViewById(R.id.bargraph);
		mRadioGroup = (RadioGroup) v.findViewById(R.id.grow_graph_group);
		bg = mBarGraph;
		// Bar taps are accepted but ignored.
		mBarGraph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			
			@Override
			public void onClick(int index) {
			}
		});
		// Seven bars named "1" to "7" start at value 0. completeTask later animates them to the
		// fetched amounts, matching by list position.
		ArrayList<Bar> aBars = new ArrayList<Bar>();
		
		Bar b = new Bar();
		b.setColor(resources.getColor(R.color.green_light));
		b.setSelectedColor(resources.getColor(R.color.transparent_orange));
		b.setName("1");
		b.setValue(0);
		b.setValueString("0");
		aBars.add(b);
		
		Bar a = new Bar();
		a.setColor(resources.getColor(R.color.orange));
		a.setName("2");
		a.setValue(0);
		a.setValueString("0");
		aBars.add(a);
		
		Bar c = new Bar();
		c.setColor(resources.getColor(R.color.purple));
		c.setName("3");
		c.setValue(0);
		c.setValueString("0");
		aBars.add(c);
		
		Bar d = new Bar();
		d.setColor(resources.getColor(R.color.purple));
		d.setName("4");
		d.setValue(0);
		d.setValueString("0");
		aBars.add(d);
		
		Bar e = new Bar();
		e.setColor(resources.getColor(R.color.purple));
		e.setName("5");
		e.setValue(0);
		e.setValueString("0");
		aBars.add(e);
		
		Bar f = new Bar();
		f.setColor(resources.getColor(R.color.purple));
		f.setName("6");
		f.setValue(0);
		f.setValueString("0");
		aBars.add(f);
		
		Bar h = new Bar();
		h.setColor(resources.getColor(R.color.purple));
		h.setName("7");
		h.setValue(0);
		h.setValueString("0");
		aBars.add(h);
		
		mBarGraph.setBars(aBars);
		// getArguments() must be non-null here; the fragment expects orgId, isOrg, paramPage and
		// optional staff and list values.
		orgId = getArguments().getString("orgId");
		isOrg = getArguments().getBoolean("isOrg");
		orgsList = new LinkedList<Orgs>();
		membersList = new LinkedList<Members>();
		// staffId and staffName are set only from non-empty arguments, so an empty string leaves
		// the field null.
		if (!Utils.isEmpty(getArguments().getString("staffId"))) {
			staffId = getArguments().getString("staffId");
		}
		if (!Utils.isEmpty(getArguments().getString("staffName"))) {
			staffName = getArguments().getString("staffName");
		}
		paramPage = getArguments().getInt("paramPage");
		@SuppressWarnings("unchecked")
		List<Orgs> paramOrgsList = (List<Orgs>) getArguments().getSerializable("orgsList");
		@SuppressWarnings("unchecked")
		List<Members> paramMembersList = (List<Members>) getArguments().getSerializable("membersList");

		// The incoming lists are copied into the fields' own LinkedLists. queryOrg can then clear
		// and refill orgsList without touching the caller's list.
		if (paramOrgsList != null && paramOrgsList.size() > 0) {
			orgsList.addAll(paramOrgsList);
		}
		if (paramMembersList != null && paramMembersList.size() > 0) {
			membersList.addAll(paramMembersList);
		}
		Log.i(TAG, "orgsList==" + orgsList.size() + "-------"	+ membersList.size());
		Log.i(TAG, "isOrg==" + isOrg);
		return v;
	}

	/**
	 * Returns null below API 12, so setAnimationListener then receives no listener.
	 */
	@TargetApi(12)
	
	public Animator.AnimatorListener getAnimationListener() {
		Animator.AnimatorListener al = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
		al = new Animator.AnimatorListener() {
					public void onAnimationCancel(Animator animation) {
					}
					// After the animation, bars whose mAnimateSpecial is 2 are dropped from the
					// graph, and the remaining bars have the flag reset to 0.
					public void onAnimationEnd(Animator animation) {
						
						ArrayList<Bar> newBars = new ArrayList<Bar>();
						for (Bar b : bg.getBars()) {
							if (b.mAnimateSpecial != 2) {
								b.mAnimateSpecial = 0;
								newBars.add(b);
							}
						}
						
						bg.setBars(newBars);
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
	 * Uses the constructor that takes an activity, so the title bar is wired on creation;
	 * arguments must still be set before the view is created.
	 */
	public static CashAverageTrandFragment newInstance( CashAveragePerfActivity mCashAveragePerfActivity) {
		return new CashAverageTrandFragment(mCashAveragePerfActivity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts empty so completeTask has a non-null list even before any response arrives.
		mList = new LinkedList<CashPerfTrenAnalysis>();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current selection rather than checkedId. Each of the three
				// known buttons sets its query type and reloads; any other id does nothing.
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
		// Checking the first button fires the listener when this changes the selection, which
		// starts the initial load with queryType "1".
		mRadioGroup.check(R.id.grow_graph_1);
	}
	
	private void queryCounts() {
		// With no network only a short toast is shown; no request is sent and the bars keep their
		// current values.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,getString(R.string.no_connection),Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			// Identity parameters come from UserUtil for the signed-in user. The organisation
			// filter is added only when orgId is non-empty.
			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "cashPrice");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(orgId)) {
				params.put("orgId", orgId);
			}
			Log.i(TAG, "staffId"+UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
			// A new client replaces the field each time, so cancelRequests only reaches the most
			// recent request. The timeout of 150000 ms is 150 seconds.
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			client.get(mContext, ClientApi.getPerfTren,params,new AsyncHttpResponseHandler() {
								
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
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								Log.e(TAG, " onFailure" + error.toString());
								ProgressOneUtil.dismiss();
								if(error instanceof ConnectTimeoutException){
									ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
								} else {
									ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
								}
							}
							
							@SuppressLint("DefaultLocale")
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
								// The body is decoded with the platform default charset before
								// JSON parsing.
								Log.i(TAG, "onSuccess " + new String(responseBody));
								try {
									JSONObject json = new JSONObject(new String(responseBody));
									// If "state" is missing or false, mList stays empty and the
									// bars go to 0.
									mList = new LinkedList<CashPerfTrenAnalysis>();
									if (json != null && !json.isNull("state")) {
										if (json.getBoolean("state")) {
											if(!json.isNull("resultList")){
												mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
											}

										}
									}
									ProgressOneUtil.dismiss();
									completeTask();
								} catch (Exception e) {
								   e.printStackTrace();
								   ProgressOneUtil.dismiss();
								   ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
								}
							}

							
						});
		}
	}
	private void completeTask() {

		
		// A non-empty mList gives entry i to bar i, and a bar with no entry goes to 0. A null or
		// empty list animates every bar to 0.
		if (mList != null && mList.size() > 0) {
			// For example, with five entries and seven bars, bars 0 to 4 get each entry's money
			// and bars 5 and 6 go to 0. A null entry inside the list leaves that bar's goal as it
			// was.
			for(int i = 0; i < mBarGraph.getBars().size(); i++) {
				Bar b = mBarGraph.getBars().get(i);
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
			for(int i = 0; i < mBarGraph.getBars().size(); i++) {
				Bar b = mBarGraph.getBars().get(i);
				if (b != null) {
					b.setGoalValue(0);
				}
			}
		}
		// Every update animates over 1200 ms with ease-in-out, and the listener from
		// getAnimationListener is attached before the animation starts.
		mBarGraph.setDuration(1200);
		mBarGraph.setInterpolator(new AccelerateDecelerateInterpolator());
		mBarGraph.setAnimationListener(getAnimationListener());
		mBarGraph.animateToGoalValues();	
	}

	/**
	 * Both pending requests are cancelled first, so a late response for the old query type cannot
	 * overwrite the chart after the switch.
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

	/**
	 * Pending requests are cancelled with interruption so their callbacks do not run against a
	 * destroyed fragment.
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
		// The dialog is built once and reused. Later calls re-register the listeners and data with
		// isFirstD false.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogTrand(getActivity(), R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogTrand.DialogBottomItemStrIDsListener() {					
					// Choosing an organisation stores its id, name and flag, shows the name as the
					// subtitle, cancels pending requests and calls queryCounts whatever isOrgs
					// says.
					public void onItemStrClick(String ids, String names, boolean isOrgs) {		
						orgId = ids;
						orgName = names;
						isOrg = isOrgs;
						Log.i(TAG, "=="+ids+"--"+ names + "--");
						if (!Utils.isEmpty(names) && mTitleBar != null) {
							mTitleBar.setTopTitleSub("[" + names + "]");
						}
						if (client != null) {
							client.cancelRequests(mContext, true);
						}
						if (client1 != null) {
							client1.cancelRequests(mContext, true);
						}
						queryCounts();
					}
				},
				isFirstD,
				membersList,
				new DialogTrand.MembersItemListener() {
					@Override
					public void onItemClick(Members bean, boolean isOrgs) {
						isOrg = isOrgs;
						if (bean != null) {
							if (!Utils.isEmpty(bean.getName())) {
								if (mTitleBar != null) {
									mTitleBar.setTopTitleSub("[" + bean.getName() + "]");
								} else {
									mTitleBar.setTopTitleSub("");
								}
							}
							staffId = bean.getStaffId();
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
	 * Fetches the organisation tree for the title-bar button. It uses client1 with the library's
	 * default timeout.
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(getActivity())) {
			ToastUtils.show_net_prompt(getActivity(),getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(getActivity()));
			params.put("visitId", UserUtil.getVisitId(getActivity()));
			params.put("tenantId", UserUtil.getTenantId(getActivity()));
			params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
			Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "="
					+ "--" + UserUtil.getVisitId(getActivity()) + "--"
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
						public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							ProgressOneUtil.dismiss();
							ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));
							try {
								// An empty body does nothing. Otherwise orgsList is cleared before
								// refilling, and the dialog opens only when the parsed list has
								// entries.
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> localList = Orgs.constructStatuses(new String(responseBody));
									orgsList.clear();
									if (localList != null && localList.size() != 0) {
										orgsList.addAll(localList);
										showMoreMenuDialog();
									} else {
										ToastUtils.showMessage(getActivity(),"暂无数据！",Toast.LENGTH_LONG);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showMessage(getActivity(),"暂无数据！",Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
	//顶部标题
	public void setItemState() {
		if (mTitleBar != null) {
			// Right-button state 2 with the create icon. A tap fetches organisations first when
			// orgsList is null or empty; otherwise it opens the dialog straight away.
			mTitleBar.setRightBtnState(2);
			mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight2ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (orgsList == null  || orgsList.size() < 1) {
						queryOrg();
					} else {
						showMoreMenuDialog();
					}
				}
			});
			// The subtitle shows orgName in organisation mode or staffName in staff mode, and only
			// when that value is non-empty.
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
	 * Mirrors queryCounts, but it calls the staff trend endpoint and takes staffId from the field
	 * instead of UserUtil. An empty staffId leaves the parameter out.
	 */
	private void queryTrandByStaffId() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showMessage(mContext,getString(R.string.no_connection),Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			params.put("performanceType", "cashPrice");
			params.put("queryType", queryType);
			if (!Utils.isEmpty(staffId)) {
				params.put("staffId", staffId);
			}
			Log.i(TAG, "staffId"+ staffId + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
			client = new AsyncHttpClient();
			client.setTimeout(150000);
			// Shares client with queryCounts, so only one trend request of either kind can be
			// cancelled at a time.
			client.get(mContext, ClientApi.getStaffPerfTren,params,new AsyncHttpResponseHandler() {
								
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
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								Log.e(TAG, " onFailure" + error.toString());
								ProgressOneUtil.dismiss();
								if(error instanceof ConnectTimeoutException){
									ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
								} else {
									ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
								}
							}
							
							@SuppressLint("DefaultLocale")
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
								Log.i(TAG, "onSuccess " + new String(responseBody));
								try {
									JSONObject json = new JSONObject(new String(responseBody));
									// A fresh empty list means a missing or false state, or a null
									// resultList, animates every bar to 0.
									mList = new LinkedList<CashPerfTrenAnalysis>();
									if (json != null && !json.isNull("state")) {
										if (json.getBoolean("state")) {
											if(!json.isNull("resultList")){
												mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
											}

										}
									}
									ProgressOneUtil.dismiss();
									completeTask();
								} catch (Exception e) {
								   e.printStackTrace();
								   ProgressOneUtil.dismiss();
								   ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
								}
							}

							
						});
		}
	}
}
