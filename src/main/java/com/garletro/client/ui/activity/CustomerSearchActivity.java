/*
 * Searches customers by a typed keyword and shows the results in a pull-to-refresh list, 15 rows
 * per page. A pull-down, the search button and the keyboard search action all restart at page 1
 * and replace the list, while a pull-up raises page and appends. isDown and isUp tell the shared
 * response handler in queryFromServer whether to replace or append, and page is stepped back when
 * a pull-up gets no rows or fails. Tapping a row opens that customer's details.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.Customers;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.LostCustomersAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class CustomerSearchActivity extends SwipeBackActivity implements
		PullToRefreshBase.OnRefreshListener2, TextView.OnEditorActionListener {
	private static final String TAG = "CustomerSearchActivity";
	private AsyncHttpClient client;
	private PullToRefreshListView mPullRefreshListView;
	private EditText searchEdit;
	private Button searchButton;
	/**
	 * page is 1-based and is sent with rows as the page size; rows never changes here.
	 */
	private int page = 1, rows = 15;
	/**
	 * Both are false before the first load; after that, exactly one is true, set by whichever pull
	 * ran last.
	 */
	private boolean isDown = false, isUp = false;
	private LostCustomersAdapter mAdapter;
	private LinkedList<Customers> mDatasComment;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_search_list);
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {
		searchEdit = (EditText) findViewById(R.id.txtSearchedit);
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchEdit.setHint("输入姓名、手机号、助记码、卡号查找");
		searchEdit.setOnEditorActionListener(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.customer_search_pull_refresh_list);
		// This BOTH setting is narrowed to PULL_FROM_START in initDefaultViews before the first
		// load.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CustomerSearchActivity.this,
						CustomerDetailsActivity.class);
				// Positions are shifted by one to match the list's header row, so position 1 maps
				// to mDatasComment index 0.
				intent.putExtra("customerId", String
						.valueOf(mDatasComment.get(position - 1)
								.getCustomerId()));
				intent.putExtra("isFirst", true);
				startActivity(intent);
			}
		});
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("顾客搜索");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}

	private void initDefaultViews() {
		mDatasComment = new LinkedList<Customers>();
		mAdapter = new LostCustomersAdapter(CustomerSearchActivity.this,
				mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		// Only pull-down is allowed during the first load; setRefreshing starts that load through
		// the pull-down path.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
		searchButton.setOnClickListener(_OnClickL);
	}

	private void queryFromServer() {
		// When offline, the spinner is stopped and a pull-up's increment is undone: page 3 goes
		// back to 2, so the next pull-up asks for page 3 again.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			if (isUp && page > 1) {
				page -= 1;
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("orgId", UserUtil.getORGID(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			// The keyword is read when each request is sent, so a pull-up searches with whatever
			// is in the box now.
			params.put("searchMembersVariable", searchEdit.getEditableText()
					.toString().trim());
			params.put("page", String.valueOf(page));
			params.put("rows", String.valueOf(rows));
			client = new AsyncHttpClient();
			// Requests time out after 15 seconds; onFailure shows a separate message for a connect
			// timeout.
			client.setTimeout(15000);
			client.post(CustomerSearchActivity.this, ClientApi.getSearchCustomer, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFinish() {
							// Re-enables both pull directions after any outcome, undoing the
							// single-direction mode set for the load.
							mPullRefreshListView.setMode(Mode.BOTH);
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							mPullRefreshListView.onRefreshComplete();
							try {
								Log.i("", new String(responseBody));
								// Rows are taken only when "state" is present and true and "data"
								// is present; otherwise the list stays null and counts as an empty
								// page.
								JSONObject rootData = new JSONObject(new String(
										responseBody));
								List<Customers> findServedCustomerList = null;
								if (rootData != null) {
									if (!rootData.isNull("state")) {
										if (rootData.getBoolean("state")) {
											if (!rootData.isNull("data")) {
												findServedCustomerList = Customers
														.constructStatuses(rootData
																.getString("data"));
											}
										}
									}
								}
								// A pull-down replaces the list and reports an empty result; a
								// pull-up appends, and on an empty page page 4 falls back to 3, so
								// a later pull-up retries page 4.
								if (isDown) {
									mDatasComment.clear();
									if (findServedCustomerList != null
											&& findServedCustomerList.size() > 0) {
										mDatasComment
												.addAll(findServedCustomerList);
									} else {
										ToastUtils.showMessage(
												CustomerSearchActivity.this,
												"暂无数据！", Toast.LENGTH_SHORT);
									}
									mAdapter.notifyDataSetChanged();
								}
								if (isUp) {
									if (findServedCustomerList != null
											&& findServedCustomerList.size() > 0) {
										mDatasComment
												.addAll(findServedCustomerList);
										mAdapter.notifyDataSetChanged();
									} else {
										if (page > 1) {
											page -= 1;
										}
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								// A parse error during a pull-up also undoes the page increment.
								if (isUp && page > 1) {
									page -= 1;
								}
								ToastUtils.showMessage(
										CustomerSearchActivity.this,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mPullRefreshListView.setMode(Mode.BOTH);
							mPullRefreshListView.onRefreshComplete();
							if (isUp && page > 1) {
								page -= 1;
							}
							if (error instanceof ConnectTimeoutException) {
								ToastUtils.showMessage(
										CustomerSearchActivity.this,
										"网络超时，请重新刷新！", Toast.LENGTH_LONG);
							} else {
								ToastUtils.showMessage(
										CustomerSearchActivity.this,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel(
						getResources().getString(
								R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	public void onPullDownListView() {
		// Only pull-down is enabled while this load runs, so a pull-up cannot start another
		// request meanwhile.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(
								R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(
						R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getResources().getString(
								R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	/**
	 * Advances the page before the request; an empty result or a failure steps it back.
	 */
	public void onPullUpListView() {
		// Both directions stay enabled during a pull-up load.
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		page++;
		queryFromServer();
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.searchBtn:
				// Restarts at page 1 and triggers the same refresh as a pull-down, which replaces
				// the list with results for the new keyword.
				page = 1;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				mPullRefreshListView.setRefreshing();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// After the base teardown, cancels with interruption any search request still running for
		// this activity.
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(CustomerSearchActivity.this, true);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			page = 1;
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullRefreshListView.setRefreshing();
			break;
		}
		// Returning false leaves the action unconsumed, so the editor's default handling also
		// runs.
		return false;
	}

}
