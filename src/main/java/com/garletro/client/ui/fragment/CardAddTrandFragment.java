/*
 * Fetches card-purchase ("buyCard") performance trend data from the server and draws it as a
 * seven-bar animated graph, for either an organisation or a single staff member. Selecting a radio
 * button sets queryType and calls setInitParams, which cancels any pending request and routes to
 * queryCounts or queryTrandByStaffId depending on isOrg. Both queries parse resultList into mList,
 * and completeTask maps it onto the bars and starts the animation. The title-bar button loads the
 * organisation list through queryOrg if needed and then opens a DialogTrand, whose callbacks, like
 * setRefTrand and setRefTrand1, change the selection and query again.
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
import com.garletro.client.ui.activity.CardAddPerfActivity;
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
 * Keeps the current selection (orgId, orgName, staffId, isOrg) in fields that every query reads,
 * so the selection must be changed before a query is started.
 */
@SuppressLint("ValidFragment")
public class CardAddTrandFragment extends BaseFragment {
    private final static String TAG = "CardAddTrandFragment";
    private BarGraph barGraph;
    /**
     * Holds the latest parsed trend entries; each successful response replaces the whole list
     * before completeTask reads it.
     */
    private List<CashPerfTrenAnalysis> mList = null;
    private Context mContext;
    private RadioGroup radioGroup;//查询类型选择
    private AsyncHttpClient client;
    private Resources resources;
    /**
     * Read from the arguments and used only as the last value passed to the selection dialog.
     */
    private int paramPage;
    private TitleBar mTitleBar;
    //组织树相关数据标识
    private String queryType;
    private String orgId;
    private String orgName;
    private String staffName;
    /**
     * Chooses between the organisation query and the staff query in setInitParams; the dialog
     * callbacks and setRefTrand methods overwrite it.
     */
    private boolean isOrg;
    /**
     * Created lazily on the first showMoreMenuDialog call and reused after that.
     */
    private DialogTrand mDialogMoreMenu = null;
    private List<Orgs> orgsList;
    private List<Members> membersList;
    /**
     * True only for the call that created the dialog, false on each reuse; it is handed to the
     * dialog with its items.
     */
    private boolean isFirstD = true;
    /**
     * Used only for the organisation-list request, so it can be cancelled apart from the trend
     * request held in client.
     */
    private AsyncHttpClient client1;
    /**
     * Sent as the staffId parameter by the staff query when non-empty; it keeps its last value if
     * a null member is chosen.
     */
    private String staffId;
    private CardAddPerfActivity mCardAddPerfActivity;

    /**
     * With this constructor mTitleBar stays null, which is why every title-bar call below is
     * guarded by a null check.
     */
    public CardAddTrandFragment() {
    }

    /**
     * Takes the host activity's title bar at construction time, sets its right button background
     * and hides its pop-up button.
     */
    public CardAddTrandFragment(CardAddPerfActivity mCardAddPerfActivity) {
        this.mCardAddPerfActivity = mCardAddPerfActivity;
        this.mTitleBar = mCardAddPerfActivity.getTitleBar();
        mTitleBar.setRightBtnBackGround();
        mTitleBar.setPopUpBtnStatus(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context is stored here and used by all later network calls, toasts and request
        // cancellation.
        this.mContext = getActivity();
        // 加载布局
        View view = inflater.inflate(R.layout.cash_perf_trend, container, false);
        resources = getResources();
        // 初始化视图对象
        barGraph = (BarGraph) view.findViewById(R.id.bargraph);
        radioGroup = (RadioGroup) view.findViewById(R.id.grow_graph_group);
        // The same graph is kept in bg so the animation listener can read its bars.
        bg = barGraph;
        // Bar taps are ignored.
        bg.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

            @Override
            public void onClick(int index) {

            }
        });
        // The graph always has seven bars, named "1" to "7" and starting at zero. This count
        // limits how many server entries can be shown. Only the first bar has a selected colour;
        // the second is orange and the rest purple.
        final ArrayList<Bar> aBars = new ArrayList<Bar>();
        Bar bar;

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.green_light));
        bar.setSelectedColor(resources.getColor(R.color.transparent_orange));
        bar.setName("1");
        bar.setValue(0f);
        bar.setValueString("0");
        aBars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.orange));
        bar.setName("2");
        bar.setValue(0f);
        bar.setValueString("0");
        aBars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("3");
        bar.setValue(0f);
        bar.setValueString("0");
        aBars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("4");
        bar.setValue(0f);
        bar.setValueString("0");
        aBars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("5");
        bar.setValue(0f);
        bar.setValueString("0");
        aBars.add(bar);

        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("6");
        bar.setValue(0f);
        bar.setValueString("0");
        aBars.add(bar);
        bar = new Bar();
        bar.setColor(resources.getColor(R.color.purple));
        bar.setName("7");
        bar.setValue(0f);
        bar.setValueString("0");
        aBars.add(bar);

        // The bars are drawn at zero until the first response reaches completeTask.
        barGraph.setBars(aBars);
        // The fragment needs an arguments bundle before its view is created, since getArguments()
        // is used here without a null check.
        orgId = getArguments().getString("orgId");
        orgName = getArguments().getString("orgName");
        isOrg = getArguments().getBoolean("isOrg");
        orgsList = new LinkedList<Orgs>();
        membersList = new LinkedList<Members>();
        // staffId and staffName are only overwritten by non-empty arguments, so the fields stay
        // null if none is given.
        if (!Utils.isEmpty(getArguments().getString("staffId"))) {
            staffId = getArguments().getString("staffId");
        }
        if (!Utils.isEmpty(getArguments().getString("staffName"))) {
            staffName = getArguments().getString("staffName");
        }
        paramPage = getArguments().getInt("paramPage");
        // Passed lists are copied into the fresh LinkedLists, so later clear and addAll calls do
        // not change the caller's list; an empty or missing list leaves them empty.
        List<Orgs> listOrg = (List<Orgs>) getArguments().getSerializable("orgsList");
        List<Members> listMember = (List<Members>) getArguments().getSerializable("membersList");
        if (listOrg != null && listOrg.size() > 0) {
            orgsList.addAll(listOrg);
        }
        if (listMember != null && listMember.size() > 0) {
            membersList.addAll(listMember);
        }
        Log.i(TAG, "orgsList==" + orgsList.size() + "-------" + membersList.size());
        return view;
    }

    // API 12 以下不支持该监听，返回 null
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Animator.AnimatorListener getAnimationListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return null;
        }
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // After each animation, bars whose mAnimateSpecial is 2 are dropped from the
                // graph, and the rest have the flag reset to 0 and are set back as the new bar
                // list.
                ArrayList<Bar> bars = new ArrayList<Bar>();
                for (Bar bar : bg.getBars()) {
                    if (bar.mAnimateSpecial != 2) {
                        bar.mAnimateSpecial = 0;
                        bars.add(bar);
                    }
                }
                bg.setBars(bars);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }

    /**
     * Alias of barGraph, assigned in onCreateView.
     */
    private BarGraph bg;

    /**
     * Sets no arguments; the caller must attach a bundle with the keys that onCreateView reads.
     */
    public static CardAddTrandFragment newInstance(CardAddPerfActivity mCardAddPerfActivity) {
        return new CardAddTrandFragment(mCardAddPerfActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts empty so completeTask has a list even before any response arrives.
        mList = new LinkedList<CashPerfTrenAnalysis>();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each of the three radio buttons maps to one queryType and reloads; any other id
                // changes nothing.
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
        // The listener is registered first, so this check runs it and starts the first query with
        // queryType "1".
        radioGroup.check(R.id.grow_graph_1);
    }

    /**
     * 根据组织查询趋势数据
     */
    private void queryCounts() {
        // With no network only a short toast is shown; the graph keeps its current bars.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            // The organisation query always sends the logged-in user's staffId, unlike the staff
            // query, which sends the selected staffId.
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));

            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            // Both trend queries ask for the card-purchase performance type.
            params.put("performanceType", "buyCard");
            params.put("queryType", queryType);
            // orgId is omitted when empty, leaving the server to choose the scope.
            if (!Utils.isEmpty(this.orgId))
                params.put("orgId", this.orgId);
            Log.i(TAG, "orgId" + UserUtil.getStaffId(mContext) + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
            client = new AsyncHttpClient();
            // 150000 ms, that is 150 seconds, before the request times out.
            client.setTimeout(150000);
            client.get(mContext, ClientApi.getPerfTren, params, new AsyncHttpResponseHandler() {
                public void onStart() {
                    super.onStart();
                    // The progress dialog is dismissed again in onFinish, onFailure and onSuccess,
                    // so it closes on every path.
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
                    // A connect timeout gets its own message; every other failure shows the
                    // generic no-data message.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    Log.i(TAG, "onSuccess " + new String(responseBody));
                    try {

                        // The body is decoded with the platform default charset; a non-JSON body
                        // throws and falls to the catch below without redrawing.
                        JSONObject json = new JSONObject(new String(responseBody));
                        if (json != null) {
                            // The list is filled only when state is true and resultList is
                            // present. Otherwise mList stays empty, and completeTask below
                            // redraws all bars at zero.
                            mList = new LinkedList<CashPerfTrenAnalysis>();
                            // getBoolean also accepts the strings "true" and "false"; any other
                            // value throws JSONException and ends in the catch.
                            if (!json.isNull("state") && json.getBoolean("state")) {
                                if (!json.isNull("resultList")) {
                                    mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
                                }
                            }
                            ProgressOneUtil.dismiss();
                            // The redraw runs inside the try block, so a number parsing failure in
                            // completeTask is also caught and reported as no data.
                            completeTask();
                        }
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
     * 数据返回后重新渲染图形用户界面
     */
    private void completeTask() {
        // Each bar gets goal, value and label from the entry with the same index. Example: with
        // three entries whose moneyT values are "12.5", "8" and "20", bars 1 to 3 move to 12.5, 8
        // and 20, each shown with "%", and bars 4 to 7 get goal 0.
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < barGraph.getBars().size(); i++) {

                Bar b = barGraph.getBars().get(i);
                if (b != null) {
                    // Entry i drives bar i. A bar with no entry goes to zero, and entries past
                    // the seventh are never read.
                    CashPerfTrenAnalysis csta = i < mList.size() ? mList.get(i) : null;
                    if (csta != null) {
                        // moneyT must be a numeric string; a null or non-numeric value makes
                        // Float.parseFloat throw, and the exception reaches the response handler's
                        // catch.
                        b.setGoalValue(Float.parseFloat(csta.getMoneyT()));
                        Log.i(TAG, "======" + Float.parseFloat(csta.getMoneyT()));

                        b.setValue(Float.parseFloat(csta.getMoneyT()));
                        b.setValueString(csta.getMoneyT());
                        // The suffix is appended to the label text, so "12.5" shows as "12.5%".
                        b.setValueSuffix("%");
                    } else if (i >= mList.size()) {
                        b.setGoalValue(0);
                    }
                }
            }
            Log.i(TAG, "mList" + mList.size());
            // The animation lasts 1200 ms with an accelerate-decelerate curve; below API 12 the
            // listener passed is null.
            barGraph.setDuration(1200);
            barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
            barGraph.setAnimationListener(getAnimationListener());
            barGraph.animateToGoalValues();
        } else {
            for (int i = 0; i < barGraph.getBars().size(); i++) {
                Bar b = barGraph.getBars().get(i);
                if (b != null) {
                    b.setGoalValue(Float.parseFloat("0.0"));
                    b.setValueSuffix("%");
                }
            }
            barGraph.setDuration(1200);
            barGraph.setInterpolator(new AccelerateDecelerateInterpolator());
            barGraph.setAnimationListener(getAnimationListener());
            barGraph.animateToGoalValues();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending trend and organisation requests are cancelled with interruption when the
        // fragment is destroyed.
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
    }

    /**
     * Any pending request is cancelled before a new one is started, so an earlier query type or
     * selection does not keep running alongside the new one.
     */
    private void setInitParams() {
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        if (isOrg) {
            //根据组织id查询趋势图
            queryCounts();
        } else {
            //根据员工id查询趋势图
            queryTrandByStaffId();
        }
    }


    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // The dialog is built once; later calls only refresh its items and listeners.
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogTrand(getActivity(), R.style.dialog_transparent);
            isFirstD = true;
        } else {
            isFirstD = false;
        }
        // The dialog gets the cached organisation and member lists plus the current selection and
        // paramPage, and reports a choice through one of two callbacks.
        mDialogMoreMenu.setItemPerfListeners(orgsList,
                new DialogTrand.DialogBottomItemStrIDsListener() {

                    @Override
                    public void onItemStrClick(String orgId, String name, boolean isOrg) {
                        // An organisation choice stores the new id, name and flag before querying,
                        // because queryCounts reads these fields.
                        CardAddTrandFragment.this.orgId = orgId;
                        CardAddTrandFragment.this.orgName = name;
                        CardAddTrandFragment.this.isOrg = isOrg;
                        Log.i(TAG, "==" + orgId + "--" + name + "--");
                        if (!Utils.isEmpty(name) && mTitleBar != null) {
                            mTitleBar.setTopTitleSub("[" + name + "]");
                        }
                        if (client != null) {
                            client.cancelRequests(mContext, true);
                        }
                        if (client1 != null) {
                            client1.cancelRequests(mContext, true);
                        }
                        // The organisation callback always runs the organisation query, whatever
                        // isOrg value it receives.
                        queryCounts();
                    }
                }, isFirstD, membersList, new DialogTrand.MembersItemListener() {

                    @Override
                    public void onItemClick(Members member, boolean isOrg) {
                        // A member choice always runs the staff query, whatever isOrg value it
                        // receives.
                        CardAddTrandFragment.this.isOrg = isOrg;
                        if (member != null) {
                            if (!Utils.isEmpty(member.getName())) {
                                if (mTitleBar != null) {
                                    mTitleBar.setTopTitleSub("[" + member.getName() + "]");
                                }
                            }
                            // Only a non-null member changes staffId; otherwise the previous staff
                            // is queried again.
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
     * 查询组织结构
     */
    private void queryOrg() {
        // Loads the organisation list used by the selection dialog; on success it opens the
        // dialog.
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            Log.i(TAG, "--" + UserUtil.getUserId(getActivity()) + "=--" + UserUtil.getVisitId(getActivity()) + "--" + UserUtil.getTenantId(getActivity()) + "--");
            // No timeout is set on this client, so the library default applies.
            client1 = new AsyncHttpClient();
            client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {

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
                        // An empty body does nothing: no toast, no dialog, and orgsList is left as
                        // it was.
                        if (!Utils.isEmpty(new String(responseBody))) {
                            List<Orgs> listA = Orgs.constructStatuses(new String(responseBody));
                            // The cache is cleared before the empty check, so an empty result
                            // leaves it empty and the next button tap fetches again.
                            orgsList.clear();
                            if (listA == null || listA.size() == 0) {
                                ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
                            } else {
                                orgsList.addAll(listA);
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
     * Sets up the title bar for this tab: right button state 2, a create icon, and a click handler
     * that opens the selection dialog. Does nothing when the fragment was built without an
     * activity.
     */
    public void setItemState() {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(2);
            mTitleBar.setRight2BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("CardAddTrandFragment", "SaleTrandFragment=============");
                    // The organisation list is fetched only while the cache is empty; after that
                    // the cached list is shown directly.
                    if (orgsList == null || orgsList.size() < 1) {
                        queryOrg();
                    } else {
                        showMoreMenuDialog();
                    }
                }
            });
            // The subtitle shows the organisation name or the staff name, depending on the current
            // mode, and is left unchanged when that name is empty.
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
     * 根据员工查询趋势数据
     */
    private void queryTrandByStaffId() {
        // Same flow as queryCounts, but against the staff endpoint and without the logged-in
        // user's staffId.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("performanceType", "buyCard");
            params.put("queryType", queryType);
            // The selected staffId is sent only when non-empty; otherwise the request carries no
            // staffId.
            if (!Utils.isEmpty(this.staffId))
                params.put("staffId", this.staffId);
            Log.i(TAG, "staffId" + this.staffId + UserUtil.getTenantId(mContext) + UserUtil.getUserId(mContext));
            client = new AsyncHttpClient();
            client.setTimeout(150000);
            // The new client replaces the field, so later cancellation reaches this request.
            client.get(mContext, ClientApi.getStaffPerfTren, params, new AsyncHttpResponseHandler() {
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
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    Log.i(TAG, "onSuccess " + new String(responseBody));
                    try {

                        // A body that is not JSON throws here and ends in the catch with the
                        // no-data toast, leaving the bars as they were.
                        JSONObject json = new JSONObject(new String(responseBody));
                        if (json != null) {
                            mList = new LinkedList<CashPerfTrenAnalysis>();
                            if (!json.isNull("state") && json.getBoolean("state")) {
                                if (!json.isNull("resultList")) {
                                    mList = CashPerfTrenAnalysis.constructStatuses(json.getString("resultList"));
                                }
                            }
                            // mList has already been replaced, so completeTask draws either the
                            // new entries or all zeros.
                            ProgressOneUtil.dismiss();
                            completeTask();
                        }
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
     * Lets the host switch to an organisation from outside; unlike the dialog callback, it does
     * not change the title subtitle.
     */
    public void setRefTrand(String orgId, String name, boolean isOrg) {
        CardAddTrandFragment.this.orgId = orgId;
        CardAddTrandFragment.this.orgName = name;
        CardAddTrandFragment.this.isOrg = isOrg;
        Log.i(TAG, "==" + orgId + "--" + name + "--");
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        queryCounts();
    }

    /**
     * Lets the host switch to a staff member from outside; a null member keeps the previous
     * staffId, and the subtitle is not changed.
     */
    public void setRefTrand1(Members member, boolean isOrg) {
        CardAddTrandFragment.this.isOrg = isOrg;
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
