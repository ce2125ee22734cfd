/*
 * Shows a customer's consumption records with one tab per card, each tab holding a
 * ConsumeRecordFragment built from that card's id. onCreate reads the card list from the intent
 * before the adapter is built, because the adapter's count and tab titles read mCustomerCardLevels
 * directly. The pager opens on the tab given by the "index" extra.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.garletro.client.R;
import com.garletro.client.domain.ConsumeHistory;
import com.garletro.client.domain.CustomerCardLevel;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.ConsumeRecordAdapter;
import com.garletro.client.ui.fragment.ConsumeRecordFragment;
import com.garletro.client.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 客户消费记录页面，按卡分Tab显示
 * 
 */
public class CustomerConsumeRecordActivity extends SwipeBackActivity {
	private static final String TAG="CustomerConsumeRecordActivity";
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private ConsumeRecordAdapter mAdapter;
	private LinkedList<ConsumeHistory> mDatasComment;
	private List<CustomerCardLevel> mCustomerCardLevels;
	private int positionIndex;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_record_list);
		Bundle paramBundle = this.getIntent().getExtras(); 
        // Requires intent extras with a "cardList" list whose first element is itself the list of
        // card levels; that element is cast without a check.
        ArrayList extraList = paramBundle.getParcelableArrayList("cardList"); 
        mCustomerCardLevels = (List<CustomerCardLevel>) extraList.get(0); 
        // Defaults to the first tab when "index" is absent.
        positionIndex= this.getIntent().getIntExtra("index", 0);
		initLayout();
		initTitleBar();  //设置标题
	}
	
	protected void initLayout() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setUnderlineColorResource(R.color.customer_total_num);
		tabs.setIndicatorColorResource(R.color.customer_total_num);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		// Converts 4dp to pixels for the screen's density; for example, a density of 2.0 gives a
		// margin of 8 pixels.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		initDefaultViews();
	}
	/**
	 * 初始化标题部分
	 */
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		mTitleBar.setTopTitle("消费记录");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTitleBackGround();
		mTitleBar.setRightBtnIcon(R.drawable.appoint_date_normal);
	}
	/**
	 * 初始化默认值
	 */
	private void initDefaultViews() {
		mDatasComment = new LinkedList<ConsumeHistory>();
		mAdapter = new ConsumeRecordAdapter(this, mDatasComment);
		// The adapter is attached before setCurrentItem and before the tab strip is bound, since
		// both need the adapter's page count and titles.
		pager.setAdapter(adapter);
		pager.setCurrentItem(positionIndex);
		tabs.setViewPager(pager);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	 * Tab的适配器
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return mCustomerCardLevels.get(position).getCardLevelName();
		}

		@Override
		public int getCount() {
			return mCustomerCardLevels.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the FragmentManager holds no fragment for this position; the card
			// id for the position is passed to the new fragment.
			return ConsumeRecordFragment.newInstance(mCustomerCardLevels.get(position).getCardId());
		}
	}
}
