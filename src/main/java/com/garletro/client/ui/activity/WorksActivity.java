/*
 * Loads a paged list of items from the server and shows it in an XListView through WorksAdapter.
 * Pull-to-refresh asks for page 1 and replaces the list, while load-more asks for the next page
 * and appends to it. onRefresh and onLoadMore set the shared fields page, isDown and isUp before
 * calling queryFromServer. The request copies those values so its handler acts on what was sent,
 * and any failure goes through restoreAfterFailedLoad. Tapping an item opens WorksDetailActivity
 * with the whole list and that item's position.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.domain.CommunityModel;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.WorksAdapter;
import com.garletro.client.ui.view.MultiColumnListView;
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
 * 作品
 */
public class WorksActivity extends SwipeBackActivity implements XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = "WorksActivity";
	/**
	 * Replaced by a new client on every query and kept so onDestroy can cancel its requests.
	 */
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	private Context mContext;
	private WorksAdapter communityAdapter = null;
	/**
	 * Backing list shared with communityAdapter. It is changed in place (clear/addAll) so the
	 * adapter sees the changes, and the whole list is handed to the detail screen.
	 */
	private ArrayList<CommunityModel> communityModels = null;
	/**
	 * 1-based page number sent as "page". onRefresh resets it, onLoadMore increments it, and it is
	 * stepped back when a load-more fails or comes back empty.
	 */
	private int page = 1;
	private int pageSize = 10;// 每页条目数
	private int flag = 0;

	private MultiColumnListView listView;

	private boolean isUp = false;
	/**
	 * Starts true so the first load from initViewsValue is handled like a refresh and fills an
	 * empty list.
	 */
	private boolean isDown = true;
	private XListView mAdapterView = null;
	private MActivity mActivity;
	private int currentPage = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initLayout looks up views, and initViewsValue needs
		// mAdapterView from initLayout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pull_to_refresh_sample);
		mContext = this;
		initLayout();
		initTitleBar();
		initViewsValue();
	}

	protected void initLayout() {
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		
		listView = (MultiColumnListView) findViewById(R.id.list_co);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_add);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setMLineStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.GONE);
		mTitleBar.setTopTitle("作品");
		mTitleBar.setTopTitleSubState(View.GONE);

		mTitleBar.setTitleBackGround();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// Cancels this context's pending requests so their handlers don't touch views after
			// the screen is gone.
			client.cancelRequests(this, true);
		}
		if (client1 != null) {
			client1.cancelRequests(this, true);
		}

	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:

				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_img_left:

			break;

		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Example: page 2 becomes 3. If page 3 fails or is empty, it is set back to 2, so the next
		// load-more asks for 3 again.
		page = page + 1;
		isDown = false;
		isUp = true;
		queryFromServer();
	}

	/**
	 * description： 初始化列表、适配器并加载第一页
	 */
	public void initViewsValue() {
		communityModels = new ArrayList<CommunityModel>();
		communityAdapter = new WorksAdapter(mContext, communityModels,
				mAdapterView);
		mAdapterView.setAdapter(communityAdapter);
		communityAdapter
				.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// The detail screen opens at "paramIndex" and builds one page per entry of
						// "worksList".
						Intent localIntent = new Intent(
								WorksActivity.this, WorksDetailActivity.class);
						String workId = communityModels.get(position).getId();
						localIntent.putExtra("worksList", communityModels);
						localIntent.putExtra("index", workId);
						localIntent.putExtra("paramIndex", position);
						startActivity(localIntent);
					}
				});

		// The dialog is shown only for this first load. onFinish or the no-network branch
		// dismisses it.
		ProgressDialogUtil.showCustomProgressDialog(mContext);
		queryFromServer();
	}

	/**
	 * 获取作品列表
	 */
	private void queryFromServer() {
		// With no network, no request is sent, but the pull indicator is still stopped and the
		// page is rolled back as for a failed request.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			ProgressDialogUtil.dismiss();
			restoreAfterFailedLoad(isDown, isUp, page);
		} else {
			RequestParams params = new RequestParams();

			params.put("staffId", UserUtil.getStaffId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));

			params.put("page", page + "");
			params.put("rows", pageSize + "");

			// Snapshots of the request's intent. Another refresh or load-more may change the
			// fields before this response arrives.
			final boolean down = isDown;
			final boolean up = isUp;
			final int reqPage = page;
			client = new AsyncHttpClient();
			client.post(mContext, ClientApi.worksList, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the dialog closes
							// either way.
							ProgressDialogUtil.dismiss();
							Log.i("hck", "onFinish");
						};

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(mContext, "网络超时，请刷新！",
										Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(mContext, "链接异常，请刷新！",
										Toast.LENGTH_LONG);
							}
							restoreAfterFailedLoad(down, up, reqPage);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							Log.i("hck", "onSuccess ");
							try {
								Log.i("", new String(responseBody));
								JSONObject json1 = new JSONObject(new String(
										responseBody));
								// Stays null when "state" is false. That case is then treated like
								// an empty page: a refresh shows "no data" and a load-more rolls
								// the page back.
								List<CommunityModel> localList = null;
								if (json1 != null) {
									boolean state = json1.getBoolean("state");
									if (state) {
										String json = json1.getString("worksList");
										if (json != null) {
											localList = CommunityModel
													.constructStatuses(json);
										}
									}
								}
								// The flags captured when this request was sent are opposite
								// values, so exactly one branch runs per response.
								if (down) {
									mAdapterView.stopRefresh();
									if (localList != null && localList.size() > 0) {
										// Cleared and refilled in place rather than replaced,
										// because the adapter holds this same list object.
										communityModels.clear();
										communityModels.addAll(localList);
										communityAdapter.notifyDataSetChanged();
									} else {
										ToastUtils.showMessage(
												WorksActivity.this, "暂无数据！",
												Toast.LENGTH_LONG);
									}
								}
								if (up) {
									mAdapterView.stopLoadMore();
									if (localList != null && localList.size() > 0) {
										communityModels.addAll(localList);
										communityAdapter.notifyDataSetChanged();
									} else {
										// The rollback happens only if no later load-more has
										// moved the page on. Example: the empty reply for page 3
										// arrives after page is already 4, so page stays 4.
										if (page == reqPage) {
											page = reqPage - 1;
										}
										ToastUtils.showMessage(
												WorksActivity.this, "数据已加载完！",
												Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								restoreAfterFailedLoad(down, up, reqPage);
								ToastUtils.showMessage(mContext, "链接异常，请刷新！",
										Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * After a failed load: ends the refresh or load-more that asked for reqPage, and a load-more
	 * steps the page back unless a later query has moved it on.
	 */
	private void restoreAfterFailedLoad(boolean down, boolean up, int reqPage) {
		if (down) {
			mAdapterView.stopRefresh();
		}
		if (up) {
			mAdapterView.stopLoadMore();
			// Example: a load-more for page 3 fails while page is still 3, so page becomes 2. A
			// refresh leaves page at 1.
			if (page == reqPage) {
				page = reqPage - 1;
			}
		}
	}

}
