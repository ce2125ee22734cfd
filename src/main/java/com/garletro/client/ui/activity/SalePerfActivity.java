/*
 * Shows sales performance in two swipeable tabs, a structure tab and a trend tab, for an org or a
 * staff member chosen by the caller. initLayout reads the query parameters from the launching
 * Intent, and the pager adapter hands them to each tab fragment as arguments when it creates that
 * fragment. A title-bar button opens a filter dialog, first fetching the org list from the server
 * when none is at hand. Choices made in the dialog overwrite the activity's filter fields and the
 * title subtitle, then push the new filter straight into whichever tab fragments exist. onCreate
 * must run initLayout before initTitleBar, because the subtitle depends on isOrg and on the names
 * read from the Intent.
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
import com.garletro.client.ui.fragment.SaleStrucFragment;
import com.garletro.client.ui.fragment.SaleTrandFragment;
import com.garletro.client.ui.view.TitleBar;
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

public class SalePerfActivity extends SwipeBackActivity {
	private static final String TAG = "SalePerfActivity";
	private TabPageIndicator indicator;
    private ViewPager mPager;
    /**
     * Holds string resource IDs, not text; getPageTitle resolves them. Their order must match the
     * positions handled in getItem.
     */
    private List<Integer> titles = new ArrayList<Integer>();
    /**
     * True when showMoreMenuDialog has just built the dialog and false on every later opening; it
     * is passed on to DialogAnalyse.
     */
    private boolean isFirstD = true;
	/**
	 * Filter state: it starts from Intent extras and is overwritten by dialog choices, so a
	 * fragment created later by the pager receives whatever values are current at that moment.
	 */
	private String beginDate,endDate,orgId,orgName,staffId,staffName,time_range;
	private int paramPage;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private boolean isOrg,isDry;
	private DialogAnalyse mDialogMoreMenu = null;
	private MyPagerAdapter mAdapter;
	/**
	 * Index of the visible tab, kept in step by the page listener and passed to the dialog.
	 */
	private int selectedTab = 0;
	private int mCurrentTab;
	

	/**
	 * Assigned only in queryOrg; it is cancelled in onDestroy and again before each dialog-driven
	 * refresh.
	 */
	private AsyncHttpClient client;
	/**
	 * Live tab fragments, set in getItem and again in instantiateItem; dialog callbacks refresh
	 * them only when they are non-null.
	 */
	private SaleStrucFragment strucFragment;
	private SaleTrandFragment trendFragment;

	View.OnClickListener _OnClickL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.cash_perf_analysis);
		initLayout();
		initTitleBar();
	}
	
	/**
	 * A string extra replaces its field only when it is non-empty, so a missing or empty extra
	 * leaves the field null. This must finish before initDefaultViews, which it calls last,
	 * because the fragment arguments are built from these fields.
	 */
	protected void initLayout() {
		if(!Utils.isEmpty(getIntent().getStringExtra("beginDate")))
        	beginDate = getIntent().getStringExtra("beginDate");
		if(!Utils.isEmpty(getIntent().getStringExtra("endDate")))
        	endDate = getIntent().getStringExtra("endDate");
		if(!Utils.isEmpty(getIntent().getStringExtra("orgId")))
			orgId = getIntent().getStringExtra("orgId");
		if(!Utils.isEmpty(getIntent().getStringExtra("orgName")))
			orgName = getIntent().getStringExtra("orgName");
		if(!Utils.isEmpty(getIntent().getStringExtra("time_range")))
			time_range = getIntent().getStringExtra("time_range");
		if(!Utils.isEmpty(getIntent().getStringExtra("staffId")))
			staffId = getIntent().getStringExtra("staffId");
		if(!Utils.isEmpty(getIntent().getStringExtra("staffName")))
			staffName = getIntent().getStringExtra("staffName");
		// A missing extra gives true for isOrg and isDry and 1 for paramPage.
		isOrg = getIntent().getBooleanExtra("isOrg", true);
		isDry = getIntent().getBooleanExtra("isDry", true);
		paramPage = getIntent().getIntExtra("paramPage", 1);
		// These unchecked casts may yield null when the caller sent no list; a null or empty
		// orgsList makes the title button fetch orgs before it opens the dialog.
		orgsList = (List<Orgs>) getIntent().getSerializableExtra("orgsList");
		membersList = (List<Members>) getIntent().getSerializableExtra("membersList");
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		// super.initTitleBar is what makes mTitleBar available to the calls below.
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.sale_performance));
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTopTitleSubState(0);
		mTitleBar.setTitleBackGround();
		mTitleBar.setProgressBarIcon(R.drawable.custom_progress_draw);
		// Installs the filter button and the subtitle once the title bar exists.
		setItemState();
	}

	@Override
	public TitleBar getTitleBar() {
		return mTitleBar;
	}
	
    /**
     * The subtitle follows isOrg: orgName when it is true, staffName otherwise, wrapped in
     * brackets, e.g. an org named Sales shows as "[Sales]". An empty name leaves the subtitle
     * untouched.
     */
    private void setItemState() {
		if(mTitleBar != null){
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no orgs loaded yet, the dialog opens only after queryOrg succeeds and
				// returns a non-empty list.
				if(orgsList == null || orgsList.size() < 1){
					queryOrg();
				}else{
					showMoreMenuDialog();
				}
			}
		});
		if(isOrg){
			if(!Utils.isEmpty(orgName))
				mTitleBar.setTopTitleSub("["+ orgName +"]");
		}else{
			if(!Utils.isEmpty(staffName))
				mTitleBar.setTopTitleSub("["+ staffName +"]");
		}
		}
	}
	
    private void queryOrg() {
		// Without a network the method shows a toast and returns before any request is built, so
		// no progress dialog appears.
		if (!NetworkUtils.isNetwork(this)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
			return;
		}
		
		RequestParams params = new RequestParams();
		// The current user, visit, tenant and device identifiers from UserUtil are sent as GET
		// parameters.
		params.put("userId", UserUtil.getUserId(this));
		params.put("visitId", UserUtil.getVisitId(this));
		params.put("tenantId", UserUtil.getTenantId(this));
		params.put("deviceCode", UserUtil.getDeviceId(this));
		
		// A fresh client on every call, kept in the field so that onDestroy and the dialog
		// callbacks can cancel its requests.
		client = new AsyncHttpClient();
		client.get(this, ClientApi.getOrgs, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog shown here is dismissed in onFinish, and also in onFailure.
				ProgressUtil.showCustomProgressDialog(SalePerfActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressUtil.dismiss();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ProgressUtil.dismiss();
				ToastUtils.showMessage(SalePerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Logs the whole response body.
				Log.i("hck", "onSuccess "+ new String(arg2));
				try {
					// An empty body changes nothing. Otherwise the old list is cleared before
					// adding, so orgs are replaced rather than appended. An empty result leaves
					// orgsList empty, so the next tap queries again. Parse errors show a toast,
					// and the progress dialog is still closed in onFinish.
					if(!Utils.isEmpty(new String(arg2))){
						List<Orgs> list = Orgs.constructStatuses(new String(arg2));
						if(orgsList == null)
							orgsList = new ArrayList<Orgs>();
						orgsList.clear();
						if(list != null && list.size() != 0){
							orgsList.addAll(list);
							showMoreMenuDialog();
						}else{
							ToastUtils.showMessage(SalePerfActivity.this,"暂无数据！",Toast.LENGTH_LONG);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showMessage(SalePerfActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
				}
			}
		});
	}		
	
	/**
	 * Two tabs: position 0 is structure and position 1 is trend. The pager is driven by
	 * localMainAdapter, whose data is set before setAdapter so that getCount is already 2. An
	 * offscreen limit of 4 keeps both pages alive, so both fragment fields stay set and refreshes
	 * reach both tabs.
	 */
	private void initDefaultViews() {
		titles.clear();
		titles.add(R.string.cash_performance_structure);
		titles.add(R.string.cash_performance_trend);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
        localMainAdapter.setData(titles);
        mPager = (ViewPager)findViewById(R.id.pager);
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        mPager.setAdapter(localMainAdapter);
        mPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(0);
        indicator.setBackgroundResource(R.drawable.tab_indicator);
        // The listener goes on the indicator, which takes over the pager's listener in
        // setViewPager and forwards page events to it.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 leaves selectedTab unchanged.
                switch (position) {
                    case 0:
                        selectedTab = 0;
                        break;
                    case 1:
                        selectedTab = 1;
                        break;
                    default:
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
		if(client != null)
			client.cancelRequests(this, true);
		ProgressUtil.dismiss();
		super.onDestroy();
	}


	/**
	 * Creates the tab fragments on demand. The page count is the size of titleList, so setData
	 * must be called before the adapter is attached to a pager.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
	    private List<Integer> titleList = new ArrayList<Integer>();
	    private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();

	    public MyPagerAdapter(FragmentManager fm) {
		super(fm);
	    }

	    public int getCount() {
		return titleList.size();
	    }
	    
	    /**
	     * Returns null for any position getItem has not yet created.
	     */
	    public BaseFragment getFragment(int index) {
		return fragmentMap.get(index);
	    }

	    /**
	     * Only indexes 0 and 1 yield a fragment. The structure tab also receives the dates,
	     * time_range and isDry, which the trend tab does not.
	     */
	    public Fragment getItem(int i) {
		BaseFragment fragment = null;
		Bundle bundle = null;
		switch (i) {
		case 0:
		    // The bundle is a snapshot of the filter fields at creation time; later changes reach
		    // the fragment only through setRefStruc or setRefStruc1.
		    strucFragment = SaleStrucFragment.newInstance(SalePerfActivity.this);
		    fragmentMap.put(0, strucFragment);

			bundle = new Bundle();
			bundle.putString("beginDate", beginDate);
			bundle.putString("endDate", endDate);
			bundle.putString("orgId", orgId);
			bundle.putString("orgName", orgName);
			bundle.putString("time_range", time_range);
			bundle.putBoolean("isOrg", isOrg);
			bundle.putBoolean("isDry", isDry);
			bundle.putString("staffId", staffId);
			bundle.putString("staffName", staffName);
			// The lists are cast to Serializable; a null list is stored as null.
			bundle.putSerializable("orgsList", (Serializable)orgsList);
			bundle.putSerializable("membersList", (Serializable)membersList);
			bundle.putInt("paramPage", paramPage);
			strucFragment.setArguments(bundle);
		    fragment = strucFragment;
		    break;
		case 1:
		    trendFragment = SaleTrandFragment.newInstance(SalePerfActivity.this);
		    fragmentMap.put(1, trendFragment);

			bundle = new Bundle();
			bundle.putString("orgId", orgId);
			bundle.putString("orgName", orgName);
			bundle.putBoolean("isOrg", isOrg);
			bundle.putString("staffId", staffId);
			bundle.putString("staffName", staffName);
			bundle.putSerializable("orgsList", (Serializable)orgsList);
			bundle.putSerializable("membersList", (Serializable)membersList);
			bundle.putInt("paramPage", paramPage);
			trendFragment.setArguments(bundle);
		    fragment = trendFragment;
		    break;
		}
		return fragment;
	    }

	    public CharSequence getPageTitle(int i) {
			// Resolves the stored resource ID; i must be within titleList.
			return getString(titleList.get(i));
	    }

	    /**
	     * When the FragmentManager already holds the page's fragment, as after the activity is
	     * recreated, it is returned without calling getItem. Updating the fields here keeps dialog
	     * refreshes aimed at the fragment that is actually shown.
	     */
	    public Object instantiateItem(ViewGroup arg0, int arg1) {
		Object obj = super.instantiateItem(arg0, arg1);
		if(obj instanceof SaleStrucFragment)
			strucFragment = (SaleStrucFragment) obj;
		else if(obj instanceof SaleTrandFragment)
			trendFragment = (SaleTrandFragment) obj;
		return obj;
	    }
	    
	    /**
	     * Replaces the titles with a copy of pList's elements, so later changes to pList do not
	     * alter the page count.
	     */
	    public void setData(List<Integer> pList) {
		titleList.clear();
		titleList.addAll(pList);
	    }
	}
	
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalyse(this, R.style.dialog_transparent);
			isFirstD = true;
		}else
			isFirstD = false;
		mDialogMoreMenu.setItemPerfListeners(orgsList,
				new DialogAnalyse.DialogBottomItemStrIDsListener() {
					@Override
					public void onItemStrClick(String id, String item,
							String beginDate, String endDate, boolean isOrg) {
						// An org choice overwrites orgId, orgName, the dates and isOrg, and leaves
						// staffId and staffName as they were.
						SalePerfActivity.this.orgId = id;
						SalePerfActivity.this.orgName = item;
						SalePerfActivity.this.beginDate = beginDate;
						SalePerfActivity.this.endDate = endDate;
						SalePerfActivity.this.isOrg = isOrg;
						if(!Utils.isEmpty(item) && mTitleBar != null){
							mTitleBar.setTopTitleSub("["+ item +"]");
						}
						// Any pending org request is cancelled before the tabs are refreshed.
						if(client != null)
							client.cancelRequests(SalePerfActivity.this, true);
						// The structure tab gets the dates; the trend tab gets only the id, name
						// and isOrg.
						if(strucFragment != null)
							strucFragment.setRefStruc(id, item, beginDate, endDate, isOrg);
						
						if(trendFragment != null)
							trendFragment.setRefTrand(id, item, isOrg);
					}
				}, isFirstD, membersList, 
				new DialogAnalyse.MembersItemListener() {
					@Override
					public void onItemClick(Members item, String beginDate, String endDate, boolean isOrg) {
						// A member choice overwrites the dates and isOrg. staffId changes only
						// when item is non-null, and the staffName field is never updated here;
						// only the subtitle shows the new name.
						SalePerfActivity.this.beginDate = beginDate;
						SalePerfActivity.this.endDate = endDate;
						SalePerfActivity.this.isOrg = isOrg;
						if(item != null){
							if(!Utils.isEmpty(item.getName())){
								if(mTitleBar != null){
									mTitleBar.setTopTitleSub("["+ item.getName() +"]");
								}else{
									mTitleBar.setTopTitleSub("");
								}
							}
							SalePerfActivity.this.staffId = item.getStaffId();
						}
						if(client != null)
							client.cancelRequests(SalePerfActivity.this, true);

						// item is forwarded as is, even when it is null.
						if(strucFragment != null)
							strucFragment.setRefStruc1 (item, beginDate, endDate, isOrg);
						
						if(trendFragment != null)
							trendFragment.setRefTrand1(item, isOrg);
					}
				}, beginDate, endDate, isOrg, orgId, staffId, paramPage, isDry, selectedTab);
	}
}
