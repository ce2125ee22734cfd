/*
 * Shows single-point performance in a single trend tab, using the same layout as the sales
 * performance screen. initLayout reads the query parameters from the launching Intent, and the
 * pager adapter passes them as arguments to the trend fragment when it creates it. The title
 * subtitle shows the org or staff name according to isOrg.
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

import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.fragment.SinglePointTrandFragment;
import com.garletro.client.util.Utils;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinglePointPerfActivity extends SwipeBackActivity {
	private static final String TAG = "SinglePointPerfActivity";
	private TabPageIndicator indicator;
    private ViewPager mPager;
    /**
     * Holds a single string resource ID, so the pager has exactly one page.
     */
    private List<Integer> titles = new ArrayList<Integer>();
	/**
	 * Set from Intent extras in initLayout and not changed afterwards.
	 */
	private String beginDate,endDate,orgId,orgName,staffId,staffName;
	private int paramPage;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	private boolean isOrg,isDry;
	private MyPagerAdapter mAdapter;
	private int mCurrentTab;
	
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
	 * A string extra replaces its field only when it is non-empty; a missing extra gives true for
	 * isOrg and isDry and 1 for paramPage. No time_range extra is read.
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
		if(!Utils.isEmpty(getIntent().getStringExtra("staffId")))
			staffId = getIntent().getStringExtra("staffId");
		if(!Utils.isEmpty(getIntent().getStringExtra("staffName")))
			staffName = getIntent().getStringExtra("staffName");
		isOrg = getIntent().getBooleanExtra("isOrg", true);
		isDry = getIntent().getBooleanExtra("isDry", true);
		paramPage = getIntent().getIntExtra("paramPage", 1);
		orgsList = (List<Orgs>) getIntent().getSerializableExtra("orgsList");
		membersList = (List<Members>) getIntent().getSerializableExtra("membersList");
		// Logs the values joined together with no separators.
		Log.i(TAG, "ORGID==--" +staffName+orgId+orgName+isOrg+isDry);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.single_point_performance));
		// Relies on initLayout having already run, since onCreate calls it first.
		if(isOrg){
			if(!Utils.isEmpty(orgName))
				mTitleBar.setTopTitleSub("["+ orgName +"]");
		}else{
			if(!Utils.isEmpty(staffName))
				mTitleBar.setTopTitleSub("["+ staffName +"]");
		}
		mTitleBar.setLeftBtnStatus(0);
		mTitleBar.setRightBtnStatus(4);
		mTitleBar.setTopTitleSubState(0);
		mTitleBar.setTitleBackGround();
	}
	
	/**
	 * With one title, getCount is 1 and getItem is asked only for position 0.
	 */
	private void initDefaultViews() {
		titles.clear();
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
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Builds the single trend fragment on demand; the page count is the size of titleList.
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
	     * Returns null until getItem has created the fragment at that index.
	     */
	    public BaseFragment getFragment(int index) {
		return fragmentMap.get(index);
	    }

	    /**
	     * The fragment is held only in fragmentMap, reachable through getFragment, not in an
	     * activity field. Any other index returns null.
	     */
	    public Fragment getItem(int i) {
	    	SinglePointTrandFragment trendFragment = null;
		Bundle bundle = null;
		switch (i) {
		case 0:
		    trendFragment = SinglePointTrandFragment.newInstance(SinglePointPerfActivity.this);
		    fragmentMap.put(0, trendFragment);

			bundle = new Bundle();
			// The bundle carries no dates and no isDry.
			bundle.putString("orgId", orgId);
			bundle.putString("orgName", orgName);
			bundle.putBoolean("isOrg", isOrg);
			bundle.putString("staffId", staffId);
			bundle.putString("staffName", staffName);
			bundle.putSerializable("orgsList", (Serializable)orgsList);
			bundle.putSerializable("membersList", (Serializable)membersList);
			bundle.putInt("paramPage", paramPage);
			trendFragment.setArguments(bundle);
		    break;
		}
		return trendFragment;
	    }

	    public CharSequence getPageTitle(int i) {
		// Resolves the stored resource ID into the tab text.
		return getString(titleList.get(i));
	    }

	    public Object instantiateItem(ViewGroup arg0, int arg1) {
		// Defers entirely to FragmentPagerAdapter, which may return an existing fragment without
		// calling getItem.
		return super.instantiateItem(arg0, arg1);
	    }
	    
	    public void setData(List<Integer> pList) {
		// Replaces the titles with a copy of pList's elements.
		titleList.clear();
		titleList.addAll(pList);
	    }
	}
}
