/*
 * Shows a paged list of works fetched from the server and opens a detail screen when an item is
 * tapped. Fragment lifecycle callbacks set up the list and start the first load, and XListView
 * pull-down and pull-up callbacks re-run the same request. queryFromServer posts the user
 * identifiers with page and rows, then replaces or appends communityModels depending on the
 * isDown/isUp pair. page is shared state: onLoadMore raises it before the request, and a failed or
 * empty pull-up lowers it again. Two title-bar setups configure the parent activity's shared
 * TitleBar whenever the fragment is shown.
 */
package com.garletro.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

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
import com.garletro.client.ui.adapter.WorksAdapter;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.ui.view.XListView;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * @Description: 作品
 */
public class WorkNewFragment extends WMBaseFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{

    private static final String TAG = "WorksFragment";

    private MActivity mActivity;
    private Context mContext;
    private TitleBar mTitleBar;

    /**
     * Holds only the most recently created client, which is the one onDestroy can cancel.
     */
    private AsyncHttpClient client;
    private AsyncHttpClient client1;

    private WorksAdapter communityAdapter = null;
    private ArrayList<CommunityModel> communityModels = null;

    /**
     * 1-based page number sent as "page"; onRefresh resets it to 1.
     */
    private int page = 1;

    private int pageSize = 10;

    private int flag = 0;
    /**
     * isUp and isDown are set as an opposite pair by onRefresh and onLoadMore; their starting
     * values make the first load a replacing load.
     */
    private boolean isUp = false;
    private boolean isDown = true;
    private XListView mAdapterView = null;
    
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mActivity = (MActivity) getActivity();
        // Passing a null root means the layout's root LayoutParams are not applied.
        return inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
    }

    /**
     * Needs mAdapterView, which onViewCreated assigns before onActivityCreated calls this method.
     */
    public void initViewsValue() {
        communityModels = new ArrayList<CommunityModel>();
        communityAdapter = new WorksAdapter(mContext, communityModels, mAdapterView);

        mAdapterView.setAdapter(communityAdapter);

        communityAdapter.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, WorksDetailActivity.class);

                String id = communityModels.get(position).getId();
                Log.i(TAG, "index===" + id);
                // Sends the whole current list, the tapped item's id and its position, so the
                // detail screen receives the list as it was when tapped.
                intent.putExtra("worksList", communityModels);
                intent.putExtra("index", id);
                intent.putExtra("paramIndex", position);
                mContext.startActivity(intent);
            }
        });
        // The dialog appears only for this first load; it is dismissed in onFinish or in the
        // no-network branch.
        ProgressDialogUtil.showCustomProgressDialog(mContext);
        queryFromServer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewsValue();
    }

    private void queryFromServer() {
        // Without a connection a prompt is shown, the loading indicators stop and no request is sent.
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.show_net_prompt(getActivity(), getString(R.string.no_connection));
            ProgressDialogUtil.dismiss();
            stopLoading();
        } else {
            RequestParams params = new RequestParams();
            params.put("staffId", UserUtil.getStaffId(getActivity()));
            params.put("visitId", UserUtil.getVisitId(getActivity()));
            params.put("tenantId", UserUtil.getTenantId(getActivity()));
            params.put("userId", UserUtil.getUserId(getActivity()));
            params.put("deviceCode", UserUtil.getDeviceId(getActivity()));
            // page and pageSize are sent as strings; with pageSize 10, page 3 asks for rows 21 to
            // 30.
            params.put("page", "" + page);
            params.put("rows", "" + pageSize);

            // A new client is built on every query and replaces the reference kept in client.
            client = new AsyncHttpClient();
            client.post(mContext, ClientApi.worksList, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFinish() {
                    ProgressDialogUtil.dismiss();
                    Log.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    // stopLoading also steps page back on a failed pull-up, so the next pull-up
                    // asks for the same page again.
                    stopLoading();
                    if (error instanceof ConnectTimeoutException) {
                        ToastUtils.showMessage(getActivity(), "网络超时，请刷新！", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showMessage(getActivity(), "链接异常，请刷新！", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess ");

                    try {
                        Log.i("", new String(responseBody));
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        List<CommunityModel> list = null;
                        if (jsonObject != null) {
                            // getBoolean throws if "state" is missing, and the catch block below
                            // then stops loading and shows the link error.
                            boolean state = jsonObject.getBoolean("state");
                            if (state) {
                                // worksList is read as a JSON string and parsed by CommunityModel;
                                // when state is false, list stays null.
                                String worksJson = jsonObject.getString("worksList");
                                if (worksJson != null) {
                                    list = CommunityModel.constructStatuses(worksJson);
                                }
                            }
                        }

                        // A refresh replaces the whole list only when the page has items; an empty
                        // or false-state reply keeps the old rows and shows a no-data toast.
                        if (isDown) {
                            mAdapterView.stopRefresh();
                            if (list != null && list.size() > 0) {
                                communityModels.clear();
                                communityModels.addAll(list);
                                communityAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showMessage(getActivity(), "暂无数据！", Toast.LENGTH_LONG);
                            }
                        }

                        if (isUp) {
                            mAdapterView.stopLoadMore();
                            if (list != null && list.size() > 0) {
                                communityModels.addAll(list);
                                communityAdapter.notifyDataSetChanged();
                            } else {
                                // Undoes the increment from onLoadMore: page 4 that returns
                                // nothing sets page back to 3, so the next pull-up retries page 4.
                                page = page - 1;
                                ToastUtils.showMessage(getActivity(), "数据已加载完！", Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopLoading();
                        ToastUtils.showMessage(getActivity(), "链接异常，请刷新！", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Stops whichever indicator the current request started; for a pull-up it also undoes the page
     * increment.
     */
    private void stopLoading() {
        if (isDown) {
            mAdapterView.stopRefresh();
        }
        if (isUp) {
            mAdapterView.stopLoadMore();
            page = page - 1;
        }
    }

    /**
     * 获取一个WorkNewFragment实例
     */
    public static WorkNewFragment newInstance(Range filter) {
        return newInstance(filter, false);
    }

    /**
     * Values go into fragment arguments so they are kept when the framework recreates the
     * fragment; the one-argument overload passes isNeedRefresh false.
     */
    public static WorkNewFragment newInstance(Range filter, boolean isNeedRefresh) {
        WorkNewFragment f = new WorkNewFragment();
        Bundle b = new Bundle();
        b.putString("TIMELINE_CATEGORY", filter.name());
        b.putBoolean("TIMELINE_IFNEEDREFRESH", isNeedRefresh);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapterView = (XListView) view.findViewById(R.id.list);
        // Enables pull-up loading and routes both pull gestures to onRefresh and onLoadMore.
        mAdapterView.setPullLoadEnable(true);
        mAdapterView.setXListViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, WDActivity.class);

        // The list position is reduced by one before indexing communityModels; only the item id is
        // passed to WDActivity.
        String id1 = communityModels.get(position - 1).getId();
        Log.i(TAG, "index===" + id1);
        intent.putExtra("index", id1);
        mContext.startActivity(intent);
    }

    @Override
    public void onShowInParentActivity(Activity parentActivity) {

        // Configures the same TitleBar fields with the same values as onShowRepeat, so a change to
        // the title bar must be made in both.
        MActivity activity = (MActivity) parentActivity;
        mTitleBar = activity.getTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitle("作品");
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTitleBackGround();
    }

    @Override
    public void onShowRepeat(Activity parentActivity) {
        // Re-applies the same title bar state each time the fragment is shown again.
        MActivity activity = (MActivity) parentActivity;
        mTitleBar = activity.getTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
        mTitleBar.setMLineStatus(View.VISIBLE);
        mTitleBar.setNLinearStatus(View.GONE);
        mTitleBar.setTopTitle("作品");
        mTitleBar.setTopTitleSubState(View.GONE);
        mTitleBar.setTitleBackGround();
    }

    @Override
    public void onDestroy() {
        // cancelRequests with true cancels this context's requests even if they are already
        // running, before the fragment is torn down.
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
        if (client1 != null) {
            client1.cancelRequests(mContext, true);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Do work to refresh the list here.
		page = 1;
		// Marks the request as a refresh, so onSuccess replaces the list instead of appending.
		isDown = true;
		isUp = false;
		queryFromServer();
    }

    /**
     * Pull-up asks for the next page and appends it; page grows by one on each call and steps
     * back when that page brings nothing.
     */
    @Override
    public void onLoadMore() {
		// Marks the request as a pull-up; onSuccess appends the returned rows.
		page = page+1;
		isDown = false;
		isUp = true;
		queryFromServer();
    }
}
