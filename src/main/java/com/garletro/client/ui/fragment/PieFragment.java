/*
 * Shows a cash-performance breakdown as an animated five-slice pie chart, with a legend row under
 * it for each returned entry. onCreateView builds placeholder slices and reads the selection
 * (organization or staff member, date range) from the fragment arguments. onActivityCreated then
 * picks one of two HTTP queries from isOrg, and both parse into the shared mList. completeTask
 * turns mList into slice goal values and starts the animation. The listener rebuilds the legend
 * from mList when the animation ends. The org/member picker dialog, the title-bar button and the
 * two public setRefStruc methods change the selection, cancel any in-flight request and query
 * again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.dialog.DialogAs;
import com.garletro.client.domain.CashPerfStruAnalysis;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.activity.CashPerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Fragment holding the pie chart and legend; the selection state in its fields decides which
 * endpoint is queried and what the title-bar subtitle shows.
 */
@SuppressLint("ValidFragment")
public class PieFragment extends BaseFragment {
    private final static String TAG = "PieFragment";
    /**
     * Chart view; the five slices added in onCreateView are the only slices it gets, so at most
     * five entries are ever drawn.
     */
    private PieGraph pg;
    /**
     * Inflater from the system service, used by addTextView to build legend rows.
     */
    private LayoutInflater inflate;
    private Resources resources;
    private Context mContext;
    private LinearLayout mLinearLayout;
    /**
     * Latest parsed result, shared by both query callbacks, completeTask and the animation
     * listener; each successful response replaces it.
     */
    private List<CashPerfStruAnalysis> mList;

    /**
     * Client of the most recent performance query; it is reassigned on every query so that a new
     * selection can cancel the request still running.
     */
    private AsyncHttpClient client;

    public PieFragment() {
    }

    //FIXME Fragment不要有参数的构造方法
    private CashPerfActivity mCashPerfActivity;
    private TitleBar mTitleBar;

    /**
     * Needs a fully set-up activity, because the title bar is fetched and configured at once,
     * before the fragment is attached.
     */
    public PieFragment(CashPerfActivity mActivity) {
        this.mCashPerfActivity = mActivity;
        mTitleBar = mCashPerfActivity.getTitleBar();
        mTitleBar.setRightBtnBackGround();
        mTitleBar.setPopUpBtnStatus(View.GONE);
    }

    /**
     * Reads the required arguments Bundle; getArguments() must not be null, since its getters are
     * called without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_piegraph, container, false);
        resources = getResources();
        pg = (PieGraph) v.findViewById(R.id.piegraph);
        inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Five placeholder slices of equal value 10 make an even pie until data arrives; their
        // colors in order match the legend colors addTextView gives to indexes 0 to 4.
        PieSlice slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.green_light));
        slice.setSelectedColor(resources.getColor(R.color.transparent_orange));
        slice.setValue(10);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.orange));
        slice.setValue(10);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.blue));
        slice.setValue(10);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.purple));
        slice.setValue(10);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.red));
        slice.setValue(10);
        pg.addSlice(slice);

        this.mLinearLayout = (LinearLayout) v.findViewById(R.id.linear_cash_perf_stru);


        // 给fragment传值并获取值
        Bundle bundle = getArguments();//从activity传过来的Bundle
        // Each string argument is copied only when non-empty, so a missing key leaves the field at
        // null rather than an empty string.
        if (!Utils.isEmpty(bundle.getString("beginDate"))) {
            beginDate = bundle.getString("beginDate");
        }
        if (!Utils.isEmpty(bundle.getString("endDate"))) {
            endDate = bundle.getString("endDate");
        }
        if (!Utils.isEmpty(bundle.getString("orgId"))) {
            orgId = bundle.getString("orgId");
        }
        if (!Utils.isEmpty(bundle.getString("orgName"))) {
            orgName = bundle.getString("orgName");
        }
        if (!Utils.isEmpty(bundle.getString("time_range"))) {
            time_range = bundle.getString("time_range");
        }

        // isOrg picks the organization query or the staff query, and also whose name goes into the
        // subtitle.
        this.isOrg = bundle.getBoolean("isOrg");
        this.isDry = bundle.getBoolean("isDry");
        this.paramPage = bundle.getInt("paramPage");
        if (!Utils.isEmpty(bundle.getString("staffId"))) {
            staffId = bundle.getString("staffId");
        }
        if (!Utils.isEmpty(bundle.getString("staffName"))) {
            staffName = bundle.getString("staffName");
        }

        // Fresh lists owned by this fragment, so the clear() in queryOrg never touches the lists
        // passed in the arguments.
        this.orgsList = new LinkedList<Orgs>();
        this.membersList = new LinkedList<Members>();

        List<Orgs> paramOrgsList = (List<Orgs>) bundle.getSerializable("orgsList");
        List<Members> paramMembersList = (List<Members>) bundle.getSerializable("membersList");
        // Null or empty argument lists leave the fragment's lists empty, which makes the title-bar
        // button fetch organizations first.
        if (paramOrgsList != null && paramOrgsList.size() > 0)
            this.orgsList.addAll(paramOrgsList);
        if (paramMembersList != null && paramMembersList.size() > 0)
            this.membersList.addAll(paramMembersList);


        // With the no-argument constructor mTitleBar is still null, so it is taken from the host
        // when that host is a CashPerfActivity.
        if (mTitleBar == null && getActivity() instanceof CashPerfActivity) {
            mTitleBar = ((CashPerfActivity) getActivity()).getTitleBar();
        }
        // Without a title bar the subtitle step is skipped, and the view is still returned.
        if (mTitleBar == null) {
            return v;
        }
        if (isOrg) {
            if (!Utils.isEmpty(orgName)) {
                mTitleBar.setTopTitleSub("[" + orgName + "]");
            }
        } else {
            if (!Utils.isEmpty(staffName)) {
                mTitleBar.setTopTitleSub("[" + staffName + "]");
            }
        }
        return v;
    }

    /**
     * Returns null below API level 12, so on those versions no listener is built and the legend is
     * never filled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Animator.AnimatorListener getAnimationListener() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // The legend is rebuilt only here, after the slice animation finishes, so rows show up
            // once the pie has settled.
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the old rows first stops repeated queries from stacking legends; an
                // empty or null mList leaves the legend empty.
                mLinearLayout.removeAllViews();
                if (mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        // Null entries get no row, but the index still advances, so later rows
                        // keep the color of their slice position.
                        if (mList.get(i) != null)
                            addTextView(mList.get(i), i);
                    }
                } else {
                    return;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                KLog.d("piefrag", "anim cancel");
            }
        }
                : null;

    }

    /**
     * Goes through the activity-taking constructor, so the title bar is set up at creation time.
     */
    public static PieFragment newInstance(CashPerfActivity mActivity) {
        return new PieFragment(mActivity);
    }

    /**
     * Organization-level query: sends the logged-in user's id as both staffId and userId, adds
     * dates and orgId only when they are set, and feeds the parsed result to completeTask.
     */
    private void queryCounts() {
        // With no network only a short toast is shown; mList and the chart keep their previous
        // values.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getUserId(getActivity()));
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            params.put("performanceType", "cash");
            if (!Utils.isEmpty(beginDate)) {
                params.put("beginDate", beginDate);
            }
            if (!Utils.isEmpty(endDate)) {
                params.put("endDate", endDate);
            }

            if (!Utils.isEmpty(orgId)) {
                params.put("orgId", orgId);
            }

            client = new AsyncHttpClient();
            // Timeout is 150000 ms, that is 150 seconds, for this request.
            client.setTimeout(150000);
            client.get(mContext, ClientApi.getPerfStru, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressUtil.dismiss();
                    KLog.i(TAG, "onFinish");
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    KLog.e(TAG, " onFailure" + error.toString());
                    ProgressUtil.dismiss();
                    // Connection timeouts get their own long toast; every other failure, HTTP
                    // errors included, gets the generic refresh toast.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    KLog.i(TAG, "onSuccess " + new String(responseBody));
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        // mList is reset before parsing, so a false or missing state leaves it
                        // empty and stale data from an earlier query is dropped.
                        mList = new ArrayList<CashPerfStruAnalysis>();
                        if (json != null) {
                            if (!json.isNull("state")) {
                                if (json.getBoolean("state")) {

                                    // mList is filled only when state is true and resultList is
                                    // present. Otherwise it stays empty, which gives the "no data"
                                    // toast and all-zero slices.
                                    if (!json.isNull("resultList")) {
                                        mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
                                    }

                                }
                            }
                        }
                        // completeTask runs inside the try, so an exception thrown while filling
                        // slices also lands in the catch and shows the refresh toast.
                        ProgressUtil.dismiss();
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
     * Sets each slice's goal from the matching mList entry by index and animates to the new goals.
     * With three entries whose money is "200", "-50" and "100", the goals become 200, 0, 100, 0,
     * 0.
     */
    private void completeTask() {
        if (mList != null && mList.size() > 0) {

            // Loops over the slices, not the list, so entries past the fifth are not drawn, though
            // the legend still lists them.
            for (int i = 0; i < pg.getSlices().size(); i++) {

                // Slices with no matching entry drop to 0, so leftovers from an earlier, longer
                // result do not stay visible.
                if (i >= mList.size()) {
                    pg.getSlices().get(i).setGoalValue(0);
                    continue;
                }
                CashPerfStruAnalysis analysis = mList.get(i);
                // A null entry leaves that slice's goal at whatever it was before.
                if (analysis != null) {

                    // Money must parse as an int; a decimal or empty string throws
                    // NumberFormatException, and negative amounts are clamped to 0 because a slice
                    // cannot be negative.
                    if (Integer.parseInt(analysis.getMoney()) < 0) {
                        pg.getSlices().get(i).setGoalValue(0);
                    } else {
                        pg.getSlices().get(i).setGoalValue(Integer.parseInt(analysis.getMoney()));
                    }

                }
            }

        } else {
            // With no data every slice goes to 0 and a short toast is shown; the legend is then
            // cleared when the animation ends.
            ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
            for (int i = 0; i < pg.getSlices().size(); i++) {
                pg.getSlices().get(i).setGoalValue(0);
            }
        }

        // Duration, interpolator and listener are set before animateToGoalValues, so this run uses
        // them; the animation lasts one second.
        pg.setDuration(1000);
        pg.setInterpolator(new AccelerateDecelerateInterpolator());
        pg.setAnimationListener(getAnimationListener());
        pg.animateToGoalValues();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        // Clears mList before the first query, so the animation listener never sees data from a
        // reused instance.
        super.onActivityCreated(savedState);
        initViewsValue();
        initViewEvents();
    }


    /**
     * Picks the first query from the isOrg flag read from the arguments.
     */
    private void initViewEvents() {

        if (isOrg) {
            queryCounts();
        } else {
            queryStrucByStaffId();
        }
    }

    private void initViewsValue() {
        this.mList = new ArrayList<CashPerfStruAnalysis>();
    }

    /**
     * Builds one legend row showing bill type, money and percent; empty fields keep the layout's
     * default text.
     */
    private void addTextView(CashPerfStruAnalysis item, int index) {
        // Inflated with a null parent and added to mLinearLayout afterwards.
        View view = inflate.inflate(R.layout.client_consume_history_item,
                null);
        TextView billTypeText = (TextView) view
                .findViewById(R.id.client_consume_time);
        TextView moneyText = (TextView) view
                .findViewById(R.id.client_consume_itmes);
        TextView percentText = (TextView) view
                .findViewById(R.id.client_consume_moneys);
        ImageView colorImage = (ImageView) view.findViewById(R.id.cash_perf_image);
        if (item != null) {
            if (!Utils.isEmpty(item.getBillType())) {
                billTypeText.setText(item.getBillType());
            }
            if (!Utils.isEmpty(item.getMoney())) {
                moneyText.setText(item.getMoney());
            }
            if (!Utils.isEmpty(item.getPercent())) {
                percentText.setText(item.getPercent() + "%");
            }
        }

        // Index colors copy the slice colors from onCreateView; rows at index 5 or beyond keep the
        // layout's default image.
        if (index == 0) {
            colorImage.setImageResource(R.color.green_light);
        }
        if (index == 1) {
            colorImage.setImageResource(R.color.orange);
        }
        if (index == 2) {
            colorImage.setImageResource(R.color.blue);
        }
        if (index == 3) {
            colorImage.setImageResource(R.color.purple);
        }

        if (index == 4) {
            colorImage.setImageResource(R.color.red);
        }

        mLinearLayout.addView(view);

    }


    /**
     * 底部弹出框
     */
    private DialogAs mDialogMoreMenu = null;

    private String orgId;
    private String orgName;
    private boolean isOrg;
    private String beginDate;
    private String endDate;
    private String staffId;
    private String staffName;
    private List<Orgs> orgsList;
    private List<Members> membersList;
    private boolean isDry;
    private int paramPage;
    /**
     * True only on the call that creates the dialog, and false on every later opening; passed to
     * the dialog with its lists.
     */
    private boolean isFirstD = true;

    /**
     * 显示底部弹出菜单
     */
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogAs(getActivity(),
                    R.style.dialog_transparent);
            isFirstD = true;
        } else {
            isFirstD = false;
        }

        mDialogMoreMenu.setItemPerfListeners(orgsList,
                new DialogAs.DialogBottomItemStrIDsListener() {
                    @Override
                    public void onItemStrClick(String orgId, String orgName,
                                               String beginDate, String endDate, boolean isOrg) {

                        // An organization pick replaces the whole selection, staffId excepted,
                        // before querying again.
                        PieFragment.this.orgId = orgId;
                        PieFragment.this.orgName = orgName;
                        PieFragment.this.beginDate = beginDate;
                        PieFragment.this.endDate = endDate;
                        PieFragment.this.isOrg = isOrg;
                        if (!Utils.isEmpty(orgName)) {
                            if (mTitleBar != null) {
                                mTitleBar.setTopTitleSub("[" + orgName + "]");
                            }
                        }
                        // Both in-flight requests are cancelled, with interruption, so a late
                        // response for the old selection cannot overwrite the new chart.
                        if (client != null) {
                            client.cancelRequests(mContext, true);
                        }
                        if (client1 != null) {
                            client1.cancelRequests(mContext, true);
                        }
                        // The dialog's isOrg decides the endpoint, so an organization pick can
                        // still lead to the staff query.
                        if (isOrg) {
                            queryCounts();
                        } else {
                            queryStrucByStaffId();
                        }
                    }
                }, isFirstD, membersList, new DialogAs.MembersItemListener() {

                    @Override
                    public void onItemClick(Members members, String beginDate,
                                            String endDate, boolean isOrg) {
                        // A member pick keeps orgId but sets staffId from the member, when one is
                        // given.
                        PieFragment.this.beginDate = beginDate;
                        PieFragment.this.endDate = endDate;
                        PieFragment.this.isOrg = isOrg;

                        if (members != null) {
                            if (!Utils.isEmpty(members.getName())) {
                                if (mTitleBar != null) {
                                    mTitleBar.setTopTitleSub("[" + members.getName() + "]");
                                } else {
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
                        // Always runs the staff query, whatever isOrg was passed.
                        queryStrucByStaffId();
                    }

                }, beginDate, endDate, isOrg, orgId, staffId, paramPage, isDry);
    }

    /**
     * Client for the organization-list request, kept so that selection changes can cancel it too.
     */
    private AsyncHttpClient client1;

    /**
     * Fetches the organization list; on a non-empty result it replaces orgsList and opens the
     * picker, and no timeout is set here, so the library default applies.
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

            client1 = new AsyncHttpClient();
            client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressUtil.dismiss();
                    Log.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    ProgressUtil.dismiss();
                    ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess " + new String(responseBody));
                    try {
                        // An empty body shows neither the dialog nor a toast.
                        if (!Utils.isEmpty(new String(responseBody))) {
                            List<Orgs> orgs = Orgs.constructStatuses(new String(responseBody));
                            // The list is cleared before the empty check, so an empty response
                            // also wipes any earlier cached organizations.
                            orgsList.clear();
                            if (orgs != null && orgs.size() != 0) {
                                orgsList.addAll(orgs);
                                showMoreMenuDialog();
                            } else {
                                ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Sets up the title bar's right button: it opens the picker straight away when organizations
     * are cached, and otherwise loads them first through queryOrg.
     */
    public void setItemState() {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(1);
            mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (orgsList != null && orgsList.size() >= 1) {
                        showMoreMenuDialog();
                    } else {
                        queryOrg();
                    }

                }
            });
            KLog.i(TAG, "orgName==" + orgName + "--" + staffName + "----" + isOrg);
            // Shows the organization name or the staff name as subtitle, matching the current
            // mode.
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
     * Relative range token from the arguments; setStrucDate turns it into concrete dates.
     */
    private String time_range;

    /**
     * Maps the range token to begin and end dates through DateUtil; time_range must be non-null,
     * and an unknown token leaves both dates unchanged.
     */
    private void setStrucDate() {
        // The checks are independent ifs, and at most one token can match, so at most one pair of
        // dates is set.
        if (time_range.equals("date_yes")) {
            beginDate = DateUtil.getLastDay();
            endDate = DateUtil.getLastDay();
        }
        if (time_range.equals("date_lastW")) {
            beginDate = DateUtil.getLastWeekMonday(new Date());
            endDate = DateUtil.getLastWeekSunday(new Date());
        }
        if (time_range.equals("date_lastM")) {
            beginDate = DateUtil.getFirstDayOfPreviousMonth();
            endDate = DateUtil.getLastDayOfPreviousMonth();
        }
        if (time_range.equals("date_thisM")) {
            beginDate = DateUtil.getFirstDayOfCMonth();
            endDate = DateUtil.getLastDayOfCMonth();
        }
        if (time_range.equals("date_thisY")) {
            beginDate = DateUtil
                    .getFormatDate(DateUtil.getCurrentYearStartTime());
            endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
        }
        // Today gives the same formatted date for both begin and end.
        if (time_range.equals("date_tod")) {
            beginDate = DateUtil.getFormatDate(new Date());
            endDate = DateUtil.getFormatDate(new Date());
        }

    }

    /**
     * Staff-level query: like queryCounts, but it sends the selected staffId, only when non-empty,
     * and calls the staff endpoint, filling mList in the same way.
     */
    private void queryStrucByStaffId() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            params.put("performanceType", "cash");
            if (!Utils.isEmpty(beginDate)) {
                params.put("beginDate", beginDate);
            }
            if (!Utils.isEmpty(endDate)) {
                params.put("endDate", endDate);
            }
            if (!Utils.isEmpty(staffId)) {
                params.put("staffId", staffId);
            }
            KLog.i(TAG, "beginDate==" + beginDate + "endDate==" + endDate + "staffId==" + staffId);
            client = new AsyncHttpClient();
            // Shares the client field with queryCounts, so either query cancels the other through
            // the same reference.
            client.setTimeout(150000);
            client.get(mContext, ClientApi.getStaffPerfStru, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressUtil.dismiss();
                    Log.i(TAG, "onFinish");
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    Log.e(TAG, " onFailure" + error.toString());
                    ProgressUtil.dismiss();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i(TAG, "onSuccess " + new String(responseBody));
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        // Reset before parsing, as in queryCounts, so a response that is not a
                        // success leads to the no-data path of completeTask.
                        mList = new ArrayList<CashPerfStruAnalysis>();
                        if (json != null) {
                            if (!json.isNull("state")) {
                                if (json.getBoolean("state")) {
                                    if (!json.isNull("resultList")) {
                                        mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
                                    }

                                }
                            }
                        }
                        ProgressUtil.dismiss();
                        // Inside the try as well, so a money value that does not parse is reported
                        // as the generic refresh toast.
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
     * Public entry for an organization selection made outside the fragment: stores it, cancels
     * pending requests and queries by isOrg, with mContext already set by onCreateView.
     */
    public void setRefStruc(String orgId, String orgName, String beginDate,
                            String endDate, boolean isOrg) {
        this.orgId = orgId;
        this.orgName = orgName;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.isOrg = isOrg;
        KLog.i(TAG, "==" + orgId + "--" + orgName + "--" + "beginDate==" + beginDate + "----" + "endDate==" + endDate + "------" + isOrg);
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        if (isOrg) {
            queryCounts();
        } else {
            queryStrucByStaffId();
        }
    }

    /**
     * Public entry for a member selection: orgId and orgName are kept, staffId changes only for a
     * non-null member, and the staff query always runs.
     */
    public void setRefStruc1(Members members, String beginDate, String endDate,
                             boolean isOrg) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.isOrg = isOrg;
        if (members != null) {
            staffId = members.getStaffId();
        }
        // Cancelling first keeps an earlier response from replacing mList after this newer request
        // has begun.
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        queryStrucByStaffId();
    }


}
