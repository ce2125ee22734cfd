/*
 * Shows a paged, pull-to-refresh list of comments filtered by comment level, organisation id and a
 * date range, and lets the user add, edit and delete replies under each comment. At startup the
 * range is set to the current month and per-level counts are requested; when that count request
 * finishes, setEstimatList starts a pull-down refresh that loads page 1 through queryFromServer.
 * The radio group, the org/date dialogs and the pull gestures each change the shared filter and
 * paging fields (paramStr, orgId, startDate, endDate, page, isDown, isUp) before a new load. The
 * list response either replaces mDatasComment or appends to it, and each reply request rebuilds
 * mDatasComment at the tapped comment's index and notifies the adapter.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garletro.client.R;
import com.garletro.client.busEvent.BusProvider;
import com.garletro.client.busEvent.CommentsEvent;
import com.garletro.client.dialog.CommentAddDialogBuilder;
import com.garletro.client.dialog.CommentEditDialogBuilder;
import com.garletro.client.dialog.DialogComment;
import com.garletro.client.dialog.DialogEstimate;
import com.garletro.client.dialog.DialogResults;
import com.garletro.client.domain.Estimate;
import com.garletro.client.domain.Orgs;
import com.garletro.client.domain.Replys;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.CommentsAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表
 */
public class CommentsActivity extends SwipeBackActivity implements OnRefreshListener2,OnClickListener{
	private static final String TAG = "CommentsActivity";
	/**
	 * While a load runs, its mode is narrowed to the one direction that started it. It is set back
	 * to BOTH when the response arrives or when restorePullState runs.
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Bound to mDatasComment. Every change to that list in this class is followed by
	 * notifyDataSetChanged.
	 */
	private CommentsAdapter mAdapter;
	/**
	 * client carries the count request and the reply add, edit and delete requests; client1
	 * carries the list and org requests. Each request stores a fresh AsyncHttpClient in its field,
	 * so onDestroy and setTempRefresh reach only the latest instance on each field.
	 */
	private AsyncHttpClient client,client1;
	/**
	 * One-based page sent as "page". It is reset to 1 for every fresh load, incremented by a
	 * pull-up, and stepped back when a pull-up brings no rows or fails.
	 */
	private int page = 1;
	/**
	 * Page size sent as "rows" with every list request.
	 */
	private int rows = 15;
	/**
	 * Each pull handler sets exactly one of isDown and isUp. onSuccess uses them to decide whether
	 * the response replaces the list (isDown) or is appended to it (isUp).
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	/**
	 * 评论等级0:差评，1中评，2好评
	 */
	private String paramStr = "";
	/**
	 * The same instance is handed to CommentsAdapter, so it is only cleared and refilled in place,
	 * never reassigned.
	 */
	private LinkedList<Estimate> mDatasComment;
	private ImageView showTextImage;
	private RadioGroup radioGroup;
	private RadioButton allRadio;
	private RadioButton badRadio;
	private RadioButton betterRadio;
	private RadioButton goodRadio;
	/**
	 * currentNum and currentPage hold the "total" and "totalPage" values of the latest list
	 * response whose state was true.
	 */
	private int currentNum = 0;
	private int currentPage = 0;
	/**
	 * Filled by queryCounts: goodNum takes the server's "common" count, betterNum its "good" count
	 * and badNum its "bad" count, and totalNum is their sum.
	 */
	private int totalNum = 0;
	private int goodNum = 0;
	private int betterNum = 0;
	private int badNum = 0;
	/**
	 * Stays true until an org list response with a non-empty body arrives. While it is true, the
	 * title button and the image fetch orgs before any dialog opens.
	 */
	private boolean isFirst = true;
	/**
	 * Org choices passed to the date dialog; filled by queryOrg.
	 */
	private List<Orgs> orgsList;
	/**
	 * Starts from the intent extra "orgId" and is replaced by the dialog's choice. It is sent only
	 * when non-empty.
	 */
	private String orgId = null;
	/**
	 * startDate and endDate begin as the first and last day of the current month and are sent only
	 * when non-empty.
	 */
	private String startDate = null;
	private String endDate = null;
	private DialogResults mDialogMoreMenu = null;
	/**
	 * Created on first use and reused afterwards, so the same dialog object receives a new
	 * listener on each call.
	 */
	private DialogEstimate mDialogDate = null;
	private DialogComment paramDialogComment;
	/**
	 * orgId is read before initLayout because initDefaultViews already sends the first count
	 * request, and that request should carry the org filter. The refresh listener is set first so
	 * that the refresh triggered when the counts finish reaches this activity.
	 */
	@SuppressLint("NewApi")
	@Override	
	public void onCreate(Bundle paramBundle) {	
		super.onCreate(paramBundle);
		setContentView(R.layout.estimate_list);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(this);
		orgId = getIntent().getStringExtra("orgId");
		BusProvider.getInstance().register(this);
		initLayout();
		initTitleBar();
	}

	/**
	 * The radio buttons and image are bound before initDefaultViews, because its listeners and the
	 * count response's label updates use them.
	 */
	protected void initLayout() {
		radioGroup = (RadioGroup) findViewById(R.id.estimate_radio_group);
		allRadio = (RadioButton) findViewById(R.id.estimate_comment_all);
		betterRadio = (RadioButton) findViewById(R.id.estimate_comment_better);
		goodRadio = (RadioButton) findViewById(R.id.estimate_comment_good);
		badRadio = (RadioButton) findViewById(R.id.estimate_comment_bad);
		showTextImage = (ImageView) findViewById(R.id.show_text_image);
		initDefaultViews();
	}
	
	/**
	 * The right button does nothing while a refresh runs. The first tap fetches orgs, and queryOrg
	 * opens the date dialog on success; later taps open the dialog straight away with the cached
	 * orgsList. The left button returns RESULT_OK and closes the screen.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.estimate));
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(0);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_add);
		mTitleBar.setTitleBackGround();
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPullRefreshListView!=null&&!mPullRefreshListView.isRefreshing()){
					if(isFirst){
						queryOrg();
					}else{
						showDateDialog();
					}
				}
			}
		});
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	/**
	 * The date range is set before queryCounts so that it goes into the request. The list and
	 * adapter are created after that call, which works because the response handlers run on this
	 * thread only after onCreate returns, and only then does setEstimatList start a load that
	 * touches mDatasComment.
	 */
	private void initDefaultViews(){
		startDate = DateUtil.getFirstDayOfCMonth();
		endDate = DateUtil.getLastDayOfCMonth();
		queryCounts();
		mDatasComment = new LinkedList<Estimate>();
		orgsList = new LinkedList<Orgs>();
		mAdapter = new CommentsAdapter(CommentsActivity.this, mDatasComment);
		mPullRefreshListView.setAdapter(mAdapter);
		// Each level button cancels running work, stores its level, resets page to 1, narrows the
		// list to pull-from-start and calls setRefreshing. The library then calls
		// onPullDownToRefresh, so the level loads as page 1 and replaces the list. For example,
		// checking the bad button sends commonentLevel "0", and the all button sends an empty
		// level.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				if(radioButtonId == R.id.estimate_comment_all){
					setTempRefresh();
					paramStr = "";
					page = 1;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				if(radioButtonId == R.id.estimate_comment_better){
					setTempRefresh();
					paramStr = "2";
					page = 1;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				if(radioButtonId == R.id.estimate_comment_good){
					setTempRefresh();
					paramStr = "1";
					page = 1;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
				if(radioButtonId == R.id.estimate_comment_bad){
					setTempRefresh();
					paramStr = "0";
					page = 1;
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView.setRefreshing();
				}
			}
		});
		showTextImage.setOnClickListener(this);
		// A tap on a reply passes the reply, its index within the comment's reply list and the
		// comment's index in mDatasComment; the later local update uses those indices.
		mAdapter.setItemStrsAndListeners(new CommentsAdapter.ReplysItemClick() {
			@Override
			public void onItemClick(Replys paramReplys,int replyIndex,int paramIndex) {
				showEditDialog(paramReplys,replyIndex,paramIndex);
			}
		});
		// The reply button opens an empty add dialog for that comment's id.
		mAdapter.setReplyBtnListeners(new CommentsAdapter.ReplysBtnClick() {
			@Override
			public void onItemClick(String commentId,int replyIndex, int paramIndex) {
				showCommentDialog(commentId,replyIndex,paramIndex);
			}
		});
		// Rows whose billId is empty do not react to taps; the others open the bill details for
		// that id.
		mAdapter.setCommentItemListeners(new CommentsAdapter.CommentItemClick() {
			@Override
			public void onItemClick(Estimate paramEstimate) {
				if(!Utils.isEmpty(paramEstimate.getBillId())){
					Intent commentIntent = new Intent(CommentsActivity.this, BillDetailsActivity.class);
					commentIntent.putExtra("billId", paramEstimate.getBillId());
					startActivity(commentIntent); 
				}
			}
		});
		// When the swipe-back gesture passes its threshold, a CommentsEvent is posted on the bus.
		getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollStateChange(int paramInt, float paramFloat) {
			}
			@Override
			public void onScrollOverThreshold() {
				BusProvider.getInstance().post(new CommentsEvent());
			}
			@Override
			public void onEdgeTouch(int paramInt) {
			}
		});
	}


	/**
	 * Builds the list request from the user identity values and the current filter fields.
	 * commonentLevel is always sent, even when empty (the all level), while orgId and the dates
	 * are added only when non-empty. For example, the second pull-up sends page "3" with rows
	 * "15". When offline, no request is made: the page advance is undone and the refresh indicator
	 * is ended.
	 */
	private void queryFromServer() {
		if(!NetworkUtils.isNetwork(CommentsActivity.this)){
			ToastUtils.show_net_prompt(CommentsActivity.this, getString(R.string.no_connection));
			restorePullState();
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(CommentsActivity.this));
		params.put("visitId", UserUtil.getVisitId(CommentsActivity.this));
		params.put("tenantId", UserUtil.getTenantId(CommentsActivity.this));
		params.put("userId", UserUtil.getUserId(CommentsActivity.this));
		params.put("deviceCode", UserUtil.getDeviceId(CommentsActivity.this));// 设备编号
		params.put("commonentLevel", paramStr);
		params.put("page", page+"");
		params.put("rows", rows+"");
		params.put("isStaff", "0");
		if(!Utils.isEmpty(orgId)){
			params.put("orgId", orgId);
		}
		if(!Utils.isEmpty(startDate)){
			params.put("beginDate", startDate);
		}
		if(!Utils.isEmpty(endDate)){
			params.put("endDate", endDate);
		}
		KLog.i(TAG, paramStr+"---"+startDate+"=="+endDate+"--"+orgId);
		// A new client with a 15-second timeout is made for each load and kept in client1 so
		// onDestroy can cancel it.
		client1 = new AsyncHttpClient();
		client1.setTimeout(15000);
		client1.post(CommentsActivity.this, ClientApi.getEstimeateList, params, new AsyncHttpResponseHandler() {

			// Runs after success and after failure, so the refresh indicator always ends once a
			// response or error arrives.
			@Override
			public void onFinish() {
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header headers[], byte[] errorResponse, Throwable e) {
				KLog.e("hck", " onFailure" + e.toString());
				restorePullState();
				mPullRefreshListView.onRefreshComplete();
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(CommentsActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mPullRefreshListView.onRefreshComplete();
				KLog.i("hck", "onSuccess "
						+ paramStr);
				try {
					Log.i(TAG, new String(responseBody));
					JSONObject json = new JSONObject(new String(responseBody));
					List<Estimate> estimateList = null;
					if (json != null && !json.isNull("state")) {
						if (json.getBoolean("state")) {
							if(!json.isNull("total")){
								currentNum = json.getInt("total");
							}
							if(!json.isNull("totalPage")){
								currentPage = json.getInt("totalPage");
							}
							if(!json.isNull("comments")){
								estimateList = Estimate.constructStatuses(json.getString("comments"));
							}
						}
					}
					// BOTH is restored here after a response arrives, and by restorePullState when
					// a load fails; the pull handlers narrow the mode to one direction while loading.
					mPullRefreshListView.setMode(Mode.BOTH);

					// A pull-down replaces all rows, so an empty or failed-state response clears
					// the list and shows a no-data toast.
					if (isDown) {
						mDatasComment.clear();
						if (estimateList != null && estimateList.size() > 0) {
							mDatasComment.addAll(estimateList);
						}else{
							ToastUtils.showMessage(CommentsActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
						}
						mAdapter.notifyDataSetChanged();
					}
					// A pull-up appends. An empty page steps page back: if a pull-up to page 3
					// returns no comments, page returns to 2, and the next pull-up asks for page 3
					// again.
					if (isUp) {
						if (estimateList != null && estimateList.size() > 0) {
							mDatasComment.addAll(estimateList);
							mAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} else {
							// The guard keeps page at 1 or more.
							if(page>1){
								page = page-1;
							}
							mPullRefreshListView.onRefreshComplete();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					restorePullState();
					mPullRefreshListView.onRefreshComplete();
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * Called for a user's pull from the top and also when setRefreshing runs in PULL_FROM_START
	 * mode. It sets the top loading labels, then starts the page-1 load.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getResources().getString(R.string.refresh_loading_content));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				getResources().getString(R.string.refresh_loading_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getResources().getString(R.string.refresh_loading_content_up));
		onPullDownListView();
	}

	/**
	 * Page is reset to 1 and the mode is locked to pull-from-start, so no pull-up can start while
	 * this load is pending.
	 */
	public void onPullDownListView() {
		isDown = true;
		isUp = false;
		page = 1;
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		queryFromServer();
	}

	/**
	 * Sets the bottom loading labels, then starts loading the next page.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getResources().getString(R.string.refresh_loading_more_content));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getString(R.string.refresh_loading_more_content_down));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getResources().getString(R.string.refresh_loading_more_content_up));
		onPullUpListView();
	}

	/**
	 * page is advanced before the request; for example, 1 becomes 2. A pull-up that fails or
	 * returns nothing rolls it back.
	 */
	public void onPullUpListView() {
		isUp = true;
		isDown = false;
		page++;
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		queryFromServer();
	}

	/**
	 * Restores both pull directions and steps back a page advanced by a pull-up that did not load.
	 */
	private void restorePullState() {
		// If a pull-up moved page from 1 to 2 and then failed, page returns to 1. After a
		// pull-down, isUp is false, so page stays as it is.
		if (isUp && page > 1) {
			page = page - 1;
		}
		mPullRefreshListView.setMode(Mode.BOTH);
	}

	/**
	 * Pending requests on both clients are cancelled with interruption so their handlers do not
	 * keep working against the destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时取消请求
		if (client != null) {
			client.cancelRequests(this, true);
		}
		if (client1 != null) {
			client1.cancelRequests(this, true);
		}
	}
	
	// 查询各评价等级的数量
	private void queryCounts() {
		// Resets totalNum, then requests per-level counts for the current dates and org, without a
		// level. When offline, it returns early, so no list reload follows. Otherwise onFinish
		// calls setEstimatList after both success and failure, so every call from the date dialogs
		// also reloads page 1 of the list.
		totalNum = 0;
		if(!NetworkUtils.isNetwork(CommentsActivity.this)){
			ToastUtils.show_net_prompt(CommentsActivity.this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(CommentsActivity.this));
		params.put("visitId", UserUtil.getVisitId(CommentsActivity.this));
		params.put("tenantId", UserUtil.getTenantId(CommentsActivity.this));
		params.put("userId", UserUtil.getUserId(CommentsActivity.this));
		params.put("deviceCode", UserUtil.getDeviceId(CommentsActivity.this));// 设备编号
		params.put("isStaff", "0");
		if(!Utils.isEmpty(startDate)){
			params.put("beginDate", startDate);
		}
		if(!Utils.isEmpty(endDate)){
			params.put("endDate", endDate);
		}
		if(!Utils.isEmpty(orgId)){
			params.put("orgId", orgId);
		}
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(CommentsActivity.this, ClientApi.getEstimeateCount, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(CommentsActivity.this);
			}
			// Runs after both success and failure, so the list reload starts whatever the count
			// outcome.
			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
				setEstimatList();
			}

			@Override
			public void onFailure(int statusCode, Header headers[], byte[] errorResponse, Throwable e) {
				KLog.e("hck", " onFailure" + e.toString());
				ProgressDialogUtil.dismiss();
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(CommentsActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			// For example, common 3, good 5 and bad 1 give labels "全部 9", "好评 5", "中评 3" and "差评
			// 1". A key that is missing or null keeps its previous count.
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				KLog.i("hck", "onSuccess " + new String(responseBody));
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json != null && !json.isNull("common")) {
						goodNum = json.getInt("common");
					}
					if (json != null && !json.isNull("good")) {
						betterNum = json.getInt("good");
					}
					if (json != null && !json.isNull("bad")) {
						badNum = json.getInt("bad");
					}
					int temp = goodNum+badNum+betterNum;
					if(temp>0){
						totalNum = temp;
						allRadio.setText("全部 "+totalNum);
						betterRadio.setText("好评 "+betterNum);
						goodRadio.setText("中评 "+goodNum);
						badRadio.setText("差评 "+badNum);
					}else{
						totalNum = temp;
						allRadio.setText("全部 "+totalNum);
						betterRadio.setText("好评 "+betterNum);
						goodRadio.setText("中评 "+goodNum);
						badRadio.setText("差评 "+badNum);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialogUtil.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Only the image is handled. The first tap fetches orgs, and their arrival opens the date
	 * dialog; later taps go to showMoreMenuDialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_text_image:
			if(isFirst){
				queryOrg();
			}else{
				showMoreMenuDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the org list with a GET and stores the client in client1. If the body is empty,
	 * nothing happens and isFirst stays true, so the next tap retries. A non-empty body that
	 * parses to no orgs keeps the old orgsList and shows a toast, but it still clears isFirst and
	 * opens the date dialog.
	 */
	private void queryOrg() {
		if(!NetworkUtils.isNetwork(CommentsActivity.this)){
			ToastUtils.show_net_prompt(CommentsActivity.this, getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", UserUtil.getUserId(CommentsActivity.this));
		params.put("visitId", UserUtil.getVisitId(CommentsActivity.this));
		params.put("tenantId", UserUtil.getTenantId(CommentsActivity.this));
		params.put("deviceCode", UserUtil.getDeviceId(CommentsActivity.this));// 设备编号
		client1 = new AsyncHttpClient();
		client1.get(CommentsActivity.this, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(CommentsActivity.this);
			}

			@Override
			public void onFinish() {
				mPullRefreshListView.onRefreshComplete();
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header headers[], byte[] errorResponse, Throwable e) {
				KLog.e("hck", " onFailure" + e.toString());
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(CommentsActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i("hck", "onSuccess ");
				try {
					Log.i("orgsList==", new String(responseBody));
					if (!Utils.isEmpty(new String(responseBody))) {
						List<Orgs> os = Orgs.constructStatuses(new String(responseBody));
						if (os != null && os.size() != 0) {
							orgsList.clear();
							orgsList.addAll(os);
						}else{
							ToastUtils.showMessage(CommentsActivity.this, "暂无数据！", Toast.LENGTH_LONG);
						}
						isFirst = false;
						showDateDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	
	/**
	 * Each call registers a listener with the current orgId and orgsList. A choice cancels running
	 * work, stores the org and dates, resets page to 1 and calls queryCounts, whose completion
	 * reloads the list through setEstimatList.
	 */
	@SuppressLint("NewApi")
	private void showDateDialog() {
		// 选择完成后回调方法
		if (mDialogDate == null) {
			mDialogDate = new DialogEstimate(this, R.style.dialog_transparent);
		}
		mDialogDate.setItemOrgsListeners(orgId,orgsList, new DialogEstimate.DialogEstimateItemListener() {	
			public void onItemRightStrClick(String orgIdStr,String beginDate, String endString) {
				KLog.i(TAG, beginDate+"--------"+endString+"orgId=="+orgIdStr);
				setTempRefresh();
				orgId = orgIdStr;
				startDate = beginDate;
				endDate = endString;
				page = 1;
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				queryCounts();
			}
		});
	}
	
	
	/**
	 * With the mode at PULL_FROM_START, setRefreshing makes the library call onPullDownToRefresh,
	 * which runs a full page-1 reload that replaces the rows.
	 */
	private void setEstimatList(){
		page = 1;
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setRefreshing();
	}
	
	/**
	 * Ends a visible refresh and cancels the requests held by client, which carries the count and
	 * reply requests; list and org requests on client1 are not touched.
	 */
	private void setTempRefresh(){
		if(mPullRefreshListView!=null&&mPullRefreshListView.isRefreshing()){
			mPullRefreshListView.onRefreshComplete();
		}
		if (client != null) {
			client.cancelAllRequests(true);
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {			
			}
		}
	};
	
	/**
	 * The edit action dismisses this menu, then opens the content dialog prefilled with the
	 * reply's text. The delete action sends the reply and comment ids together with both indices,
	 * which are used to update the local list if the server reports success.
	 */
	private void showEditDialog(final Replys paramReplys,final int replyIndex,final int paramIndex){
        final CommentEditDialogBuilder dialogBuilder = CommentEditDialogBuilder.getInstance(CommentsActivity.this);
        dialogBuilder.setEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialogBuilder.dismiss();
            	showCommentEditDialog(paramReplys.getReplyContent(),paramReplys.getCommentId(),paramReplys.getReplyId(),replyIndex,paramIndex);
            }
        }).setDeleteClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	deleteReply(paramReplys.getReplyId(),paramReplys.getCommentId(),replyIndex,paramIndex);
            	dialogBuilder.dismiss();
            }
        }).setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
	}
	
	/**
	 * The text field is cleared before the dialog is shown so it starts empty. Confirming sends
	 * the typed text for the comment id and the comment's list index paramIndex.
	 */
	private void showCommentDialog(final String paramCommentId, final int replyIndex,final int paramIndex) {
        final CommentAddDialogBuilder dialogBuilder = CommentAddDialogBuilder.getInstance(CommentsActivity.this);
        dialogBuilder.commentText.setText("");
        dialogBuilder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	addReply(paramCommentId,dialogBuilder.commentText.getText().toString(),paramIndex);
            	dialogBuilder.dismiss();
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
        dialogBuilder.commentText.requestFocus();
    }
	
	/**
	 * Unlike the list filter, orgId here comes from UserUtil.getORGID. The local row is removed
	 * only when "state" is true; a missing "state" or a failure in the update throws, and the
	 * catch below absorbs it.
	 */
	private void deleteReply(final String replyId,String commentId,final int replyIndex,final int paramIndex) {
		if(!NetworkUtils.isNetwork(CommentsActivity.this)){
			ToastUtils.show_net_prompt(CommentsActivity.this, getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(CommentsActivity.this));
		params.put("visitId", UserUtil.getVisitId(CommentsActivity.this));
		params.put("tenantId", UserUtil.getTenantId(CommentsActivity.this));
		params.put("userId", UserUtil.getUserId(CommentsActivity.this));
		params.put("deviceCode", UserUtil.getDeviceId(CommentsActivity.this));// 设备编号
		params.put("orgId", UserUtil.getORGID(CommentsActivity.this));
		params.put("commentId", commentId);
		params.put("replyId", replyId);
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		KLog.i(TAG, "replyId----"+replyId+"-----------commentId-----"+commentId+"--------"+ClientApi.deleteReply);
		client.post(CommentsActivity.this, ClientApi.deleteReply, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(CommentsActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header headers[], byte[] errorResponse, Throwable e) {
				KLog.e("hck", " onFailure" + e.toString());
				ProgressDialogUtil.dismiss();
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(CommentsActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				KLog.i("hck", "onSuccess " + new String(responseBody));
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json.getBoolean("state")) {
						completeDeleteReply(paramIndex, replyIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialogUtil.dismiss();
				}
			}
		});
	}
	
	/**
	 * paramIndex locates the comment in mDatasComment and paramReplyIndex locates the reply within
	 * it. Both are passed on unchanged to completeEditReply once the server reports success.
	 */
	private void editReply(String commentId,String replyId,String content, final int paramIndex,final int paramReplyIndex) {
		if(!NetworkUtils.isNetwork(CommentsActivity.this)){
			ToastUtils.show_net_prompt(CommentsActivity.this, getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(CommentsActivity.this));
		params.put("visitId", UserUtil.getVisitId(CommentsActivity.this));
		params.put("tenantId", UserUtil.getTenantId(CommentsActivity.this));
		params.put("userId", UserUtil.getUserId(CommentsActivity.this));
		params.put("deviceCode", UserUtil.getDeviceId(CommentsActivity.this));// 设备编号
		params.put("orgId", UserUtil.getORGID(CommentsActivity.this));
		params.put("commentId", commentId);
		params.put("replyId", replyId);
		params.put("content", content);
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(CommentsActivity.this, ClientApi.editReply, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(CommentsActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header headers[], byte[] errorResponse, Throwable e) {
				KLog.e("hck", " onFailure" + e.toString());
				ProgressDialogUtil.dismiss();
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(CommentsActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				KLog.i("hck", "onSuccess " + new String(responseBody));
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json.getBoolean("state")) {
						completeEditReply(json, paramIndex,paramReplyIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialogUtil.dismiss();
				}
			}
		});
	}
	
	/**
	 * On success, a toast is shown and completeAddReply appends the server's reply to the comment
	 * at paramIndex.
	 */
	private void addReply(String paramCommentId,String content,final int paramIndex) {
		if(!NetworkUtils.isNetwork(CommentsActivity.this)){
			ToastUtils.show_net_prompt(CommentsActivity.this, getString(R.string.no_connection));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("staffId", UserUtil.getStaffId(CommentsActivity.this));
		params.put("visitId", UserUtil.getVisitId(CommentsActivity.this));
		params.put("tenantId", UserUtil.getTenantId(CommentsActivity.this));
		params.put("userId", UserUtil.getUserId(CommentsActivity.this));
		params.put("deviceCode", UserUtil.getDeviceId(CommentsActivity.this));// 设备编号
		params.put("orgId", UserUtil.getORGID(CommentsActivity.this));
		params.put("commentId", paramCommentId);
		params.put("content", content);
		client = new AsyncHttpClient();
		client.setTimeout(15000);
		client.post(CommentsActivity.this, ClientApi.addReply, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				ProgressDialogUtil.showCustomProgressDialog(CommentsActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressDialogUtil.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header headers[], byte[] errorResponse, Throwable e) {
				Log.e("hck", " onFailure" + e.toString());
				ProgressDialogUtil.dismiss();
				if (e instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(CommentsActivity.this, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(CommentsActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				KLog.i("hck", "onSuccess " + new String(responseBody));
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (json.getBoolean("state")) {
						ToastUtils.showMessage(CommentsActivity.this, "新增成功！", Toast.LENGTH_LONG);
						completeAddReply(json,paramIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ProgressDialogUtil.dismiss();
				}
			}
		});
	}
	
	/**
	 * Copies the rows, clears the list and adds them back in order; at paramIndex it removes the
	 * reply at replyIndex. For example, paramIndex 2 and replyIndex 0 remove the first reply of
	 * the third comment. The indices must still match the rows as they were when the dialog
	 * opened. A null row at paramIndex is dropped, and a replyIndex out of range throws into the
	 * caller's catch.
	 */
	private void completeDeleteReply(int paramIndex,int replyIndex) {
		ArrayList<Estimate> paramDatas = new ArrayList<Estimate>();
		paramDatas.addAll(mDatasComment);
		mDatasComment.clear();
		for (int i = 0; i < paramDatas.size(); i++) {
			if(i ==paramIndex){
				Estimate paramData = paramDatas.get(i);
				if(paramData!=null){
					if(paramData.getReplyList()!=null&&paramData.getReplyList().size()>0){
						paramData.getReplyList().remove(replyIndex);
					}
					mDatasComment.add(paramData);
				}
			}else{
				mDatasComment.add(paramDatas.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * name is read from the top level of the response, and content, commentId and replyId from its
	 * "reply" object. A missing "reply" makes getJSONObject throw before the list is touched,
	 * after the success toast has already shown. The new reply is appended to the comment at
	 * paramIndex, and a reply list is created if the comment has none.
	 */
	private void completeAddReply(JSONObject paramJson,int paramIndex) throws JSONException {
		String name = "";
		String content = "";
		String commentId = "";
		String replyId = "";
		JSONObject reply = null;
		
		if(!paramJson.isNull("name")){
			name = paramJson.getString("name");
		}
		reply = paramJson.getJSONObject("reply");
		if(reply!=null){
			if(!reply.isNull("content")){
				content = reply.getString("content");
			}
			if(!reply.isNull("commentId")){
				commentId = reply.getString("commentId");
			}
			if(!reply.isNull("replyId")){
				replyId = reply.getString("replyId");
			}
		}
		
		ArrayList<Estimate> paramDatas = new ArrayList<Estimate>();
		paramDatas.addAll(mDatasComment);
		mDatasComment.clear();
		for (int i = 0; i < paramDatas.size(); i++) {
			if(i ==paramIndex){
				Estimate paramData = paramDatas.get(i);
				if(paramData!=null){
					if(paramData.getReplyList()==null){
						List<Replys> paramReplys = new ArrayList<Replys>();
						Replys replys = new Replys();
						replys.setCommentId(commentId);
						replys.setReplyContent(content);
						replys.setReplyId(replyId);
						replys.setReplyName(name);
						paramReplys.add(replys);
						paramData.setReplyList(paramReplys);
					}else{
						Replys replys = new Replys();
						replys.setCommentId(commentId);
						replys.setReplyContent(content);
						replys.setReplyId(replyId);
						replys.setReplyName(name);
						paramData.getReplyList().add(replys);
					}
					mDatasComment.add(paramData);
				}
			}else{
				mDatasComment.add(paramDatas.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Parses the response the same way as completeAddReply, then overwrites the four fields of the
	 * reply at paramReplyIndex, keeps the rest in order and stores them in a new list on the
	 * comment. A comment with no replies is left unchanged.
	 */
	private void completeEditReply(JSONObject paramJson,int paramIndex,int paramReplyIndex) throws JSONException {
		String name = "";
		String content = "";
		String commentId = "";
		String replyId = "";
		JSONObject reply = null;
		
		if(!paramJson.isNull("name")){
			name = paramJson.getString("name");
		}
		reply = paramJson.getJSONObject("reply");
		if(reply!=null){
			if(!reply.isNull("content")){
				content = reply.getString("content");
			}
			if(!reply.isNull("commentId")){
				commentId = reply.getString("commentId");
			}
			if(!reply.isNull("replyId")){
				replyId = reply.getString("replyId");
			}
		}
		
		ArrayList<Estimate> paramDatas = new ArrayList<Estimate>();
		paramDatas.addAll(mDatasComment);
		mDatasComment.clear();
		for (int i = 0; i < paramDatas.size(); i++) {
			if(i ==paramIndex){
				Estimate paramData = paramDatas.get(i);
				if(paramData!=null){
					if(paramData.getReplyList()!=null&&paramData.getReplyList().size()>0){
						List<Replys> paramReplys = new ArrayList<Replys>();
						for (int j = 0; j < paramData.getReplyList().size(); j++) {
							Replys replys = paramData.getReplyList().get(j);
							if(j==paramReplyIndex){
								replys.setCommentId(commentId);
								replys.setReplyContent(content);
								replys.setReplyId(replyId);
								replys.setReplyName(name);
							}
							paramReplys.add(replys);
						}
						paramData.setReplyList(paramReplys);
					}
					mDatasComment.add(paramData);
				}
			}else{
				mDatasComment.add(paramDatas.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * paramContent must be non-null, because its length is used to put the cursor at the end of
	 * the prefilled text.
	 */
	private void showCommentEditDialog(String paramContent,final String paramCommentId, final String paramReplyId, final int replyIndex,final int paramIndex) {
        final CommentAddDialogBuilder dialogBuilder = CommentAddDialogBuilder.getInstance(CommentsActivity.this);
        dialogBuilder.commentText.setText(paramContent);
        dialogBuilder.commentText.setSelection(paramContent.length());
        dialogBuilder.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialogBuilder.dismiss();
            	// This local variable shadows the level filter field, so editing a reply leaves
            	// the active level filter unchanged.
            	String paramStr = dialogBuilder.commentText.getText().toString();
            	editReply(paramCommentId, paramReplyId, paramStr, paramIndex,replyIndex);
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialogBuilder.dismiss();
            }
        }).show();
        dialogBuilder.commentText.requestFocus();
    }
	
	/**
	 * A chosen range replaces startDate and endDate while orgId stays as it is. queryCounts then
	 * reloads the counts, and when it finishes, page 1 of the list.
	 */
	private void showMoreMenuDialog(){
		if (paramDialogComment == null) {
			paramDialogComment = new DialogComment(this, R.style.dialog_transparent);
		}
		paramDialogComment.setItemPerfListeners(new DialogComment.DialogCommentListener() {
			@Override
			public void onItemStrClick(String paramBeginDate, String paramEndDate) {
				startDate = paramBeginDate;
				endDate = paramEndDate;
				queryCounts();
			}
		});
		
	}


}
