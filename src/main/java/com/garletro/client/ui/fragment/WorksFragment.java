/*
 * Shows the logged-in user's works as a pull-to-refresh list that is filled from a paged server
 * query. Pulling down resets page to 1 and replaces the rows. Pulling up advances page and
 * appends. The isDown/isUp pair tells the shared response handler which branch to take. When a
 * pull-up fails, returns nothing or cannot be parsed, page is wound back so the next pull-up asks
 * for the same page. onViewCreated finds the list view before onActivityCreated gives it an
 * adapter and starts the first refresh. The title bar is laid out each time the tab shows this
 * page.
 */
package com.garletro.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.data.Range;
import com.garletro.client.domain.CommunityModel;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.activity.WDActivity;
import com.garletro.client.ui.activity.WorksDetailActivity;
import com.garletro.client.ui.adapter.CommunityAdapter;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 作品列表
 */
public class WorksFragment extends WMBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {
    private static final String TAG = "WorksFragment";
    private Context mContext;

    /**
     * Adapter over communityModels. Both are created in initViewsValue, so they are null until
     * onActivityCreated has run.
     */
    private CommunityAdapter communityAdapter = null;
    /**
     * The success handler changes this list in place and the adapter reads it. Replacing the
     * reference instead of clearing it would leave the adapter showing the old list.
     */
    private ArrayList<CommunityModel> communityModels = null;
    private PullToRefreshListView mPullRefreshListView;

    /**
     * Page numbers start at 1 and are sent as "page". A pull-up raises it before the request and
     * lowers it again if nothing comes back. For example, 3 becomes 4, and an empty reply returns
     * it to 3.
     */
    private int page = 1; // 页码
    /**
     * Sent as "rows". With 10 per page, 23 works fill pages 1 to 3 and page 4 comes back empty.
     */
    private int pageSize = 10; // 行数
    private int flag = 0;

    /**
     * onPullDownListView and onPullUpListView set this and isDown together, so exactly one of them
     * is true when a reply is handled.
     */
    private boolean isUp = false; // 是否是上拉
    private boolean isDown = true; // 是否是下拉
    private MActivity mActivity;
    private TitleBar mTitleBar;
    /**
     * client is replaced on every query. It keeps the latest client so onDestroy can cancel its
     * requests.
     */
    private AsyncHttpClient client, client1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both references are taken here, before onViewCreated and onActivityCreated use them. The
        // cast requires the host activity to be an MActivity.
        mContext = getActivity();
        mActivity = (MActivity) getActivity();
        return inflater.inflate(R.layout.act_fag_works, null);
    }

    public void initViewEvents() {

    }

    /**
     * Builds the backing list and adapter, sends adapter taps to the detail screen, then puts the
     * list into its refreshing state.
     */
    public void initViewsValue() {

        communityModels = new ArrayList<CommunityModel>();
        communityAdapter = new CommunityAdapter(mContext, communityModels);
        mPullRefreshListView.setAdapter(communityAdapter);
        communityAdapter.setOnItemClickListener(new CommunityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, WorksDetailActivity.class);
                String index = communityModels.get(position).getId();
                Log.i(TAG, "index===" + index);
                // Sends the whole list, the tapped work's id and its position. The list can travel
                // as an extra because ArrayList is Serializable.
                intent.putExtra("worksList", communityModels);
                intent.putExtra("index", index);
                intent.putExtra("paramIndex", position);
                mContext.startActivity(intent);
            }
        });
        // Shows the list as refreshing before any rows exist. Turning a refresh into a query is
        // done by the listener registered in onViewCreated.
        mPullRefreshListView.setRefreshing();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is already bound here, because onViewCreated runs before onActivityCreated.
        initViewEvents();
        initViewsValue();
    }

    /**
     * 从服务端查询当前登陆用户的作品列表
     */
    private void queryFromServer() {
        // 判断是否联网
        if (!NetworkUtils.isNetwork(getActivity())) {
            // Offline: no request is sent. A pull-up's page increase is undone so the same page is
            // asked for next time.
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
            if (isUp) {
                page = page - 1;
            }
            // No request callback will run in this branch, so the refresh indicator has to be
            // stopped here.
            mPullRefreshListView.onRefreshComplete();
        } else {
            // Identity values come from UserUtil, and page and rows are sent as strings.
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            params.put("page", page + "");
            params.put("rows", pageSize + "");
            client = new AsyncHttpClient();
            client.post(mContext, ClientApi.worksList, params, new AsyncHttpResponseHandler() {

                /**
                 * 请求结束执行
                 */
                @Override
                public void onFinish() {
                    // Runs after either success or failure, so the indicator stops in both cases.
                    mPullRefreshListView.onRefreshComplete();
                    Log.i("hck", "onFinish");
                }

                /**
                 * 请求失败
                 */
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    mPullRefreshListView.onRefreshComplete();
                    // A failed pull-up must not advance the page.
                    if (isUp) {
                        page = page - 1;
                    }
                    // A connection timeout gets its own message; every other error shares the
                    // generic one.
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(getActivity(), "链接异常，请刷新！", Toast.LENGTH_LONG);
                    }
                }

                /**
                 * 请求成功
                 */
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess ");
                    try {
                        Log.i("", new String(responseBody));
                        // If "state" or "worksList" is missing, getBoolean or getString throws and
                        // the catch below handles it. When state is false, list stays null.
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        List<CommunityModel> list = null;
                        if (jsonObject != null) {
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                String json = jsonObject.getString("worksList");
                                if (json != null) {
                                    list = CommunityModel.constructStatuses(json);
                                }
                            }
                        }
                        // 下拉
                        if (isDown) {
                            // Pull-down: a non-empty reply replaces every row. An empty or null
                            // reply keeps the old rows and shows the no-data message.
                            if (null != list && list.size() > 0) {
                                communityModels.clear();
                                communityModels.addAll(list);
                                communityAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
                            }
                        }
                        if (isUp) {
                            // Pull-up: rows are appended. An empty reply means the request went
                            // past the last page, so page is lowered. With 23 works, asking for
                            // page 4 returns nothing and page goes back to 3.
                            if (null != list && list.size() > 0) {
                                communityModels.addAll(list);
                                communityAdapter.notifyDataSetChanged();
                            } else {
                                page = page - 1;
                                ToastUtils.showMessage(getActivity(), "数据已加载完！", Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        // A body that cannot be parsed on a pull-up also lowers page, so the next
                        // pull-up repeats the same page.
                        if (isUp) {
                            page = page - 1;
                        }
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public static WorksFragment newInstance(Range range) {
        // Uses needRefresh = false.
        return newInstance(range, false);
    }

    public static WorksFragment newInstance(Range range, boolean needRefresh) {
        WorksFragment f = new WorksFragment();
        Bundle bundle = new Bundle();
        // The range is stored by its enum name, together with the refresh flag, in the fragment
        // arguments.
        bundle.putString("TIMELINE_CATEGORY", range.name());
        bundle.putBoolean("TIMELINE_IFNEEDREFRESH", needRefresh);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // This fragment implements OnRefreshListener2, so pull-down and pull-up each reach their
        // own handler below.
        mPullRefreshListView.setOnRefreshListener(this);

        // Divider view; built here but not attached to the list
        View eView = new View(mContext);
        eView.setBackgroundColor(getResources().getColor(R.color.common_bg_frame_line));
        eView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line)));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(mContext, WDActivity.class);
        // Reads the model at position - 1, so list position 1 opens the first work. WDActivity
        // receives only the id.
        String index = communityModels.get(position - 1).getId();
        Log.i(TAG, "index===" + index);
        intent.putExtra("index", index);
        mContext.startActivity(intent);
    }

    /**
     * Tab跳转到该页时显示的布局
     */
    @Override
    public void onShowInParentActivity(Activity parentActivity) {
        // The title bar belongs to the host activity and is shared, so this page sets every part
        // it relies on: the side buttons are hidden and the title reads "作品".
        MActivity mAct = (MActivity) parentActivity;
        mTitleBar = mAct.getTitleBar();
        // 设置标题栏左上右布局
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        // 标题栏中部布局
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitle("作品");
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTitleBackGround();

    }

    /**
     * Tab重复跳转到该页时显示的布局
     */
    @Override
    public void onShowRepeat(Activity parentActivity) {
        // Repeats the same setup, so choosing the tab again restores the same bar even if another
        // page changed it in between.
        MActivity mAct = (MActivity) parentActivity;
        mTitleBar = mAct.getTitleBar();
        // 设置标题栏左上右布局
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        // 标题栏中部布局
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitle("作品");
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTitleBackGround();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A numeric date with no noon wording, shown after the last-updated prefix.
        String label = DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(),
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
        // Update the LastUpdatedLabel
        mPullRefreshListView.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新");
        // The (true, false) proxy changes only the top loading layout, so the bottom labels set on
        // pull-up stay as they are.
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("释放开始刷新");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        // The labels are set first, then the first page is requested.
        onPullDownListView();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(),
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);

        // Update the LastUpdatedLabel
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载");
        // The (false, true) proxy changes only the bottom loading layout.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("释放开始加载");
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
        // The labels are set first, then the next page is requested.
        onPullUpListView();
    }

    /**
     * 下拉
     */
    public void onPullDownListView() {
        // Keeps pulling in both directions enabled after every refresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Every pull-down starts again from page 1, whatever pages were loaded before.
        page = 1;
        isDown = true;
        isUp = false;
        queryFromServer();
    }

    /**
     * 上拉
     */
    public void onPullUpListView() {
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // queryFromServer reads page, so it is raised before the call. The failure and empty-reply
        // paths undo the raise.
        page = page + 1;
        isDown = false;
        isUp = true;
        queryFromServer();
    }

    /**
     * Waits three seconds on a background thread, then stops the refresh indicator on the UI
     * thread.
     */
    @SuppressLint("NewApi")
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String[] result) {
            // onPostExecute runs on the main thread, so the view may be touched here.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            // Cancels requests tied to mContext and lets running ones be interrupted, so their
            // replies stop before the fragment is gone.
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }
}
