/*
 * Shows a paged list of works fetched from the server and lets the user filter it through three
 * drop-down menus: organization or member, date range (a preset period or a custom pair of dates),
 * and mark type. onCreate finds the views, sets up the title bar, then runs initViewsValue, which
 * sends the first works query and fills the filter lists. Each filter choice stores its value in a
 * field and calls startRefreshMore on the XListView; its onRefresh and onLoadMore callbacks reset
 * or advance page and call queryFromServer, which reads those fields into the request. The
 * organization and member panels are two PullToRefreshListViews with their own page counters and
 * up/down flags, loaded by queryOrg and queryMemberListFromServer. current_tab_position records
 * which menu is open, and closeMenu resets it.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.MActivity;
import com.garletro.client.R;
import com.garletro.client.domain.CommunityModel;
import com.garletro.client.domain.DropModal;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.DialogRAdapter;
import com.garletro.client.ui.adapter.DialogRMemberAdapter;
import com.garletro.client.ui.adapter.DropMenuItemAdapter;
import com.garletro.client.ui.adapter.WorksAdapter;
import com.garletro.client.ui.view.XListView;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * @Description :作品界面主界面
 */

public class PhotosActivity extends SwipeBackActivity implements XListView.IXListViewListener,View.OnClickListener, 
PullToRefreshBase.OnRefreshListener2 {

	private static final String TAG = "PhotosActivity";
	/*界面容器的适配器*/
    private WorksAdapter communityAdapter = null;
    /*界面主要显示的容器的数组*/
    private ArrayList<CommunityModel> communityModels = null;
    /*当前页数和请求的页面大小*/
    private int page = 1;
    private int pageSize = 10;

	private Context mContext;
	private MActivity mActivity;
	private DialogRAdapter mAdapter;
	private FrameLayout popupMenuViews;
    private DropMenuItemAdapter markTypeAdapter;
    private DropMenuItemAdapter dateAdapter;
    /**
     * Which drop-down menu is open: -1 none, 1 organization/member, 2 date, 3 mark type.
     * initViewsValue and closeMenu set it to -1, and onClick sets it when a tab header opens its
     * menu.
     */
    private int current_tab_position;
    private TextView tsOrgTV, tsDateTV, tsMarkTypeTV;
    private List<DropModal> markTypeList;
    private List<DropModal> dateList;
    private TextView customDateTV, cycleDateTV;
    private LinearLayout customDateLC, cycleDateLC;
    private ListView markTypeListView, dateListView;
    private LinearLayout orgLayout, customDateLayout;
    private View maskView;
    private int flag=0;
    /**
     * Mode of the current works request: onRefresh sets isDown and onLoadMore sets isUp, each
     * clearing the other. The success handler reads them to choose between replacing the list and
     * appending to it.
     */
    private boolean isUp=false, isDown=true;
    private XListView mAdapterView = null;
    private int currentPage=0;
	private AsyncHttpClient client;
	private AsyncHttpClient client1;
	private LinearLayout dateLayout;
	private EditText searchEditText;
	private List<Orgs> itemOrgs;
	private List<Orgs> tempOrgs;
	private List<Orgs> orgsList;
	private LinearLayout orgTabLayout;
	private LinearLayout memberTabLayout;
	private LinearLayout orgContentLayout;
	private LinearLayout memberContentLayout;
	private TextView orgTabTV;
	private TextView memberTabTV;
	private DialogRMemberAdapter memberAdapter;
	private List<Members> membersList;
	
	/**
	 * Same replace-or-append flags as isDown/isUp, but for the member list; onPullDownListView and
	 * onPullUpListView set them.
	 */
	private boolean isMemberDown=false,isMemberUp=false;
	/**
	 * Page sent to the member query. A pull-down resets it to 1, a pull-up increments it, and a
	 * failure or empty reply on a pull-up steps it back without going below 1.
	 */
	private int memberPage=1;
	/**
	 * Replace-or-append flags for the organization list, set by onPullDownOrgListView and
	 * onPullUpOrgListView.
	 */
	private boolean isOrgDown=false,isOrgUp=false;
	
	private PullToRefreshListView memberListView;

	private PullToRefreshListView orgListView;
	private int orgPage=1;
	/**
	 * Set when an organization's members are browsed or its name is picked, so the next switch to
	 * the member tab reloads even if members are already loaded. The member-tab click clears it
	 * again.
	 */
	private boolean isMemberShow = false;
	/**
	 * Organization used to filter works while isOrg is true. If it is still null, queryFromServer
	 * falls back to the organization stored by UserUtil.
	 */
	private String orgId = null;
	private String orgName = null;
	/**
	 * Organization whose members the member panel lists. It is kept apart from orgId, so browsing
	 * another organization's members does not change the works filter until a member or
	 * organization name is chosen.
	 */
	private String orgId_memeber;
	/**
	 * True filters works by orgId; false filters by staffId after a member has been picked.
	 */
	private boolean isOrg = true;
	/**
	 * Preset range id sent as app_dateRange while isDry is true. The default equals the id at
	 * index 1 of dateList, the entry setInitializeData highlights.
	 */
	private String time_range = "date_thisY";
	DatePicker beginDatePicker;
	DatePicker endDatePicker;
	private Button cancelButton;
	private Button saveButton;
	
	/**
	 * Live values of the two date pickers as yyyy-MM-dd strings. They are copied into
	 * beginDate/endDate only when the done button is pressed, so cancelling keeps the last
	 * committed custom range.
	 */
	private String paramStartDate;
	private String paramEndDate;
	
	/**
	 * True sends the preset time_range; false sends the custom beginDate and endDate instead.
	 */
	private boolean isDry = true;
	private String beginDate;
	private String endDate;
	
	/**
	 * Mark-type filter id. It is sent only when not empty, so the first mark-type entry, whose id
	 * is empty, means no filter.
	 */
	private String auditingState = "";
	
	/**
	 * Begin picker date with a one-based month, updated together with paramStartDate.
	 */
	private int year1;
	private int month1;
	private int day1;
	
	private int year2;
	private int month2;
	private int day2;
	
	/**
	 * Id of the organization highlighted in the organization adapter.
	 */
	private String paramStr;
	private String staffName;
	private String staffId;
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
	
	/**
	 * The order matters: initLayout must find the views before initViewsValue binds adapters and
	 * registers listeners on them.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_photo_list);
		mContext = this;
		
		initLayout();

        initTitleBar();
        
		initViewsValue();
		
	}
	

	/**
	 * Finds the works list and filter views. Both pull lists get Mode.BOTH and this activity as
	 * their OnRefreshListener2, which is why the pull callbacks have to tell the two lists apart.
	 */
	protected void initLayout() {

		mAdapterView = (XListView) findViewById(R.id.list);
		// Enables the footer so pulling up on the works list reaches onLoadMore.
		mAdapterView.setPullLoadEnable(true);
        mAdapterView.setXListViewListener(this);
		
		
        maskView = findViewById(R.id.mark_mask_view);
        popupMenuViews = (FrameLayout) findViewById(R.id.mark_popupMenuViews);
        dateLayout = (LinearLayout) findViewById(R.id.photo_date_layout);
        tsOrgTV = (TextView) findViewById(R.id.photo_org_type);
        tsDateTV = (TextView) findViewById(R.id.photo_date_type);
        tsMarkTypeTV = (TextView) findViewById(R.id.photo_mark_type);
        dateListView = (ListView) findViewById(R.id.photo_cycledate_listview);
        cycleDateLC = (LinearLayout) findViewById(R.id.photo_period_layout);//周期性日期
        customDateLC = (LinearLayout) findViewById(R.id.photo_custom_layout);
        cycleDateTV = (TextView) findViewById(R.id.photo_period_text);
        customDateTV = (TextView) findViewById(R.id.photo_custom_text);//自定义日期
        markTypeListView = (ListView) findViewById(R.id.photo_marking_listview);
        orgLayout = (LinearLayout) findViewById(R.id.photo_org_member_layout);
        customDateLayout = (LinearLayout) findViewById(R.id.photo_linear_dry_date);
        orgListView = (PullToRefreshListView)findViewById(R.id.photo_org_listView);
    	orgListView.setMode(PullToRefreshBase.Mode.BOTH);
    	orgListView.setOnRefreshListener(this);
        
        memberListView = (PullToRefreshListView) findViewById(R.id.members_refresh_list);
        memberListView.setMode(PullToRefreshBase.Mode.BOTH);
        memberListView.setOnRefreshListener(this);
        
	}

    /**
     * Sets up the title bar from the superclass: only the left button, the divider line and the
     * title are left visible.
     */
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
	
	/**
	 * Cancels in-flight requests on both HTTP clients that were started with this activity as
	 * their context.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(client!=null)
			client.cancelRequests(PhotosActivity.this, true);
		if(client1!=null)
			client1.cancelRequests(this, true);
	}
	

	
	/**
	 * A tab header opens its own menu, or closes it if that menu is already open. From the closed
	 * state (-1), the popup container is shown as well. Either way, the other two headers are
	 * unselected and their panels hidden.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_org_type:
				// Example: the date menu is open (2) and the organization header is tapped. The
				// container is already visible, so only orgLayout is shown, dateLayout is hidden
				// below, and the position becomes 1.
				if (current_tab_position == 1) {
		            closeMenu();
		        } else {
		            if (current_tab_position == -1) {
		                popupMenuViews.setVisibility(View.VISIBLE);
		                orgLayout.setVisibility(View.VISIBLE);
		            } else {
		            	orgLayout.setVisibility(View.VISIBLE);
		            }
		            current_tab_position = 1;
		            setSelectedTab(tsOrgTV);
		        }
				// These steps also run after closeMenu, so when the popup is reopened for another
				// tab only that tab's panel is visible.
				setUnSelectedTab(tsDateTV);
		        setUnSelectedTab(tsMarkTypeTV);
		        dateLayout.setVisibility(View.GONE);
		        markTypeListView.setVisibility(View.GONE);
		        
				break;
			case R.id.photo_date_type:
				if (current_tab_position == 2) {
		            closeMenu();
		        } else {
		            if (current_tab_position == -1) {
		                popupMenuViews.setVisibility(View.VISIBLE);
		                dateLayout.setVisibility(View.VISIBLE);
		            } else {
		            	dateLayout.setVisibility(View.VISIBLE);
		            }
		            current_tab_position = 2;
		            setSelectedTab(tsDateTV);
		        }
		        setUnSelectedTab(tsOrgTV);
		        setUnSelectedTab(tsMarkTypeTV);
		        orgLayout.setVisibility(View.GONE);
		        markTypeListView.setVisibility(View.GONE);
		        
				break;
			case R.id.photo_mark_type:
				if (current_tab_position == 3) {
		            closeMenu();
		        } else {
		            if (current_tab_position == -1) {
		                popupMenuViews.setVisibility(View.VISIBLE);
		                markTypeListView.setVisibility(View.VISIBLE);
		            } else {
		                markTypeListView.setVisibility(View.VISIBLE);
		            }
		            current_tab_position = 3;
		            setSelectedTab(tsMarkTypeTV);
		        }
		        setUnSelectedTab(tsDateTV);
		        setUnSelectedTab(tsOrgTV);
		        dateLayout.setVisibility(View.GONE);
		        orgLayout.setVisibility(View.GONE);
		        
				break;
			case R.id.mark_mask_view:
				closeMenu();
				break;
				
			// Switching to the organization sub-tab only swaps the visible content. It does not
			// reload, because the organization list is loaded in initViewsValue and by pulls.
			case R.id.photo_org_tab_layout:
				memberTabLayout.setBackgroundResource(R.drawable.result_btn_normal);
				orgTabLayout.setBackgroundResource(R.drawable.result_btn_press);
				orgTabTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
				memberTabTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
				orgContentLayout.setVisibility(View.VISIBLE);
				memberContentLayout.setVisibility(View.GONE);
				break;
				
			case R.id.photo_member_tab_layout:
				orgTabLayout.setBackgroundResource(R.drawable.result_btn_normal);
				memberTabLayout.setBackgroundResource(R.drawable.result_btn_press);
				memberTabTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
				orgTabTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
				orgContentLayout.setVisibility(View.GONE);
				memberContentLayout.setVisibility(View.VISIBLE);
				
				// Reloads members when none are loaded yet or when an organization was just
				// chosen; otherwise the cached list stays. PULL_FROM_START is set first so the
				// refresh started by setRefreshing runs as a pull-down and fetches memberPage 1.
				if(membersList == null || membersList.size() == 0 || isMemberShow){
					memberListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					memberListView.setRefreshing();
				}
				isMemberShow = false;
				break;
			// The period and custom sub-tabs only change which picker is visible. The filter
			// itself changes only when a preset is tapped or the done button is pressed.
			case R.id.photo_period_layout:
				dateListView.setVisibility(View.VISIBLE);
				customDateLayout.setVisibility(View.GONE);
				customDateLC.setBackgroundResource(R.drawable.result_btn_normal);
				cycleDateLC.setBackgroundResource(R.drawable.result_btn_press);
				cycleDateTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
				customDateTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
				break;
			case R.id.photo_custom_layout:
				dateListView.setVisibility(View.GONE);
				customDateLayout.setVisibility(View.VISIBLE);
				customDateLC.setBackgroundResource(R.drawable.result_btn_press);
				cycleDateLC.setBackgroundResource(R.drawable.result_btn_normal);
				cycleDateTV.setTextColor(getResources().getColor(R.color.timeline_types_text_normal));
				customDateTV.setTextColor(getResources().getColor(R.color.timeline_text_selected));
				break;
			// Cancel only closes the menu; the committed beginDate, endDate and isDry stay as they
			// were.
			case R.id.dry_date_chooser_cancel:
				closeMenu();
				break;
			// Commits the picker dates, switches the query to custom-range mode and asks the works
			// list to reload with them.
			case R.id.dry_date_chooser_done:
				closeMenu();
				tsDateTV.setText("自定义");
				isDry = false;
				beginDate = paramStartDate;
				endDate = paramEndDate;
				mAdapterView.startRefreshMore();
				break;
			default:
				break;
		}
	}

    /**
     * Called by the XListView on pull-down. It stamps the refresh time label, then reloads from
     * page 1 in replace mode.
     */
    @Override
    public void onRefresh() {
    	String label = DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(), 
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_NOON);
		mAdapterView.setRefreshTime(label);
		page = 1;
		isDown = true;
		isUp = false;
		queryFromServer();
    }
    
    @Override
    public void onLoadMore() {
    	// The page moves forward before the request is sent. If the reply is empty or the request
    	// fails, page is stepped back again.
    	page += 1;
		isDown = false;
		isUp = true;
		queryFromServer();
    }
    
	/**
	 * Binds the works adapter and sends the first query, then builds the filter data.
	 * initDropMenuData must run before setDefaultList, because setDefaultList notifies the
	 * adapters created there. initOrgMemberData must bind the organization adapter before
	 * orgListView.setRefreshing starts the first organization load.
	 */
	public void initViewsValue() {
		
		communityModels = new ArrayList<CommunityModel>();
		communityAdapter = new WorksAdapter(mContext, communityModels, mAdapterView);
		mAdapterView.setAdapter(communityAdapter);
		// Opens the detail screen, passing the work's id as "index" and its list position as
		// "paramIndex".
		communityAdapter.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            	Intent intent = null;
            	intent = new Intent(PhotosActivity.this, PhotoDetailActivity.class);
            	String id = communityModels.get(position).getId();
            	intent.putExtra("index", id);
            	intent.putExtra("paramIndex", position);
                startActivity(intent);
            }
        });
		
		// The dialog is dismissed in the request's onFinish, or directly on the no-network path of
		// queryFromServer.
		ProgressDialogUtil.showCustomProgressDialog(mContext);
		// The first query uses the defaults: page 1, replace mode, this-year range, organization
		// filter. orgId is still null here, so the request takes the organization from UserUtil.
		queryFromServer();
		
		markTypeList = new ArrayList<DropModal>();
        dateList = new ArrayList<DropModal>();
        
        current_tab_position = -1;
        
        // The organization header text and the works filter start from the organization stored for
        // the user.
        if(!Utils.isEmpty(UserUtil.getORGNAME(mContext))){
        	tsOrgTV.setText(UserUtil.getORGNAME(mContext));
        	orgName = UserUtil.getORGNAME(mContext);
        }
        if(!Utils.isEmpty(UserUtil.getORGID(mContext))){
        	orgId = UserUtil.getORGID(mContext);
        	orgId_memeber = orgId;
        }
        // membersList is reassigned to a new list in initOrgMemberData, and the member adapter is
        // bound to that later list.
        orgsList = new LinkedList<Orgs>();
        membersList = new LinkedList<Members>();
        initDropMenuData();
        setDefaultList();
        initCustomDate();
        initOrgMemberData();
        // Runs after setDefaultList so that the highlighted indices 0 and 1 exist.
        setInitializeData();
        // Starts the first organization load through the pull-down path, which requests orgPage 1.
        orgListView.setRefreshing();
        
	}
	 /**
	  * Both pull lists share this listener, so the refreshable views are compared to route the
	  * call. The header labels for the matched list are set, then page 1 is reloaded.
	  */
	 @Override 
	    public void onPullDownToRefresh(PullToRefreshBase refreshView) { 
		 if(refreshView.getRefreshableView() == memberListView.getRefreshableView()){
			 //下拉刷新
				memberListView.getLoadingLayoutProxy(true, false).setRefreshingLabel (getResources().getString(R.string.refresh_loading_content)); 
				memberListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down)); 
				memberListView.getLoadingLayoutProxy(true, false).setReleaseLabel (getResources().getString(R.string.refresh_loading_content_up)); 
				// 向服务器请求新数据,请在刷新完成后调用onRefreshComplete() 
				onPullDownListView();
		 }else if(refreshView.getRefreshableView() == orgListView.getRefreshableView()){
			 //下拉刷新
			orgListView.getLoadingLayoutProxy(true, false).setRefreshingLabel (getResources().getString(R.string.refresh_loading_content)); 
			orgListView.getLoadingLayoutProxy(true, false).setPullLabel(getResources().getString(R.string.refresh_loading_content_down)); 
			orgListView.getLoadingLayoutProxy(true, false).setReleaseLabel (getResources().getString(R.string.refresh_loading_content_up)); 
			// 向服务器请求新数据,请在刷新完成后调用onRefreshComplete() 
			onPullDownOrgListView();
		 }
	    } 
	    /**
	     * Restricting the member list to PULL_FROM_START during the reload blocks a pull-up while
	     * it runs; the request's onFinish restores BOTH.
	     */
	    public void onPullDownListView(){
	    	// 获取最新数据
			memberListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			memberPage = 1;
			isMemberDown = true;
			isMemberUp = false;
			queryMemberListFromServer();
	    }
	    public void onPullDownOrgListView(){
	    	// 获取最新数据
	    	orgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			orgPage = 1;
			isOrgDown = true;
			isOrgUp = false;
			queryOrg();
	    }
	 /**
	  * Routes a pull-up the same way, setting the footer labels (the false, true proxy) before
	  * loading the next page.
	  */
	 @Override 
		public void onPullUpToRefresh(PullToRefreshBase refreshView) { 
		 if(refreshView.getRefreshableView() == memberListView.getRefreshableView()){
			//上拉加载更多
				memberListView.getLoadingLayoutProxy(false, true).setRefreshingLabel (getResources().getString(R.string.refresh_loading_more_content)); 
				memberListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down)); 
				memberListView.getLoadingLayoutProxy(false, true).setReleaseLabel (getResources().getString(R.string.refresh_loading_more_content_up)); 
				
			 onPullUpListView();
		 }else if(refreshView.getRefreshableView() == orgListView.getRefreshableView()){
			 //上拉加载更多
			orgListView.getLoadingLayoutProxy(false, true).setRefreshingLabel (getResources().getString(R.string.refresh_loading_more_content)); 
			orgListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.refresh_loading_more_content_down)); 
			orgListView.getLoadingLayoutProxy(false, true).setReleaseLabel (getResources().getString(R.string.refresh_loading_more_content_up)); 
			// 向服务器请求新数据,请在刷新完成后调用onRefreshComplete() 
			onPullUpOrgListView();
		 }
	}
	 /**
	  * The page advances before the request is sent. The failure handler or an empty reply steps
	  * it back, so the same page is asked for next time.
	  */
	 public void onPullUpListView(){
			// 加载更多
		 memberListView.setMode(PullToRefreshBase.Mode.BOTH);

			isMemberUp = true;

			isMemberDown = false;

			memberPage++;
			queryMemberListFromServer();
	    }
	 public void onPullUpOrgListView(){
			// 加载更多
		 orgListView.setMode(PullToRefreshBase.Mode.BOTH);

			isOrgUp = true;

			isOrgDown = false;

			orgPage++;
			queryOrg();
	    }
	 
	 /**
	  * POSTs the user identity, orgId_memeber, memberPage and a page size of 30 to the member
	  * endpoint. The "rows" field of the JSON reply is parsed into Members, which replace
	  * membersList on a pull-down and are appended on a pull-up.
	  */
	 private void queryMemberListFromServer() {
	 		if (!NetworkUtils.isNetwork(mContext)) {
	 			ToastUtils.show_net_prompt_new(mContext, mContext
	 					.getString(R.string.no_connection));
	 			// No request is made on this path, so the spinner is stopped here because no
	 			// response callback will run.
	 			memberListView.onRefreshComplete();
	 		} else {
	 			RequestParams params = new RequestParams();
	 			params.put("userId", UserUtil.getUserId(mContext));
	 			params.put("visitId", UserUtil.getVisitId(mContext));
	 			params.put("tenantId", UserUtil.getTenantId(mContext));
	 			params.put("deviceCode", UserUtil.getDeviceId(mContext));
	 			params.put("orgId", orgId_memeber);
	 			params.put("page",String.valueOf(memberPage));
	 			params.put("rows","30");

	 			KLog.i(TAG, "orgId===" + orgId_memeber );

	 			// This client is created lazily and shared with queryFromServer; onDestroy cancels
	 			// its requests.
	 			if(client == null)
	 				client = new AsyncHttpClient();
	 			client.post(mContext, ClientApi.getMembersOfOrg, params,
	 					new AsyncHttpResponseHandler() {

				// Runs after both success and failure: it stops the spinner and re-enables both
				// pull directions.
				@Override
				public void onFinish() {
					memberListView.onRefreshComplete();
					memberListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, java.lang.Throwable error) {

					memberListView.onRefreshComplete();
	            		 ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
					// Example: loading memberPage 3 fails, so it drops back to 2 and the next
					// pull-up asks for 3 again. The guard keeps the page at 1 or above.
					if(isMemberUp && memberPage > 1)
					{
						memberPage--;
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
					try {
	              		 Log.i("",new String(responseBody));
	              		 JSONObject json =new JSONObject(new String(responseBody));
	              		 List<Members> localList=null;
	              		 if(json!=null)
	              		 {
	              			 // getString throws if "rows" is missing. The exception is caught
	              			 // below and the list stays unchanged.
	              			 localList=Members.constructStatuses(json.getString("rows"));
	              		 }
	              		 // On a pull-down the list is cleared first, so an empty reply leaves an
	              		 // empty list and shows a no-data toast.
	              		 if(isMemberDown)
	              		 {
	                      membersList.clear();
	                     
	                      if(null!=localList&&localList.size()>0)
	                          membersList.addAll(localList);
	                      else
	                      {
	                     		ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
	                      }
	                      memberAdapter.notifyDataSetChanged();
	          			
	              		 }
	          		 	if(isMemberUp)
	          		 	{
	          		 		if(localList!=null&&localList.size()>0)
	          		 		{
		          		 		membersList.addAll(localList);
		                      memberAdapter.notifyDataSetChanged();
	          		 		}else
	                      	{
	                      		// An empty page on load-more means nothing is left, so the counter
	                      		// steps back and the next pull-up retries the same page.
	                      		if(memberPage>1)
	                      		{
	                      			memberPage--;
	                      		}
	                      	}
	                      
	          		 	}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	 /**
	  * Converts dp to whole pixels: applyDimension multiplies by the screen density, and adding
	  * 0.5 before the int cast rounds. At density 1.5, 5dp gives 7.5 + 0.5, which becomes 8, and
	  * 12dp gives 18.
	  */
	 public int dpTpPx(float dp) {
		    DisplayMetrics dm = getResources().getDisplayMetrics();
		    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
		}

	 /**
	  * A header in its idle state: the unselected text colour and the unselected arrow drawn on
	  * its right.
	  */
	 private void setUnSelectedTab(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.remind_tab_text_unselected_color));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
    }
	 /**
	  * A header whose menu is open: the highlight colour and the selected arrow on its right.
	  */
	 private void setSelectedTab(TextView textView) {
        textView.setTextColor( getResources().getColor(R.color.customer_total_num));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_selected_icon), null);
    }
	 
	 /**
	  * Unselects the header of whichever menu is open and hides the whole popup container. The
	  * individual panels keep their visibility, and onClick hides the others the next time a menu
	  * opens.
	  */
	 public void closeMenu() {
        if (current_tab_position == 1) {
            setUnSelectedTab(tsOrgTV);
        } else if (current_tab_position == 2) {
            setUnSelectedTab(tsDateTV);
        } else if (current_tab_position == 3) {
            setUnSelectedTab(tsMarkTypeTV);
        }
        popupMenuViews.setVisibility(View.GONE);
        current_tab_position = -1;
    }
	 /**
	  * Reports whether any drop-down menu is currently open.
	  */
	 public boolean isShowing() {
	        if (current_tab_position == -1) {
	            return false;
	        }
	        return true;
	    }
	 /**
	  * Fills the mark-type list with three entries: "all", whose id is empty, plus ids "1" and
	  * "2". It fills the date list with eight preset range ids. The ids are what queryFromServer
	  * sends to the server.
	  */
	 private void setDefaultList() {
	        DropModal tempTypeModel = null;
	        if (markTypeList != null) {
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("全部");
	            tempTypeModel.setTypeId("");
	            markTypeList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("普通");
	            tempTypeModel.setTypeId("1");
	            markTypeList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("精选");
	            tempTypeModel.setTypeId("2");
	            markTypeList.add(tempTypeModel);
	        }
	        if (dateList != null) {
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("去年");
	            tempTypeModel.setTypeId("date_lastY");
	            dateList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("本年");
	            tempTypeModel.setTypeId("date_thisY");
	            dateList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("上月");
	            tempTypeModel.setTypeId("date_lastM");
	            dateList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("本月");
	            tempTypeModel.setTypeId("date_thisM");
	            dateList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("上周");
	            tempTypeModel.setTypeId("date_lastW");
	            dateList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("本周");
	            tempTypeModel.setTypeId("date_thisW");
	            dateList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("昨日");
	            tempTypeModel.setTypeId("date_yes");
	            dateList.add(tempTypeModel);
	            
	            tempTypeModel = new DropModal();
	            tempTypeModel.setTypeName("今日");
	            tempTypeModel.setTypeId("date_tod");
	            dateList.add(tempTypeModel);
	        }
	        // The adapters were built around these same list objects in initDropMenuData, so
	        // notifying them is enough to show the new entries.
	        markTypeAdapter.notifyDataSetChanged();
	        dateAdapter.notifyDataSetChanged();
	    }
	 /**
	  * Binds the two menu adapters to their still-empty lists, gives the three headers the idle
	  * arrow and 5dp by 12dp padding, and routes header, mask and sub-tab clicks to onClick.
	  */
	 private void initDropMenuData() {
        dateAdapter = new DropMenuItemAdapter(this, dateList);
        dateListView.setAdapter(dateAdapter);
        markTypeAdapter = new DropMenuItemAdapter(this, markTypeList);
        markTypeListView.setAdapter(markTypeAdapter);
        tsOrgTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
        tsOrgTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
        tsDateTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
        tsDateTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
        tsMarkTypeTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
        tsMarkTypeTV.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));
        
        tsMarkTypeTV.setOnClickListener(this);
        tsDateTV.setOnClickListener(this);
        tsOrgTV.setOnClickListener(this);
        maskView.setOnClickListener(this);
        cycleDateLC.setOnClickListener(this);
        customDateLC.setOnClickListener(this);

        // Picking a mark type stores its id in auditingState and reloads. The empty id of the
        // first entry means the parameter is left out.
        markTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                markTypeAdapter.setSelect(position);
                closeMenu();
                DropModal markTypeModel = markTypeList.get(position);
                tsMarkTypeTV.setText(markTypeModel.getTypeName());
                auditingState = markTypeModel.getTypeId();
                mAdapterView.startRefreshMore();
            }
        });

        // Picking a preset returns to preset mode. Committed custom dates are kept in their fields
        // but are no longer sent.
        dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	dateAdapter.setSelect(position);
                closeMenu();
                DropModal dateModel = dateList.get(position);
                tsDateTV.setText(dateModel.getTypeName());
                isDry = true;
                time_range = dateModel.getTypeId();
                mAdapterView.startRefreshMore();
            }
        });

    }
	 /**
	  * Highlights the first mark type and the second date entry so that the menus match the
	  * defaults of auditingState and time_range.
	  */
	 private void setInitializeData() {
	        markTypeAdapter.setSelect(0);
	        tsMarkTypeTV.setText("全部");
	        dateAdapter.setSelect(1);
	    }
	 /**
	  * Both pickers start at today's date. Calendar months start at zero, so 1 is added before
	  * formatting, while the pickers themselves take the zero-based value.
	  */
	 private void initCustomDate() {
	        /*自定义日期, 初始化两个DatePicker*/
	        beginDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_from);
	        endDatePicker = (DatePicker) findViewById(R.id.dry_date_chooser_to);
	        cancelButton = (Button) findViewById(R.id.dry_date_chooser_cancel);
	        saveButton = (Button) findViewById(R.id.dry_date_chooser_done);
	        
	        cancelButton.setOnClickListener(this);
	        saveButton.setOnClickListener(this);
	        Calendar calendar = Calendar.getInstance(Locale.CHINA);//取出系统当前时间
	        int year = calendar.get(Calendar.YEAR);
	        int month = calendar.get(Calendar.MONTH);
	        int day = calendar.get(Calendar.DAY_OF_MONTH);
	        
	        // Start and end are both today, so pressing done without touching the pickers sends a
	        // one-day range.
	        paramStartDate=formatDate(year, month + 1, day);
	        paramEndDate=formatDate(year, month + 1, day);
	        
	        year1 = year;
	        month1 = month+1;
	        day1 = day;
	        
	        year2 = year;
	        month2 = month+1;
	        day2 = day;
	        
	        
	        // Keeps paramStartDate and the begin fields in step with the picker; nothing is
	        // committed until done is pressed.
	        beginDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                	paramStartDate=formatDate(year, monthOfYear + 1, dayOfMonth);
                	
                    year1 = year;
        	        month1 = monthOfYear+1;
        	        day1 = dayOfMonth;
                }
            });
            
	        // Does the same for the end picker, feeding paramEndDate.
	        endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
	            @Override
	            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	            	paramEndDate=formatDate(year, monthOfYear + 1, dayOfMonth);
	            	
	            	year2 = year;
        	        month2 = monthOfYear+1;
        	        day2 = dayOfMonth;
	            }
	        });
	 }
	 /**
	  * Builds year-MM-dd, zero-padding the month and day: month 9 and day 7 become "09" and "07",
	  * while 11 stays "11". The month passed in must already be one-based.
	  */
	 private String formatDate(int year, int month, int day) {
	        StringBuilder sb = new StringBuilder();
	        sb.append(year).append("-");
	        if (month < 10) {
	            sb.append("0");
	        }
	        sb.append(month).append("-");
	        if (day < 10) {
	            sb.append("0");
	        }
	        sb.append(day);
	        return sb.toString();
	    }
	 /**
	  * Sets up the organization/member panel. Three organization lists are kept: orgsList holds
	  * everything loaded, tempOrgs is the full source for search, and itemOrgs is what the
	  * organization adapter shows after filtering.
	  */
	 private void initOrgMemberData()
		    {
			 orgTabLayout = (LinearLayout) findViewById(R.id.photo_org_tab_layout);
			 memberTabLayout = (LinearLayout) findViewById(R.id.photo_member_tab_layout);
			 orgContentLayout = (LinearLayout) findViewById(R.id.photo_org_layout);
			 memberContentLayout = (LinearLayout) findViewById(R.id.photo_member_layout);
			 orgTabTV = (TextView) findViewById(R.id.photo_org_text);
			 memberTabTV = (TextView) findViewById(R.id.photo_member_text);
			 searchEditText = (EditText) findViewById(R.id.photo_search_edit);
			 searchEditText.addTextChangedListener(mTextWatcher);
			 
			 itemOrgs=new ArrayList<Orgs>();
			 tempOrgs=new ArrayList<Orgs>();
			 membersList =new ArrayList<Members>();
			 mAdapter= new DialogRAdapter(mContext, itemOrgs);
			 orgListView.setAdapter(mAdapter);
			 
			 memberAdapter = new DialogRMemberAdapter(mContext, membersList);
			 memberListView.setAdapter(memberAdapter);
			 
			 
			 orgTabLayout.setOnClickListener(this);
			 memberTabLayout.setOnClickListener(this);

			 // This callback only browses an organization's members; the works filter stays
			 // unchanged. performClick goes through the member-tab branch of onClick, which
			 // reloads because isMemberShow is now true.
			 mAdapter.setMemberItemListeners(new DialogRAdapter.DialogOrgStrIDsListener() {
				
				@Override
				public void onItemStrClick(Orgs str) {
					// Entries without an id are ignored, so the member panel is never loaded for a
					// missing organization.
					if(str == null || Utils.isEmpty(str.getId())){
						return;
					}
					orgId_memeber = str.getId();
					paramStr = str.getId();
					
					isMemberShow = true;
					memberAdapter.setSelectStr("");
					mAdapter.setSelectStr(paramStr);
					memberTabLayout.performClick();
				}
			});
			 
			 // Choosing an organization by its name makes it the works filter. It also becomes the
			 // member panel's organization, so the member tab later lists its staff.
			 mAdapter.setMemberTextItemListeners(new DialogRAdapter.DialogOrgTextListener() {
				
				@Override
				public void onItemStrClick(Orgs str) {
					
					isMemberShow = true;
					memberAdapter.setSelectStr("");
					
					isOrg = true;
					orgId_memeber = str.getId();
					paramStr = str.getId();
					orgId = str.getId();
					orgName = str.getMarkName();
					closeMenu();
					tsOrgTV.setText(orgName);
					mAdapter.setSelectStr(paramStr);
					mAdapterView.startRefreshMore();
				}
			});
			 
			 // Choosing a member switches the works filter to that staff id. If the callback
			 // receives null, the previous staffName and staffId are used again.
			 memberAdapter.setItemDetailListeners(new DialogRMemberAdapter.DialogMemberItemStrIDsListener() {
				
				@Override
				public void onItemStrClick(Members str) {
					isOrg = false;
					if(str != null){
						staffName = str.getName();
						staffId = str.getStaffId();
					}
					
					closeMenu();
					tsOrgTV.setText(staffName);
					memberAdapter.setSelectStr(staffId);
					memberAdapter.notifyDataSetChanged();
					mAdapterView.startRefreshMore();
				}
			});
		    }
	 
	 /**
	  * Only afterTextChanged does anything: each edit re-runs search on the loaded organizations.
	  */
	 private TextWatcher mTextWatcher = new TextWatcher()
		    {

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after)
		        {
		          

		        }

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count)
		        {
		       
		        	
		        }

		        @Override
		        public void afterTextChanged(Editable s)
		        {
		        	search();
		        }
		    };
		    
			 /**
			  * Copies into itemOrgs the organizations from tempOrgs whose mark name or code
			  * contains the keyword; an empty keyword restores all of them. Example: keyword "01"
			  * keeps an organization whose code contains "01", even if its name does not.
			  */
			 private void search(){
				 String keyword = searchEditText.getEditableText().toString().trim();
				 // Before the first organization page arrives, tempOrgs is empty and typing
				 // changes nothing.
				 if(tempOrgs != null && tempOrgs.size() > 0){
					 itemOrgs.clear();
					 if(Utils.isEmpty(keyword)){
						 itemOrgs.addAll(tempOrgs);
					 }else{
						 for(int i = 0; i < tempOrgs.size() ; i ++){
								Orgs org = tempOrgs.get(i);
								if(org != null){
									if((org.getMarkName() != null && org.getMarkName().contains(keyword))
											|| (org.getCode() != null && org.getCode().contains(keyword))){
										itemOrgs.add(org);
									}
								}
						 }
					 }
					 mAdapter.notifyDataSetChanged();
				 }
	 }
			 /**
			  * GETs the user identity, orgPage and a page size of 30 from the organization
			  * endpoint. The whole reply body is parsed into Orgs, which replace or extend all
			  * three organization lists depending on isOrgDown or isOrgUp.
			  */
			 private void queryOrg() {

					if (!NetworkUtils.isNetwork(mContext)) {
			            // No request is made here, so the spinner started by
			            // orgListView.setRefreshing is stopped on this path directly.
			            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			            orgListView.setMode(PullToRefreshBase.Mode.BOTH);
			            orgListView.onRefreshComplete();
					} else {
						RequestParams params = new RequestParams();
						params.put("userId", UserUtil.getUserId(mContext));
						params.put("visitId", UserUtil.getVisitId(mContext));
						params.put("tenantId", UserUtil.getTenantId(mContext));
						params.put("deviceCode", UserUtil.getDeviceId(mContext));
						params.put("page", orgPage);
						params.put("rows","30");
						if(client1 == null)
							client1 = new AsyncHttpClient();
						client1.get(mContext, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
							
							@Override
							public void onStart() {
								super.onStart();
							}
							
							@Override
							public void onFinish() {	
								// Also dismisses the shared progress dialog, the same one the
								// first works query shows.
								ProgressDialogUtil.dismiss();
								orgListView.setMode(PullToRefreshBase.Mode.BOTH);
								orgListView.onRefreshComplete();
							}
							
							// A failed org load shows a toast. onFinish still stops the spinner
							// and restores both pull directions.
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									Throwable error) {
								ToastUtils.showMessage(mContext, "获取组织架构失败！", Toast.LENGTH_LONG);
							}
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								KLog.i("hck", "onSuccess " + new String(responseBody));
								try {
									if(!Utils.isEmpty(new String(responseBody))){
			                          List<Orgs> localList= Orgs.constructStatuses(new String(responseBody));
			                          Log.i("PhotosActivity", "");
			                          
			                          // A pull-down clears all three lists, so the displayed
			                          // itemOrgs shows every loaded organization again without
			                          // applying the current search text.
			                          if(isOrgDown){
			                        	  orgsList.clear();
			                        	  tempOrgs.clear();
			                        	  itemOrgs.clear();
			                        	  if(localList != null && localList.size() > 0) {
			                        		  orgsList.addAll(localList);
			                        		  tempOrgs.addAll(localList);
			                        		  itemOrgs.addAll(localList);
			                        	  } else {
			                        		  ToastUtils.showMessage(mContext, "暂无数据！", Toast.LENGTH_SHORT);
			                        	  }
			                        	  mAdapter.notifyDataSetChanged();
					          		  }
			                          if(isOrgUp){
			                        	  if(localList != null && localList.size() > 0) {
			                        		  orgsList.addAll(localList);
			                        		  tempOrgs.addAll(localList);
			                        		  itemOrgs.addAll(localList);
			                        		  mAdapter.notifyDataSetChanged();
			                        	  }else{
			                        		  // Empty load-more reply: step back so the next
			                        		  // pull-up requests the same page again.
			                        		  if(orgPage > 1){
			                        			  orgPage--;
			                        		  }
			                        	  }
			                          }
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
		 * Builds the works request from the filter fields: a preset or custom date range, an
		 * organization or staff id, an optional mark type, and a page size of 20. The reply must
		 * carry "state" true and a "worksList" string to produce any items.
		 */
		private void queryFromServer() {
				
				// No request is sent here, so this path dismisses the dialog, stops both list
				// indicators and undoes the page advance from onLoadMore itself.
				if (!NetworkUtils.isNetwork(mContext)) {
		            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		            ProgressDialogUtil.dismiss();
		            mAdapterView.stopRefresh();
		            mAdapterView.stopLoadMore();
		            if(isUp && page > 1)
		            	page--;
				} else {
					RequestParams params = new RequestParams();
					params.put("visitId", UserUtil.getVisitId(mContext));
					params.put("tenantId", UserUtil.getTenantId(mContext));
					params.put("userId", UserUtil.getUserId(mContext));
					params.put("deviceCode", UserUtil.getDeviceId(mContext));
					params.put("page", String.valueOf(page));
					params.put("rows", "20");
					
					// Example: after a preset is tapped only app_dateRange is sent; after done is
					// pressed only startDate and endDate are sent.
					if(isDry){
						params.put("app_dateRange", time_range);
					}else{
						params.put("startDate", beginDate);
						params.put("endDate", endDate);
					}
					
					// With the organization filter and orgId still unset, the user's stored
					// organization is sent instead.
					if(isOrg){
						if(orgId != null){
							params.put("orgId", orgId);
						}else{
							params.put("orgId", UserUtil.getORGID(mContext));
						}
						
					}else{
						params.put("staffId", staffId);
					}
					
					if(!Utils.isEmpty(auditingState)){
						params.put("auditingState", auditingState);
					}
					
					KLog.i("PhotosActivity", "---------------------" + params);
					
					if(client == null)
						client = new AsyncHttpClient();
					client.post(mContext, ClientApi.photoList, params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onFinish() {
		            		 ProgressDialogUtil.dismiss();
		            		 mAdapterView.stopRefresh();
		            		 mAdapterView.stopLoadMore();
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.e("hck", " onFailure" + error.toString()  );
							if(isUp && page > 1)
								page--;
							// A connect timeout gets its own message; every other failure shows
							// the generic connection message.
							if (error instanceof ConnectTimeoutException) {
			            		 ToastUtils.showMessage(mContext, "网络超时，请刷新！", Toast.LENGTH_LONG);
			            	} else {
			            		 ToastUtils.showMessage(mContext, "链接异常，请刷新！", Toast.LENGTH_LONG);
			            	}
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							 try {
		                  		 Log.i("",new String(responseBody));
		                  		 JSONObject jsonObject =new JSONObject(new String(responseBody));
		                  		 List<CommunityModel> localList=null;
		                  		 if(jsonObject!=null)
		                  		 {
		                  			 // When "state" is false, localList stays null: a pull-down
		                  			 // then empties the list and shows the no-data toast, and a
		                  			 // load-more steps the page back.
		                  			 boolean state = jsonObject.getBoolean("state");
		                  			 if(state){
		                  				 String worksList = jsonObject.getString("worksList");
		                  				 if(worksList != null){
		                  					 localList= CommunityModel.constructStatuses(worksList);
		                  				 }
		                  			 }
		                  		 }
			                  	// Pull-down: replace the list, showing an empty list and a toast
			                  	// when nothing comes back.
			                  	if(isDown)
		                  		{
		                     	 communityModels.clear();
		                     	 mAdapterView.stopRefresh();
		                  		 if(null!=localList&&localList.size()>0)
		                           communityModels.addAll(localList);
		                         else
		                         {
		                        	 ToastUtils.showMessage(PhotosActivity.this, "暂无数据！", Toast.LENGTH_LONG);
		                         }
		                         communityAdapter.notifyDataSetChanged();
	                         }
		             		// Load-more: append the items. An empty reply shows the all-loaded
		             		// toast and steps the page back. Example: if page 4 is empty, the
		             		// counter returns to 3 and the next pull asks for 4 again.
		             		if(isUp)
		             		{
		             			mAdapterView.stopLoadMore();
		             			if(localList!=null&&localList.size()>0)
		             			{
			                      communityModels.addAll(localList);
			                      communityAdapter.notifyDataSetChanged();
		             			}else
		                     	{
		                     		ToastUtils.showMessage(PhotosActivity.this, "数据已加载完！", Toast.LENGTH_LONG);
		                     		if(page > 1)
		                     			page--;
		                     	}
		                      
		             		}
							} catch (Exception e) {
								// A parse failure is treated like a failed request: the load-more
								// page advance is undone and a retry message is shown.
								e.printStackTrace();
								if(isUp && page > 1)
									page--;
								ToastUtils.showMessage(mContext, "无法获取数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
				}
		}	
	 
	 
	
}
