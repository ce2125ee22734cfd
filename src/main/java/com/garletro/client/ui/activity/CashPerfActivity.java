/*
 * Shows stored-value performance in a two-tab pager, with a structure tab backed by PieFragment
 * and a trend tab backed by VipGrowFragment. Filter values such as dates, org, staff, the org and
 * member lists and the page come from the launching intent, are copied into fields, and are handed
 * to each fragment as arguments when the pager builds it. The title bar's right button opens a
 * DialogAnalyse filter dialog, fetching the org list over HTTP first when none is held. Choices
 * made in the dialog overwrite the fields, cancel pending requests on the shared client, and push
 * the new filter into whichever fragments already exist.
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
import com.garletro.client.ui.fragment.PieFragment;
import com.garletro.client.ui.fragment.VipGrowFragment;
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
 * 储值业绩
 * 
 */
public class CashPerfActivity extends SwipeBackActivity{
	
	private static final String TAG = "CashPerfActivity";
	private ViewPager mPager;
	private TabPageIndicator indicator;
	private MyPagerAdapter mAdapter;
	private int mCurrentTab;
	private List<Integer> titles = new ArrayList<Integer>();
	/**
	 * Filter state starts from intent extras and is overwritten by the dialog callbacks; fragments
	 * see it only through their creation arguments or the refresh calls.
	 */
	private String beginDate,endDate,orgId,orgName,time_range,staffId,staffName;
	private List<Orgs> orgsList;
	private List<Members> membersList;
	/**
	 * isOrg chooses whether the subtitle shows the org name or the staff name; both flags default
	 * to true when the extra is absent.
	 */
	private boolean isOrg,isDry;
	/**
	 * Defaults to 1 and is passed unchanged to both fragments and to the dialog.
	 */
	private int paramPage;
	
	/**
	 * Null until the pager creates that page; getItem and instantiateItem keep them pointing at
	 * the live instances so dialog callbacks can refresh them.
	 */
	private PieFragment pieFragment;
	private VipGrowFragment vipGrowFragment;

	
	/**
	 * Assigned only in queryOrg, so it stays null if the org list was never fetched, hence the
	 * null checks before cancelling.
	 */
	private AsyncHttpClient client;
	
	/**
	 * True when the dialog was just constructed and false when it is reused; passed to
	 * setItemPerfListeners.
	 */
	private boolean isFirstD = true;
	private DialogAnalyse mDialogMoreMenu = null;
	/**
	 * Mirrors the pager's page index, 0 or 1, and is handed to the dialog.
	 */
	private int selectedTab=0; 
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_perf_analysis);

		// initLayout runs first so orgName and staffName are already read from the intent when
		// initTitleBar builds the subtitle.
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {
		
		// Each string extra is copied only when Utils.isEmpty rejects it, so a missing or empty
		// extra leaves the field null.
		if(!Utils.isEmpty(getIntent().getStringExtra("beginDate"))){
			beginDate = getIntent().getStringExtra("beginDate");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("endDate"))){
			endDate = getIntent().getStringExtra("endDate");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("orgId"))){
			orgId = getIntent().getStringExtra("orgId");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("orgName"))){
			orgName = getIntent().getStringExtra("orgName");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("time_range"))){
			time_range = getIntent().getStringExtra("time_range");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("staffId"))){
			staffId = getIntent().getStringExtra("staffId");
		}
		if(!Utils.isEmpty(getIntent().getStringExtra("staffName"))){
			staffName = getIntent().getStringExtra("staffName");
		}
		isOrg = getIntent().getBooleanExtra("isOrg", true);
		isDry = getIntent().getBooleanExtra("isDry", true);
		paramPage = getIntent().getIntExtra("paramPage", 1);
		// Null when the intent carries no list; the title button then goes through queryOrg
		// instead of opening the dialog.
		orgsList=(List<Orgs>) getIntent().getSerializableExtra("orgsList");
		membersList=(List<Members>)getIntent().getSerializableExtra("membersList");
		initDefaultViews();
	}
	
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.cash_performance));
		// Sets the org subtitle first; setItemState may replace it with the staff name when isOrg
		// is false.
		mTitleBar.setTopTitleSub(Utils.isEmpty(orgName) ? "" : "["+orgName+"]");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		setItemState();
	}
	
	
	private void initDefaultViews() {
		// The order of these two ids fixes page positions: 0 is the structure tab and 1 is the
		// trend tab, matching getItem.
		titles.clear();
		titles.add(R.string.cash_performance_structure);
		titles.add(R.string.cash_performance_trend);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		final MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// setData copies the two ids into the adapter, so getCount returns 2.
		localMainAdapter.setData(titles);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(localMainAdapter);
		// A limit of 4 exceeds the two pages, so neither fragment is torn down while the other is
		// shown.
		mPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions other than 0 and 1 leave selectedTab unchanged.
				switch (position) {
				case 0:
					CashPerfActivity.this.selectedTab=0;
					break;
				case 1:
					CashPerfActivity.this.selectedTab=1;
					break;
			

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int pageIndex) {
			}
		});
	}

	/**
	 * Builds one fragment per position and records each in fragmentMap under its position.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
		private List<Integer> titleList = new ArrayList<Integer>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		// 获得fragment
		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null; getCount keeps requested positions within
			// 0 and 1.
			BaseFragment fragment = null;
			Bundle bundle;
			switch (position) {
			case 0:
				 // Also stores the instance in the activity field so dialog callbacks can reach
				 // it.
				 pieFragment  = PieFragment.newInstance(CashPerfActivity.this);
				fragmentMap.put(0, pieFragment);
				
				// The structure tab receives the full filter, including dates, time_range and
				// isDry.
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
				bundle.putSerializable("orgsList", (Serializable)orgsList);
				bundle.putSerializable("membersList", (Serializable)membersList);
				bundle.putInt("paramPage", paramPage);
				pieFragment.setArguments(bundle);
				fragment = pieFragment;
				break;

			case 1:
				 vipGrowFragment = VipGrowFragment.newInstance(CashPerfActivity.this);
				fragmentMap.put(1, vipGrowFragment);
				
				// The trend tab receives org, staff, lists and page but no dates, time_range or
				// isDry.
				bundle = new Bundle();
				bundle.putString("orgName", orgName);
				bundle.putString("orgId", orgId);
				bundle.putBoolean("isOrg", isOrg);
			    bundle.putString("staffId", staffId);
				bundle.putString("staffName", staffName);
				bundle.putSerializable("orgsList", (Serializable)orgsList);
				bundle.putSerializable("membersList", (Serializable)membersList);
				bundle.putInt("paramPage", paramPage);
				vipGrowFragment.setArguments(bundle);
				
				fragment = vipGrowFragment;
				break;
			
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// titleList holds string resource ids, so each is resolved to text here; position must
			// be below getCount.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass can return a fragment the FragmentManager already holds without
			// calling getItem, so the fields are reassigned here to stay on the live instance.
			Object item = super.instantiateItem(container, position);
			if (item instanceof PieFragment) {
				pieFragment = (PieFragment) item;
			} else if (item instanceof VipGrowFragment) {
				vipGrowFragment = (VipGrowFragment) item;
			}
			return item;
		}

		public void setData(List<Integer> data) {
			titleList.clear();
			titleList.addAll(data);
		}
	}
	
	@Override
	protected void onDestroy() {
		   // Cancels, with interruption, all requests tied to this context before the activity
		   // goes away.
		   if(client != null){
			   client.cancelRequests(CashPerfActivity.this, true);
		   }
		   super.onDestroy();
	   }
	
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	};
	
	
	private void setItemState() {
		if (mTitleBar != null) {
			// Clicking the button opens the dialog directly when orgsList has at least one entry;
			// otherwise queryOrg loads the orgs and opens the dialog on success.
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					if(orgsList != null && orgsList.size() >= 1){
						showMoreMenuDialog();
					}else{
						queryOrg();
					}
					
				}
			});
			
			// Example: with isOrg false and a non-empty staffName, the subtitle becomes "[" +
			// staffName + "]"; an empty name leaves the subtitle set earlier.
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
	
	private void queryOrg(){
		
		// Without a network only a toast is shown and the dialog does not open.
		if (!NetworkUtils.isNetwork(CashPerfActivity.this)) {
			ToastUtils.show_net_prompt(CashPerfActivity.this,
					getString(R.string.no_connection));
			
		}else{
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(CashPerfActivity.this));
			params.put("visitId", UserUtil.getVisitId(CashPerfActivity.this));
			params.put("tenantId", UserUtil.getTenantId(CashPerfActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(CashPerfActivity.this));
			Log.i("CashPerfActivity", "--"+UserUtil.getUserId(CashPerfActivity.this)+"=--"+
					"--"+UserUtil.getTenantId(CashPerfActivity.this)+"--");
			
			// A new client replaces the field on each call; onDestroy and the dialog callbacks
			// cancel through it.
			client = new AsyncHttpClient();
			// Passing the activity as context ties the request to it so cancelRequests on this
			// context can stop it.
			client.get(CashPerfActivity.this, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressUtil.showCustomProgressDialog(CashPerfActivity.this);
				}

				@Override
				public void onFinish() {
					// Dismisses the progress dialog shown in onStart.
					ProgressUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Log.e("hck", " onFailure"+arg3.toString());
					ProgressUtil.dismiss();
					ToastUtils.showMessage(CashPerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Log.i("hck", "onSuccess "+new String(arg2));
					try {
						// The body is decoded with the platform default charset; an empty body
						// makes no change and shows nothing.
						if(!Utils.isEmpty(new String(arg2))){
							List<Orgs> tempMList = Orgs.constructStatuses(new String(arg2));
							// the intent may not have carried an org list
							if (orgsList == null) {
								orgsList = new ArrayList<Orgs>();
							}
							// The list is cleared before filling, so a reply with no entries
							// leaves it empty and the next click queries again.
							orgsList.clear();
							if (tempMList != null && tempMList.size() != 0) {
								orgsList.addAll(tempMList);
								showMoreMenuDialog();
							} else {
								ToastUtils.showMessage(CashPerfActivity.this, "暂无数据！", Toast.LENGTH_LONG);
							}

						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure leaves the dialog closed and asks the user to refresh.
						ToastUtils.showMessage(CashPerfActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}

				}
			});
		}
	}
	
	/** 显示 底部 更多堆栈弹出框 **/
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

		// The dialog is built once and reused on later clicks.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalyse(this, R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;

		}

		// 查询区域部门
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogAnalyse.DialogBottomItemStrIDsListener() {
			@Override
			public void onItemStrClick(String paramOrgId,final String paramOrgName,final String paramBeginDate,final String paramEndDate,final boolean paramIsOrg) {
				
				orgId = paramOrgId;
				orgName = paramOrgName;
				beginDate = paramBeginDate;
				endDate = paramEndDate;
				isOrg = paramIsOrg;
				Log.i(TAG, "DialogBottomItemStrIDsListener=="+orgId+"--"+orgName+"--beginDate=="+beginDate+"----endDate=="+endDate+"------"+isOrg);
				
				if(!Utils.isEmpty(paramOrgName)){
					if (mTitleBar != null) {
						mTitleBar.setTopTitleSub("["+paramOrgName+"]");
					} 
					
				}
				
				// Cancels any request still pending on the shared client before the fragments
				// reload.
				if(client !=null){
					client.cancelRequests(CashPerfActivity.this, true);
				}
				
				// Only fragments that already exist are refreshed; a page created later reads the
				// updated fields through the getItem arguments.
				if(pieFragment != null ){
					Log.i(TAG, "--------------CardAddStrucFragment-------------");
					pieFragment.setRefStruc(paramOrgId,paramOrgName,paramBeginDate,paramEndDate, paramIsOrg);
				}
				
				if(vipGrowFragment != null ){
					Log.i(TAG, "--------------CardAddTrandFragment------------");
					// The trend refresh receives no dates, matching its creation arguments.
					vipGrowFragment.setRefTrand(paramOrgId,paramOrgName, paramIsOrg);
				}
			
			}
		},isFirstD, membersList, new DialogAnalyse.MembersItemListener() {
			
			@Override
			public void onItemClick(Members paramMembers, String paramBeginDate,String paramEndDate,boolean paramIsOrg) {
				
				// The member callback updates dates and isOrg but keeps orgId and orgName; staffId
				// changes only when a member is passed.
				beginDate = paramBeginDate;
				endDate = paramEndDate;
				Log.i(TAG, "MembersItemListener=====beginDate=="+beginDate+"---endDate---"+endDate);
				isOrg = paramIsOrg;
				
				if(paramMembers != null){
					if(!Utils.isEmpty(paramMembers.getName())){
						 if (mTitleBar != null) {
							 mTitleBar.setTopTitleSub("["+paramMembers.getName()+"]");
						 }else{
							 mTitleBar.setTopTitleSub("");
						 }
					}
					
					staffId = paramMembers.getStaffId();
				}
				
				if(client !=null){
					client.cancelRequests(CashPerfActivity.this, true);
				}
				
				if(pieFragment != null ){
					// Both tabs get the member object itself rather than the staffId field.
					pieFragment.setRefStruc1(paramMembers,paramBeginDate,paramEndDate, paramIsOrg);
				}
				
				if(vipGrowFragment != null ){
					vipGrowFragment.setRefTrand1(paramMembers, paramIsOrg);
				}
				
			}
		},beginDate, endDate,isOrg,orgId,staffId,paramPage,isDry,selectedTab);
	}
	
}
