/*
 * Shows cash average performance in a ViewPager with one tab, the trend page, and forwards the
 * launching intent's filters to that page's fragment. initLayout copies the date range,
 * organisation and staff ids and names, flags and member lists into fields. initDefaultViews
 * builds the pager adapter and binds the tab indicator. getItem packs those fields into the
 * fragment's arguments. isOrg picks whether the title subtitle shows the organisation or the staff
 * name.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.domain.Members;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.fragment.CashAverageTrandFragment;
import com.garletro.client.util.Utils;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 现金均次业绩视图
 */
public class CashAveragePerfActivity extends SwipeBackActivity {

	private static final String TAG = "CashAveragePerfActivity";
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	/**
	 * String resource ids, resolved to tab titles in getPageTitle.
	 */
	private List<Integer> titles = new ArrayList<Integer>();
	private TabPageIndicator indicator;
	
	private int mCurrentTab;
	
	private String beginDate;
	private String endDate;
	
	private String orgId;
	private String orgName;
	private String staffId;
	private String staffName;
	private boolean isOrg;
	private boolean isDry;
	private int paramPage;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	
	@SuppressLint("NewApi")
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.cash_perf_analysis);
		// Runs before initTitleBar because the subtitle depends on isOrg, orgName and staffName
		// set here.
		initLayout();
		initTitleBar();
	}
	
	protected void initLayout() {
		
		// Each string extra is copied only when non-empty, so an absent or empty one leaves the
		// field null.
		if (!Utils.isEmpty(getIntent().getStringExtra("beginDate"))) {
			beginDate = getIntent().getStringExtra("beginDate");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("endDate"))) {
			endDate = getIntent().getStringExtra("endDate");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("orgId"))) {
			orgId = getIntent().getStringExtra("orgId");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("orgName"))) {
			orgName = getIntent().getStringExtra("orgName");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("staffId"))) {
			staffId = getIntent().getStringExtra("staffId");
		}
		
		if (!Utils.isEmpty(getIntent().getStringExtra("staffName"))) {
			staffName = getIntent().getStringExtra("staffName");
		}
		
		// isOrg and isDry default to true and paramPage to 1 when the caller omits them.
		isOrg = getIntent().getBooleanExtra("isOrg", true);
		isDry = getIntent().getBooleanExtra("isDry", true);
		
		paramPage = getIntent().getIntExtra("paramPage", 1);
		
		// Unchecked casts; either list is null when its extra is absent and is passed on
		// unchanged.
		orgsList = (List<Orgs>) getIntent().getSerializableExtra("orgsList");
		membersList = (List<Members>) getIntent().getSerializableExtra("membersList");
		
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.cash_average_performance));
		// The subtitle is bracketed, e.g. an orgName of "North" shows "[North]"; an empty name
		// sets no subtitle.
		if(isOrg){
			if(!Utils.isEmpty(orgName)){
				mTitleBar.setTopTitleSub("["+orgName+"]");
			}
		}else{
			if(!Utils.isEmpty(staffName)){
				mTitleBar.setTopTitleSub("["+staffName+"]");
			}
		}
			
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
	}

	private void initDefaultViews() {
		
		// view pager
		titles.clear();
		// Only one title, so getCount returns 1 and getItem is asked only for position 0.
		titles.add(R.string.cash_performance_trend);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		// setData copies the ids, so later edits to titles do not change the adapter until setData
		// is called again.
		adapter.setData(titles);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(adapter);

		// Keeps up to four pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(4);

		// The indicator is bound after the pager has its adapter, since it reads tab titles
		// through getPageTitle.
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Position-to-fragment record for getFragment, filled only when getItem creates a
		 * fragment.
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
			// FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
			// for the position, so this runs once per created page.
			CashAverageTrandFragment f = null;
			switch (position) {
			case 0:
				f = CashAverageTrandFragment.newInstance(CashAveragePerfActivity.this);

				fragmentMap.put(0, f);

				Bundle args1 = new Bundle();
				// Argument keys match the intent extra names that initLayout reads.
				args1.putString("beginDate", beginDate);
				args1.putString("endDate", endDate);
				args1.putString("orgId", orgId);
				args1.putString("orgName", orgName);
				args1.putBoolean("isOrg", isOrg);
				args1.putString("staffId", staffId);
				args1.putString("staffName", staffName);
				args1.putSerializable("orgsList", (Serializable)orgsList);
				args1.putSerializable("membersList", (Serializable)membersList);
				args1.putInt("paramPage", paramPage);	
				f.setArguments(args1);
				break;
			}

			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// titleList holds resource ids, so each one is resolved to text here.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		public void setData(List<Integer> list) {
			titleList.clear();
			titleList.addAll(list);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		public void onClick(View v) {
			v.getId();
		}
	};
	
}
