/*
 * Shows a paged, pull-to-refresh list of records for one card account, where the intent's cardType
 * picks the header labels, the title and the server endpoint. onCreate reads the intent extras,
 * initLayout sets the labels, and initDefaultViews binds the adapter to a shared list and starts
 * the first refresh. Each pull callback sets isDown or isUp and the page, then calls
 * queryFromServer. Its response handler replaces the list on pull-down or appends to it on
 * pull-up, and steps the page back when a load-more fails or returns nothing.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.domain.CardType;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.CardTypeAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * 储值、欠款、积分账户查询
 */
public class CardTypeActivity extends SwipeBackActivity implements OnRefreshListener2{

	private static final String TAG = "CardTypeActivity";
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing list handed to the adapter as the same instance, so it is changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private LinkedList<CardType> mDatasComment;
	private CardTypeAdapter mAdapter;
	/**
	 * 0 is balances, 1 debt, 2 points; a missing extra defaults to 0.
	 */
	private int cardType;
	private String cardId;
	private String customerId;

	/**
	 * 1-based page number sent with each request; rows is the fixed page size.
	 */
	private int page = 1;
	private int rows = 15;
	private AsyncHttpClient client;
	/**
	 * Set by the last pull callback and read only when a response arrives, so they decide whether
	 * that response replaces or extends the list.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	
	private String cardAccount;
	private String titleString;
	
	private TextView nameTextView;
	private TextView accountTextView;
	private String cardName;

	@SuppressLint("NewApi")
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.card_type_list);
		
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.card_type_pull_refresh_list);
        // 设置监听
		mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        // Any of these string extras may be null when the caller omits them.
        cardType=getIntent().getIntExtra("cardType", 0);
        cardId=getIntent().getStringExtra("cardId");
        customerId=getIntent().getStringExtra("customerId");
        cardAccount=getIntent().getStringExtra("cardAccount");
        cardName=getIntent().getStringExtra("cardName");
        
        // Must run before initTitleBar, because the title bar reads titleString, which initLayout
        // sets.
        initLayout();
        initTitleBar();
	}
	
	protected void initLayout() {
		nameTextView=(TextView) findViewById(R.id.cart_type_content_name);
		accountTextView=(TextView) findViewById(R.id.cart_type_account);
		
		// For a cardType outside 0 to 2, titleString stays null and the name view keeps its layout
		// text.
		if (cardType == 0) {
			titleString = "储值账户查询";
			if(!Utils.isEmpty(cardName)){
				nameTextView.setText(cardName);
			}else{
				nameTextView.setText("账户");
			}
			
		} else if (cardType == 1) {
			titleString = "欠款查询";
			nameTextView.setText("当前欠款");
		} else if (cardType == 2) {
			titleString = "积分账户查询";
			nameTextView.setText("可用积分");
		} 
		accountTextView.setText(cardAccount);
		// Called last, so the first load starts only after the labels are in place.
		initDefaultViews();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(titleString);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
	}
	
	private void initDefaultViews() {
			
		mDatasComment = new LinkedList<CardType>();
		// The adapter gets cardType too, so rows can be rendered per account kind.
		mAdapter = new CardTypeAdapter(this,mDatasComment,cardType);
		
		mPullRefreshListView.setAdapter(mAdapter);
		// Narrowed to pull-from-start before setRefreshing, so the library reports the initial
		// refresh through onPullDownToRefresh, which loads page 1.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}
	
	private void queryFromServer() {
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,getString(R.string.no_connection));
			// Undoes the increment from onPullUpListView so the next load-more asks for the same
			// page, for example 3 back to 2.
			if (isUp && page > 1) {
				page = page - 1;
			}
			mPullRefreshListView.onRefreshComplete();
			// Restores both pull directions, which the pull callbacks narrow or widen before each
			// request.
			mPullRefreshListView.setMode(Mode.BOTH);
		} else {
			
			// Balances are the default endpoint; only cardType 1 and 2 switch it.
			String urlPath=ClientApi.getCardBalances;
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("page", "" + page);
			params.put("rows", "" + rows);
			
			params.put("cardAccountId", cardId);
			params.put("memberId", customerId);
			
			if (cardType == 1) {
				urlPath = ClientApi.getCardDebt;
			} else if (cardType == 2) {
				urlPath = ClientApi.getCardPoints;
			} 

			// A fresh client per request is stored in the field so onDestroy can cancel whatever
			// is still pending for this activity.
			client = new AsyncHttpClient();
			// Timeout in milliseconds (15 s).
			client.setTimeout(15000);
			client.post(CardTypeActivity.this, urlPath, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFinish() {
					// Runs after either success or failure, so the spinner always stops and both
					// pull directions return.
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(Mode.BOTH);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					mPullRefreshListView.onRefreshComplete();
					// Same page rollback as the offline case, so a failed load-more can be retried
					// on the same page.
					if (isUp && page > 1) {
						page = page - 1;
					}
					// A connect timeout gets a longer toast than other failures.
					if(error instanceof ConnectTimeoutException){
						ToastUtils.showMessage(CardTypeActivity.this, "网络超时，请刷新！", Toast.LENGTH_LONG);
					}else{
						ToastUtils.showMessage(CardTypeActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject data = new JSONObject(new String(responseBody));
						List<CardType> mUsingList = null;
						if (data != null) {
							// A missing "state" key throws and is handled in the catch below; a
							// false state leaves mUsingList null.
							boolean state = data.getBoolean("state");// 状态
							if (state) {
								String dObject = data.getString("data");// 主数据
								if (dObject != null) {
									mUsingList = CardType.constructStatuses(dObject);
								}
							}
						}
						
						if (isDown) {
							// Pull-down always clears first, so an empty result leaves an empty
							// list with a "no data" toast.
							mDatasComment.clear();
							if (mUsingList != null && mUsingList.size() > 0) {
								mDatasComment.addAll(mUsingList);
							}else{
								ToastUtils.showMessage(CardTypeActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
							}
							
							mAdapter.notifyDataSetChanged();
						}

						if (isUp) {
							// Pull-up keeps existing rows; an empty page rolls page back, e.g. an
							// empty page 4 resets to 3 and the next pull asks for 4 again.
							if (mUsingList != null && mUsingList.size() > 0) {
								mDatasComment.addAll(mUsingList);
								mAdapter.notifyDataSetChanged();
							}else{
								if(page>1){
									page = page - 1;
								}
							}
						}

					} catch (Exception e) {
						// On any parse error a pull-down shows an empty list and a pull-up rolls
						// the page back, as in onFailure.
						e.printStackTrace();
						if (isDown) {
							mDatasComment.clear();
							mAdapter.notifyDataSetChanged();
						}
						if (isUp && page > 1) {
							page = page - 1;
						}
						ToastUtils.showMessage(CardTypeActivity.this, "未获取到数据，请刷新！", Toast.LENGTH_SHORT);
					}

				}

			});
		}
	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			// The true flag allows running requests to be interrupted.
			client.cancelRequests(CardTypeActivity.this, true);
		}
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Proxy (true, false) changes only the top loading labels; the pull-up callback sets the
		// bottom ones.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	public void onPullDownListView() {
		// Restricting to pull-from-start blocks a load-more while the reload runs; onFinish widens
		// it again.
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);// 向下拉动
		page = 1;// 当前页要重置为1 参数
		isDown = true;
		isUp = false;
		
		// 查询网络列表
		queryFromServer();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 正在刷新更多
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getResources().getString(R.string.refresh_loading_more_content));
		// 下拉刷新更多
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down));
		// 释放刷新更多
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getResources().getString(R.string.refresh_loading_more_content_up));
		// Page increment and flags are set there before the request is sent.
		onPullUpListView();
	}

	public void onPullUpListView() {
		mPullRefreshListView.setMode(Mode.BOTH);
		isUp = true;
		isDown = false;
		// Incremented before the request and stepped back on failure or an empty result.
		page = page + 1;// 当前页 + 1
		// 加载网络数据
		queryFromServer();
	}

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		public void onClick(View v) {
			v.getId();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
