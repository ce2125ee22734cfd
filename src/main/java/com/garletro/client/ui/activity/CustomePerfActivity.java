/*
 * Shows customer performance analysis on three paged fragments (classify, structure, trend) and
 * lets the user change the filter to an org or a staff member through a dialog. Filter values
 * arrive as intent extras and are copied into fields. The adapter packs those fields into each
 * fragment's arguments when it creates the fragment. The title bar's right button opens the filter
 * dialog, first fetching the org list from the server when none was passed in. Dialog callbacks
 * rewrite the filter fields and the subtitle, cancel pending requests on the shared client, then
 * push the new filter into whichever fragments exist.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.dialog.DialogAnalyse;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.fragment.CustomeClassifyFragment;
import com.garletro.client.ui.fragment.CustomeStrucFragment;
import com.garletro.client.ui.fragment.CustomeTrandFragment;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 客户业绩分析页面
 * 
 */
public class CustomePerfActivity extends SwipeBackActivity {
	private static final String TAG="CustomePerfActivity";
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	private TabPageIndicator indicator;
	/**
	 * String resource ids of the tab titles; their order fixes the page positions that getItem
	 * switches on.
	 */
	private List<Integer> titles = new ArrayList<Integer>();
	/**
	 * Null until the first org query; each queryOrg call replaces it. Requests are tied to this
	 * activity as context, which is what cancelRequests in onDestroy and in the dialog callbacks
	 * matches on.
	 */
	private AsyncHttpClient client;
	
	private CustomeClassifyFragment classifyFragment;
	private CustomeStrucFragment strucFragment;
	private CustomeTrandFragment trendFragment;
	private int mCurrentTab;
	//需要构造的参数值
	private String beginDate;//起始时间
	private String endDate;//终止时间
	private String orgId;//门店ID
	private String orgName;//门店name
	private String time_range;//时间段
	private String staffId;//员工id
	private String staffName;//员工名称
	private String customerCount;//客户总量
	/**
	 * org还是staff
	 */
	private boolean isOrg;
	/**
	 * Read from the intent (default true) and only passed on, to the fragment arguments and to the
	 * dialog.
	 */
	private boolean isDry;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private int paramPage;
	/**
	 * True only on the call to showMoreMenuDialog that creates the dialog, false on every later
	 * one; it is handed to setItemPerfListeners.
	 */
	private boolean isFirstD=true;
	/**
	 * 筛选dialog
	 */
	private DialogAnalyse mDialogMoreMenu = null;
	/**
	 * Holds a value derived from the pager position for the dialog, not the position itself: see
	 * onPageSelected.
	 */
	private int selectedTab=0;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_perf_analysis);
		// Must run before initTitleBar, which reads the orgName, isOrg and staffName fields that
		// initLayout copies from the intent.
		initLayout();
		initTitleBar();  //设置标题
	}
	
	protected void initLayout() {
		// Each string extra is copied only when non-empty, so an absent or empty extra leaves its
		// field null.
		if(!Utils.isEmpty(getIntent().getStringExtra("beginDate"))){
  			beginDate=getIntent().getStringExtra("beginDate");
  		}
		if(!Utils.isEmpty(getIntent().getStringExtra("endDate"))){
  			endDate=getIntent().getStringExtra("endDate");
  		}
		if(!Utils.isEmpty(getIntent().getStringExtra("orgId"))){
  			orgId=getIntent().getStringExtra("orgId");
  		}
		if(!Utils.isEmpty(getIntent().getStringExtra("orgName"))){
  			orgName=getIntent().getStringExtra("orgName");
  		}
		if(!Utils.isEmpty(getIntent().getStringExtra("time_range"))){
  			time_range=getIntent().getStringExtra("time_range");
  		}
		if(!Utils.isEmpty(getIntent().getStringExtra("customerCount"))){
  			customerCount=getIntent().getStringExtra("customerCount");
  		}
		if(!Utils.isEmpty(getIntent().getStringExtra("staffId"))){
  			staffId=getIntent().getStringExtra("staffId");
  		}
		if(!Utils.isEmpty(getIntent().getStringExtra("staffName"))){
			staffName=getIntent().getStringExtra("staffName");
		}
		// Defaults apply when the extra is absent: isOrg and isDry become true, paramPage becomes
		// 1.
		isOrg=getIntent().getBooleanExtra("isOrg", true);
		isDry=getIntent().getBooleanExtra("isDry", true);
		paramPage=getIntent().getIntExtra("paramPage", 1);
		// Unchecked casts; both lists stay null when the extras are absent, and a null orgsList
		// makes the title button call queryOrg instead of opening the dialog.
		orgsList=(List<Orgs>) getIntent().getSerializableExtra("orgsList");
		membersList=(List<Members>) getIntent().getSerializableExtra("membersList");
		Log.i(TAG, "ORGID==--"+ staffName+orgId+orgName+time_range+isOrg+isDry);
		
		// Runs after every field is set, because getItem copies those fields into fragment
		// arguments.
		initDefaultViews();
	}
	/**
	 * 初始化标题部分
	 */
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.customer_performance));
		// orgName is null when the intent has no non-empty "orgName", and the subtitle is then
		// empty; setItemState() below replaces it with the org or staff name when that name is
		// non-empty.
		mTitleBar.setTopTitleSub(Utils.isEmpty(orgName) ? "" : "[" + orgName + "]");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		// Called last so its subtitle, chosen from isOrg, overrides the one set above.
		setItemState();
	}
	
	/**
	 * 初始化默认值
	 */
	private void initDefaultViews() {
		// Cleared first so that a repeated call does not add the three titles twice.
		titles.clear();
		titles.add(R.string.custome_performance_classify);
		titles.add(R.string.cash_performance_structure);
		titles.add(R.string.cash_performance_trend);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager()); 
		MyPagerAdapter mainAdapter = new MyPagerAdapter(getSupportFragmentManager());
	    mainAdapter.setData(titles);
	    mPager = (ViewPager)findViewById(R.id.pager);
	    indicator = (TabPageIndicator)findViewById(R.id.indicator);
	    // The pager uses mainAdapter, so the fragment fields below are set only by mainAdapter's
	    // getItem and instantiateItem.
	    mPager.setAdapter(mainAdapter);
	    // A limit of 4 is more than the three pages, so the pager instantiates every page up front
	    // and all three fragment fields get set.
	    mPager.setOffscreenPageLimit(4);
	    indicator.setViewPager(mPager);
	    indicator.setCurrentItem(0);
	    indicator.setBackgroundResource(R.drawable.tab_indicator);
	    // The listener is registered on the indicator, which forwards page-change events from the
	    // pager once setViewPager has been called.
	    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageSelected(int arg0) {
	        	Log.i(TAG, "SalePerfActivity---------------------"+arg0);
	        	// Positions 1 and 2 are swapped. Example: selecting page 1 (structure) stores 2,
	        	// and selecting page 2 (trend) stores 1. Any other position leaves selectedTab
	        	// unchanged.
	        	switch(arg0){
	        	case 0:
	        		selectedTab=0;
	        		break;
	        	case 1:
	        		selectedTab=2;
	        		break;
	        	case 2:
	        		selectedTab=1;
	        		break;
	        	}
	        }
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {    
	        }
	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	        }
	    });
	}
	
	@Override
	protected void onDestroy() {
		// Cancels, with interruption allowed, any org query still running for this activity before
		// it is destroyed, so its callbacks do not touch a dead activity.
		if (client != null) {
			client.cancelRequests(CustomePerfActivity.this, true);
		}
		super.onDestroy();
	}
	
     View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {				  
					default:
						break;
			}
		}
	};
	/**
	 * 设置各个视图的点击事件
	 */
	private void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-empty org list, from the intent or an earlier query, opens the dialog
					// at once. Otherwise the list is fetched first, and the dialog opens on
					// success.
					if(orgsList!=null && orgsList.size()>=1){
						showMoreMenuDialog();
					}else{
						queryOrg();
					}
				}
			});
			// When the selected name is empty, the subtitle set in initTitleBar is kept.
			if(isOrg){
				if(!Utils.isEmpty(orgName)){
					mTitleBar.setTopTitleSub("[" + orgName + "]");
				}
			}else{
				if(!Utils.isEmpty(staffName)){
					mTitleBar.setTopTitleSub("[" + staffName + "]");
				}
			}
		}
	}
	/**
	 * 获取门店列表
	 */
	private void queryOrg(){
		// Without a connection only a prompt is shown and no request is sent.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			// The org list is requested for the session identified by the stored user, visit,
			// tenant and device values.
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			KLog.i(TAG, "--"+UserUtil.getUserId(this)+"=--"+UserUtil.getVisitId(this)+"--"+UserUtil.getTenantId(this)+"--");

			client = new AsyncHttpClient();
			client.get(CustomePerfActivity.this, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog opened here is closed in onFinish, and closed
							// again in onFailure.
							ProgressUtil.showCustomProgressDialog(CustomePerfActivity.this);
						}

						@Override
						public void onFinish() {
							ProgressUtil.dismiss();
							Log.i("hck", "onFinish");

						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							Log.e("hck", " onFailure" + error.toString());
							ProgressUtil.dismiss();
							ToastUtils.showMessage(CustomePerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));
							try {
								// An empty body does nothing: orgsList is left as it was and no
								// dialog opens.
								if(!Utils.isEmpty(new String(responseBody))){
									List<Orgs> orgsList2 = Orgs.constructStatuses(new String(responseBody));

									// The list is emptied before the result is checked. An empty
									// result therefore leaves orgsList empty, and the next button
									// press queries again.
									if (orgsList == null) {
										orgsList = new ArrayList<Orgs>();
									} else {
										orgsList.clear();
									}
									if (orgsList2 == null
											|| orgsList2.size() == 0) {
										ToastUtils.showMessage(CustomePerfActivity.this,
												"暂无数据！",
												Toast.LENGTH_LONG);
									} else {
										orgsList.addAll(orgsList2);
										showMoreMenuDialog();
									}
								}
							} catch (Exception e) {
								// A parsing error is reported with a toast and the dialog is not
								// shown.
								e.printStackTrace();
								ToastUtils.showMessage(CustomePerfActivity.this,
										"获取门店列表失败！",
										Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
	
	/**
	 * 显示筛选弹框
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is built once and reused on later opens.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalyse(this, R.style.dialog_transparent);
			isFirstD=true;
		}else{
			isFirstD=false;
		}
		// Listeners and current filter values are passed again on every open, so the dialog always
		// starts from the latest dates, target ids and tab.
		mDialogMoreMenu.setItemPerfListeners(orgsList,new DialogAnalyse.DialogBottomItemStrIDsListener() {

			@Override
			public void onItemStrClick(String strIds, String tipNameStr,
					String beginDate, String endDate, boolean isOrgs) {
			   // Picking an org rewrites the org fields and dates; staffId keeps its previous
			   // value.
			   CustomePerfActivity.this.orgId =strIds;
			   CustomePerfActivity.this.orgName =tipNameStr;
			   CustomePerfActivity.this.beginDate=beginDate;
			   CustomePerfActivity.this.endDate=endDate;
			   CustomePerfActivity.this.isOrg=isOrgs;
				Log.i(TAG, "DialogBottomItemStrIDsListener=="+strIds+"--"+tipNameStr+"--beginDate=="+beginDate+"----endDate=="+endDate+"------"+isOrg);
			   if(!Utils.isEmpty(tipNameStr)){
				   if(mTitleBar!=null){
					   mTitleBar.setTopTitleSub("[" + tipNameStr + "]"); 
				   }
			   }
			   // Pending requests on the activity's client are cancelled before the fragments are
			   // told to reload with the new filter.
			   if (client != null) {
				   client.cancelRequests(CustomePerfActivity.this, true);
			   }
			   if(classifyFragment!=null){
				   Log.i(TAG, "--------------CardAddStrucFragment-------------");
				   classifyFragment.setRefStruc(strIds, tipNameStr,beginDate,endDate,isOrgs);
			   }
			   if(strucFragment!=null){
				   Log.i(TAG, "--------------CardAddStrucFragment-------------");
				   strucFragment.setClassStruc(strIds, tipNameStr,beginDate,endDate,isOrgs);
			   }
			   if(trendFragment!=null){
				   Log.i(TAG, "--------------CardAddTrandFragment------------");
				   // The trend fragment gets only the ids, the name and isOrgs, not the date
				   // range.
				   trendFragment.setRefTrand(strIds, tipNameStr,isOrgs);
			   }
			}
		}, isFirstD,membersList,new DialogAnalyse.MembersItemListener() {
			
			@Override
			public void onItemClick(Members members, String beginDate,
					String endDate,boolean isOrg) {
				   // Picking a member rewrites the dates and isOrg. staffId changes only for a
				   // non-null member, and orgId is left untouched.
				   CustomePerfActivity.this.beginDate=beginDate;
				   CustomePerfActivity.this.endDate=endDate;
				   Log.i(TAG, "MembersItemListener=====beginDate=="+CustomePerfActivity.this.beginDate+"---endDate---"+CustomePerfActivity.this.endDate);
				   CustomePerfActivity.this.isOrg=isOrg;
				if(members!=null){
					if(!Utils.isEmpty(members.getName())){
						if(mTitleBar!=null){
							   mTitleBar.setTopTitleSub("[" + members.getName() + "]");   
							 }else{
								 mTitleBar.setTopTitleSub("");  
							 }
					}	
					CustomePerfActivity.this.staffId=members.getStaffId();
				}
				 if (client != null) {
					   client.cancelRequests(CustomePerfActivity.this, true);
				   }
				 if(classifyFragment!=null){
					classifyFragment.setRefStruc1(members, beginDate,endDate,isOrg); 
				 }
				 if(strucFragment!=null){
					 strucFragment.setClassStruc1(members, beginDate,endDate,isOrg); 
				 }
				if(trendFragment!=null){
					trendFragment.setRefTrand1(members, isOrg); 
				} 
			}
		},beginDate,endDate,isOrg,orgId,staffId,paramPage,isDry,selectedTab);
	}
	
	 /**
	  * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for a
	  * position; instantiateItem also sets the activity's fragment fields for restored pages. A
	  * field stays null until its page is instantiated, and every caller null-checks them.
	  */
	 private class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Filled only by getItem, so getFragment returns null for any position whose fragment this
		 * adapter instance did not create.
		 */
		private Map<Integer,BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
	    private List<Integer> titleList = new ArrayList<Integer>();
		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		@Override
		public int getCount() {
			// The count comes from titleList, so setData has to run before the adapter is
			// attached; initDefaultViews does it in that order.
			return titleList.size();
		}
		
		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titleList.get(position));
			
		}
		
		@Override
		public Fragment getItem(int position) {
			// Stays null and is returned only for a position outside 0–2.
			Fragment fragment=null ;
			switch (position) {
			case 0:
				// Each fragment gets a snapshot of the current filter fields as arguments. Later
				// filter changes reach it only through the set* calls in the dialog callbacks.
				classifyFragment=CustomeClassifyFragment.newInstance(CustomePerfActivity.this);
				fragmentMap.put(0, classifyFragment);
				Bundle bundle = new Bundle();
				bundle.putString("beginDate", beginDate);
				bundle.putString("endDate", endDate);
				bundle.putString("orgId", orgId);
				bundle.putString("orgName",orgName);
				bundle.putString("time_range", time_range);
				bundle.putBoolean("isOrg", isOrg);
				bundle.putBoolean("isDry", isDry);
				bundle.putString("staffId", staffId);
				bundle.putString("staffName", staffName);
				bundle.putSerializable("orgsList", (Serializable) orgsList);
				bundle.putSerializable("membersList", (Serializable) membersList);
				bundle.putInt("paramPage", paramPage);
				classifyFragment.setArguments(bundle);
				return fragmentMap.get(0);
			case 1:
				strucFragment=CustomeStrucFragment.newInstance(CustomePerfActivity.this);
				fragmentMap.put(1, strucFragment);
				Bundle bundle1 = new Bundle();
				bundle1.putString("beginDate", beginDate);
				bundle1.putString("endDate", endDate);
				bundle1.putString("orgId", orgId);
				bundle1.putString("orgName",orgName);
				bundle1.putString("time_range", time_range);
				bundle1.putBoolean("isOrg", isOrg);
				bundle1.putBoolean("isDry", isDry);
				bundle1.putString("staffId", staffId);
				bundle1.putString("staffName", staffName);
				bundle1.putSerializable("orgsList", (Serializable) orgsList);
				bundle1.putSerializable("membersList", (Serializable) membersList);
				bundle1.putInt("paramPage", paramPage);
				strucFragment.setArguments(bundle1);
				return fragmentMap.get(1);
			case 2:
				trendFragment=CustomeTrandFragment.newInstance(CustomePerfActivity.this);
				fragmentMap.put(2, trendFragment);
				// Unlike the other two pages, the trend arguments carry no dates, time_range or
				// isDry.
				Bundle bundle2 = new Bundle();
				bundle2.putString("orgId", orgId);
				bundle2.putString("orgName",orgName);
				bundle2.putBoolean("isOrg", isOrg);
				bundle2.putString("staffId", staffId);
				bundle2.putString("staffName", staffName);
				bundle2.putSerializable("orgsList", (Serializable) orgsList);
				bundle2.putSerializable("membersList", (Serializable) membersList);
				bundle2.putInt("paramPage", paramPage);
				trendFragment.setArguments(bundle2);
				return fragmentMap.get(2);
			}
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already held by the FragmentManager, or calls
			// getItem to create one.
			Object item = super.instantiateItem(container, position);
			if (item instanceof CustomeClassifyFragment) {
				classifyFragment = (CustomeClassifyFragment) item;
			} else if (item instanceof CustomeStrucFragment) {
				strucFragment = (CustomeStrucFragment) item;
			} else if (item instanceof CustomeTrandFragment) {
				trendFragment = (CustomeTrandFragment) item;
			}
			return item;
		}
		
		public void setData(List<Integer> list) {
			titleList.clear();
			titleList.addAll(list);
		}
	}
}
