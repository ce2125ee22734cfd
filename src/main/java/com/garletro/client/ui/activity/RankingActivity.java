/*
 * Shows a paged ranking list loaded from the server, where the user picks a scope with the three
 * title-bar segments, an indicator with a row of buttons, a rank type from a popup and filters
 * from a dialog. Each change stores its choice in fields and calls recoverySet, which resets
 * paging to page 1 and puts the pull-to-refresh list into its refreshing state. The pull-down
 * callback that follows sets down and calls queryFromServer, which posts the current fields as
 * request parameters and replaces the rows. A pull-up advances the page instead, and the pull flag
 * makes the response handler append rows. The filter options come from a separate request,
 * queryOrg, which runs before the filter dialog is first shown, and the defaults it picks go into
 * later ranking requests.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.dialog.DialogTop;
import com.garletro.client.dialog.StatusPopUpWindow;
import com.garletro.client.domain.Business;
import com.garletro.client.domain.Tops;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.TopAdapter;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the indicator buttons and the popup opener, and
 * the refresh listener of the list, so one onClick switch and the two pull callbacks drive every
 * load.
 */
public class RankingActivity extends SwipeBackActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener  {
	private static final String TAG = "RankingActivity";
	private Context mContext;
	/**
	 * Built in initViewsValue during onCreate. The popup item handler calls it without a null
	 * check and relies on that order.
	 */
	private TopAdapter colleagueAdapter = null;
	/**
	 * The row list the adapter is built on. Responses clear or extend this same object in place
	 * and then call notifyDataSetChanged, so the field must keep pointing at it.
	 */
	private List<Tops> colleagueAddressBooks = null;
	/**
	 * Built lazily on the first showMoreMenuDialog call and reused after that, so its initial time
	 * range is the one in force at that moment.
	 */
	private DialogTop mDialogMoreMenu = null;
	private ListView actualListView;
	private PullToRefreshListView mPullRefreshListView;
	
	private int mCurrentPage = 1 ;
	/**
	 * Sent as app_dateRange unless isCustomDate is set, in which case startDate and endDate go out
	 * instead. The dialog callback replaces it.
	 */
	private String time_range="date_thisM" ;
	private String orgId = null;
	/**
	 * Index of the rank type picked in the popup: 0 actual, 1 completion, 2 mom, 3 yoy. While it
	 * is 0, resultChangeText shows the indicator name (paramName). Otherwise resultChangeText
	 * shows the rank-type label, and indicator taps leave it alone.
	 */
	private int clickTemp = 0;
	/**
	 * True for a pull-down load. A successful response then clears the rows before adding the new
	 * ones, so the list shows page 1 only.
	 */
	private boolean down = false;
	/**
	 * True for a pull-up load. A success appends rows, and a failure, an empty page or a missing
	 * network steps start and end back through rollBackPage instead of clearing the list.
	 */
	private boolean pull = false;
	private boolean all = false;
	private boolean self = false;
	
	/**
	 * True until queryOrg has returned at least one filter option. While it stays true, the popup
	 * button fetches the options again instead of just opening the dialog.
	 */
	private boolean isFirst = true;
	/**
	 * Page number sent as "page", starting at 1. end moves in step at 15 rows per page: after two
	 * pull-ups start is 3 and end is 45.
	 */
	private int start = 1;
	private int end = 15;
	/**
	 * Sent as rank_scope. The default matches the center segment that initViewsValue shows
	 * pressed, and the three segment handlers switch it among cell, org and staff.
	 */
	private String post_range = "app_rank_org";
	/**
	 * Sent as rank_field. The default matches the first indicator button, which initGetValues
	 * selects on start.
	 */
	private String indicator_range = "labour";
	/**
	 * Sent as rank_type. It is set only by the popup handler, together with clickTemp.
	 */
	private String rank_type = "actual";
	private boolean flag = false;
	private LinearLayout changeLinear;
	private ImageView mI;
	private ImageView mImageView;
	private TextView resultChangeText;
	private TextView titleCenterText;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn13;
	private Button btn14;
	private Button btn15;
	private Button btn16;
	private Button btn17;
	private Button btn18;
	private Button btn19;
	/**
	 * A new client is made for each ranking request. Only the latest one is kept, and onDestroy
	 * cancels that one.
	 */
	private AsyncHttpClient client;
	/**
	 * Client of the filter-option request in queryOrg, kept so onDestroy can cancel it.
	 */
	private AsyncHttpClient client1;
	/**
	 * Starts true and turns false as soon as the first ranking request starts. Nothing shown sets
	 * it back, so the center segment and the dialog callback reload only once a ranking request
	 * has started.
	 */
	private boolean isRef = true;
	/**
	 * Chosen by the indicator buttons but given to the adapter only when a response or failure is
	 * applied, so rows change format together with their data.
	 */
	private boolean isPercent = false;
	/**
	 * Set by the dialog callback. When true, queryFromServer sends startDate and endDate in place
	 * of time_range.
	 */
	private boolean isCustomDate;

	private String startDate;
	private String endDate;
	
	/**
	 * Option lists filled by queryOrg and given to the dialog on each showMoreMenuDialog call.
	 * queryOrg clears them before refilling, so repeated queries don't duplicate entries.
	 */
	private List<Business> businessTypeList;
	private List<Business> positionTypeList;
	private List<Business> storeLevelList;
	/**
	 * Selected filter values. queryFromServer sends each one only when Utils.isEmpty says it is
	 * not empty, so a null value means no filter.
	 */
	private String businessTypes;
	private String businessPositionTypes;
	private String storeLevels;
	
	/**
	 * Label of the current indicator. It is written into resultChangeText only while clickTemp is
	 * 0.
	 */
	private String paramName = "实销";

	/**
	 * Order matters. initLayout binds the views the listeners use (resultChangeText,
	 * titleCenterText, mImageView).
	 * initViewsValue creates the adapter and then starts the first load, so the adapter exists
	 * before any response or popup tap.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLayout, whose findViewById calls return the views it
		// holds.
		this.setContentView(R.layout.fag_top);
		mContext = this;
		initLayout();
		initTitleBar();
		this.initViewEvents();
		initViewsValue();
	}
	
	/**
	 * Wires the three scope segments, the rank-type popup items and the popup's dismiss handling.
	 * onCreate calls it after initTitleBar and before the adapter exists, so each segment handler
	 * checks colleagueAdapter for null.
	 */
	public void initViewEvents(){
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignoring taps while a load is in progress keeps scope, flags and page unchanged
				// until its response has been applied.
				if (mPullRefreshListView!=null) {
					if (!mPullRefreshListView.isRefreshing()) {
						// Only the tapped segment gets the pressed color and background. The other
						// two get the normal ones, so exactly one looks selected.
						mTitleBar.setLeftButtonState(mContext.getResources().getColor(
								R.color.timeline_text_selected),
								R.drawable.segmented_button_left_pressed);
						mTitleBar.setCenterButton2State(mContext.getResources().getColor(
								R.color.white),
								R.drawable.segmented_button_center);
						mTitleBar.setRightButtonState(mContext.getResources().getColor(
								R.color.white),
								R.drawable.segmented_button_right);
					// Region scope. The adapter receives the same scope string, and the next
					// request sends it as rank_scope.
					post_range= "app_rank_cell";
					titleCenterText.setText("区域");
					if(colleagueAdapter!=null){
						colleagueAdapter.setStr(post_range);
					}
					// With a rank type other than actual, the label keeps showing the rank type,
					// so only the scope title changes.
					if(clickTemp==0){
						 resultChangeText.setText(paramName);
					}
					// Unlike the center segment, this reloads whatever isRef holds.
					recoverySet();
				}
				}
				
			}
		});
		
		mTitleBar.setCenterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPullRefreshListView!=null) {
				if (!mPullRefreshListView.isRefreshing()) {
				mTitleBar.setLeftButtonState(mContext.getResources().getColor(
						R.color.white),
						R.drawable.segmented_button_left);
				mTitleBar.setCenterButton2State(mContext.getResources().getColor(
						R.color.timeline_text_selected),
						R.drawable.segmented_button_center_pressed);
				mTitleBar.setRightButtonState(mContext.getResources().getColor(
						R.color.white),
						R.drawable.segmented_button_right);
				 // Store scope, the default shown pressed at start.
				 post_range = "app_rank_org";
				if(colleagueAdapter!=null){
					 colleagueAdapter.setStr(post_range);
				 }
				 titleCenterText.setText("门店");
				
				// The reload is gated on isRef. Before the first ranking request has started, a
				// tap here only switches the scope and the title, and the pending first load picks
				// up the new scope.
				if(isRef==false){
					if(clickTemp==0){
						 resultChangeText.setText(paramName);
					}
					recoverySet();
				}
				}
				}
			}
		});
		
		mTitleBar.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPullRefreshListView!=null) {
					if (!mPullRefreshListView.isRefreshing()) {
				mTitleBar.setLeftButtonState(mContext.getResources().getColor(
						R.color.white),
						R.drawable.segmented_button_left);
				mTitleBar.setCenterButton2State(mContext.getResources().getColor(
						R.color.white),
						R.drawable.segmented_button_center);
				mTitleBar.setRightButtonState(mContext.getResources().getColor(
						R.color.timeline_text_selected),
						R.drawable.segmented_button_right_pressed);
				
				 // Staff scope. Like the left segment, it reloads at once if the list is not
				 // refreshing.
				 post_range = "app_rank_staff";
				 if(colleagueAdapter!=null){
					 colleagueAdapter.setStr(post_range);
				 }
				 titleCenterText.setText("员工");
				 if(clickTemp==0){
					 resultChangeText.setText(paramName);
				 }
				 recoverySet();
			}
				}
			}
		});
		
		// Keyed by string resource id. The popup hands the chosen key back as index, which the
		// handler below compares with the same ids. LinkedHashMap keeps the items in insertion
		// order.
		LinkedHashMap<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
		items.put(R.string.pop_actural_num, R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_complete_rate, R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_month_to_month, R.drawable.navigationbar_arrow_down);
		items.put(R.string.pop_year_to_year, R.drawable.navigationbar_arrow_down);
		
		mTitleBar.getPopUpWindow().setItem(mContext, items,
				new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {
					@Override
					public void onitemclick(int index) {
						// Maps the chosen string id to clickTemp: actual 0, completion rate 1,
						// month-to-month 2, year-to-year 3. An id outside these four leaves
						// clickTemp as it was.
						if(index==R.string.pop_actural_num){
							clickTemp = 0;
						}else if(index==R.string.pop_complete_rate){
							clickTemp = 1;
						}else if(index==R.string.pop_month_to_month){
							clickTemp = 2;
						}else if(index==R.string.pop_year_to_year){
							clickTemp = 3;
						}
						// The adapter gets the new selection before the reload starts. This
						// handler has no refresh guard, so a pick during a load also changes
						// rank_type for the next request.
						colleagueAdapter.setSeclection(clickTemp);
						colleagueAdapter.notifyDataSetChanged();
						// clickTemp holds one value, so at most one of these four blocks runs,
						// whatever their order. An unknown index reloads nothing but still
						// dismisses the popup.
						if(clickTemp==0){
							 resultChangeText.setText(paramName);
							 rank_type ="actual";
							 recoverySet();
						}
						if(clickTemp==1){
							 resultChangeText.setText(R.string.result_index_3);
							  rank_type ="completion";
							 recoverySet();
						}
						if(clickTemp==3){
							 resultChangeText.setText(R.string.result_index_5);
							  rank_type ="yoy";
							 recoverySet();
						}
						if(clickTemp==2){
							 resultChangeText.setText(R.string.result_index_4);
							  rank_type ="mom";
							 recoverySet();
						}
						// Dismissing triggers the listener below, which turns the arrow back down.
						mTitleBar.getPopUpWindow().dismiss();
					}
				});
		
		mTitleBar.getPopUpWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			    @Override
				public void onDismiss() {
					// The popup opener in onClick turns the arrow up. Resetting it here covers
					// every way the popup closes, including a pick.
					mImageView.setImageResource(R.drawable.navigationbar_arrow_down);
				}
		});
		
	}
	
	/**
	 * Creates the adapter on an empty list, makes empty lists for the filter options, marks the
	 * center segment pressed to match the default scope, then starts the first load.
	 */
	public void initViewsValue()
	{
		colleagueAddressBooks = new ArrayList<Tops>();
		colleagueAdapter = new TopAdapter(mContext, colleagueAddressBooks,false);
		actualListView.setAdapter(colleagueAdapter);
		
		businessTypeList = new LinkedList<Business>();
		positionTypeList = new LinkedList<Business>();
		storeLevelList = new LinkedList<Business>();
		
		// Center pressed, the others normal, matching post_range's default of app_rank_org.
		mTitleBar.setLeftButtonState(mContext.getResources().getColor(
				R.color.white),
				R.drawable.segmented_button_left);
		mTitleBar.setCenterButton2State(mContext.getResources().getColor(
				R.color.timeline_text_selected),
				R.drawable.segmented_button_center_pressed);
		mTitleBar.setRightButtonState(mContext.getResources().getColor(
				R.color.white),
				R.drawable.segmented_button_right);
		
		// Selects the first indicator and calls recoverySet, which triggers the first ranking
		// request.
		initGetValues();
	}
	
	/**
	 * Posts one ranking request built from the current fields. How the response is applied depends
	 * on pull and down, which onPullDownListView or onPullUpListView set just before the call.
	 */
	private void queryFromServer() {
		
		// Without a network no request is made. The refreshing state is ended here because
		// onFinish will not run.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			
			mPullRefreshListView.onRefreshComplete();
			// recoverySet had limited the list to pull-from-start. Setting BOTH lets the user pull
			// up for more again.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			// onPullUpListView had already advanced the page, so it is stepped back to let the
			// next pull-up ask for the same page.
			if(pull){
				rollBackPage();
			}
		} else {
			
			RequestParams params = new RequestParams();
	        // Every request carries the user and tenant ids that UserUtil holds for this context.
	        params.put("userId", UserUtil.getUserId(mContext));
	        params.put("visitId", UserUtil.getVisitId(mContext));
	        params.put("tenantId", UserUtil.getTenantId(mContext));
	        params.put("deviceCode", UserUtil.getDeviceId(mContext));
	        params.put("orgId", UserUtil.getORGID(mContext));
	        
	        // A custom range sends its two dates, any other sends the preset range name. The
	        // server never gets both.
	        if(isCustomDate){
	        	 params.put("startDate", startDate);
	             params.put("endDate", endDate);
	        }else{
	        	 params.put("app_dateRange", time_range);
	             
	        }
	       
	        params.put("rank_type", rank_type);
	        params.put("rank_field", indicator_range);
	        params.put("rank_scope", post_range);
	        // One-based page number with a fixed size of 15 rows, the same 15 that end is stepped
	        // by.
	        params.put("page", start+"");
	        params.put("rows", 15+"");
	        
	        // Filters with no value are left out of the request entirely, rather than sent empty.
	        if(!Utils.isEmpty(businessPositionTypes)){
	        	params.put("psyscode", businessPositionTypes); // 岗位
	        }
	        if(!Utils.isEmpty(storeLevels)){
	        	params.put("storeLevel", storeLevels);
	        }
	        if(!Utils.isEmpty(businessTypes)){
	        	params.put("businessType", businessTypes);
	        }
	      
	        KLog.i(TAG, "businessType="+businessTypes+"psyscode="+businessPositionTypes+" =storeLevel="+storeLevels+
	        		"---time_range--"+time_range+"---indicator_range--"+indicator_range);
	        
	        // A new client each call. The field keeps only the latest, so onDestroy cancels only
	        // that request.
	        client = new AsyncHttpClient();
	        client.post(mContext, ClientApi.getTopList, params, new AsyncHttpResponseHandler() {

	            @Override
	            public void onStart() {
	                super.onStart();
	                // From now on the center segment and the dialog callback may start reloads.
	                isRef = false;
	                KLog.e("hck", " onStart");
	            }

	            @Override
	            public void onFinish() {
	            	
	            	// Runs after success and after failure, so the list always leaves its
	            	// refreshing state and allows both pull directions again.
	            	mPullRefreshListView.onRefreshComplete();
	            	 mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	                isRef = false;
	                KLog.i("hck", "onFinish");
	            }

	            @Override
	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            	
	            	
	            	// Any failure ends the refreshing state, shows a toast and restores the rows
	            	// and page as the existing comment describes.
	            	KLog.e("hck", " onFailure" + error.toString());
	            	mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	            	
	            	// A connect timeout gets its own toast. Every other error gets a generic
	            	// no-data toast.
	            	if(error instanceof ConnectTimeoutException){
				    	 //网络链接超时
	            		ToastUtils.showMessage(mContext, "网络超时，请刷新！", Toast.LENGTH_LONG);
				    }else{
				    	//OTHER ERROR
				    	ToastUtils.showMessage(mContext, "暂无数据，请刷新！", Toast.LENGTH_LONG);
				    }
	            
	            	mPullRefreshListView.onRefreshComplete();
	            	// On a failed page-1 load the list is emptied, so rows loaded for an earlier
	            	// selection are not shown under the new one. A failed pull-up keeps the rows
	            	// and steps the page back.
	            	restoreAfterFailedLoad();
	            }

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                KLog.i("hck", "onSuccess ");
	                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
	                
	                	try {
	                		KLog.i("",new String(responseBody));
						// The whole body is read as one JSON object. A body that is not a JSON
						// object throws and goes to the catch.
						JSONObject json = new JSONObject(new String(responseBody));
						// A missing or null state field changes nothing. onFinish still ends the
						// refresh.
						if (!json.isNull("state")) {
							// When state is false, the server's errorType is shown in a toast and
							// the current rows stay as they are.
							if (!json.getBoolean("state")) {
								ToastUtils.showMessage(mContext, "state:"+json.getBoolean("state")+" errorType:"+json.getString("errorType"), Toast.LENGTH_LONG);
							}else{

								 List<Tops> tops = null;
								 
								 // Without a values field, tops stays null and is handled like an
								 // empty page.
								 if (!json.isNull("values")) {
									 tops = Tops.constructStatuses(json.getString("values"));
								 }
						            
									// Pull-up: rows are appended to the existing ones. An empty
									// page means the end of the data, so the page counters are
									// stepped back.
									if(pull){
										
										if(tops!=null&&tops.size()>0){
											colleagueAddressBooks.addAll(tops);
											colleagueAdapter.setPercent(isPercent);
											colleagueAdapter.notifyDataSetChanged();
										}else{
											// Same steps as rollBackPage. Example: a pull-up from
											// page 2 asks for page 3 (start 3, end 45). If it
											// comes back empty, start goes back to 2 and end to
											// 30, and the next pull-up asks for page 3 again.
											if(start>1){
												start--;
											}
											if(end>15){
												end = end - 15;
											}
											
											ToastUtils.showMessage(mContext, "数据已全部加载！", Toast.LENGTH_LONG);
										}
									}
								   
									// Pull-down: the old rows are always dropped. An empty page
									// leaves the list empty and shows a toast.
									if(down){
										colleagueAddressBooks.clear();
										if(tops!=null&&tops.size()>0){
											colleagueAddressBooks.addAll(tops);
										}else{
											ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
										}
										// The percent flag is set before the notify, so the
										// redrawn rows use the format of the indicator that was
										// requested.
										colleagueAdapter.setPercent(isPercent);
										colleagueAdapter.notifyDataSetChanged();
									}
								
							}
						}
					} catch (Exception e) {
						// A malformed body or a failed parse lands here and is handled like a
						// failed request.
						e.printStackTrace();
						mPullRefreshListView.onRefreshComplete();
						ToastUtils.showMessage(mContext, "暂无数据，请刷新！", Toast.LENGTH_LONG);
						restoreAfterFailedLoad();
					}
	                
	            
	            }
	        });
		}
	}
	
	/**
	 * Binds the list and the views the listeners use, and registers this activity for refresh
	 * callbacks and button clicks. onCreate calls it before any other setup.
	 */
	public void initLayout(){
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The inner ListView of the pull-to-refresh widget. The adapter is set on it, not on the
		// wrapper.
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setSelection(5);
		// This activity receives onPullDownToRefresh and onPullUpToRefresh for every refresh,
		// including those started by recoverySet.
		mPullRefreshListView.setOnRefreshListener(this);
		changeLinear = (LinearLayout) findViewById(R.id.result_change_linear);
		changeLinear.setOnClickListener(this);
		
		
		resultChangeText = (TextView) findViewById(R.id.result_change_text);
		titleCenterText = (TextView) findViewById(R.id.top_title_center);
		
		btn1 = (Button) findViewById(R.id.top_text_1);
		btn2 = (Button) findViewById(R.id.top_text_2);
		btn3 = (Button) findViewById(R.id.top_text_3);
		btn4 = (Button) findViewById(R.id.top_text_4);
		btn5 = (Button) findViewById(R.id.top_text_5);
		btn6 = (Button) findViewById(R.id.top_text_6);
		btn7 = (Button) findViewById(R.id.top_text_7);
		btn8 = (Button) findViewById(R.id.top_text_8);
		btn9 = (Button) findViewById(R.id.top_text_9);
		btn13 = (Button) findViewById(R.id.top_text_13);
		btn14 = (Button) findViewById(R.id.top_text_14);
		btn14.setOnClickListener(this);
		
		// The hot-dye indicator button is shown only when UserUtil's HOT_DRY setting is true. It
		// still gets a listener and is reset by the other buttons even when hidden.
		if(UserUtil.getHOT_DRY(mContext)){
			btn14.setVisibility(View.VISIBLE);
		}else{
			btn14.setVisibility(View.GONE);
		}
		
		btn15 = (Button) findViewById(R.id.top_text_15);
		btn16 = (Button) findViewById(R.id.top_text_16);
		btn17 = (Button) findViewById(R.id.top_text_17);
		btn18 = (Button) findViewById(R.id.top_text_18);
		btn19 = (Button) findViewById(R.id.top_text_19);
		btn15.setOnClickListener(this);
		btn16.setOnClickListener(this);
		btn17.setOnClickListener(this);
		btn18.setOnClickListener(this);
		btn19.setOnClickListener(this);
	
		mImageView = (ImageView) findViewById(R.id.top_change_image);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btn13.setOnClickListener(this);
		resultChangeText.setOnClickListener(this);
		
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftButton(R.string.top_titlebar_1);
		mTitleBar.setRightButton(R.string.top_titlebar_3);
		mTitleBar.setCenterButton2(R.string.top_titlebar_2);
		// The popup button opens the filter dialog. Until the options have loaded once, it fetches
		// them first, and queryOrg opens the dialog on success.
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter options are loaded once before the dialog is first shown
				if(isFirst ){
					queryOrg();
				}else{
				showMoreMenuDialog();
				}
			}
		});
	}
	
	
	/**
	 * Configures the title bar of a hosting MActivity the same way initTitleBar does, except that
	 * the left button is invisible and the popup button opens the dialog directly, without the
	 * first options query. The cast throws ClassCastException if the activity is not an MActivity.
	 */
	public void onShowRepeat(Activity activity) {
		final MActivity mActivity = (MActivity) activity;
		mTitleBar = mActivity.getTitleBar();
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.VISIBLE);
		mTitleBar.setPopUpBtnIcon(R.drawable.selector_common_btn_create);
		mTitleBar.setMLineStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);
		mTitleBar.setNLinearStatus(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setCenter2State(View.VISIBLE);
		mTitleBar.setLeftButton(R.string.top_titlebar_1);
		mTitleBar.setRightButton(R.string.top_titlebar_3);
		mTitleBar.setCenterButton2(R.string.top_titlebar_2);
		mTitleBar.setTwoLineLayoutVisible(View.GONE);
		mTitleBar.setTopPopClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenuDialog();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the rank-type popup anchored on the label row, but only when no load is running.
		case R.id.result_change_linear:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			mImageView.setImageResource(R.drawable.navigationbar_arrow_up);
			mTitleBar.getPopUpWindow().showwindow(changeLinear);
			}
			}
			
			break;
		case R.id.top_text_1:
			// initGetValues has its own refresh guard, so this case needs none.
			initGetValues();
			
			break;
		case R.id.top_text_2:
			// Each indicator case follows the same steps: mark only its own button pressed, store
			// the field name sent as rank_field and the percent flag, update paramName, then
			// reload through recoverySet.
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			// Indicators from this one through the average-per-customer ones are amounts, so
			// isPercent is false.
			indicator_range = "cash";
			isPercent = false;
			// The label comes from the string resource, not from indicator_range, so the text
			// shown and the field sent are kept apart.
			paramName = mContext.getResources().getString(R.string.top_btn_2);
			
			recoverySet();
			
			// The indicator name goes to resultChangeText only when the rank type is "actual". For
			// other rank types resultChangeText keeps the rank-type label.
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			}
			}
			break;
		case R.id.top_text_3:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "courseTotal";
			isPercent = false;
			paramName = mContext.getResources().getString(R.string.top_btn_3);
			
			recoverySet();
			
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			}
			}
			break;
		case R.id.top_text_4:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "customerCount";
			isPercent = false;
			paramName = mContext.getResources().getString(R.string.top_btn_4);
			
			recoverySet();
			
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			}
			}
			break;
		case R.id.top_text_5:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "labourCustomerAverage";
			paramName = mContext.getResources().getString(R.string.top_btn_5);
			KLog.i(TAG, "paramName========"+paramName);
			isPercent = false;
			recoverySet();
			
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			}
			}
			break;
			
		case R.id.top_text_6:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "cashCustomerAverage";
			paramName = mContext.getResources().getString(R.string.top_btn_6);
			
			isPercent = false;
			recoverySet();
			
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			}
			}
			break;
		case R.id.top_text_7:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "transactCardRate";
			paramName = mContext.getResources().getString(R.string.top_btn_7);
			
			// The rate indicators (card-transaction, recharge-card, single-point, item and hot-dye
			// rates) set isPercent to true. The adapter picks it up when their response arrives.
			isPercent = true;
			recoverySet();
			
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			}
			}
			break;
		case R.id.top_text_8:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "rechargeCardRate";
			paramName = mContext.getResources().getString(R.string.top_btn_8);
			isPercent = true;
			recoverySet();
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			}
			}
			break;
		case R.id.top_text_9:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			paramName = mContext.getResources().getString(R.string.top_btn_9);
			
			indicator_range = "singlePointRate";
			isPercent = true;
			// Here the label is set before recoverySet. The order makes no difference, because
			// recoverySet only starts the refresh and the request runs asynchronously.
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		case R.id.top_text_13:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			paramName = mContext.getResources().getString(R.string.top_btn_13);
			
			indicator_range = "itemRate";
			isPercent = true;
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		case R.id.top_text_14:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "hotDyeRate";
			paramName = mContext.getResources().getString(R.string.top_btn_14);
			
			isPercent = true;
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		case R.id.top_text_15:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "productTotal";
			paramName = mContext.getResources().getString(R.string.top_btn_15);
			
			isPercent = false;
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		case R.id.top_text_16:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "transactCardCount";
			paramName = mContext.getResources().getString(R.string.top_btn_16);
			
			isPercent = false;
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		case R.id.top_text_17:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "rechargeCardCount";
			paramName = mContext.getResources().getString(R.string.top_btn_17);
			
			isPercent = false;
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		case R.id.top_text_18:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			indicator_range = "basicItemPerf";
			paramName = mContext.getResources().getString(R.string.top_btn_18);
			
			isPercent = false;
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		case R.id.top_text_19:
			if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.timeline_text_selected,R.drawable.result_btn_press);
			indicator_range = "bigItemPerf";
			paramName = mContext.getResources().getString(R.string.top_btn_19);
			
			isPercent = false;
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			recoverySet();
			}
			}
			break;
		
		
		default:
			break;
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		if (client1 != null) {
			client1.cancelRequests(mContext, true);
		}
	}

	
	
	@Override
    @SuppressLint("NewApi") 
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		 // Current date and time in the device's numeric format, shown as the last update time in
		 // the header.
		 String label = DateUtils.formatDateTime(
                 mContext,
                 System.currentTimeMillis(),
                 DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		 // The header labels are set on each call, on the start-side loading layout only.
		 mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		 mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		 mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放开始刷新");
		 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
        onPullDownListView();
    }

    /**
     * A pull-down always reloads page 1 and replaces the rows. pull is cleared, so a failure
     * empties the list instead of rolling back a page.
     */
    public void onPullDownListView() {
    	start = 1;
    	end = 15;
    	down = true;
    	pull = false;
    	// Only pull-down is allowed while this request is in flight. onFinish and the no-network
    	// path restore BOTH.
    	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	queryFromServer();
    }
	
	@Override
	@SuppressLint("NewApi") 
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		 String label = DateUtils.formatDateTime(
                mContext,
                System.currentTimeMillis(),
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		 
		 mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
		 mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		 mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
		 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+label);
		 
		 onPullUpListView();
	}
	
	/**
	 * Advances to the next page before the request. Example: from start 1 and end 15 this sends
	 * page 2 and sets end to 30. Failure, an empty page or no network undo the step.
	 */
	public void onPullUpListView() {
		pull = true ;
		start = start+1;
		end = end+15;
		
		down = false;
		
		queryFromServer();
	}
	
	/**
	 * Hands the current scope and option lists to the dialog and registers the callback that
	 * copies the user's choices into the request fields.
	 */
	private void showMoreMenuDialog() {
	
		if (mDialogMoreMenu==null) {
			// time_range is passed only when the dialog is first built. Later calls reuse the same
			// dialog with its own state.
			mDialogMoreMenu = new DialogTop(mContext, R.style.dialog_transparent,time_range);
		}
		mDialogMoreMenu.setItemsListeners(post_range, businessTypeList, positionTypeList, storeLevelList,new DialogTop.DialogRightItemListener() {
			@Override
			public void onItemRightStrClick( String timeRange,String label, String business,String position,String level,boolean isCustom,String start,String end) {
				time_range = timeRange;
				businessTypes = business;
				businessPositionTypes = position;
				storeLevels = level;
				isCustomDate = isCustom;
				startDate = start;
				endDate = end;
				// Before the first ranking request has started, the new filters are only stored,
				// and the pending first load sends them.
				if(!isRef){
					recoverySet();
				}
				
			}
		});
	}

	/**
	 * Resets to the first page and starts a pull-down refresh. Every selection change goes through
	 * here, and the actual request follows in onPullDownToRefresh.
	 */
	private void recoverySet() {
		start = 1;
		end = 15;
		
		// Limiting the mode to pull-from-start makes the refresh below a pull-down one, so
		// onPullDownToRefresh runs, not the pull-up callback.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// Shows the refreshing state and lets the list call its refresh listener. From then on the
		// taps guarded by isRefreshing are ignored until onRefreshComplete.
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Sets one indicator button's text color and background. color and id are resource ids.
	 */
	private void setSelectState(Button btn,int color ,int id) {
		btn.setTextColor(mContext.getResources().getColor(
				color));
		btn.setBackgroundResource(id);
	}
	
	/**
	 * Selects the first indicator and reloads. It is used for the first load from initViewsValue
	 * and for the first button, and does nothing while a load is running.
	 */
	private void initGetValues() {
		if (mPullRefreshListView!=null) {
			if (!mPullRefreshListView.isRefreshing()) {
			
			setSelectState(btn1,R.color.timeline_text_selected,R.drawable.result_btn_press);
			setSelectState(btn2,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn3,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn4,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn5,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn6,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn7,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn8,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn9,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn13,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn14,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn15,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn16,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn17,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn18,R.color.top_title_color,R.drawable.result_btn_normal);
			setSelectState(btn19,R.color.top_title_color,R.drawable.result_btn_normal);
			

			// Same value as the field default, so the first request and a later tap on this button
			// send the same rank_field.
			indicator_range = "labour";
			
			paramName = mContext.getResources().getString(R.string.top_btn_1);
			
			if(clickTemp==0){
			 resultChangeText.setText(paramName);
			}
			// The first indicator is an amount, so the adapter is told to drop any percent format
			// on the next response.
			isPercent = false;
			recoverySet();
			}
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * Fetches the filter options with a GET, fills the three option lists, picks a default value
	 * for each, and opens the dialog once at least one list has entries.
	 */
	private void queryOrg() {
        if (!NetworkUtils.isNetwork(mContext)) {
        	ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {

            
    		 RequestParams params = new RequestParams();
    		 // Same identity parameters as the ranking request, with no paging or filters.
    		 params.put("userId", UserUtil.getUserId(mContext));
	         params.put("visitId", UserUtil.getVisitId(mContext));
	         params.put("tenantId", UserUtil.getTenantId(mContext));
	         params.put("deviceCode", UserUtil.getDeviceId(mContext));
	         params.put("orgId", UserUtil.getORGID(mContext));
        	
            client1 = new AsyncHttpClient();
            client1.get(mContext, ClientApi.getBusiness, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // A progress dialog covers the request. onFinish dismisses it after success or
                    // failure.
                    ProgressUtil.showCustomProgressDialog(mContext);
                }

                @Override
                public void onFinish() {
                    ProgressUtil.dismiss();
                    KLog.i("hck", "onFinish");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                	// After a failure, isFirst stays true, so the next tap on the popup button
                	// runs this query again.
                	KLog.e("hck", " onFailure" + error.toString());
                	 ProgressUtil.dismiss();
                	 if(error instanceof ConnectTimeoutException){
					    	
 		    			  ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);  
 		    	
 			    	}else{
 			    		
 			    		 ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
 			    	}
                     
                     
                    
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    KLog.i("hck", "onSuccess " + new String(responseBody));
                    
                    try {
                    	// An empty body changes nothing: the lists keep their old entries and no
                    	// toast appears.
                    	if(!Utils.isEmpty(new String(responseBody))){
                    	
                    	  	 // Cleared before parsing, so a repeated query replaces the options
                    	  	 // instead of adding to them.
                    	  	 businessTypeList.clear();
                    	  	positionTypeList.clear();
                    	  	storeLevelList.clear();
                    	  	
                    		JSONObject json = new JSONObject(new String(responseBody));
                    	
                    		// Each of the three keys is optional. A missing key or an empty array
                    		// leaves its list empty.
                    		if (!json.isNull("businessTypes")) {
                    			List<Business> data = null;
                				data = Business.constructStatuses(json.getString("businessTypes"));
                				
                				if(data!=null&&data.size()>0){
                					 businessTypeList.addAll(data);
                				}
                			}
                    		
                    		if (!json.isNull("businessPositionTypes")) {
                    			List<Business> data = null;
                				data = Business.constructStatuses(json.getString("businessPositionTypes"));
                				
                				if(data!=null&&data.size()>0){
                					positionTypeList.addAll(data);
                				}
                			}
                    		
                    		if (!json.isNull("storeLevels")) {
                    			List<Business> data = null;
                				data = Business.constructStatuses(json.getString("storeLevels"));
                				
                				if(data!=null&&data.size()>0){
                					storeLevelList.addAll(data);
                				}
                			}
                    		
                    		// If no list has entries, a no-data toast is shown, the dialog does
                    		// not open and isFirst stays true.
                    		if (businessTypeList.size() > 0 || positionTypeList.size() > 0|| storeLevelList.size() > 0
        							) {
                    			 // Default to the second entry when more than one option is offered
                    			 if(businessTypeList!=null&&businessTypeList.size()>0){
         	                		if(businessTypeList.size()==1){
         	                			businessTypes = businessTypeList.get(0).getValue();
         	                		}else{
         	                			businessTypes = businessTypeList.get(1).getValue();
         	                		}
         	                	}
                    			 
                    			 if(positionTypeList!=null&&positionTypeList.size()>0){
          	                		if(positionTypeList.size()==1){
          	                			businessPositionTypes = positionTypeList.get(0).getValue();
          	                		}else{
          	                			businessPositionTypes = positionTypeList.get(1).getValue();
          	                		}
          	                	}
                    			 
                    			 if(storeLevelList!=null&&storeLevelList.size()>0){
           	                		if(storeLevelList.size()==1){
           	                			storeLevels = storeLevelList.get(0).getValue();
           	                		}else{
           	                			storeLevels = storeLevelList.get(1).getValue();
           	                		}
           	                	}
                    			
                    			// The dialog opens before isFirst is cleared. From then on the
                    			// popup button opens the dialog without querying.
                    			ProgressUtil.dismiss();
                    			showMoreMenuDialog();
                    			isFirst = false ;
                    		}else{
                    			ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_LONG);
                    		}
                    		
                    	}
                    	
                    } catch (Exception e) {
                        // A body that is not valid JSON or fails Business parsing ends here. The
                        // lists may already be cleared at this point, and isFirst stays true.
                        e.printStackTrace();
                        ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

	/** After a failed load: a pull-up keeps its rows and steps the page back, any other load empties the list. */
	private void restoreAfterFailedLoad() {
		// pull tells which kind of load failed: a pull-up keeps its rows, any other load does not.
		if(pull){
			rollBackPage();
		}else{
			colleagueAddressBooks.clear();
		}
		// The adapter takes the current percent flag even after a failure, so an empty list shown
		// for the new indicator uses its format.
		colleagueAdapter.setPercent(isPercent);
		colleagueAdapter.notifyDataSetChanged();
	}

	/** Steps the page of a pull-up back, so the next pull-up asks for it again. */
	private void rollBackPage() {
		// The guards keep the counters at their first-page values: start never drops below 1 and
		// end never below 15. Example: start 3 and end 45 become 2 and 30.
		if(start>1){
			start--;
		}
		if(end>15){
			end = end - 15;
		}
	}
}
