/*
 * Shows a seven-bar percentage chart of the "hotDyeRate" performance trend for either an
 * organization or a staff member, inside an ItemsPerfActivity. onCreateView builds seven
 * placeholder bars at 0 and reads the selection and any cached org and member lists from the
 * arguments. onActivityCreated wires the radio group and checks its first button, which sets
 * queryType and calls setInitParams. setInitParams cancels pending requests and, by isOrg, runs
 * queryCounts or queryTrandByStaffId; both fill mList and call completeTask, which animates the
 * bars to the new values. The title-bar button opens a DialogTrand menu, loading the org list
 * through queryOrg first when none is cached; menu picks and the public setRefTrand methods change
 * the selection and query again.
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
import com.garletro.client.ui.activity.ItemsPerfActivity;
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
 * @Desc(对比，环比)
 */
@SuppressLint("ValidFragment")
public class ItemsTrandFragment extends BaseFragment {

    private Resources resources;
    private BarGraph barGraph;
    private RadioGroup radioGroup;
    /**
     * Results of the last successful trend query. Bars take their values from it by position; each
     * onSuccess replaces it and completeTask reads it.
     */
    private List<CashPerfTrenAnalysis> mList = null;
    private Context mContext;
    private TitleBar mTitleBar;
    /**
     * onCreateView assigns the same BarGraph as barGraph. The animation listener reads bars
     * through graph and completeTask through barGraph, so both must refer to the one view.
     */
    private BarGraph graph;

    /**
     * Set only by the one-argument constructor, which also takes mTitleBar from it. With the
     * no-argument constructor both stay null and setItemState does nothing.
     */
    private ItemsPerfActivity mItemsPerfActivity;
    /**
     * Created on the first showMoreMenuDialog call and reused on later calls, so a selection made
     * in the menu persists inside the dialog.
     */
    private DialogTrand mDialogMoreMenu = null;//更多菜单
    private List<Orgs> orgsList; //组织架构列表
    private List<Members> membersList;//人员列表
    private String orgId; //查询的组织id
    private String staffId; //查询的人员
    private String orgName;//查询的组织名称
    private String staffName;//查询的人员名称
    /**
     * client carries the trend queries and client1 the organization query. Each is replaced by a
     * new instance per request. Both are cancelled before every new query and in onDestroy, so a
     * stale request is dropped before another one starts.
     */
    private AsyncHttpClient client, client1;
    /**
     * True only on the showMoreMenuDialog call that creates the dialog and false on every later
     * call. The value is passed to the dialog.
     */
    private boolean isFirstD = true;
    private boolean isOrg;//判断是查看组织还是人员 true查看组织 false查看人员
    /**
     * Read from the arguments and only forwarded to the dialog; this class does nothing else with
     * it.
     */
    private int paramPage;
    /**
     * Set to "1", "2" or "3" by the radio buttons and sent as the queryType parameter of both
     * trend requests.
     */
    private String queryType;

    public ItemsTrandFragment() {
    }

    /**
     * Reads the activity's title bar at once, sets its right button background and hides its popup
     * button, so the activity's title bar must already exist when this runs.
     */
    public ItemsTrandFragment(ItemsPerfActivity mItemsPerfActivity) {
        this.mItemsPerfActivity = mItemsPerfActivity;
        mTitleBar = mItemsPerfActivity.getTitleBar();
        mTitleBar.setRightBtnBackGround();
        mTitleBar.setPopUpBtnStatus(View.GONE);
    }

    /**
     * Inflates the chart layout, fills it with zero bars and copies the selection state out of the
     * arguments. No request is sent here; the first query starts in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.cash_perf_trend, container, false);
        resources = getResources();
        barGraph = (BarGraph) view.findViewById(R.id.bargraph);
        radioGroup = (RadioGroup) view.findViewById(R.id.grow_graph_group);
        graph = barGraph;
        // The click listener is empty, so tapping a bar changes nothing beyond what BarGraph does
        // itself.
        graph.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
            @Override
            public void onClick(int index) {
            }
        });
        // Seven bars named "1" to "7" all start at 0. Only the first gets a selected color, the
        // second is orange and the rest are purple. Their count limits how many results
        // completeTask can show: with ten results, elements 7 to 9 are ignored.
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

        // The fragment must be created with an arguments Bundle; if getArguments() returned null,
        // this line would throw. The keys read are orgId, orgName, isOrg, staffId, staffName,
        // paramPage, orgsList and membersList.
        orgId = getArguments().getString("orgId");
        orgName = getArguments().getString("orgName");
        isOrg = getArguments().getBoolean("isOrg");
        orgsList = new LinkedList<Orgs>();
        membersList = new LinkedList<Members>();
        // staffId and staffName are written only when the argument is non-empty. Otherwise the
        // fields keep their current values, which are null on a fresh instance.
        if (!Utils.isEmpty(getArguments().getString("staffId"))) {
            staffId = getArguments().getString("staffId");
        }
        if (!Utils.isEmpty(getArguments().getString("staffName"))) {
            staffName = getArguments().getString("staffName");
        }
        paramPage = getArguments().getInt("paramPage");
        // The lists are copied into the new LinkedLists instead of being kept. A later
        // orgsList.clear() in queryOrg therefore empties only this fragment's copy, not the list
        // stored in the Bundle.
        List<Orgs> orgsList1 = (List<Orgs>) getArguments().getSerializable("orgsList");
        List<Members> membersList1 = (List<Members>) getArguments().getSerializable("membersList");
        if (orgsList1 != null && orgsList1.size() > 0) {
            this.orgsList.addAll(orgsList1);
        }
        if (membersList1 != null && membersList1.size() > 0) {
            this.membersList.addAll(membersList1);
        }
        Log.i("ItemsTrandFragment", "orgsList==" + orgsList.size() + "-------" + membersList.size());
        return view;
    }

    /**
     * Returns null below API 12, so the graph then gets no end listener. Otherwise, when an
     * animation ends, the bars are rebuilt: any bar whose mAnimateSpecial is 2 is dropped, and
     * every other bar has the field reset to 0 and is kept.
     */
    @TargetApi(12)
    public Animator.AnimatorListener getAnimationListener() {
        Animator.AnimatorListener al = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            al = new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ArrayList<Bar> newBars = new ArrayList<Bar>();
                    for (Bar b : graph.getBars()) {
                        if (b.mAnimateSpecial == 2) {
                        } else {
                            b.mAnimateSpecial = 0;
                            newBars.add(b);
                        }
                    }
                    // Replacing the list through setBars keeps the next completeTask working on
                    // the pruned set rather than the original seven.
                    graph.setBars(newBars);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            };
        }
        return al;
    }

    public static ItemsTrandFragment newInstance(ItemsPerfActivity mItemsPerfActivity) {
        return new ItemsTrandFragment(mItemsPerfActivity);
    }

    /**
     * Starts mList empty before any query so completeTask always has a list to read. The change
     * listener is installed before the check call so the check can reach it and start the first
     * query with queryType "1".
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mList = new LinkedList<CashPerfTrenAnalysis>();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id comes from the group, not from the checkedId argument. The three tests
                // are independent, and an id matching none of them sends no request.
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
        radioGroup.check(R.id.grow_graph_1);

    }

    //查询对比趋势
    private void queryCounts() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("performanceType", "hotDyeRate");//-热染率
            params.put("queryType", queryType);
            if (!Utils.isEmpty(orgId)) {
                params.put("orgId", orgId);//查询的组织
            }
            Log.i("ItemsTrandFragment", "staffId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
            client = new AsyncHttpClient();
            // Timeout of 150000 ms, that is 150 seconds, for this client instance only.
            client.setTimeout(150000);
            client.get(mContext, ClientApi.getPerfTren, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    ProgressOneUtil
                            .showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressOneUtil.dismiss();
                    Log.i("ItemsTrandFragment", "onFinish");
                }

                // On failure mList and the chart stay as they were. A ConnectTimeoutException gets
                // the timeout message, and every other error gets the no-data message.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    Log.e("ItemsTrandFragment", " onFailure" + error.toString());
                    ProgressOneUtil.dismiss();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // The body is decoded with the platform default charset, both for the log and
                    // for the JSON parse below.
                    Log.i("ItemsTrandFragment", "onSuccess " + new String(responseBody));
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        if (json != null) {
                            // mList is filled only when "state" is true and "resultList" is
                            // present. Otherwise mList stays empty, and completeTask draws every
                            // bar at 0.
                            mList = new LinkedList<CashPerfTrenAnalysis>();
                            if (!json.isNull("state") && json.getBoolean("state")) {
                                if (!json.isNull("resultList")) {
                                    mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
                                }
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

    //完成任务
    private void completeTask() {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < barGraph.getBars().size(); i++) {
                Bar b = barGraph.getBars().get(i);
                if (b != null) {
                    // Bars and results are matched by position: bar i takes element i of mList,
                    // parsed as a float percent. For example, a getMoneyT() of "12.5" animates
                    // that bar to 12.5 with a "%" suffix. A non-numeric value makes parseFloat
                    // throw NumberFormatException. That reaches the catch in onSuccess, so the
                    // chart is not animated. A bar with no element goes to 0.
                    CashPerfTrenAnalysis mCashPerfTrenAnalysis = i < mList.size() ? mList.get(i) : null;
                    if (mCashPerfTrenAnalysis != null) {
                        b.setGoalValue(Float.parseFloat(mCashPerfTrenAnalysis.getMoneyT()));
                        b.setValueSuffix("%");
                    } else if (i >= mList.size()) {
                        b.setGoalValue(0);
                    }
                }
            }
        } else {
            for (int i = 0; i < barGraph.getBars().size(); i++) {
                Bar b = barGraph.getBars().get(i);
                if (b != null) {
                    b.setGoalValue(Float.parseFloat("0.0"));
                    b.setValueSuffix("%");
                }
            }
        }
        Log.i("ItemsTrandFragment", "mList" + mList.size());
        // Each bar moves over 1200 ms with an accelerate-decelerate curve. The end listener then
        // prunes and resets bars as getAnimationListener describes; below API 12 there is no
        // listener.
        barGraph.setDuration(1200);
        barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
        barGraph.setAnimationListener(getAnimationListener());
        barGraph.animateToGoalValues();
    }

    /**
     * Cancels any pending trend or org request before the fragment goes away, so their callbacks
     * do not keep running against this fragment.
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

    /**
     * Called from the radio listener after queryType changes. Cancelling both clients first stops
     * an older reply from arriving after the newer query. isOrg then chooses the org or the staff
     * endpoint.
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

    //显示更多菜单
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        if (null == mDialogMoreMenu) {
            mDialogMoreMenu = new DialogTrand(
                    getActivity(), R.style.dialog_transparent);
            isFirstD = true;
        } else {
            isFirstD = false;
        }
        mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogTrand.DialogBottomItemStrIDsListener() {
            @Override
            public void onItemStrClick(String orgId, String orgName, boolean isOrg) {
                ItemsTrandFragment.this.orgId = orgId;
                ItemsTrandFragment.this.orgName = orgName;
                ItemsTrandFragment.this.isOrg = isOrg;
                Log.i("ItemsTrandFragment", "==" + orgId + "--" + orgName + "--");
                if (!Utils.isEmpty(orgName)) {
                    if (mTitleBar != null)
                        mTitleBar.setTopTitleSub("[" + orgName + "]");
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
            public void onItemClick(Members members, boolean isOrg) {
                ItemsTrandFragment.this.isOrg = isOrg;
                if (members != null) {
                    if (!Utils.isEmpty(members.getName())) {
                        if (mTitleBar != null) {
                            mTitleBar.setTopTitleSub("[" + members.getName() + "]");
                        } else {
                            mTitleBar.setTopTitleSub("");
                        }
                    }
                    ItemsTrandFragment.this.staffId = members.getStaffId();
                }
                if (client != null) {
                    client.cancelRequests(mContext, true);
                }
                if (client1 != null) {
                    client1.cancelRequests(mContext, true);
                }
                queryTrandByStaffId();
            }
        }, isOrg, orgId, staffId, paramPage);//是否第一次加载，是否查询组织人员
    }

    /**
     * Description:获取组织
     */
    private void queryOrg() {
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.show_net_prompt(getActivity(),
                    getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            Log.i("ItemsTrandFragment", "--" + UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--" + UserUtil.getTenantId(getActivity()) + "--");
            client1 = new AsyncHttpClient();
            client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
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
                    Log.i("hck", "onSuccess " + new String(responseBody));
                    try {
                        if (!Utils.isEmpty(new String(responseBody))) {
                            List<Orgs> orgs = Orgs.constructStatuses(new String(responseBody));
                            // orgsList is cleared before the empty check, so an empty reply also
                            // drops any cached organizations and the next button press calls
                            // queryOrg again.
                            orgsList.clear();
                            if (orgs != null && orgs.size() != 0) {
                                orgsList.addAll(orgs);
                                showMoreMenuDialog();
                            } else {
                                ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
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
     * Sets the title bar's right button to state 2 with the create icon and installs its click
     * handler. The subtitle shows orgName when viewing an organization and staffName when viewing
     * a person, each only when non-empty.
     */
    public void setItemState() {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(2);
            mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ItemsTrandFragment", "SaleTrandFragment=============");
                    // With a cached org list the menu opens at once. Otherwise queryOrg fetches
                    // the list, and its success handler opens the menu.
                    if (orgsList != null && orgsList.size() >= 1) {
                        showMoreMenuDialog();
                    } else {
                        queryOrg();
                    }
                }
            });
            if (isOrg) {//查看是否查看组织还是人员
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

    //查询对比趋势
    private void queryTrandByStaffId() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("performanceType", "hotDyeRate");//-热染率
            params.put("queryType", queryType);
            if (!Utils.isEmpty(staffId))
                params.put("staffId", staffId);//查询的人员
            Log.i("ItemsTrandFragment", "staffId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
            client = new AsyncHttpClient();
            client.setTimeout(150000);
            client.get(mContext, ClientApi.getStaffPerfTren, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    ProgressOneUtil
                            .showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressOneUtil.dismiss();
                    Log.i("ItemsTrandFragment", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    Log.e("ItemsTrandFragment", " onFailure" + error.toString());
                    ProgressOneUtil.dismiss();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    Log.i("ItemsTrandFragment", "onSuccess " + new String(responseBody));
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        if (json != null) {
                            // As in queryCounts, mList is emptied first and filled only when
                            // "state" is true and "resultList" is present.
                            mList = new LinkedList<CashPerfTrenAnalysis>();
                            if (!json.isNull("state") && json.getBoolean("state")) {
                                if (!json.isNull("resultList")) {
                                    mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
                                }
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
     * Lets the host switch to an organization from outside the dialog. It stores the selection,
     * cancels pending requests and runs the organization query even when isOrgP is false. Unlike
     * the dialog path, it does not update the title subtitle.
     */
    public void setRefTrand(String paramOrgId, String paramOrgName, boolean isOrgP) {
        this.orgId = paramOrgId;
        this.orgName = paramOrgName;
        this.isOrg = isOrgP;
        Log.i("ItemsTrandFragment", "==" + paramOrgId + "--" + paramOrgName + "--");
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        queryCounts();
    }

    /**
     * Lets the host switch to a staff member. A null member keeps the previous staffId, and the
     * staff query is then run with that older id.
     */
    public void setRefTrand1(Members paramMember, boolean isOrgP) {
        this.isOrg = isOrgP;
        if (paramMember != null) {
            staffId = paramMember.getStaffId();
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
