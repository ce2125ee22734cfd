/*
 * Shows one card's consumption history, page by page, in a pull-to-refresh list. newInstance
 * stores the card id in the arguments, and onCreate reads it back. onViewCreated finds the list,
 * and onActivityCreated binds an adapter over a shared LinkedList and starts the first refresh.
 * Pulling down resets to page 1 and replaces the list; pulling up raises the page and appends.
 * queryFromServer posts the request, and its handler uses the isDown/isUp flags to choose between
 * those two paths. It also undoes a pull-up's page increase on failure, on an empty result or when
 * there is no network.
 */
package com.garletro.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.ConsumeHistory;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.adapter.ConsumeRecordAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ConsumeRecordFragment extends WMBaseFragment implements PullToRefreshBase.OnRefreshListener2 {

	private static final String SINGLECARDID = "cardId";
	/**
	 * page is 1-based and rows is the page size sent with each request. Pull-down resets page to
	 * 1, and pull-up raises it before the request.
	 */
	private int page = 1, rows = 15;
	/**
	 * A new client replaces this one on every query, and onDestroy cancels the context's requests
	 * through whichever client came last.
	 */
	private AsyncHttpClient client;

	private static final String TAG="ConsumeRecordFragment";	
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private List<ConsumeHistory> mDatasComment;
	private ConsumeRecordAdapter mAdapter;
	private String cardId;
	/**
	 * Only one of isDown and isUp is true after a pull, and the async handler reads them to decide
	 * whether to replace or append.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	
	
	public static ConsumeRecordFragment newInstance(String cardId){
		ConsumeRecordFragment fragment = new ConsumeRecordFragment();
		Bundle args = new Bundle();
		args.putString(SINGLECARDID, cardId);
		fragment.setArguments(args);

		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created through newInstance; otherwise getArguments() returns null
		// and this line throws.
		cardId = getArguments().getString(SINGLECARDID);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set here, before onActivityCreated builds the adapter with it and before any
		// request uses it.
		mContext = getActivity();
		return inflater.inflate(R.layout.consume_record, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		mDatasComment = new LinkedList<ConsumeHistory>();				
		mAdapter = new ConsumeRecordAdapter(mContext,mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		// The mode is narrowed to PULL_FROM_START before the initial setRefreshing so that the
		// refresh runs from the top. The response handler's onFinish widens it back to BOTH.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
	}



	private void queryFromServer(){

			// With no network the spinner is stopped at once. A pending pull-up increment is
			// undone, and the page > 1 guard keeps page from dropping below 1; for example, page 2
			// goes back to 1.
			if(!NetworkUtils.isNetwork(mContext)){
				ToastUtils.show_net_prompt_new(mContext,this.getString(R.string.no_connection));
				mPullRefreshListView.onRefreshComplete();
				if(isUp && page >1){
					page--;
				}
			}else {


				RequestParams params = new RequestParams();
				params.put("staffId",UserUtil.getStaffId(mContext) );
				params.put("visitId",UserUtil.getVisitId(mContext) );
				params.put("tenantId",UserUtil.getTenantId(mContext) );
				params.put("userId", UserUtil.getUserId(mContext));
				params.put("deviceCode",UserUtil.getDeviceId(mContext) );
				params.put("page",page+"" );
				params.put("rows",rows+"" );
				params.put("cardAccountId", cardId);
				client = new AsyncHttpClient();

				// 15000 ms timeout. A ConnectTimeoutException is reported in onFailure with its
				// own longer toast.
				client.setTimeout(15000);
				client.post(mContext, ClientApi.getConsumeRecord, params,new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						// The library calls onFinish after either onSuccess or onFailure, so BOTH
						// is restored even when the request fails.
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						Log.i("hck", "onFinish");
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.i("hck", "onSuccess ");
						try {
							Log.i("",new String(responseBody));
							JSONObject jsonObject = new JSONObject (new String(responseBody));

							List< ConsumeHistory> list = null;
							if(jsonObject != null) {
								// A missing "state" key or malformed body throws and is caught
								// below, leaving the list unchanged and stepping a pull-up's page
								// back.
								boolean state = jsonObject.getBoolean("state");
								// If state is false, list stays null, and the code below treats
								// that the same as an empty page.
								if(state){
									String dataJson = jsonObject.getString("data");
									if(dataJson != null){
										list = ConsumeHistory.constructStatuses(dataJson);
									}
								}
								
							}
							// Pull-down clears the list first, so an empty or null result leaves
							// it empty and shows the no-data toast.
							if(isDown){
								mDatasComment.clear();
							    if(list != null && list.size() >0){
									mDatasComment.addAll(list);
								}else {
									ToastUtils.showMessage(mContext,"暂无数据！",Toast.LENGTH_SHORT);
								}
							    mAdapter.notifyDataSetChanged();
							}
							// Pull-up appends. On an empty result the page is stepped back so the
							// next pull-up asks for the same page again; for example, an empty
							// page 3 resets page to 2, and the next pull-up requests 3 again.
							if(isUp){
								if(list != null && list.size() >0){
									mDatasComment.addAll(list);
									mAdapter.notifyDataSetChanged();
								}else if(page >1){
									page--;
								}
							}

						}catch (Exception e){
							e.printStackTrace();
							if(isUp && page >1){
								page--;
							}
							ToastUtils.showMessage(mContext,"未获取到数据，请刷新！",Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										  Throwable error) {
						Log.e("hck", " onFailure"+error.toString());
						mPullRefreshListView.onRefreshComplete();
						if(isUp && page >1){
							page--;
						}
						// A connection timeout gets a longer toast than other failures.
						if(error instanceof ConnectTimeoutException){
							ToastUtils.showMessage(mContext,"网络超时，请刷新！",Toast.LENGTH_LONG);
						}else {
							ToastUtils.showMessage(mContext,"未获取到数据，请刷新！",Toast.LENGTH_SHORT);
						}
					}
				});

			}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(this.getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(this.getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(this.getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	/**
	 * Can also be called directly to reload from page 1. Pull-up stays disabled until onFinish
	 * restores BOTH.
	 */
	public void onPullDownListView(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(this.getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(this.getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(this.getResources().getString(R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	public void onPullUpListView(){
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		isUp = true;
		isDown = false;
		// page is raised before the request is sent, and each failure path in queryFromServer
		// lowers it again.
		page++;
		queryFromServer();
	}


}
