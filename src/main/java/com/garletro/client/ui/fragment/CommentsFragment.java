/*
 * Shows a paged list of work evaluations with a count per rating level, filtered by organization
 * and by a date range that starts as the current month. A count request (queryCounts) runs first
 * and fills the four radio labels. When the sum is positive, it puts the list into refreshing
 * state, and the pull-to-refresh callbacks then call queryFromServer for page 1. Pulling down
 * reloads page 1 into the shared list, pulling up appends the next page, and page, isDown and isUp
 * carry that choice from the pull handlers to the response handler. Rating radios change the level
 * sent with list requests, while the organization and date dialogs change orgId, startDate and
 * endDate and restart from the count request; organizations are fetched on a tap of the title bar
 * or image button until a response with a body arrives.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.data.Range;
import com.garletro.client.dialog.DialogEstimate;
import com.garletro.client.dialog.DialogResults;
import com.garletro.client.domain.Estimate;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.adapter.EstimateAdapter;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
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
 * 作品评价界面
 */
public class CommentsFragment extends WMBaseFragment implements OnClickListener, OnRefreshListener2 {

    private ImageView showTextImage;//选择菜加号
    private TitleBar mTitleBar;//标题栏
    private Context mContext;//上下文
    private PullToRefreshListView mPullRefreshListView;// 刷新控件
    private EstimateAdapter mAdapter;// 适配器
    /**
     * Backs the adapter directly: responses clear or append to this same list and then call
     * notifyDataSetChanged, so it must not be replaced after the adapter is built.
     */
    private LinkedList<Estimate> mDatasComment;//作品评论集合
    private List<Orgs> orgsList;//机构列表
    /**
     * 1-based page sent with rows items per page, for example page=3&rows=15 after two pulls up;
     * every failure path of a pull up moves it back by one, never below 1.
     */
    private int page = 1;//当前页
    private int rows = 15;//每页条数
    /**
     * isDown and isUp record which pull started the pending list request; the response handler
     * clears the list when isDown is set and appends when isUp is set. onPullDownListView and
     * onPullUpListView always set them as a pair.
     */
    private boolean isDown = false;
    private boolean isUp = false;
    private AsyncHttpClient client;
    private RadioGroup radioGroup;//按钮组
    private RadioButton allRadio;//全部评价
    /**
     * Rating level sent as commonentLevel: empty for all, "2" for 好评, "1" for 中评 and "0" for 差评,
     * as set by the radio listener.
     */
    private String paramStr = "";//查询参数
    private int currentNum = 0;//服务器返回的条目总数
    private RadioButton betterRadio;//好评
    private RadioButton goodRadio;//中评
    private RadioButton badRadio;//差评
    private int currentPage = 0;//总页数
    private int totalNum = 0;//总数
    /**
     * goodNum is filled from the response key "common" and shown on the 中评 button; betterNum comes
     * from "good" and badNum from "bad".
     */
    private int goodNum = 0;//中评数量
    private int betterNum = 0;//好评数量
    private int badNum = 0;//差评数量
    /**
     * Stays true until an organization response with a non-empty body is handled; while it is
     * true, the title bar and image button fetch organizations instead of opening a dialog.
     */
    private boolean isFirst = true;//是不是第一次
    private static final String TAG = "TopFragment";//tag
    /**
     * Shared by the list request and the organization request; each call stores a new client here,
     * so onDestroy cancels through whichever was created last.
     */
    private AsyncHttpClient client1;
    /**
     * orgId, startDate and endDate are added to both list and count requests only when not empty;
     * the dates start as the current month in initDefaultViews and are replaced by the date
     * dialog.
     */
    private String orgId = null;//机构标识
    private String startDate = null;//开始时间
    private String endDate = null;//结束时间
    private DialogResults mDialogMoreMenu = null;
    private DialogEstimate mDialogDate = null;

    /**
     * mContext is taken from the host activity here and is used by the requests, toasts and
     * dialogs below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        return inflater.inflate(R.layout.estimate_list, null);
    }

    public void initViewEvents() {
    }

    public void initViewsValue() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewEvents();
        initViewsValue();
    }

    public static CommentsFragment newInstance(Range category) {
        // Passes false for the refresh flag.
        return newInstance(category, false);
    }

    public static CommentsFragment newInstance(Range category, boolean ifNeedRefresh) {
        // Stores category.name() and the refresh flag in the arguments bundle under the TIMELINE_
        // keys.
        CommentsFragment fragment = new CommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TIMELINE_CATEGORY", category.name());
        bundle.putBoolean("TIMELINE_IFNEEDREFRESH", ifNeedRefresh);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both pull directions are enabled first; initDefaultViews runs last because it uses the
        // views looked up here and starts the count request at once.
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        radioGroup = (RadioGroup) view.findViewById(R.id.estimate_radio_group);
        allRadio = (RadioButton) view.findViewById(R.id.estimate_comment_all);
        betterRadio = (RadioButton) view.findViewById(R.id.estimate_comment_better);
        goodRadio = (RadioButton) view.findViewById(R.id.estimate_comment_good);
        badRadio = (RadioButton) view.findViewById(R.id.estimate_comment_bad);
        showTextImage = (ImageView) view.findViewById(R.id.show_text_image);
        initDefaultViews();
    }

    @Override
    public void onShowInParentActivity(Activity activity) {
        // Sets the title bar to 评价 with a visible right button; a tap is ignored while the list is
        // refreshing, otherwise it fetches organizations the first time and opens the date dialog
        // afterwards.
        MActivity ac = (MActivity) activity;
        mTitleBar = ac.getTitleBar();
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_option);

        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitle("评价");
        mTitleBar.setTopTitleSubState(View.GONE);

        mTitleBar.setTitleBackGround();
        mTitleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
                    if (isFirst) {
                        queryOrg();
                    } else {
                        showDateDialog();
                    }

                }
            }
        });
    }

    @Override
    public void onShowRepeat(Activity activity) {
        // Same wiring as onShowInParentActivity but titled 作品, with the right button invisible and
        // the add icon for the pop-up button.
        MActivity ac = (MActivity) activity;
        mTitleBar = ac.getTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);

        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitle("作品");
        mTitleBar.setTopTitleSubState(View.GONE);

        mTitleBar.setTitleBackGround();
        mTitleBar.setTopRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPullRefreshListView != null && !mPullRefreshListView.isRefreshing()) {
                    if (isFirst) {
                        queryOrg();
                    } else {
                        showDateDialog();
                    }

                }
            }
        });
    }

    private void initDefaultViews() {
        // The default range is set before the count request, so that first request already carries
        // beginDate and endDate.
        startDate = DateUtil.getFirstDayOfCMonth();
        endDate = DateUtil.getLastDayOfCMonth();
        // queryCounts starts before the list and adapter exist; its callbacks arrive later on the
        // main thread, after this method has created both, and its onFinish uses them.
        queryCounts();
        mDatasComment = new LinkedList<Estimate>();
        orgsList = new LinkedList<Orgs>();
        mAdapter = new EstimateAdapter(mContext, mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);
        // Every rating choice takes the same steps: end any refresh and cancel the count request,
        // store the level, go back to page 1, allow only the pull from the top, then start a
        // refresh.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.estimate_comment_all) {
                    setTempRefresh();
                    paramStr = "";
                    page = 1;
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    Log.i(TAG, "-----------------------------111111111111" + paramStr);
                    // setRefreshing with Mode.PULL_FROM_START makes the library report the refresh
                    // through onPullDownToRefresh, which sends the list request for page 1 with
                    // the new level.
                    mPullRefreshListView.setRefreshing();
                }
                if (id == R.id.estimate_comment_better) {
                    setTempRefresh();
                    paramStr = "2";
                    page = 1;
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                }
                if (id == R.id.estimate_comment_good) {
                    setTempRefresh();
                    paramStr = "1";
                    page = 1;
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                }
                if (id == R.id.estimate_comment_bad) {
                    setTempRefresh();
                    paramStr = "0";
                    page = 1;
                    mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                    mPullRefreshListView.setRefreshing();
                }

            }
        });
        showTextImage.setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    private void queryFromServer() {
        // When offline, the pull that led here has already put the list into refreshing state, so
        // it is ended here, both directions are restored and a page advanced by a pull up is taken back.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.setMode(Mode.BOTH);
            if (isUp && page > 1) {
                page = page - 1;
            }
        } else {
            // Identity fields are read from UserUtil on each call; page and rows go as strings,
            // for example page "2" and rows "15" for the first pull up.
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            params.put("commonentLevel", paramStr);
            params.put("page", page + "");
            params.put("rows", rows + "");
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
            Log.i(TAG, paramStr + "---" + startDate + "==" + endDate + "--" + UserUtil.getORGID(mContext));
            // A new client with a 15 second timeout (1000 * 15 ms) is made per request and kept in
            // client1 so onDestroy can cancel it.
            client1 = new AsyncHttpClient();
            client1.setTimeout(1000 * 15);
            client1.post(mContext, ClientApi.getEstimeateList, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFinish() {
                    // The library calls onFinish after success or failure, so the refresh
                    // animation ends on either outcome; both handlers also end it themselves.
                    mPullRefreshListView.onRefreshComplete();
                    Log.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    mPullRefreshListView.onRefreshComplete();
                    // Restores both directions, which the pull handlers narrowed to one, and takes
                    // back the page a failed pull up advanced: page 3 becomes 2, while page 1
                    // stays 1.
                    mPullRefreshListView.setMode(Mode.BOTH);
                    if (isUp && page > 1) {
                        page = page - 1;
                    }
                    // Only a connect timeout gets the timeout message; every other failure shows
                    // the no-data message.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    mPullRefreshListView.onRefreshComplete();
                    Log.i("hck", "onSuccess " + paramStr);
                    try {
                        Log.i(TAG, new String(responseBody));
                        // The body must parse as a JSON object; a parse error, or a state, total
                        // or totalPage of the wrong type, goes to the catch below.
                        JSONObject json = new JSONObject(new String(responseBody));
                        List<Estimate> list = null;
                        if (json != null) {
                            // Only a true state fills total, totalPage and the comment list; when
                            // state is false or missing, list stays null and is treated below as
                            // an empty page.
                            if (!json.isNull("state")) {
                                if (json.getBoolean("state")) {
                                    if (!json.isNull("total")) {
                                        currentNum = json.getInt("total");
                                    }
                                    if (!json.isNull("totalPage")) {
                                        currentPage = json.getInt("totalPage");
                                    }
                                    if (!json.isNull("comments")) {
                                        list = Estimate.constructStatuses(json.getString("comments"));
                                    }
                                }
                            }
                        }
                        // Both directions are restored before the list is changed, whatever the
                        // response held.
                        mPullRefreshListView.setMode(Mode.BOTH);
                        // A pull down replaces the whole list with page 1, so an empty or refused
                        // answer leaves the list empty and shows 暂无数据.
                        if (isDown) {
                            mDatasComment.clear();
                            if (list != null && list.size() > 0) {
                                mDatasComment.addAll(list);
                            } else {
                                ToastUtils.showMessage(mContext, "暂无数据！",
                                        Toast.LENGTH_SHORT);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // A pull up appends after the rows already shown. An empty page moves page
                        // back, so the next pull up asks for the same page again: if page 2 comes
                        // back empty, page becomes 1 and the next pull asks for 2.
                        if (isUp) {
                            if (list != null && list.size() > 0) {
                                mDatasComment.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            } else {
                                if (page > 1) {
                                    page = page - 1;
                                }
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }
                    } catch (Exception e) {
                        // An error while reading the response is handled like a failed request:
                        // the refresh ends, both pulls come back and a pull up gives back its
                        // page.
                        e.printStackTrace();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(Mode.BOTH);
                        if (isUp && page > 1) {
                            page = page - 1;
                        }
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Label built from the current time in numeric date form, shown as the last update time.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
        // 显示最后更新的时间
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        // The (true, false) proxy changes only the header labels; the last-updated text goes
        // through the no-argument proxy of the view that was pulled.
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        onPullDownListView();

    }

    /**
     * Starts a reload from page 1 with only the pull from the top enabled, until a response or
     * failure restores Mode.BOTH.
     */
    public void onPullDownListView() {
        isDown = true;
        isUp = false;
        page = 1;
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        Log.i(TAG, "onPullDownListView--" + paramStr);
        queryFromServer();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
        // 显示最后加载的时间
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

        onPullUpListView();

    }

    /**
     * Advances the page before the request: with one page of 15 items shown, page goes from 1 to 2
     * and the server is asked for page 2. Failures and empty pages move it back in
     * queryFromServer.
     */
    public void onPullUpListView() {
        isUp = true;
        isDown = false;
        page++;
        // Only the pull from the end stays enabled until the response restores Mode.BOTH.
        mPullRefreshListView.setMode(Mode.PULL_FROM_END);
        queryFromServer();
    }

    @Override
    public void onDestroy() {
        // Cancels the count request on client and the latest list or organization request on
        // client1, allowing running requests to be interrupted.
        super.onDestroy();
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }

    }

    /**
     * 请求数量
     */
    private void queryCounts() {
        // totalNum is reset first, so onFinish can tell whether this request produced a positive
        // sum.
        totalNum = 0;
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
            // When offline no request is sent, so the radio labels and the list keep their
            // previous state.
            mPullRefreshListView.onRefreshComplete();
        } else {
            // Same identity and filter fields as the list request, but without commonentLevel,
            // page or rows.
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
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
            Log.i(TAG, "staffId" + UserUtil.getStaffId(mContext));
            // The count request has its own client with a 15 second timeout, so setTempRefresh can
            // cancel it apart from list requests.
            client = new AsyncHttpClient();
            client.setTimeout(1000 * 15);
            client.post(mContext, ClientApi.getEstimeateCount, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog shown here is hidden in onFinish.
                    ProgressDialogUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    // 隐藏对话框
                    ProgressDialogUtil.dismiss();
                    Log.i("hck", "onFinish");
                    // onFinish runs after onSuccess or onFailure, and totalNum was reset to 0 when
                    // this request started. So the list reloads only when this response reported a
                    // positive sum. On failure, bad JSON or all-zero counts, the list is cleared.
                    if (totalNum > 0) {
                        setEstimatList();
                    } else {
                        mDatasComment.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    ProgressDialogUtil.dismiss();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess " + new String(responseBody));
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        if (json != null && !json.isNull("common")) {
                            // Each count changes only when its key is present and not null; a
                            // missing key keeps the number from the previous response.
                            goodNum = json.getInt("common");
                        }
                        if (json != null && !json.isNull("good")) {
                            betterNum = json.getInt("good");
                        }
                        if (json != null && !json.isNull("bad")) {
                            badNum = json.getInt("bad");
                        }
                        // 全部 shows the sum of the three levels; for example common 3, good 10 and
                        // bad 2 give 全部 15.
                        int num = goodNum + badNum + betterNum;

                        // Both branches set the same labels, so a zero sum shows 0 on 全部 while
                        // onFinish clears the list.
                        if (num > 0) {
                            totalNum = num;
                            allRadio.setText("全部 " + totalNum);
                            betterRadio.setText("好评 " + betterNum);
                            goodRadio.setText("中评 " + goodNum);
                            badRadio.setText("差评 " + badNum);

                        } else {
                            totalNum = num;
                            allRadio.setText("全部 " + totalNum);
                            betterRadio.setText("好评 " + betterNum);
                            goodRadio.setText("中评 " + goodNum);
                            badRadio.setText("差评 " + badNum);
                        }
                    } catch (Exception e) {
                        // A parse error can leave totalNum at 0, and in that case onFinish clears
                        // the list.
                        e.printStackTrace();
                        ProgressDialogUtil.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only show_text_image is handled. A tap before organizations are loaded fetches them, and
        // a successful fetch ends by opening the date dialog; later taps open the organization
        // menu.
        switch (v.getId()) {

            case R.id.show_text_image:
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

    private void queryOrg() {
        // Fetches the organization list with a GET request; a non-empty body refills orgsList,
        // clears isFirst and opens the date dialog.
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(mContext));
            params.put("visitId", UserUtil.getVisitId(mContext));
            params.put("tenantId", UserUtil.getTenantId(mContext));
            params.put("deviceCode", UserUtil.getDeviceId(mContext));
            Log.i(TAG, "--" + UserUtil.getUserId(mContext) + "=--" + UserUtil.getVisitId(mContext) + "--" + UserUtil.getTenantId(mContext) + "--");
            // Stored in client1, replacing the list request's client; no timeout is set on this
            // client.
            client1 = new AsyncHttpClient();
            client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    ProgressDialogUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    // 隐藏对话框
                    mPullRefreshListView.onRefreshComplete();
                    ProgressDialogUtil.dismiss();
                    Log.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    mPullRefreshListView.setMode(Mode.BOTH);
                    mPullRefreshListView.onRefreshComplete();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess ");
                    try {
                        Log.i("orgsList==", new String(responseBody));
                        // An empty body is ignored: isFirst stays true and no dialog opens, so the
                        // next tap asks again.
                        if (!Utils.isEmpty(new String(responseBody))) {
                            List<Orgs> mList = Orgs.constructStatuses(new String(responseBody));
                            if (mList == null || mList.size() == 0) {
                                ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
                            } else {
                                // The list is refilled in place, keeping the object that is passed
                                // to both dialogs.
                                orgsList.clear();
                                orgsList.addAll(mList);
                            }
                            // isFirst is cleared even when the parsed list was empty, so later
                            // taps open the dialogs without fetching again.
                            isFirst = false;
                            showDateDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * 更多菜单对话框
     */
    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // A new DialogResults is built on each call and given the current orgId and the loaded
        // organizations.
        mDialogMoreMenu = new DialogResults(mContext, R.style.dialog_transparent);
        mDialogMoreMenu.setItemOrgsListeners(orgId, orgsList, new DialogResults.DialogBottomItemStrIDsListener() {

            @Override
            public void onItemStrClick(String id, String name) {
                // Choosing an organization changes only orgId and restarts from the count request;
                // its onFinish reloads page 1 when the counts are positive and clears the list
                // otherwise.
                orgId = id;
                Log.i(TAG, "ORGID==" + orgId);
                page = 1;
                mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                queryCounts();
            }
        });
    }

    /**
     * 改变日期对话框
     */
    @SuppressLint("NewApi")
    private void showDateDialog() {

        // One DialogEstimate is built and then reused; its listener, the current orgId and the
        // organizations are set again on every call.
        if (mDialogDate == null) {
            mDialogDate = new DialogEstimate(mContext, R.style.dialog_transparent);
        }
        mDialogDate.setItemOrgsListeners(orgId, orgsList, new DialogEstimate.DialogEstimateItemListener() {

            @Override
            public void onItemRightStrClick(String orgId1, String beginDate,
                                            String endString) {
                Log.i(TAG, beginDate + "--------" + endString + "orgId==" + orgId1);
                // Ends the refresh and cancels a running count request, then stores the new
                // organization and dates and requests the counts again for them.
                setTempRefresh();
                orgId = orgId1;
                startDate = beginDate;
                endDate = endString;
                page = 1;
                mPullRefreshListView.setMode(Mode.PULL_FROM_START);
                queryCounts();
            }
        });

    }

    /**
     * 从第一页重新加载列表
     */
    private void setEstimatList() {
        // Called from the count request's onFinish; the mode is narrowed first, so setRefreshing
        // counts as a pull from the top and leads to onPullDownToRefresh for page 1.
        page = 1;
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        mPullRefreshListView.setRefreshing();
    }

    /**
     * 结束刷新状态并取消数量请求
     */
    private void setTempRefresh() {
        // Ends a refresh only when one is running, then cancels every request on client, the count
        // client; list requests on client1 keep running.
        if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
            mPullRefreshListView.onRefreshComplete();
        }
        if (client != null) {
            client.cancelAllRequests(true);
        }
    }

}
