/*
 * Shows a two-page tabbed screen, with a classification page and a trend page, for one
 * organization or staff member over a date range. initLayout copies the filters from Intent extras
 * into fields. The pager adapter copies those fields into each page's argument Bundle when it
 * builds that page. Later changes come from a DialogAnalyse picker opened by the title bar's right
 * button. If no organization list was passed in, queryOrg first fetches one over HTTP, and each
 * picker selection updates the fields, cancels this activity's pending requests and pushes the new
 * filter into the page fragments that exist.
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
import com.garletro.client.ui.fragment.SaleAverageClassifyFragment;
import com.garletro.client.ui.fragment.SaleAverageTrandFragment;
import com.garletro.client.util.ClientApi;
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
 * 客品绩效
 */
public class SaleAveragePerfActivity extends SwipeBackActivity{

	/**
	 * Log tag used by this activity's own log lines; the HTTP callbacks log under a separate tag.
	 */
	private static final String TAG = "SaleAveragePerfActivity";

	private ViewPager mPager;
	
	private TabPageIndicator indicator;

	/** ViewPager设配器 */
	private MyPagerAdapter mAdapter;

	/**
	 * String resource IDs of the tab titles, in adapter position order: 0 is the classification
	 * page, 1 the trend page.
	 */
	private List<Integer> titles = new ArrayList<Integer>();

	private int mCurrentTab;/** 当前显示的项 */

	/** 组织结构列表 */
	private List<Orgs> orgsList;

	/** 组织名称 */
	private  String orgName;

	/** 组织ID */
	private  String orgId;

	/** 组织成员列表 */
	private List<Members> membersList;
	
	/** 开始时间 */
	private String beginDate;
	
	/** 结束时间 */
	private String endDate;
	
	/** 时间段 */
	private String time_range;
	
	/** 是否是组织结构 */
	private boolean isOrg;
	
	/**
	 * Read from the Intent with default true and passed on to the classification page and to the
	 * picker dialog.
	 */
	private boolean isDry;
	
	/**
	 * True when showMoreMenuDialog has just created the dialog, false when it reuses the existing
	 * one; the flag is passed to setItemPerfListeners.
	 */
	private boolean isFirstD = true;
	

	private  String staffId;
	
	private  String staffName;
	
	/**
	 * Read from the Intent with default 1 and forwarded to both pages and to the picker.
	 */
	private int paramPage;
	
	/** 网络请求客户端 */
	private AsyncHttpClient client;
	
	/**
	 * Created on the first showMoreMenuDialog call and reused on later calls, so each later open
	 * is configured on the same dialog instance.
	 */
	private DialogAnalyse mDialogMoreMenu = null;
	
	/**分类结构*/
	private SaleAverageClassifyFragment classifyFragment;
	/**趋势*/
	private SaleAverageTrandFragment trendFragment;
	
	/** 客品绩效tab */
	private int selectedTab = 0;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initLayout looks up the pager and indicator views.
		// initTitleBar runs afterwards so that orgName and staffName are already loaded for the
		// subtitle.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_perf_analysis);
		initLayout();
		initTitleBar();
	};

	
	protected void initLayout() {
		// Each string extra is copied only when Utils.isEmpty rejects it; otherwise the field
		// keeps its initial null.
		if (!Utils.isEmpty(getIntent().getStringExtra("beginDate"))) {
			beginDate = this.getIntent().getStringExtra("beginDate");
		} 
		if (!Utils.isEmpty(getIntent().getStringExtra("endDate"))) {
			endDate = this.getIntent().getStringExtra("endDate");
		} 
		if (!Utils.isEmpty( getIntent().getStringExtra("orgId"))) {
			orgId = this.getIntent().getStringExtra("orgId");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("orgName"))){
			orgName = this.getIntent().getStringExtra("orgName");
		}
		if(!Utils.isEmpty( getIntent().getStringExtra("time_range"))){
			time_range = getIntent().getStringExtra("time_range");
		}
		
		if(!Utils.isEmpty(getIntent().getStringExtra("staffId"))){
			staffId = this.getIntent().getStringExtra("staffId");
		} 
		if(!Utils.isEmpty(getIntent().getStringExtra("staffName"))){
			staffName = this.getIntent().getStringExtra("staffName");
		}

		// Both flags default to true when the extra is absent.
		isOrg = this.getIntent().getBooleanExtra("isOrg", true);
		isDry = this.getIntent().getBooleanExtra("isDry", true);
		paramPage = this.getIntent().getIntExtra("paramPage", 1);
		
		// Both lists are null when the extras are missing; queryOrg creates orgsList on demand in
		// that case.
		orgsList = (List<Orgs>) getIntent().getSerializableExtra("orgsList");
		membersList = (List<Members>) getIntent().getSerializableExtra("membersList");

		Log.i(TAG,"ORGID==--"+staffName+orgId+orgName+time_range+isOrg+isDry);

		// The pager is built only after every field is filled, because getItem copies the fields
		// into each page's Bundle.
		initDefaultViews();

	}
	

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.sale_average_performance));
		// This subtitle can be replaced at once by setItemState, which shows staffName instead
		// when isOrg is false.
		mTitleBar.setTopTitleSub(Utils.isEmpty(orgName) ? "" : "["+orgName+"]");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(0);
		mTitleBar.setTitleBackGround();
		setItemState();
	}

	/**
	 * 初始化界面
	 */
	private void initDefaultViews(){
		// Cleared first so a repeated call does not add the two titles twice.
		titles.clear();
		titles.add(R.string.classify_average_performance_structure);
		titles.add(R.string.cash_performance_trend);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// This local adapter is the one attached to the pager. Its getItem and instantiateItem
		// keep classifyFragment and trendFragment pointing at the live pages.
		MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// setData must run before setAdapter, because getCount reads titleList and would report
		// zero pages otherwise.
		localMainAdapter.setData(titles);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(localMainAdapter);
		// A limit of 4 is more than the two pages, so neither page is destroyed while offscreen.
		// Picker updates can therefore reach both fragments.
		mPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int paramInt) {
				// Records the visible tab so showMoreMenuDialog can pass it to the dialog;
				// positions other than 0 and 1 leave the last value.
				switch (paramInt) {
				case 0:
					selectedTab = 0;
					break;
				case 1:
					selectedTab =1;
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int paramInt) {
				
			}
		});
	}


	 @Override
     protected void onDestroy() {
         // client exists only after queryOrg has run. Passing true interrupts requests that are
         // already running for this context, so no callback touches a destroyed activity.
         if (client != null) {
             client.cancelRequests(SaleAveragePerfActivity.this, true);
         }
         super.onDestroy();
     }

     
	 
    View.OnClickListener _OnClickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View paramView) {
			int id = paramView.getId();
		}
	};
    
    /**
	 * 初始化上方TitleBar
	 */
	private void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG,"SaleStrucFragment=============");
					// With a non-empty cached list the dialog opens at once; a null or empty list
					// triggers a fetch, and the dialog then opens from onSuccess.
					if (orgsList != null && orgsList.size() >= 1) {
						showMoreMenuDialog();
					} else {
						queryOrg();
					}
				}
			});
			Log.i(TAG,"orgName=="+orgName+"--"+staffName+"----"+isOrg);
			// The subtitle shows the organization name in organization mode and the staff name
			// otherwise; an empty name leaves the current subtitle in place.
			if(isOrg){
				if(!Utils.isEmpty(orgName)){
					mTitleBar.setTopTitleSub("["+orgName+"]");
				} 
			}else{
				if(!Utils.isEmpty(staffName)){
					mTitleBar.setTopTitleSub("["+staffName+"]");
				}
			}
		}
	}

	/**
	 * 发送请求到后台，查询组织机构
	 */
	private void queryOrg() {
		// Without a network connection the user only gets a toast, and no request or dialog
		// follows.
		if (!NetworkUtils.isNetwork(SaleAveragePerfActivity.this)) {
			ToastUtils.show_net_prompt(SaleAveragePerfActivity.this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(SaleAveragePerfActivity.this));
			params.put("visitId", UserUtil.getVisitId(SaleAveragePerfActivity.this));
			params.put("tenantId", UserUtil.getTenantId(SaleAveragePerfActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(SaleAveragePerfActivity.this));
			Log.i(TAG,"--"+UserUtil.getUserId(SaleAveragePerfActivity.this)+"=--"+UserUtil.getVisitId(SaleAveragePerfActivity.this)+"--"+UserUtil.getTenantId(SaleAveragePerfActivity.this)+"--");
			// A new client replaces the field on each query. onDestroy and the picker callbacks
			// cancel by this activity's context through whichever client was created last.
			client = new AsyncHttpClient();
			client.get(SaleAveragePerfActivity.this, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							ProgressUtil.showCustomProgressDialog(SaleAveragePerfActivity.this);
						}

						@Override
						public void onFinish() {
							// The progress dialog is dismissed here and in onFailure, so it closes
							// on every outcome.
							ProgressUtil.dismiss();
							Log.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Log.e("hck", " onFailure" + arg3.toString());
							ProgressUtil.dismiss();
							ToastUtils.showMessage(SaleAveragePerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] responseBody) {
							Log.i("hck", "onSuccess " + new String(responseBody));
							// Parse errors are printed and shown as a toast; no dialog is shown.
							try {
								// An empty body skips parsing and shows no message at all.
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> localList = Orgs.constructStatuses(new String(responseBody));
									// 未通过Intent传入组织列表时先创建
									if (orgsList == null) {
										orgsList = new ArrayList<Orgs>();
									}
									// Cleared before filling, so a repeated query replaces the
									// cached organizations instead of appending duplicates.
									orgsList.clear();
											// An empty parse result only shows a toast; the dialog
											// opens only when at least one organization came back.
											if (localList == null || localList.size() == 0) {
												ToastUtils.showMessage(SaleAveragePerfActivity.this, "暂无数据！", Toast.LENGTH_LONG);
											} else {
												orgsList.addAll(localList);
												showMoreMenuDialog();
											}
									
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtils.showMessage(SaleAveragePerfActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
								}
						}
					});
		}
	}
	/**
     * 弹出更多菜单对话框
     */
    @SuppressLint("NewApi")
	private void showMoreMenuDialog() {
        // isFirstD is decided here so the dialog knows whether this call is its first
        // configuration.
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogAnalyse(this,R.style.dialog_transparent);
            isFirstD = true;
        }else{
        	isFirstD = false;
        }
        // The dialog receives the organization list, a callback for organization picks, the member
        // list, a callback for member picks, and the current filter state including the active
        // tab.
        mDialogMoreMenu.setItemPerfListeners(orgsList,new DialogAnalyse.DialogBottomItemStrIDsListener() {

            @Override
            public void onItemStrClick(String name, String id, String selectedBeginDate, String selectedEndDate,
    				boolean selectedIsOrg) {
            	orgId = name;
            	orgName = id;
            	beginDate = selectedBeginDate;
            	endDate = selectedEndDate;
            	isOrg = selectedIsOrg;
            	Log.i(TAG,"DialogBottomItemStrIDsListener=="+name+"--"+id+"--beginDate=="+selectedBeginDate+"----endDate=="+selectedEndDate+"------"+selectedIsOrg);
            	
            	// The subtitle changes only for a non-empty value; an empty one keeps the previous
            	// subtitle.
            	if(!Utils.isEmpty(id)){
            		if (mTitleBar != null) {
            			mTitleBar.setTopTitleSub("["+id+"]");
					}
            	} 
            	// Pending requests are cancelled before the fragments are told to reload with the
            	// new filter.
            	if(client != null){
            		client.cancelRequests(SaleAveragePerfActivity.this, true);
            	}
            	// Each fragment is null until the pager has created it, so only existing pages are
            	// refreshed. The trend page receives no dates.
            	if(classifyFragment != null){
            		Log.i(TAG, "--------------CardAddStrucFragment-------------");
            		classifyFragment.setRefStruc(name, id, selectedBeginDate, selectedEndDate, selectedIsOrg);
            	}
            	if(trendFragment != null){
            		Log.i(TAG, "--------------CardAddTrandFragment------------");
            		trendFragment.setRefTrand(name, id, selectedIsOrg);
            	}
            }
        },isFirstD,membersList,new DialogAnalyse.MembersItemListener() {
			
			@Override
			public void onItemClick(Members item,String selectedBeginDate, String selectedEndDate,
    				boolean selectedIsOrg) {
				// A member pick updates the dates and mode but leaves the organization fields
				// unchanged.
				beginDate = selectedBeginDate;
            	endDate = selectedEndDate;
				Log.i(TAG,"MembersItemListener=====beginDate=="+beginDate+"---endDate---"+endDate);
            	isOrg = selectedIsOrg;
            	if(item != null){
    				if(!Utils.isEmpty(item.getName())){
    					if (mTitleBar != null) {
    						mTitleBar.setTopTitleSub("["+item.getName()+"]");
						}else{
							mTitleBar.setTopTitleSub("");
						}
    				}
    				// staffId changes only for a non-null item; a null item still refreshes the
    				// fragments, with null passed through.
    				staffId = item.getStaffId();
    			} 
            	if(client != null){
            		client.cancelRequests(SaleAveragePerfActivity.this, true);
            	}
            	// As with organization picks, only pages the pager has already created are
            	// refreshed.
            	if(classifyFragment != null){
            		Log.i(TAG, "--------------CardAddStrucFragment-------------");
            		classifyFragment.setRefStruc1(item, selectedBeginDate, selectedEndDate, selectedIsOrg);
            	}
            	if(trendFragment != null){
            		Log.i(TAG, "--------------CardAddTrandFragment------------");
            		trendFragment.setRefTrand1(item, selectedIsOrg);
            	}
			}
		},beginDate,endDate,isOrg,orgId,staffId,paramPage,isDry, selectedTab);
    }
	
	
	/** ViewPager适配器 */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages keyed by position; getFragment returns null for a position whose page has not been
         * built.
         */
        private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
        private List<Integer> titleList = new ArrayList<Integer>();

		public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        public BaseFragment getFragment(int position) {
            return fragmentMap.get(position);
        }

        @Override
        public Fragment getItem(int position) {
        	// Positions other than 0 and 1 return null.
        	BaseFragment fragment = null;
            switch (position) {
            case 0:
            	// The Bundle is a snapshot of the fields at creation time. Later filter changes
            	// reach this page only through setRefStruc and setRefStruc1.
            	classifyFragment = SaleAverageClassifyFragment.newInstance(SaleAveragePerfActivity.this);
            	fragmentMap.put(0, classifyFragment);
				Bundle bundle = new Bundle();
				bundle.putString("beginDate",beginDate);
				bundle.putString("endDate",endDate);
				bundle.putString("orgId",orgId);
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
				fragment = classifyFragment;
            	break;
            case 1:
            	// The trend page's Bundle carries no dates, time_range or isDry, unlike the
            	// classification page's.
            	trendFragment = SaleAverageTrandFragment.newInstance(SaleAveragePerfActivity.this);
            	fragmentMap.put(1, trendFragment);
            	Bundle bundle2 = new Bundle();
            	bundle2.putString("orgId",orgId);
            	bundle2.putString("orgName",orgName);
            	bundle2.putBoolean("isOrg", isOrg);
            	bundle2.putString("staffId", staffId);
            	bundle2.putString("staffName", staffName);
            	bundle2.putSerializable("orgsList", (Serializable) orgsList);
				bundle2.putSerializable("membersList", (Serializable) membersList);
				bundle2.putInt("paramPage", paramPage);
            	trendFragment.setArguments(bundle2);
            	fragment = trendFragment;
            	break;
            default:
            	break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titleList holds resource IDs, so each entry is resolved to text here.
            return getString(titleList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment restored by the FragmentManager without calling
            // getItem. Reassigning the fields here keeps picker updates aimed at the live
            // instances.
            Object item = super.instantiateItem(container, position);
            if (item instanceof SaleAverageClassifyFragment) {
                classifyFragment = (SaleAverageClassifyFragment) item;
            } else if (item instanceof SaleAverageTrandFragment) {
                trendFragment = (SaleAverageTrandFragment) item;
            }
            return item;
        }

        public void setData(List<Integer> titles) {
            // Copies the entries, so later changes to the caller's list do not alter the page
            // count.
            titleList.clear();
            titleList.addAll(titles);
        }
    }

	
}
