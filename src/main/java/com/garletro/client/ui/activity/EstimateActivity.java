/*
 * Shows a paged list of evaluations loaded from a server and filtered by level, store id and date
 * range inside a PullToRefreshListView. Startup defaults the range to the current month and calls
 * queryCounts, whose completion either calls setEstimatList, which makes the widget fire
 * onPullDownToRefresh and so queryFromServer, or empties the list. The pull callbacks set page and
 * the isDown/isUp flags, which the shared list handler reads to decide whether to replace or
 * append rows. Filter taps first load the store list once through queryOrg, and dialog choices
 * update orgId, startDate and endDate and then rerun queryCounts.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.dialog.DialogEstimate;
import com.garletro.client.dialog.DialogResults;
import com.garletro.client.domain.Estimate;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.EstimateAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 评价列表
 */
public class EstimateActivity extends SwipeBackActivity implements OnRefreshListener2<ListView>, OnClickListener{

    private static final String TAG = "EstimateActivity";

    /** 网络请求 */
    private AsyncHttpClient client;
    /**
     * client carries the count request and client1 carries the list and store requests; each
     * request stores a new instance in its field, so onDestroy and setTempRefresh reach only the
     * instance each field holds at that moment.
     */
    private AsyncHttpClient client1;
    /** 底部对话框 */
    private DialogResults mDialogMoreMenu = null;
    /**
     * Built once on first use and then reused, while mDialogMoreMenu is built anew each time the
     * store menu opens.
     */
    private DialogEstimate mDialogDate = null;
    /** 评价列表 */
    private LinkedList<Estimate> mDatasComment;
    /**
     * Pull mode is switched between BOTH, PULL_FROM_START and PULL_FROM_END so that only one load
     * direction is possible while a request runs.
     */
    private PullToRefreshListView mPullRefreshListView;
    private EstimateAdapter mAdapter;
    /**
     * 1-based page number sent with each list request; it is reset to 1 by every filter change and
     * pull-down, raised by each pull-up, and lowered again when a pull-up fails or returns
     * nothing.
     */
    private int page = 1;
    /**
     * Page size sent as the rows parameter, so page 3 asks the server for the 31st to 45th
     * evaluations.
     */
    private int rows = 15;
    /**
     * Set by the pull callbacks so that exactly one is true for the request in flight; the success
     * handler replaces the list when isDown is set and appends to it when isUp is set.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    /** 评价等级：全部"" 好评2 中评1 差评0 */
    private String paramStr = "";

    /** 评价列表单选按钮 */
    private RadioGroup mRadioGroup;//按钮分组
    /**
     * The four radio labels are rewritten with the counts from queryCounts, for example "好评 10".
     */
    private RadioButton mAllRadio;//全部
    private RadioButton mBetterRadio;//好评
    private RadioButton mGoodRadio;//中评
    private RadioButton mBadRadio;//差评
    /** 评论数量 */
    private int currentNum = 0;//条目总数
    /**
     * currentNum and currentPage are filled from the total and totalPage keys of a successful list
     * response.
     */
    private int currentPage = 0;//最大页数
    /**
     * Filled by the count response: goodNum comes from the "common" key, betterNum from "good" and
     * badNum from "bad", and totalNum is their sum, so 3, 10 and 2 give 15.
     */
    private int totalNum = 0;//评价总数
    private int goodNum =0;//中评数
    private int betterNum =0;//好评数
    private int badNum =0;//差评数
    /** 筛选 */
    private ImageView mShowTextImage;
    /** 是否第一次加载筛选 */
    private boolean isFirst = true;
    /**
     * Store entries passed to both filter dialogs; it is replaced only when the server returns at
     * least one store.
     */
    private List<Orgs> orgsList;

    /**
     * Optional filters; each is added to the list and count requests only when Utils.isEmpty
     * reports it as non-empty, and the two dates start as the first and last day of the current
     * month.
     */
    private String orgId = null;
    private String startDate = null;
    private String endDate = null;

    /**
     * The list view is looked up before initLayout because initDefaultViews sets its adapter and
     * queryCounts may call onRefreshComplete on it.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estimate_list);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        initLayout();
        initTitleBar();
    }

    /**
     * Binds the level radios and the filter image, then installs defaults and listeners through
     * initDefaultViews.
     */
    protected void initLayout() {
        //设定分组
        mRadioGroup = (RadioGroup) findViewById(R.id.estimate_radio_group);
        mAllRadio = (RadioButton) findViewById(R.id.estimate_comment_all);
        mBetterRadio = (RadioButton) findViewById(R.id.estimate_comment_better);
        mGoodRadio = (RadioButton) findViewById(R.id.estimate_comment_good);
        mBadRadio = (RadioButton) findViewById(R.id.estimate_comment_bad);
        mShowTextImage = (ImageView) findViewById(R.id.show_text_image);
        initDefaultViews();

    }

    /**
     * The right title button does nothing while a refresh runs; on the first tap it loads stores,
     * and queryOrg opens the date dialog after it succeeds, while later taps open the date dialog
     * directly.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        //设置标题栏和按钮样式
        mTitleBar.setTopTitle(getString(R.string.estimate));
        mTitleBar.setLeftBtnStatus(0);
        mTitleBar.setRightBtnStatus(0);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_option);
        mTitleBar.setTitleBackGround();
        mTitleBar.setTopRightClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mPullRefreshListView != null
                                && !mPullRefreshListView.isRefreshing()) {
                            if (isFirst) {
                                queryOrg();
                            } else {
                                showDateDialog();
                            }
                        }
                    }
                });
    }
    /** 初始化视图 */
    private void initDefaultViews() {
        //默认时间
        startDate = DateUtil.getFirstDayOfCMonth();
        // queryCounts starts here, before the list and adapter exist; its handler, which touches
        // them, runs asynchronously after this method returns.
        endDate = DateUtil.getLastDayOfCMonth();
        //获取数量
        queryCounts();
        //定义集合
        mDatasComment = new LinkedList<Estimate>();
        orgsList = new LinkedList<Orgs>();
        //适配器
        mAdapter = new EstimateAdapter(this,mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);
        //设定单选按钮监听器
        mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each level button cancels any running refresh, sets the level code, resets to
                // page 1 and starts a refresh from the top, so tapping 好评 sends commonentLevel=2;
                // the counts are not queried again.
                int checkedRadioButtonId = group.getCheckedRadioButtonId();//获取当前id
                if(checkedRadioButtonId == R.id.estimate_comment_all){//全部
                    setTempRefresh();
                    paramStr = "";
                    page = 1;
                    //加载评论数据
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                }
                if(checkedRadioButtonId == R.id.estimate_comment_better){//好评
                    setTempRefresh();
                    paramStr = "2";
                    page = 1;
                    //加载评论数据
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                }
                if(checkedRadioButtonId == R.id.estimate_comment_good){//中评
                    setTempRefresh();
                    paramStr = "1";
                    page = 1;
                    //加载评论数据
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                }
                if(checkedRadioButtonId == R.id.estimate_comment_bad){//差评
                    setTempRefresh();
                    paramStr = "0";
                    page = 1;
                    //加载评论数据
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                }
            }
        });
        // Taps on the filter image are routed to this activity's onClick.
        mShowTextImage.setOnClickListener(this);
    }
    /** 请求网络数据 */
    private void queryFromServer() {
        // Without a network the pending pull is ended at once, and restoreAfterFailedLoad undoes
        // the page increment of a pull-up.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            mPullRefreshListView.onRefreshComplete();
            restoreAfterFailedLoad();
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            // An empty level string stands for all levels, as the field comment lists.
            params.put("commonentLevel", paramStr);
            params.put("page", page+"");
            params.put("rows", rows + "");
            // The same isStaff value of "0" is sent by the count request as well.
            params.put("isStaff", "0");
            if (!Utils.isEmpty(orgId)) {
                params.put("orgId", orgId);
            }
            if (!Utils.isEmpty(startDate)) {
                params.put("beginDate", startDate);
            }
            if (!Utils.isEmpty(endDate)) {
                params.put("endDate", endDate);
            }
            client1 = new AsyncHttpClient();
            // A 15-second timeout; a ConnectTimeoutException reaches onFailure and shows the
            // timeout toast.
            client1.setTimeout(15000);
            client1.post(EstimateActivity.this, ClientApi.getEstimeateList, params,
                    new AsyncHttpResponseHandler() {

                @Override
                public void onFinish() {
                    // onFinish follows both success and failure, so the pull indicator is cleared
                    // even when a handler below returns early.
                    mPullRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode,
                                      Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    KLog.e("hck", " onFailure" + error.toString());
                    mPullRefreshListView.onRefreshComplete();
                    // A failed pull-up rolls page back, so the next pull-up asks for the same page
                    // again.
                    restoreAfterFailedLoad();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(EstimateActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(EstimateActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode,
                                      Header[] headers, byte[] responseBody) {
                    mPullRefreshListView.onRefreshComplete();
                    try {
                        Log.i(TAG, new String(responseBody));
                        // When state is missing or false, datas stays null and the code below
                        // treats the response as empty.
                        JSONObject object = new JSONObject(new String(responseBody));
                        List<Estimate> datas = null;
                        if (object != null && !object.isNull("state")) {
                            if (object.getBoolean("state")) {
                                if (!object.isNull("total")) {
                                    currentNum = object.getInt("total");
                                }
                                if (!object.isNull("totalPage")) {
                                    currentPage = object.getInt("totalPage");
                                }
                                if (!object.isNull("comments")) {
                                    datas = Estimate
                                            .constructStatuses(object.getString("comments"));
                                }
                            }
                        }
                        // Re-enables both pull directions that the pull callbacks narrowed before
                        // the request.
                        mPullRefreshListView.setMode(Mode.BOTH);
                        // A pull-down or programmatic refresh replaces the whole list; an empty
                        // result leaves it cleared and shows a toast.
                        if (isDown) {
                            mDatasComment.clear();
                            //设置数据
                            if(datas!=null&&datas.size()>0){
                                mDatasComment.addAll(datas);
                            }else{
                                ToastUtils.showMessage(EstimateActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // A pull-up appends rows; when nothing comes back, page is lowered so
                        // that, for example, an empty page 3 leaves page at 2 and the next pull-up
                        // asks for page 3 again.
                        if (isUp) {
                            if(datas!=null&&datas.size()>0){
                                mDatasComment.addAll(datas);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }else{
                                if (page > 1) {
                                    page--;
                                }
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }
                    } catch (Exception e) {
                        // A JSON or parsing error ends the pull, undoes a pull-up's page increment
                        // and restores both pull directions.
                        e.printStackTrace();
                        mPullRefreshListView.onRefreshComplete();
                        restoreAfterFailedLoad();
                        ToastUtils.showMessage(EstimateActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }
    /** 刷新操作 */
    @SuppressLint("NewApi")
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Numeric current date and time shown as the last-update label in the header.
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
        // The proxy arguments (true, false) select only the header loading layout, so the footer's
        // labels are left unchanged.
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "释放开始刷新");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        // Also reached when setRefreshing is called while the mode is PULL_FROM_START, which is
        // how filter changes and setEstimatList start a reload.
        onPullDownListView();
    }
    public void onPullDownListView() {
        // Marks the request as a replacing load from page 1 and narrows the mode to
        // PULL_FROM_START so that a pull-up cannot start a second request before this one
        // finishes.
        isDown = true;
        isUp = false;
        page = 1;
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);

        Log.i(TAG, "onPullDownListView--" + paramStr);
        queryFromServer();
    }
    /** 加载更多 */
    @SuppressLint("NewApi")
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
        // The proxy arguments (false, true) select only the footer loading layout.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "释放开始加载");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
        onPullUpListView();
    }
    public void onPullUpListView() {
        isUp = true;
        isDown = false;
        // page is raised before the request and lowered again if the load fails or the response
        // holds no rows.
        page = page + 1;
        // Only pulling from the end stays enabled until the request completes.
        mPullRefreshListView.setMode(Mode.PULL_FROM_END);
        queryFromServer();
    }
    private void restoreAfterFailedLoad() {
        // Only a pull-up raised page, so only a pull-up is rolled back, and never below 1; page 4
        // becomes 3.
        if (isUp && page > 1) {
            page--;
        }
        // Restores both pull directions after a failed load.
        mPullRefreshListView.setMode(Mode.BOTH);
    }
    /** 退出前取消请求 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelRequests with this context and true cancels requests made by each client for this
        // activity and allows running ones to be interrupted.
        if (client != null) {
            client.cancelRequests(this, true);
        }
        if (client1 != null) {
            client1.cancelRequests(this, true);
        }
    }

    /** 查询评价数量 */
    private void queryCounts() {
        // Reset first so that a failed or unparsable count response leaves totalNum at 0, and
        // onFinish then clears the list instead of reloading it.
        totalNum = 0;
        // Without a network no handler runs, so the list is neither reloaded nor cleared and keeps
        // its current rows.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.setMode(Mode.BOTH);
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("userId", UserUtil.getUserId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            // Level and paging are not sent, so the counts reflect only the store and date
            // filters.
            params.put("isStaff", "0");
            if (!Utils.isEmpty(startDate)) {
                params.put("beginDate", startDate);
            }
            if (!Utils.isEmpty(endDate)) {
                params.put("endDate", endDate);
            }
            if (!Utils.isEmpty(orgId)) {
                params.put("orgId", orgId);
            }
            Log.i(TAG, "staffId" + UserUtil.getStaffId(this));
            client = new AsyncHttpClient();
            client.setTimeout(15000);
            client.post(EstimateActivity.this, ClientApi.getEstimeateCount, params,new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog is shown for the count request and is dismissed in
                    // onFinish and onFailure.
                    ProgressDialogUtil.showCustomProgressDialog(EstimateActivity.this);
                }

                @Override
                public void onFinish() {
                    // onFinish runs after onSuccess or onFailure, so totalNum already holds the
                    // new sum or the 0 set before the request.
                    ProgressDialogUtil.dismiss();
                    Log.i("hck", "onFinish");
                    //获取最新数量后再加载评论数据
                    if(totalNum>0) {
                        setEstimatList();
                    } else {
                        // With no evaluations, or after a failed or unparsable count, the list is
                        // emptied without a list request and both pull directions are re-enabled.
                        mDatasComment.clear();
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.setMode(Mode.BOTH);
                    }
                }

                @Override
                public void onFailure(int statusCode,
                                      Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // totalNum stays 0 here, so the following onFinish empties the list.
                    Log.e("hck", " onFailure" + error.toString());
                    ProgressDialogUtil.dismiss();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(EstimateActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(EstimateActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode,
                                      Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess " + new String(responseBody));
                    try {
                        JSONObject object = new JSONObject(new String(
                                responseBody));
                        // A missing or null key keeps that counter's value from the previous
                        // query, and that value still enters the sum.
                        if (object != null && !object.isNull("common")) {
                            goodNum = object.getInt("common");
                        }
                        if (object != null && !object.isNull("good")) {
                            betterNum = object.getInt("good");
                        }
                        if (object != null && !object.isNull("bad")) {
                            badNum = object.getInt("bad");
                        }
                        // The sum becomes totalNum in either branch below, and the labels are
                        // rewritten each time, so a zero total shows "全部 0".
                        int num = goodNum+badNum+betterNum;
                        if(num>0){
                            totalNum = num;
                            mAllRadio.setText("全部 "+totalNum);
                            mBetterRadio.setText("好评 "+betterNum);
                            mGoodRadio.setText("中评 "+goodNum);
                            mBadRadio.setText("差评 "+badNum);
                        }else{
                            //评价总数
                            totalNum = num;
                            mAllRadio.setText("全部 "+totalNum);
                            mBetterRadio.setText("好评 "+betterNum);
                            mGoodRadio.setText("中评 "+goodNum);
                            mBadRadio.setText("差评 "+badNum);
                        }
                    } catch (Exception e) {
                        // An exception before the sum is stored leaves totalNum at 0, so onFinish
                        // clears the list.
                        e.printStackTrace();
                        ProgressDialogUtil.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // On the first tap the filter image loads stores and then opens the date dialog; later
        // taps open the store-only menu.
        switch (v.getId()) {
            case R.id.show_text_image://更多按钮
                if (isFirst) {
                    queryOrg();
                } else {
                    showMoreMenuDialog();
                }
                break;

            default:
                break;
        }
    }
    /** 请求门店信息 */
    private void queryOrg() {
        // Without a network only a toast appears, and isFirst stays true so the next tap retries.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            // The store list is fetched with GET and replaces client1, which the list requests
            // also use; no timeout is set on this instance.
            client1 = new AsyncHttpClient();
            client1.get(EstimateActivity.this, ClientApi.getOrgs, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtil
                                    .showCustomProgressDialog(EstimateActivity.this);
                        }

                        @Override
                        public void onFinish() {
                            // Ends any pull indicator together with the progress dialog after
                            // either outcome.
                            mPullRefreshListView.onRefreshComplete();
                            ProgressDialogUtil.dismiss();
                            Log.i("hck", "onFinish");
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            Log.e("hck", " onFailure" + error.toString());
                            mPullRefreshListView.setMode(Mode.BOTH);
                            mPullRefreshListView.onRefreshComplete();
                            if (error instanceof ConnectTimeoutException) {
                                ToastUtils.showMessage(EstimateActivity.this, "网络超时，请重新刷新！",
                                        Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showMessage(EstimateActivity.this, "暂无数据，请重新刷新！",
                                        Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, byte[] responseBody) {
                            Log.i("hck", "onSuccess ");
                            try {
                                Log.i("orgsList==", new String(responseBody));
                                // An empty body neither marks the stores as loaded nor opens the
                                // dialog.
                                if (!Utils.isEmpty(new String(responseBody))) {
                                    List<Orgs> datas = Orgs
                                            .constructStatuses(new String(
                                                    responseBody));
                                    // An empty parsed list keeps any earlier stores and only shows
                                    // a toast, yet still counts as loaded and opens the date
                                    // dialog.
                                    if (datas != null && datas.size() != 0) {
                                        orgsList.clear();
                                        orgsList.addAll(datas);
                                    } else {
                                        ToastUtils.showMessage(
                                                EstimateActivity.this, "暂无数据！",
                                                Toast.LENGTH_LONG);
                                    }
                                    isFirst = false;
                                    showDateDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showMessage(EstimateActivity.this, "暂无数据，请重新刷新！",
                                        Toast.LENGTH_LONG);
                            }
                        }
                    });
        }
    }
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // A fresh dialog is built on each call and given the current orgId and store list.
        mDialogMoreMenu = new DialogResults(this, R.style.dialog_transparent);
        mDialogMoreMenu.setItemOrgsListeners(orgId, orgsList,new DialogResults.DialogBottomItemStrIDsListener() {

                    @Override
                    public void onItemStrClick(String orgId,String isShare) {
                        // A chosen store resets to page 1 and reruns the counts, whose onFinish
                        // reloads the list only when the new total is above 0.
                        EstimateActivity.this.orgId = orgId;
                        page = 1;
                        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                        queryCounts();
                    }
                });
    }
    @SuppressLint("NewApi")
    private void showDateDialog() {
        // Created lazily and kept; the listener and current selections are handed over again on
        // each call.
        if (mDialogDate == null) {
            mDialogDate = new DialogEstimate(
                    this, R.style.dialog_transparent);
        }
        mDialogDate.setItemOrgsListeners(orgId, orgsList,
                new DialogEstimate.DialogEstimateItemListener() {
                    @Override
                    public void onItemRightStrClick(String orgIdStr, String beginDate, String endString) {
                        // Stops any refresh still running before the new store and dates take
                        // effect; for example, choosing a range of the first to the tenth of a
                        // month sends those two values as beginDate and endDate in the next count
                        // and list requests.
                        setTempRefresh();
                        EstimateActivity.this.orgId = orgIdStr;
                        EstimateActivity.this.startDate = beginDate;
                        EstimateActivity.this.endDate = endString;
                        page = 1;
                        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                        queryCounts();
                    }
                });
    }
    /**
     * The mode must be PULL_FROM_START before setRefreshing, so the widget calls
     * onPullDownToRefresh and the request replaces the list.
     */
    private void setEstimatList() {
        page = 1;
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        mPullRefreshListView.setRefreshing();
    }
    private void setTempRefresh() {
        // Ends a refresh that is still running, so the next setRefreshing call starts a new load.
        if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
            mPullRefreshListView.onRefreshComplete();
        }
        // cancelAllRequests(true) on client stops a pending count request; list requests use
        // client1.
        if (client != null) {
            client.cancelAllRequests(true);
        }
    }
    /**
     * The switch has only a default case, so no view id triggers any action.
     */
    OnClickListener _OnClickL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {


                default:
                    break;
            }
        }
    };
}
