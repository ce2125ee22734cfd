/*
 * Shows a six-slice pie chart and a matching legend of recharge-card performance split by bill
 * type, for either an organization or one staff member, measured by money or by card count. Bundle
 * arguments seed the date range, organization, staff and title-bar subtitle. The radio group then
 * sets queryContent and calls setInitParams, which cancels pending requests and runs queryCounts
 * or queryStrucByStaffId depending on isOrg. Both queries parse the same JSON shape into mList,
 * mPerfStruAnalysis and mPerfStruAnalysis1, completeTask turns those into slice goal values, and
 * the legend is rebuilt only when the slice animation ends. The title-bar button, the selection
 * dialog and the public setRefStruc methods all change the shared query fields and rerun one of
 * the two queries.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.garletro.client.ui.activity.CardContinuationPerfActivity;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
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
 * <p>Title:          充值续卡业绩占比界面<p>
 */
@SuppressLint("ValidFragment")
public class CardContinuationStrucFragment extends BaseFragment{

    private final static String TAG = "CardContinuationStrucFragment";
    private Context mContext;
    private LayoutInflater inflate;
    /**
     * mPerfStruAnalysis holds the response's "other" entry, which only feeds slice 5 when there
     * are more than five rows; mPerfStruAnalysis1 holds the "sum" entry, which is only shown as
     * the last legend row.
     */
    private CashPerfStruAnalysis mPerfStruAnalysis , mPerfStruAnalysis1;
    /**
     * Rows of the current result in server order; index i drives slice i and legend row i, so the
     * order here decides each row's color.
     */
    private List<CashPerfStruAnalysis> mList;
    private PieGraph pg;
    private Resources resources;
    private LinearLayout mLinearLayout;
    private RadioGroup radioGroup;
    /**
     * Query state shared by both queries and overwritten by the dialog callbacks and setRefStruc
     * methods; empty or null values are left out of the request parameters.
     */
    private String beginDate , endDate ,orgId , orgName , time_range , staffName , staffId;
    /**
     * isOrg selects between the organization query and the staff query; isDry is only read from
     * the arguments and passed on to the dialog.
     */
    private boolean isOrg , isDry;
    private List<Orgs> orgsList;
    private List<Members> membersList;
    private RadioButton mRadioButton , nRadioButton;
    /**
     * Either "money" or "quantity", set by the radio group; it is sent to the server and also
     * decides whether completeTask and addTextView read getMoney or getBillNum.
     */
    private String queryContent = "money";
    private DialogAs mDialogMoreMenu = null;
    /**
     * True only for the call to showMoreMenuDialog that creates the dialog, and passed to DialogAs
     * so it can tell its first setup from later reuse.
     */
    private boolean isFirstD = true;
    /**
     * Read from the arguments and only forwarded to the dialog.
     */
    private int paramPage;
    /**
     * client carries the chart queries and client1 the organization-list query; both are kept so a
     * new query, a dialog choice or onDestroy can cancel whatever is still in flight.
     */
    private AsyncHttpClient client1 , client;
    private CardContinuationPerfActivity mCardContinuationPerfActivity;
    private TitleBar mTitleBar;

    /**
     * A no-argument constructor lets the framework recreate the fragment; in that case no title
     * bar is captured here and onCreateView fetches it from the host activity.
     */
    public CardContinuationStrucFragment(){
    }

    public CardContinuationStrucFragment(CardContinuationPerfActivity mActivity){
        this.mCardContinuationPerfActivity = mActivity;
        // The title bar is configured as soon as the fragment is built, before any view exists, so
        // mActivity must already have its title bar ready.
        this.mTitleBar = mCardContinuationPerfActivity.getTitleBar();
        this.mTitleBar.setRightBtnBackGround();
        this.mTitleBar.setPopUpBtnStatus(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.card_add_struc_piegraph, container, false);
        this.resources = getResources();
        this.pg = (PieGraph) v.findViewById(R.id.piegraph);
        // Six slices are created up front and completeTask only changes their goal values, so the
        // chart always has exactly six slices, whose indices match the legend colors in
        // addTextView. Only this first slice gets a selected color.
        PieSlice slice = new PieSlice();
        inflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        slice.setColor(resources.getColor(R.color.green_light));
        slice.setSelectedColor(
                resources.getColor(R.color.transparent_orange));
        // The first two slices start at 1 and the rest at 0, so before any data arrives the chart
        // draws two equal halves, and the first animation grows from that split.
        slice.setValue(1);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.orange));
        slice.setValue(1);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.blue));
        slice.setValue(0);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.purple));
        slice.setValue(0);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.red));
        slice.setValue(0);
        pg.addSlice(slice);

        slice = new PieSlice();
        slice.setColor(resources.getColor(R.color.cyan));
        slice.setValue(0);
        pg.addSlice(slice);

        // Container for the legend rows; getAnimationListener clears and refills it after every
        // chart animation.
        mLinearLayout = (LinearLayout)v.findViewById(R.id.linear_card_add_perf_stru);
        mRadioButton = (RadioButton)v.findViewById(R.id.card_add_perf_struc_1);
        nRadioButton = (RadioButton)v.findViewById(R.id.card_add_perf_struc_2);
        // The two buttons toggle between performance amount and card count; their ids, not these
        // labels, decide queryContent.
        mRadioButton.setText("续卡业绩");
        nRadioButton.setText("续卡数");

        // Arguments must be set before the view is created; every getString below is read from
        // this bundle.
        Bundle bundle = getArguments();
        // Each string argument overwrites its field only when non-empty, so a missing value leaves
        // the field null and that parameter is later left out of the request.
        if (!Utils.isEmpty(bundle.getString("beginDate"))){
            this.beginDate = bundle.getString("beginDate");
        }
        if (!Utils.isEmpty(bundle.getString("endDate"))){
            this.endDate = bundle.getString("endDate");
        }

        if (!Utils.isEmpty(bundle.getString("orgId"))){
            this.orgId = bundle.getString("orgId");
        }
        if (!Utils.isEmpty(bundle.getString("orgName"))){
            this.orgName = bundle.getString("orgName");
        }
        if (!Utils.isEmpty(bundle.getString("time_range"))){
            this.time_range = bundle.getString("time_range");
        }
        this.radioGroup = (RadioGroup)v.findViewById(R.id.card_add_perf_struc_group);
        this.orgsList = new LinkedList<Orgs>();
        // getBoolean and getInt return false or 0 when a key is absent, so a fragment created
        // without these arguments starts in staff mode.
        this.isOrg = bundle.getBoolean("isOrg");
        this.isDry = bundle.getBoolean("isDry");
        this.paramPage = bundle.getInt("paramPage");
        if (!Utils.isEmpty(bundle.getString("staffId"))){
            this.staffId = bundle.getString("staffId");
        }
        if (!Utils.isEmpty(bundle.getString("staffName"))){
            this.staffName = bundle.getString("staffName");
        }
        Log.i(TAG, "ORGID=="+orgId+"--"+staffName+"---"+orgName+time_range+"---"+isOrg+"---"+isDry+"---"+paramPage);
        // The passed lists are copied into fresh LinkedLists, so clearing orgsList in queryOrg
        // does not alter the list held in the arguments.
        this.membersList = new LinkedList<Members>();
        List<Orgs> paramOrgsList = (List<Orgs>) bundle.getSerializable("orgsList");
        List<Members> paramMembersList = (List<Members>) bundle.getSerializable("membersList");
        if (paramOrgsList != null && paramOrgsList.size() > 0){
            orgsList.addAll(paramOrgsList);
        }
        if (paramMembersList != null && paramMembersList.size() > 0){
            membersList.addAll(paramMembersList);
        }
        Log.i(TAG, "orgsList=="+orgsList.size()+"-------"+membersList.size());

        // Covers the no-argument constructor path, where mTitleBar was not set; the fallback
        // applies only when the host is a CardContinuationPerfActivity.
        if (mTitleBar == null && getActivity() instanceof CardContinuationPerfActivity){
            mCardContinuationPerfActivity = (CardContinuationPerfActivity) getActivity();
            mTitleBar = mCardContinuationPerfActivity.getTitleBar();
        }
        // The subtitle shows the organization name in organization mode and the staff name
        // otherwise, each in square brackets; with an empty name the subtitle is left as it was.
        if (isOrg){
            if (!Utils.isEmpty(orgName)){
                mTitleBar.setTopTitleSub("[" + orgName + "]");
            }
        } else {
            if (!Utils.isEmpty(staffName)){
                mTitleBar.setTopTitleSub("[" + staffName + "]");
            }
        }
        return v;
    }

    /**
     * Builds the listener that completeTask attaches to the pie chart; it fires after the slices
     * finish moving to their goal values.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Animator.AnimatorListener getAnimationListener() {
        // On devices below API 12 no listener is built and null is returned, so the chart animates
        // but the legend is never rebuilt there.
        Animator.AnimatorListener al = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            al = new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    Log.d("piefrag", "anim cancel");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The legend is cleared and rebuilt from the current fields each time, so it
                    // reflects whichever response finished last. Every row of mList is added, not
                    // just the first five, and only indices 0 to 4 get a color swatch.
                    mLinearLayout.removeAllViews();
                    if (mList != null && mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i) != null)
                                addTextView(mList.get(i), i);
                        }
                    }
                    // The "sum" entry goes last with index 11, which addTextView maps to no color,
                    // so the total row has no swatch. The "other" entry is never listed.
                    if (mPerfStruAnalysis1 != null){
                        addTextView(mPerfStruAnalysis1 , 11);
                    }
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

    /**
     * Factory that passes the host activity so the title bar is set up at construction time.
     */
    public static CardContinuationStrucFragment newInstance(CardContinuationPerfActivity mActivity) {
        return new CardContinuationStrucFragment(mActivity);
    }

    /**
     * 按部门查询续卡业绩结构
     */
    private void queryCounts(){
        // Without a network, only a toast is shown: no request is made and the chart keeps its
        // previous values.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            // In organization mode the staffId sent is the logged-in user's, not the staffId
            // field; the selected organization is given by orgId.
            params.put("staffId", UserUtil.getStaffId(getActivity()));
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            // Fixed performance type for this screen; queryStrucByStaffId sends the same value.
            params.put("performanceType", "rechargeCard");
            if (!Utils.isEmpty(beginDate)){
                params.put("beginDate", beginDate);
            }
            if (!Utils.isEmpty(endDate)){
                params.put("endDate", endDate);
            }
            if (!Utils.isEmpty(orgId)){
                params.put("orgId", orgId);
            }
            // Always sent, so the server returns either amounts or counts matching the selected
            // radio button.
            params.put("queryContent", queryContent);

            // A new client is created for each query and stored in client, replacing the previous
            // one; setInitParams and the dialog callbacks cancel the old requests before this
            // point.
            client = new AsyncHttpClient();
            // Timeout in milliseconds: 150000 is 150 seconds.
            client.setTimeout(150000);
            client.get(mContext, ClientApi.getPerfStru, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressUtil.showCustomProgressDialog(mContext);
                }

                // The progress dialog is dismissed here for every outcome, in addition to the
                // explicit dismiss calls in onFailure and onSuccess.
                @Override
                public void onFinish() {
                    ProgressUtil.dismiss();
                    Log.i(TAG, "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    Log.e(TAG, " onFailure" + error.toString());
                    ProgressUtil.dismiss();
                    // A connect timeout gets its own message; any other failure, including an
                    // error status code, shows the generic no-data message. The chart is not
                    // redrawn on failure.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext , "网络超时，请重新刷新！" , Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext , "暂无数据，请重新刷新！" , Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    Log.i(TAG, "onSuccess " + new String(responseBody));
                    // A JSON or number-format error anywhere in this block, including inside
                    // completeTask, lands in the catch, which draws the no-data chart.
                    try {
                        //{"state":true,"resultList": [...] ,"other" : {...},"sum" : {...}}
                        JSONObject json = new JSONObject(new String(responseBody));
                        // All three results are cleared before parsing, so a response with state
                        // false or missing parts never leaves stale data from an earlier query on
                        // the chart.
                        mList = null;
                        mPerfStruAnalysis = null;
                        mPerfStruAnalysis1 = null;
                        if(json!=null){
                            // When state is false or missing, nothing is filled, and
                            // completeTask draws the no-data chart.
                            if (!json.isNull("state") && json.getBoolean("state")){
                                if (!json.isNull("resultList")){
                                    // A missing resultList leaves no rows.
                                    mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
                                }

                                if (!json.isNull("other")){
                                    mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(json.getString("other"));
                                } else {
                                    // "other" and "sum" stay cleared when absent.
                                    mPerfStruAnalysis = null;
                                }

                                if (!json.isNull("sum")){
                                    mPerfStruAnalysis1 = CashPerfStruAnalysis.fromJson(json.getString("sum"));
                                }
                            }
                        }
                        Log.i(TAG, "mPerfStruAnalysis = "+String.valueOf(mPerfStruAnalysis)+"--"+String.valueOf(mPerfStruAnalysis1));
                        // completeTask runs after the fields are set, so it always sees this
                        // response's data, or null fields when nothing was filled.
                        ProgressUtil.dismiss();
                        completeTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch clears the same three fields, so a partly parsed response is
                        // drawn as no data rather than a mix of old and new values.
                        ProgressDialogUtil.dismiss();
                        mList = null;
                        mPerfStruAnalysis = null;
                        mPerfStruAnalysis1 = null;
                        completeTask();
                    }

                }
            });
        }
    }


    /**
     * Turns the current result fields into slice goal values and starts the animation. Values come
     * in as strings and are parsed with Integer.parseInt, so a non-integer value throws and is
     * handled by the caller's catch.
     */
    private void completeTask(){
        // No rows, whether from a null list or an empty one, means every slice animates to 0 and
        // the legend ends up empty apart from a possible sum row.
        if (mList == null || mList.size() <= 0){
            ToastUtils.showMessage(mContext , "暂无数据！" , Toast.LENGTH_SHORT);
            for (int i=0;i<pg.getSlices().size();i++){
                pg.getSlices().get(i).setGoalValue(0);
            }
            pg.setDuration(1000);
            pg.setInterpolator(new AccelerateDecelerateInterpolator());
            pg.setAnimationListener(this.getAnimationListener());
            pg.animateToGoalValues();
            return;
        }

        // With more than five rows only the first five get their own slice, and slice 5 takes the
        // "other" entry. For example, seven rows with queryContent "money" fill slices 0 to 4 from
        // rows 0 to 4, slice 5 from other.getMoney(), and rows 5 and 6 have no slice of their own.
        if (mList.size() > 5){
            for (int i=0;i<5;i++){
                CashPerfStruAnalysis analysis = mList.get(i);
                if (analysis != null){
                    if (queryContent.equals("money")){
                        // Negative values are drawn as 0 because a pie slice cannot be negative;
                        // for example, a money of "-50" gives a goal of 0, while "200" gives 200.
                        if (Integer.parseInt(analysis.getMoney()) < 0){
                            pg.getSlices().get(i).setGoalValue(0);
                        } else {
                            pg.getSlices().get(i).setGoalValue(Integer.parseInt(analysis.getMoney()));
                        }
                    }
                    if (queryContent.equals("quantity")){
                        if (Integer.parseInt(analysis.getBillNum()) < 0){
                            pg.getSlices().get(i).setGoalValue(0);
                        } else {
                            pg.getSlices().get(i).setGoalValue(Integer.parseInt(analysis.getBillNum()));
                        }
                    }
                }
            }

            // If the response had no "other" entry, slice 5 is not touched in this branch.
            if (mPerfStruAnalysis != null){
                if (queryContent.equals("money")){
                    if (Integer.parseInt(mPerfStruAnalysis.getMoney()) < 0){
                        pg.getSlices().get(5).setGoalValue(0);
                    } else {
                        pg.getSlices().get(5).setGoalValue(Integer.parseInt(mPerfStruAnalysis.getMoney()));
                    }
                }
                if (queryContent.equals("quantity")){
                    if (Integer.parseInt(mPerfStruAnalysis.getBillNum()) < 0){
                        pg.getSlices().get(5).setGoalValue(0);
                    } else {
                        pg.getSlices().get(5).setGoalValue(Integer.parseInt(mPerfStruAnalysis.getBillNum()));
                    }
                }
            }

        } else {
            // With five rows or fewer, row i fills slice i and the remaining slices, including
            // slice 5, go to 0. For example, three rows of counts "4", "-1" and "6" give goals 4,
            // 0, 6, 0, 0, 0. The "other" entry is not used here.
            for (int i=0;i<pg.getSlices().size();i++){
                if (i < mList.size()){
                    CashPerfStruAnalysis analysis = mList.get(i);
                    if (analysis != null){
                        if (queryContent.equals("money")){
                            if (Integer.parseInt(analysis.getMoney()) < 0){
                                pg.getSlices().get(i).setGoalValue(0);
                            } else {
                                pg.getSlices().get(i).setGoalValue(Integer.parseInt(analysis.getMoney()));
                            }
                        }
                        if (queryContent.equals("quantity")){
                            if (Integer.parseInt(analysis.getBillNum()) < 0){
                                pg.getSlices().get(i).setGoalValue(0);
                            } else {
                                pg.getSlices().get(i).setGoalValue(Integer.parseInt(analysis.getBillNum()));
                            }
                        }
                    }
                } else {
                    // Slices beyond the row count are zeroed so values from a larger earlier
                    // result do not remain on the chart.
                    pg.getSlices().get(i).setGoalValue(0);
                }
            }
        }
        // One-second eased animation; the listener set next rebuilds the legend when it ends.
        pg.setDuration(1000);
        pg.setInterpolator(new AccelerateDecelerateInterpolator());
        pg.setAnimationListener(this.getAnimationListener());
        pg.animateToGoalValues();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so radioGroup and mTitleBar set in onCreateView are
        // available to initViewsValue.
        initViewsValue();
        initViewEvents();
    }

    private void initViewEvents(){

    }

    private void initViewsValue(){
        // Starts with an empty list until the first response replaces it.
        this.mList = new ArrayList<CashPerfStruAnalysis>();
        // Each change of the selected button sets queryContent first and then reloads, so the new
        // request and the later drawing both use the new measure.
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkId = group.getCheckedRadioButtonId();
                if (checkId == R.id.card_add_perf_struc_1){
                    queryContent = "money";
                    setInitParams();
                }

                if (checkId == R.id.card_add_perf_struc_2){
                    queryContent = "quantity";
                    setInitParams();
                }
            }
        });

        // The listener is registered before this call so the check can reach onCheckedChanged and
        // start the first query with "money". RadioGroup skips the callback if this button is
        // already the checked one.
        radioGroup.check(R.id.card_add_perf_struc_1);
    }

    /**
     * Inflates one legend row for an entry and appends it to mLinearLayout; paramIndex is the
     * entry's slice index and only picks the swatch color.
     */
    private void addTextView( CashPerfStruAnalysis paramAnalysis , final int paramIndex){
        // Inflated with no parent, so the row gets its layout parameters from mLinearLayout when
        // it is added.
        View view = inflate.inflate(R.layout.client_consume_history_item, null);
        TextView typeText = (TextView) view.findViewById(R.id.client_consume_time);
        TextView valueText = (TextView) view.findViewById(R.id.client_consume_itmes);
        TextView percentText = (TextView) view.findViewById(R.id.client_consume_moneys);
        ImageView imageView = (ImageView) view.findViewById(R.id.cash_perf_image);
        if (paramAnalysis != null){
            if (!Utils.isEmpty(paramAnalysis.getBillType())){
                typeText.setText(paramAnalysis.getBillType());
            }
            // The value column follows the current queryContent, so after switching measure the
            // legend shows amounts or counts to match the chart. An empty value leaves the text as
            // inflated.
            if (queryContent.equals("money") && !Utils.isEmpty(paramAnalysis.getMoney())){
                valueText.setText(paramAnalysis.getMoney());
            }
            if (queryContent.equals("quantity") && !Utils.isEmpty(paramAnalysis.getBillNum())){
                valueText.setText(paramAnalysis.getBillNum());
            }
            // The server percentage is shown as-is with a "%" appended, for example "12.5" becomes
            // "12.5%".
            if (!Utils.isEmpty(paramAnalysis.getPercent())){
                percentText.setText(paramAnalysis.getPercent() + "%");
            }
        }
        // Indices 0 to 4 use the same colors as slices 0 to 4 set in onCreateView; any other
        // index, such as 11 for the sum row, leaves the image as inflated.
        if (paramIndex == 0){
            imageView.setImageResource(R.color.green_light);
        }
        if (paramIndex == 1){
            imageView.setImageResource(R.color.orange);
        }
        if (paramIndex == 2){
            imageView.setImageResource(R.color.blue);
        }
        if (paramIndex == 3){
            imageView.setImageResource(R.color.purple);
        }
        if (paramIndex == 4){
            imageView.setImageResource(R.color.red);
        }
        mLinearLayout.addView(view);
    }

    @Override
    public void onDestroy() {
        // Both clients' pending requests are cancelled with interruption allowed, so no response
        // is handled for a fragment that is being destroyed.
        if (client != null){
            client.cancelRequests(mContext, true);
        }
        if (client1 != null){
            client1.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }

    /**
     * Both clients are cancelled first, so an older slower response cannot finish after the new
     * one and overwrite the chart.
     */
    private void setInitParams(){
        if (client != null){
            Log.i(TAG, "client====cancel");
            client.cancelRequests(mContext, true);
        }
        if (client1 != null){
            Log.i(TAG, "client====cancel");
            client1.cancelRequests(mContext, true);
        }
        // isOrg decides which endpoint is used: organization structure by orgId, or staff
        // structure by staffId.
        if (isOrg){
            queryCounts();
        } else {
            queryStrucByStaffId();
        }


    }

    /**
     * 查询所有部门
     */
    private void queryOrg(){
        // Loads the organization list that the selection dialog needs; on success it opens the
        // dialog right away.
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));

            Log.i(TAG, "--"+UserUtil.getUserId(getActivity())+"=--"+UserUtil.getVisitId(getActivity())+"--"+UserUtil.getTenantId(getActivity())+"--");
            // Uses client1 with the library's default timeout, unlike the 150-second timeout set
            // on the chart queries.
            client1 = new AsyncHttpClient();
            client1.get(mContext, ClientApi.getOrgs, params,
                    new AsyncHttpResponseHandler() {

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
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            Log.e("hck", " onFailure" + error.toString());
                            ProgressUtil.dismiss();
                            ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Log.i("hck", "onSuccess " + new String(responseBody));
                            try {
                                // An empty body does nothing: no toast and no dialog, and orgsList
                                // keeps its old contents.
                                if (!Utils.isEmpty(new String(responseBody))) {
                                    List<Orgs> localList = Orgs
                                            .constructStatuses(new String(responseBody));
                                    // The cache is cleared before the null or empty check, so an
                                    // empty answer leaves orgsList empty and the next button click
                                    // queries again.
                                    orgsList.clear();
                                    if (localList == null || localList.size() == 0) {
                                        ToastUtils.showMessage(getActivity(),
                                                "暂无数据！", Toast.LENGTH_LONG);
                                    } else {
                                        orgsList.addAll(localList);
                                        showMoreMenuDialog();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showMessage(getActivity(),
                                        "暂无数据！", Toast.LENGTH_LONG);
                            }
                        }
                    });
        }
    }

    /**
     * 设置TitleBar按钮
     */
    public void setItemState(){
        if (mTitleBar != null){
            mTitleBar.setRightBtnState(1);
            mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "SaleStrucFragment=============");
                    // The organization list is fetched only while the cache is empty; once filled,
                    // clicks open the dialog directly without a network call.
                    if (orgsList == null || orgsList.size() < 1){
                        queryOrg();
                    } else {
                        showMoreMenuDialog();
                    }
                }
            });

            Log.i(TAG, "orgName=="+orgName+"--"+staffName+"----"+isOrg);
            if (isOrg){
                if (!Utils.isEmpty(orgName)){
                    mTitleBar.setTopTitleSub("[" + orgName + "]");
                }
            } else {
                if (!Utils.isEmpty(staffName)){
                    mTitleBar.setTopTitleSub("[" + staffName + "]");
                }
            }
        }

    }

    /**
     * 弹出部门/员工选择对话框
     */
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // The dialog is created once and reused; isFirstD is true only on the call that creates
        // it.
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogAs(getActivity(), R.style.dialog_transparent);
            isFirstD = true;
        } else {
            isFirstD = false;
        }
        // The dialog gets the cached organizations and members plus the current dates, mode,
        // orgId, staffId, paramPage and isDry, so it opens with the fragment's current choices.
        mDialogMoreMenu.setItemPerfListeners(orgsList ,  new DialogAs.DialogBottomItemStrIDsListener() {

            @Override
            public void onItemStrClick(String paramOrgId ,String paramOrgName, String paramBeginDate,String paramEndDate , boolean paramIsOrg) {
                orgId = paramOrgId;
                orgName = paramOrgName;
                beginDate = paramBeginDate;
                endDate = paramEndDate;
                isOrg = paramIsOrg;
                Log.i(TAG, "==" + paramOrgId + "--" + paramOrgName+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);
                // The subtitle changes only for a non-empty name; the organization id and dates
                // are still applied when the name is empty.
                if (!Utils.isEmpty(paramOrgName) && mTitleBar != null){
                    mTitleBar.setTopTitleSub("["+paramOrgName+"]");
                }
                if (client != null){
                    client.cancelRequests(mContext, true);
                }
                if (client1 != null){
                    client1.cancelRequests(mContext, true);
                }
                // The organization callback honors the isOrg it receives, so choosing here can
                // still switch to the staff query.
                if (isOrg){
                    queryCounts();
                } else {
                    queryStrucByStaffId();
                }

            }
        } ,isFirstD , membersList,new DialogAs.MembersItemListener() {
            @Override
            public void onItemClick(Members members , String paramBeginDate , String paramEndDate , boolean paramIsOrg) {
                // A member choice replaces the dates and mode; staffId changes only when a member
                // object is passed.
                beginDate = paramBeginDate;
                endDate = paramEndDate;
                Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
                isOrg = paramIsOrg;
                if (members != null){
                    if (!Utils.isEmpty(members.getName())){
                        if (mTitleBar != null){
                            mTitleBar.setTopTitleSub("["+members.getName()+"]");
                        } else {
                            mTitleBar.setTopTitleSub("");
                        }
                    }
                    staffId = members.getStaffId();
                }
                if (client != null){
                    client.cancelRequests(mContext, true);
                }
                if (client1 != null){
                    client1.cancelRequests(mContext, true);
                }
                // The member callback always runs the staff query, whatever paramIsOrg holds.
                queryStrucByStaffId();
            }
        } , beginDate , endDate , isOrg , orgId , staffId , paramPage ,isDry);
    }

    /**
     * Maps a time_range code to a begin and end date through DateUtil. Each recognized code sets
     * both bounds; any other code leaves beginDate and endDate unchanged.
     */
    private void setStrucDate(){
        if (time_range.equals("date_yes")){
            beginDate = DateUtil.getLastDay();
            endDate = DateUtil.getLastDay();
        }
        if (time_range.equals("date_lastW")){
            beginDate = DateUtil.getLastWeekMonday(new Date());
            endDate = DateUtil.getLastWeekSunday(new Date());
        }
        if (time_range.equals("date_lastM")){
            beginDate = DateUtil.getFirstDayOfPreviousMonth();
            endDate = DateUtil.getLastDayOfPreviousMonth();
        }
        if (time_range.equals("date_thisM")){
            beginDate = DateUtil.getFirstDayOfCMonth();
            endDate = DateUtil.getLastDayOfCMonth();
        }
        if (time_range.equals("date_thisY")){
            beginDate = DateUtil.getFormatDate(DateUtil.getCurrentYearStartTime());
            endDate = DateUtil.getFormatDate(DateUtil.getCurrentYearEndTime());
        }
        // "date_tod" uses the current date formatted by DateUtil for both ends, so the range is a
        // single day.
        if(time_range.equals("date_tod")){
            beginDate = DateUtil.getFormatDate(new Date());
            endDate = DateUtil.getFormatDate(new Date());
        }
    }

    /**
     * Same request and response handling as queryCounts, but against the staff endpoint, with the
     * staffId field and no orgId.
     */
    private void queryStrucByStaffId(){
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            params.put("performanceType", "rechargeCard");
            if (!Utils.isEmpty(beginDate)){
                params.put("beginDate", beginDate);
            }
            if (!Utils.isEmpty(endDate)){
                params.put("endDate", endDate);
            }
            // With no staffId selected the parameter is omitted and the server decides which staff
            // is meant.
            if (!Utils.isEmpty(staffId)){
                params.put("staffId", staffId);
            }
            params.put("queryContent", queryContent);

            // Replaces client just as queryCounts does, so setInitParams and onDestroy cancel
            // whichever of the two queries ran last.
            client = new AsyncHttpClient();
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
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    Log.e(TAG, " onFailure" + error.toString());
                    ProgressUtil.dismiss();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext , "网络超时，请重新刷新！" , Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext , "暂无数据，请重新刷新！" , Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    Log.i(TAG, "onSuccess " + new String(responseBody));
                    try {
                        //{"state":true,"resultList": [...] ,"other" : {...},"sum" : {...}}
                        JSONObject json = new JSONObject(new String(responseBody));
                        // Results are cleared before parsing for the same reason as in
                        // queryCounts: state false or missing keys must draw no data, not the
                        // previous result.
                        mList = null;
                        mPerfStruAnalysis = null;
                        mPerfStruAnalysis1 = null;
                        if(json!=null){
                            if (!json.isNull("state") && json.getBoolean("state")){
                                if (!json.isNull("resultList")){
                                    mList = CashPerfStruAnalysis.constructStatuses(json.getString("resultList"));
                                }

                                if (!json.isNull("other")){
                                    mPerfStruAnalysis = CashPerfStruAnalysis.fromJson(json.getString("other"));
                                } else {
                                    mPerfStruAnalysis = null;
                                }

                                if (!json.isNull("sum")){
                                    mPerfStruAnalysis1 = CashPerfStruAnalysis.fromJson(json.getString("sum"));
                                }
                            }
                        }
                        Log.i(TAG, "mPerfStruAnalysis = "+String.valueOf(mPerfStruAnalysis)+"--"+String.valueOf(mPerfStruAnalysis1));
                        ProgressUtil.dismiss();
                        // Shares completeTask and the animation listener with queryCounts, so both
                        // modes draw and label the chart the same way.
                        completeTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ProgressDialogUtil.dismiss();
                        mList = null;
                        mPerfStruAnalysis = null;
                        mPerfStruAnalysis1 = null;
                        completeTask();
                    }

                }
            });
        }
    }

    /**
     * Lets the host apply an organization choice made outside the fragment. It matches the
     * dialog's organization callback except that the subtitle is not changed here.
     */
    public void setRefStruc( String paramOrgId , String paramOrgName, String paramBeginDate,String paramEndDate ,boolean paramIsOrg){
        orgId = paramOrgId;
        orgName = paramOrgName;
        beginDate = paramBeginDate;
        endDate = paramEndDate;
        isOrg = paramIsOrg;
        Log.i(TAG, "==" + paramOrgId + "--" + paramOrgName+"--beginDate=="+paramBeginDate+"----endDate=="+paramEndDate+"------"+paramIsOrg);
        // Cancelling both clients before the new query prevents an earlier response from
        // overwriting the chart.
        if (client != null){
            client.cancelRequests(mContext, true);
        }
        if (client1 != null){
            client1.cancelRequests(mContext, true);
        }
        if (isOrg){
            queryCounts();
        } else {
            queryStrucByStaffId();
        }

    }

    /**
     * Host-side counterpart of the dialog's member callback, without the subtitle update; staffId
     * keeps its old value when members is null.
     */
    public void setRefStruc1( Members members , String paramBeginDate , String paramEndDate , boolean paramIsOrg){

        beginDate = paramBeginDate;
        endDate = paramEndDate;
        Log.i(TAG, "beginDate=="+beginDate+"---endDate---"+endDate);
        isOrg = paramIsOrg;
        if (members != null){
            staffId = members.getStaffId();
        }
        if (client != null){
            client.cancelRequests(mContext, true);
        }
        if (client1 != null){
            client1.cancelRequests(mContext, true);
        }
        // Always runs the staff query, even when paramIsOrg is true; isOrg is still stored for
        // later reloads from the radio group.
        queryStrucByStaffId();
    }
}
