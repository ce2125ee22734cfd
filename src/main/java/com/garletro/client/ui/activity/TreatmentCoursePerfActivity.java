/*
 * Shows treatment-course performance for an organization or a staff member across three swipeable
 * tabs: average, structure and trend. Each tab is a fragment that receives the same filter values,
 * which onCreate reads from the launching intent. The pager adapter copies those fields into each
 * fragment's arguments, and the title bar is then configured from them. The title bar's right
 * button opens a filter dialog, first fetching the organization list over HTTP when none was
 * passed in. When the dialog reports a new organization or member, the activity updates its
 * fields, cancels its pending requests and pushes the new filter to each fragment that exists.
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
import com.garletro.client.ui.fragment.TreatmentCourseAverageFragment;
import com.garletro.client.ui.fragment.TreatmentStrucFragment;
import com.garletro.client.ui.fragment.TreatmentTrandFragment;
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

/**疗程业绩*/
public class TreatmentCoursePerfActivity extends SwipeBackActivity {

	private static final String TAG = "TreatmentCoursePerfActivity";

	/**
	 * Created only in queryOrg, so it stays null until the first organization fetch; onDestroy and
	 * both dialog callbacks null-check it before cancelling.
	 */
	private AsyncHttpClient client;
	/**
	 * The filter fields below start from the intent and are overwritten by the dialog callbacks.
	 * They are handed back to the dialog on every opening, so it starts from the current
	 * selection.
	 */
	private String beginDate,endDate;
	private String orgId,orgName;
	private String time_range;
	private boolean isOrg;
	private boolean isDry;
	private String staffId,staffName;
	private int paramPage;

	/**
	 * Filled from the intent or by queryOrg. A list with at least one entry lets the title button
	 * open the dialog without a network call.
	 */
	private List<Orgs> orgsList;
	private List<Members> membersList;
	/**
	 * String resource ids for the tab titles, in page order; their count sets how many pages the
	 * adapter reports.
	 */
	private List<Integer> titles = new ArrayList<Integer>();

	private MyPagerAdapter mAdapter;
	private TabPageIndicator indicator;
	private ViewPager mPager;
	private int mCurrentTab;
	/**
	 * The dialog is built once and reused. isFirstD is true only on the call that created it, and
	 * that flag is passed to the dialog.
	 */
	private DialogAnalyse mDialogMoreMenu = null;
	private boolean isFirstD = true;

	/**
	 * Tab index in the dialog's own order, updated by the page listener and passed as the last
	 * argument when the dialog opens.
	 */
	private int selectedTab = 0;

	/**
	 * Set by getItem and again by instantiateItem. They stay null until their page is built, which
	 * is why the dialog callbacks check each one.
	 */
	private TreatmentTrandFragment trendFragment;
	private TreatmentStrucFragment structureFragment;
	private TreatmentCourseAverageFragment averageFragment;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_perf_analysis);
		// initLayout must run first: setItemState, reached from initTitleBar, reads orgName,
		// staffName and isOrg, which initLayout fills in.
		initLayout();
		initTitleBar();
	}

	protected void initLayout() {

		// Each string extra is copied only when Utils.isEmpty rejects it; otherwise the field
		// keeps its null default.
		if (!Utils.isEmpty(this.getIntent().getStringExtra("beginDate"))) {
			beginDate = this.getIntent().getStringExtra("beginDate");
		}
		if (!Utils.isEmpty(this.getIntent().getStringExtra("endDate"))) {
			endDate = this.getIntent().getStringExtra("endDate");
		}
		if (!Utils.isEmpty(this.getIntent().getStringExtra("orgId"))) {
			orgId = this.getIntent().getStringExtra("orgId");
		}
		if (!Utils.isEmpty(this.getIntent().getStringExtra("orgName"))) {
			orgName = this.getIntent().getStringExtra("orgName");
		}
		if (!Utils.isEmpty(this.getIntent().getStringExtra("time_range"))) {
			time_range = this.getIntent().getStringExtra("time_range");
		}
		if (!Utils.isEmpty(this.getIntent().getStringExtra("staffId"))) {
			staffId = this.getIntent().getStringExtra("staffId");
		}
		if (!Utils.isEmpty(this.getIntent().getStringExtra("staffName"))) {
			staffName = this.getIntent().getStringExtra("staffName");
		}
		// Missing extras default to organization mode, isDry true and page parameter 1.
		isOrg = this.getIntent().getBooleanExtra("isOrg", true);
		isDry = this.getIntent().getBooleanExtra("isDry", true);
		paramPage = this.getIntent().getIntExtra("paramPage", 1);

		// Unchecked casts; each list is null when the extra is absent.
		orgsList = (List<Orgs>) this.getIntent().getSerializableExtra(
				"orgsList");
		membersList = (List<Members> )this.getIntent().getSerializableExtra("membersList");
		Log.i(TAG, "ORGID==--"+staffName + orgId+ orgName + time_range+ isOrg +isDry);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getString(R.string.treatment_course_performance));

		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		setItemState();
	}


	private void  initDefaultViews() {

		// Cleared first so that a second call does not append the three titles again.
		titles.clear();
		titles.add(R.string.treatment_ourse_average_performanc);
		titles.add(R.string.cash_performance_structure);
		titles.add(R.string.cash_performance_trend);

		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		// setData must come before setAdapter, because getCount returns the title list size and an
		// empty list would give the pager no pages.
		adapter.setData(titles);
		mPager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(adapter);
		// With three pages, a limit of 4 keeps every created page in the retained range, so each
		// filter change reaches all three tabs.
		mPager.setOffscreenPageLimit(4);
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);

		// The listener goes on the indicator, not the pager, because after setViewPager the
		// indicator receives the pager's page events and forwards them here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				Log.i(TAG,"SalePerfActivity---------------------"+arg0);
				// page index mapped to the tab index the dialog expects
				switch (arg0) {
				case 0:
					selectedTab = 0;
					break;
				// Pages 1 and 2 swap in the dialog's order: swiping to page 1 (structure) gives
				// selectedTab 2, and page 2 (trend) gives 1, while page 0 stays 0.
				case 1:
					selectedTab = 2;
					break;
				case 2:
					selectedTab = 1;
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

	/**
	 * Builds the three pages and records each fragment in fragmentMap and in the activity fields.
	 * Those fields are also set from instantiateItem, which covers restored pages.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Keyed by page position and filled only in getItem. A fragment restored by the
		 * FragmentManager without a getItem call never enters this map.
		 */
		private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
		/**
		 * Private copy set by setData; its size is the page count.
		 */
		private List<Integer> titleList = new ArrayList<Integer>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titleList.size();
		}

		/**
		 * Returns null for any position whose getItem has not run in this adapter instance.
		 */
		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}

		@Override
		public Fragment getItem(int position) {

			BaseFragment fragment = null;
			switch (position) {
			case 0://疗程平均业绩
				// The average page receives the full filter: dates, time range, org and staff
				// identity, mode flags, both lists and the page parameter.
				averageFragment = TreatmentCourseAverageFragment.newInstance(TreatmentCoursePerfActivity.this);
				fragmentMap.put(position, averageFragment);

				Bundle bundle = new Bundle();
				bundle.putString("beginDate", beginDate);
				bundle.putString("endDate", endDate);
				bundle.putString("orgId", orgId);
				bundle.putString("orgName", orgName);
				bundle.putString("time_range", time_range);
				bundle.putBoolean("isOrg", isOrg);
				bundle.putBoolean("isDry", isDry);
				bundle.putString("staffId", staffId);
				bundle.putString("staffName", staffName);

				bundle.putSerializable("orgsList",(Serializable) orgsList);
				bundle.putSerializable("membersList",(Serializable) membersList);
				bundle.putInt("paramPage", paramPage);
				averageFragment.setArguments(bundle);
				fragment = averageFragment;
				break;

			case 1:
				// The structure page receives the same keys and values as the average page.
				structureFragment = TreatmentStrucFragment.newInstance(TreatmentCoursePerfActivity.this);
				fragmentMap.put(position, structureFragment);

				Bundle bundle_sun = new Bundle();
				bundle_sun.putString("beginDate", beginDate);
				bundle_sun.putString("endDate", endDate);
				bundle_sun.putString("orgId", orgId);
				bundle_sun.putString("orgName", orgName);
				bundle_sun.putString("time_range", time_range);
				bundle_sun.putBoolean("isOrg", isOrg);
				bundle_sun.putBoolean("isDry", isDry);
				bundle_sun.putString("staffId", staffId);
				bundle_sun.putString("staffName", staffName);

				bundle_sun.putSerializable("orgsList",(Serializable) orgsList);
				bundle_sun.putSerializable("membersList",(Serializable) membersList);
				bundle_sun.putInt("paramPage", paramPage);
				structureFragment.setArguments(bundle_sun);
				fragment = structureFragment;
				break;
			case 2:
				trendFragment = TreatmentTrandFragment.newInstance(TreatmentCoursePerfActivity.this);
				fragmentMap.put(position, trendFragment);

				// The trend page gets no dates, time range or isDry flag, matching its refresh
				// calls, which take only identity and mode.
				Bundle bundle_son = new Bundle();
				bundle_son.putString("orgId", orgId);
				bundle_son.putString("orgName", orgName);
				bundle_son.putBoolean("isOrg", isOrg);
				bundle_son.putString("staffId", staffId);
				bundle_son.putString("staffName", staffName);

				bundle_son.putSerializable("orgsList",(Serializable) orgsList);
				bundle_son.putSerializable("membersList",(Serializable) membersList);
				bundle_son.putInt("paramPage", paramPage);


				trendFragment.setArguments(bundle_son);
				fragment = trendFragment;
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Looks up the title resource id at this position, so the position must be below the
			// title list size.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns an existing fragment from the FragmentManager when one is
			// already tagged for this position, for example after the activity is recreated, and
			// calls getItem only otherwise. Capturing the item here keeps the three fields
			// pointing at the live fragments in both cases.
			Object item = super.instantiateItem(container, position);
			if (item instanceof TreatmentCourseAverageFragment) {
				averageFragment = (TreatmentCourseAverageFragment) item;
			} else if (item instanceof TreatmentStrucFragment) {
				structureFragment = (TreatmentStrucFragment) item;
			} else if (item instanceof TreatmentTrandFragment) {
				trendFragment = (TreatmentTrandFragment) item;
			}
			return item;

		}

		/** 初始化标题 */
		public void setData(List<Integer> list) {
			// Replaces the contents rather than appending, so the page count equals the new list
			// size.
			titleList.clear();
			titleList.addAll(list);
		}

	}

	@Override
	protected void onDestroy() {
		if (client != null) {
			// Cancels this client's requests tied to this context, interrupting running ones,
			// before the activity goes away.
			client.cancelRequests(TreatmentCoursePerfActivity.this, true);
		}
		super.onDestroy();
	}

	/******************************* SetItem ****************************************/
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
		}
	};

	private void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With at least one organization known, the dialog opens at once. Otherwise
					// queryOrg fetches the list, and its success handler opens the dialog.
					if(orgsList != null && orgsList.size() >= 1)
					{
						showMoreMenuDialog();
					}else
					{
						queryOrg();
					}

				}
			});
			// The subtitle shows the organization name in organization mode and the staff name
			// otherwise. An empty name leaves the subtitle as it was.
			if(isOrg)
			{
				if (!Utils.isEmpty(orgName)) {
					mTitleBar.setTopTitleSub("[" + orgName+ "]");
				}
			}else
			{
				if (!Utils.isEmpty(staffName)) {
					mTitleBar.setTopTitleSub("[" + staffName+ "]");
				}
			}
		}
	}

	/**查询选择机构*/
	private void queryOrg() {
		// Without a network only a prompt is shown: no request is sent and the dialog does not
		// open.
		if (!NetworkUtils.isNetwork(TreatmentCoursePerfActivity.this)) {
			ToastUtils.show_net_prompt(this,
					getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			// The request identifies the user, visit, tenant and device from values stored by
			// UserUtil.
			params.put("userId", UserUtil.getUserId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			Log.i(TAG, "--" + UserUtil.getUserId(this) + "=--"
					+ UserUtil.getVisitId(this) + "--"
					+ UserUtil.getTenantId(this) + "-"
					+ "-");
			// A new client is made for each fetch and replaces the field, so later cancellations
			// target this latest client.
			client = new AsyncHttpClient();
			client.get(TreatmentCoursePerfActivity.this, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opens when the request starts. Both onFinish and
					// onFailure dismiss it.
					ProgressUtil.showCustomProgressDialog(TreatmentCoursePerfActivity.this);
				}

				@Override
				public void onFinish() {
					ProgressUtil.dismiss();
					Log.i("hck", "onFinish");
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					Log.e("hck", " onFailure" + throwable.toString());
					ProgressUtil.dismiss();
					ToastUtils.showMessage(TreatmentCoursePerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					Log.i("hck", "onSuccess " + new String(bytes));
					try {
						// An empty response body does nothing: no toast, and the list is left
						// untouched.
						if (!Utils.isEmpty(new String(bytes))) {
							List<Orgs> orgsListApi = Orgs.constructStatuses(new String(bytes));

							// The list is created if missing and then cleared, so the parsed
							// result replaces it rather than adding to it. An empty result leaves
							// the list empty, so the next button press fetches again.
							if (orgsList == null) {
								orgsList = new ArrayList<Orgs>();
							}
							orgsList.clear();
							if (orgsListApi == null || orgsListApi.size() == 0) {
								ToastUtils.showMessage(TreatmentCoursePerfActivity.this, "暂无数据！",
										Toast.LENGTH_LONG);
							} else {
								orgsList.addAll(orgsListApi);
								showMoreMenuDialog();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMessage(TreatmentCoursePerfActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {

		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalyse(TreatmentCoursePerfActivity.this,
					R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}

		// The current filter fields and selectedTab are passed on every call, so the dialog
		// reflects the latest choice and visible tab.
		mDialogMoreMenu
		.setItemPerfListeners(
				orgsList,
				new DialogAnalyse.DialogBottomItemStrIDsListener() {

					@Override
					public void onItemStrClick(String id, String name,String begin,String end,boolean org) {
						// An organization choice replaces the org identity, dates and mode. Then
						// the subtitle, pending requests and the three fragments are updated in
						// that order.
						orgId = id;
						orgName = name;
						beginDate = begin;
						endDate = end;
						isOrg = org;
						Log.i(TAG, "DialogBottomItemStrIDsListener==" + id+ "--" + name+"--beginDate=="+begin+"----endDate=="+end+"------"+org);

						if (!Utils.isEmpty(orgName) && mTitleBar != null) {
							mTitleBar.setTopTitleSub("[" + orgName + "]");
						}
						// Cancelling here stops an organization fetch that is still running from
						// finishing and reopening the dialog after the user has already chosen.
						if (client !=null) {
							client.cancelRequests(TreatmentCoursePerfActivity.this, true);
						}
						if (averageFragment != null) {
							Log.i(TAG, "--------------CardAddStrucFragment-------------");
							averageFragment.setRefStruc(id,name,begin,end,org);

						}
						if (structureFragment != null) {
							Log.i(TAG, "--------------CardAddStrucFragment-------------");
							structureFragment.setClassStruc(id,name,begin,end,org);

						}
						if (trendFragment != null) {
							Log.i(TAG, "--------------CardAddTrandFragment------------");
							trendFragment.setRefTrand(id,name,org);
						}
					}
				}, isFirstD, membersList, new DialogAnalyse.MembersItemListener() {//选择某销售

					@Override
					public void onItemClick(Members member,String begin,String end,boolean org) {
						// A member choice changes dates and mode but not orgId or orgName. staffId
						// and the subtitle change only for a non-null member, yet every existing
						// fragment is still called, even with a null member.
						beginDate = begin;
						endDate = end;
						Log.i(TAG, "MembersItemListener=====beginDate=="+beginDate+"---endDate---"+endDate);
						isOrg = org;
						if (member != null) {
							if (!Utils.isEmpty(member.getName())) {
								mTitleBar.setTopTitleSub("[" + member.getName() + "]");
							}else
							{
								mTitleBar.setTopTitleSub("");
							}

							staffId = member.getStaffId();
						}
						if (client !=null) {
							client.cancelRequests(TreatmentCoursePerfActivity.this, true);
						}
						if (averageFragment !=null) {
							averageFragment.setRefStruc1(member,begin,end,org);
						}
						if (structureFragment != null) {
							structureFragment.setClassStruc1(member,begin,end,org);

						}
						if (trendFragment != null) {
							// The trend fragment receives only the member and the mode, not the
							// dates.
							trendFragment.setRefTrand1(member,org);
						}
					}
				}, beginDate, endDate, isOrg, orgId, staffId, paramPage,isDry,selectedTab
				);
	}

}
