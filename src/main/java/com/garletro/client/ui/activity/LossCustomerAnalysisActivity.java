/*
 * Shows a paged, pull-to-refresh list of customers for one loss-analysis category fetched from a
 * server endpoint. onCreate maps the analyseType extra to a request value and a title, then
 * initLayout and initDefaultViews attach the adapter and start an initial refresh. The pull-down
 * and pull-up callbacks set page and the isDown/isUp flags before queryFromServer posts the
 * request. Its response handler either replaces or appends to the shared mDatasComment list, and
 * it steps page back when a load-more fails. Tapping a row opens that customer's details screen.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.garletro.client.util.Utils;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LossCustomerAnalysisActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, OnRefreshListener2{

	private static final String TAG = LossCustomerAnalysisActivity.class.getSimpleName();

	private LostCustomersAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; the response handler mutates it in place and then
	 * notifies the adapter.
	 */
	private LinkedList<Customers> mDatasComment;
	private PullToRefreshListView mPullRefreshListView;
	private AsyncHttpClient client;
	/**
	 * One-based page number sent to the server; rows is the page size, so page 3 asks for items 31
	 * to 45.
	 */
	private int page = 1;
	private int rows = 15;
	private String orgId;
	
	/**
	 * Exactly one of these is set by the last pull gesture and decides whether a response replaces
	 * the list (isDown) or appends to it (isUp).
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	
	public String analysisType = "";
	private String analysisName = "";

	public LossCustomerAnalysisActivity() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostcustomer_analysis_list);
		
		// An extra matching none of the five keys leaves analysisType and analysisName empty, so
		// the title is blank and no lossAnalysisVariable parameter is sent.
		if(getIntent().getStringExtra("analyseType").equals("countRefund")){
			analysisType = "countRefund";
			analysisName = "45内退款";
		}
		if(getIntent().getStringExtra("analyseType").equals("count4590")){
			analysisType = "count4590";
			analysisName = "45-90天内到店";
		}
		if(getIntent().getStringExtra("analyseType").equals("count90180")){
			analysisType = "count90180";
			analysisName = "90-180天内到店";
		}
		if(getIntent().getStringExtra("analyseType").equals("count180")){
			analysisType = "count180";
			analysisName = "180天以上到店";
		}
		if(getIntent().getStringExtra("analyseType").equals("countNever")){
			analysisType = "countNever";
			analysisName = "未到店";
		}

		orgId = this.getIntent().getStringExtra("orgId");
		initLayout();

		initTitleBar();
	}

    protected void initLayout(){
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lostcustomer_analysis_pull_refresh_list);
        
        mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        
        initDefaultViews();
    }
    @Override
    protected void initTitleBar() {
    	
        super.initTitleBar();

        mTitleBar.setTopTitle(analysisName);
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBackGround();
    }
    /**
     * 设置默认值
     */
    private void initDefaultViews() {
    	
        mDatasComment = new LinkedList<Customers>();
        mAdapter = new LostCustomersAdapter(this, mDatasComment);
        mPullRefreshListView.setAdapter(mAdapter);
        // Pull-up is disabled until the first load finishes, because onFinish switches the mode
        // back to BOTH.
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        // Starting the refresh programmatically runs the pull-down path, which performs the first
        // load with page 1.
        mPullRefreshListView.setRefreshing();
    }
    /**
     * 从服务器上获取数据
     */
    private void queryFromServer() {
    	// With no connection no request is made, so the refresh spinner is stopped here and the
    	// page advance from a pull-up is undone.
    	if(!NetworkUtils.isNetwork(this)){
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.setMode(Mode.BOTH);
			// Rolling back keeps the next pull-up on the same page, e.g. page 2 fails and returns
			// to 1, so the next attempt requests 2 again.
			if (isUp && page > 1) {
				page = page - 1;
			}
		}else {
        
       	RequestParams params = new RequestParams();
       	params.put("staffId", UserUtil.getStaffId(this));
       	params.put("visitId", UserUtil.getVisitId(this));
       	params.put("tenantId", UserUtil.getTenantId(this));
       	params.put("userId", UserUtil.getUserId(this));
       	params.put("orgId", orgId);
       	params.put("deviceCode", UserUtil.getDeviceId(this));
       	
       	// The category filter is sent only when onCreate matched a known type.
       	if(!Utils.isEmpty(analysisType)){
       		params.put("lossAnalysisVariable", analysisType);
       	}
       	params.put("page",page+"");
       	params.put("rows",rows+"");
       	
       	// One client is reused across pulls so onDestroy can cancel every request started with
       	// this activity.
       	if (client == null) {
       		client = new AsyncHttpClient();
       	}
       	// Connect and response timeout of 15 seconds; a connect timeout reaches onFailure as
       	// ConnectTimeoutException and gets its own message.
       	client.setTimeout(15000);    
		client.post(LossCustomerAnalysisActivity.this, ClientApi.getLostCustomerAnalysis, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				// Runs after both success and failure, restoring both pull directions that
				// onPullDownListView narrowed.
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				Log.i("hck", "onFinish");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.e("hck", " onFailure"+ arg3.toString());
				mPullRefreshListView.setMode(Mode.BOTH);
				mPullRefreshListView.onRefreshComplete();
				if (isUp && page > 1) {
					page = page - 1;
				}
				// A connect timeout shows a retry message; any other failure shows the no-data
				// message.
				if(arg3 instanceof ConnectTimeoutException) {
					ToastUtils.showMessage(LossCustomerAnalysisActivity.this,
							"网络超时，请重新刷新！", Toast.LENGTH_LONG);
				} else {
					ToastUtils.showMessage(LossCustomerAnalysisActivity.this,
							"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Log.i("hck", "onSuccess ");
				mPullRefreshListView.onRefreshComplete();
				try {
					Log.i("", new String(arg2));
					JSONObject localJSONObject = new JSONObject(new String(arg2));
					List<Customers> localList = null;
					// A list is built only when "state" is present and true and "data" is
					// non-null; otherwise localList stays null and is treated as an empty result.
					if(localJSONObject != null && !localJSONObject.isNull("state")){
						if(localJSONObject.getBoolean("state")){
							if(!localJSONObject.isNull("data")){
								localList = Customers.constructStatuses(localJSONObject.getString("data"));
							}
						}
					}

					// A refresh always clears the old rows, even when the new page is empty, and
					// then shows a no-data notice.
					if (isDown) {// 刷新
						mDatasComment.clear();
						if (localList != null && localList.size() > 0) {
							mDatasComment.addAll(localList);
						} else {
							ToastUtils.showMessage(
									LossCustomerAnalysisActivity.this, "暂无数据！", Toast.LENGTH_SHORT);
						}
						mAdapter.notifyDataSetChanged();

					}
					if (isUp) {// 加载更多
						if (localList != null && localList.size() > 0) {
							mDatasComment.addAll(localList);
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty load-more page rolls the counter back so the end of data
							// does not keep pushing page upward.
							if (page > 1) {
								page = page - 1;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed response is handled like a failed request: the load-more page is
					// undone and a retry message is shown.
					if (isUp && page > 1) {
						page = page - 1;
					}
					ToastUtils.showMessage(LossCustomerAnalysisActivity.this,
							"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}
       	});
       }
    }

    @Override
    @SuppressLint("NewApi")
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    
        // Labels are set only on the top loading layout, since the two flags select start versus
        // end.
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getResources().getString(R.string.refresh_loading_content));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
                getResources().getString(R.string.refresh_loading_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getResources().getString(R.string.refresh_loading_content_up));
        onPullDownListView();
    }

    public void onPullDownListView() {
        mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        // A refresh always restarts from the first page, whatever page load-more had reached.
        page = 1;
        isDown = true;
        isUp = false;
        queryFromServer();
    }
    @Override
    @SuppressLint("NewApi")
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getResources().getString(R.string.refresh_loading_more_content));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getResources().getString(R.string.refresh_loading_more_content_down));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getResources().getString(R.string.refresh_loading_more_content_up));
        onPullUpListView();
    }
    public void onPullUpListView() {
        // Both directions stay enabled during load-more; only the pull-down path restricts the
        // mode.
        mPullRefreshListView.setMode(Mode.BOTH);
        isUp = true;
        isDown = false;
        // The page is advanced before the request; failure paths in queryFromServer undo this
        // increment.
        page++;
        queryFromServer();
    }
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests tied to this activity so their callbacks do not update
		// views after it is destroyed.
		if(client!=null){	
			client.cancelRequests(this, true);
		 }
	}
	View.OnClickListener _OnClickL = new View.OnClickListener()
	  {
		   @Override
		   public void onClick(View v)
		   {
			   v.getId();
		   }//end of #onClick

	  }; 
	
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		Intent localIntent = new Intent(this, CustomerDetailsActivity.class);
		// The click position is reduced by one, so position 1 maps to the first customer in
		// mDatasComment.
		localIntent.putExtra("customerId", mDatasComment.get(i-1).getCustomerId() +"");
		localIntent.putExtra("isFirst", true);
		startActivity(localIntent);

	}
}
