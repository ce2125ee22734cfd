/*
 * Shows a customer screen whose title bar names the current organization and opens a drop-down
 * organization picker when tapped. onCreate fetches the organization list once through queryOrg.
 * The success handler appends that list to tempOrgs, which holds the full list, and to itemOrgs,
 * which is what the adapter shows. The search box rebuilds itemOrgs from tempOrgs on every text
 * change. Picking a row stores the org id, refreshes each non-null customer fragment with it,
 * renames the title and closes the picker. current_tab_position records whether the picker is open
 * (1) or closed (-1), and the title click, the mask click and closeMenu all read or write it.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.base.BaseFragment;
import com.garletro.client.dialog.DialogAnalyse;
import com.garletro.client.domain.Orgs;
import com.garletro.client.ui.SwipeBackActivity;
import com.garletro.client.ui.adapter.CustomerOrgAdapter;
import com.garletro.client.ui.fragment.CustomerNewFragment;
import com.garletro.client.ui.fragment.CustomerScanFragment;
import com.garletro.client.ui.view.PagerSlidingTabStrip;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CustomerScanActivity extends SwipeBackActivity {
	private static final String TAG = "CustomerNewActivity";
	private Context mContext;
	private EditText searchEdit;
	private View maskView;
	private FrameLayout popupMenuViews;
	private List<Integer> titles = new ArrayList<Integer>();
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private TitlePageIndicator indicator;
	private MyPagerAdapter mAdapter;
	/**
	 * Picker state: -1 while closed and 1 while open; after setup only the title click handler and
	 * closeMenu write it.
	 */
	private int current_tab_position;
	private int mCurrentTab;
	private boolean isOrg;
	// 组织架构信息

	private AsyncHttpClient client;
	private LinearLayout orgLayout;
	private ListView orgListView;
	private List<Orgs> orgsList;
	private CustomerOrgAdapter orgAdapter;
	private List<Orgs> itemOrgs, tempOrgs;
	private int paramPage;
	private boolean isFirstD = true;

	private DialogAnalyse mDialogMoreMenu = null;
	private int selectedTab = 0;
	/**
	 * selectedOrgId starts from the stored org id and is passed to the adapter so it can mark that
	 * organization; orgId and orgName hold the last row picked.
	 */
	private String orgId, orgName, selectedOrgId;

	private CustomerNewFragment mCustomerNewFragment;
	private CustomerScanFragment mCustomerScanFragment;

	/**
	 * The call order matters: initLayout creates orgsList, which the queryOrg response clears, and
	 * initOrgMemberData creates itemOrgs, tempOrgs and orgAdapter right after the request starts;
	 * the response handler writes into all of them.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_scan_layout);
		mContext = CustomerScanActivity.this;
		initLayout();
		initTitleBar();
		initDefaultData();
		initOrgMemberData();
	}

	protected void initLayout() {
		maskView = findViewById(R.id.customer_mask_view);
		popupMenuViews = (FrameLayout) findViewById(R.id.customer_popupMenuViews);
		orgLayout = (LinearLayout) findViewById(R.id.customer_org_layout);
		orgListView = (ListView) findViewById(R.id.customer_org_listView);
		initDefaultViews();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("客户");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		setItemState();
	}

	private void initDefaultViews() {
		titles.clear();
		titles.add(R.string.customer_scan);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setUnderlineColorResource(R.color.customer_total_num);
		tabs.setIndicatorColorResource(R.color.customer_total_num);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mAdapter.setData(titles);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		// The 4dp gap is converted to pixels and truncated, so at density 2.0 it becomes 8px
		// between pages.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mPager.setPageMargin(pageMargin);
		tabs.setViewPager(mPager);
		// -1 marks the picker as closed, so the first title tap also makes popupMenuViews visible.
		current_tab_position = -1;
		maskView.setOnClickListener(_OnClickL);
		orgsList = new ArrayList<Orgs>();
	}

	@Override
	protected void onDestroy() {
		// Stops any organization request still running for mContext before the progress dialog it
		// may have opened is dismissed.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		ProgressDialogUtil.dismiss();
		super.onDestroy();
	}

	private void setItemState() {
		if (mTitleBar != null) {
			// Tapping the title toggles the picker: in state 1 it closes, otherwise it shows
			// orgLayout (and also popupMenuViews when coming from -1), then sets state 1 and
			// highlights the title.
			mTitleBar.setTopTitleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (current_tab_position == 1) {
						closeMenu();// 点击关闭
					} else {
						if (current_tab_position == -1) {
							// 打开
							popupMenuViews.setVisibility(View.VISIBLE);
							orgLayout.setVisibility(View.VISIBLE);
						} else {
							orgLayout.setVisibility(View.VISIBLE);
						}
						current_tab_position = 1;
						setSelectedTab(mTitleBar.tvTopTitle);
					}
				}
			});
			// The title starts unhighlighted and shows the stored organization name, falling back
			// to the fixed customer title when none is stored.
			setUnSelectedTab(mTitleBar.tvTopTitle);
			if (!Utils.isEmpty(UserUtil.getORGNAME(this))) {
				mTitleBar.tvTopTitle.setText(UserUtil.getORGNAME(this));
			} else {
				mTitleBar.tvTopTitle.setText("客户");
			}
		}
	}

	/**
	 * Sends the current user, visit, tenant and device ids; without a network it only shows a
	 * prompt and no list is loaded.
	 */
	private void queryOrg() {
		// 发送网络请求到服务器端，得到数据
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			// Kept in a field so onDestroy can cancel the request.
			client = new AsyncHttpClient();
			client.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							ProgressDialogUtil
									.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								// An empty body leaves every list untouched; a non-empty one
								// replaces orgsList and appends to itemOrgs and tempOrgs, which
								// are still empty on the single call made from initDefaultData.
								if (!Utils.isEmpty(new String(responseBody))) {
									List<Orgs> orgs = Orgs
											.constructStatuses(new String(
													responseBody));
									orgsList.clear();
									if (orgs != null && orgs.size() != 0) {
										orgsList.addAll(orgs);
										if (orgsList.size() > 0) {
											itemOrgs.addAll(orgsList);
											tempOrgs.addAll(orgsList);
										}
										// With a stored org id, the adapter is told to mark
										// selectedOrgId, which initDefaultData copied from that
										// same stored value.
										if (!Utils.isEmpty(UserUtil
												.getORGID(mContext))) {
											// 作为标注,显示选中的公司
											orgAdapter
													.setSelectStr(selectedOrgId);
										}
										orgAdapter.notifyDataSetChanged();
									} else {
										ToastUtils.showMessage(mContext,
												"暂无数据！", Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								// Any exception while parsing or filling the lists is caught here
								// and turned into a retry message.
								e.printStackTrace();
								ToastUtils.showMessage(mContext,
										"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}

						// Failures show a message here; the progress dialog is still dismissed in
						// onFinish.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtils.showMessage(mContext,
									"获取组织架构失败！", Toast.LENGTH_LONG);
						}

					});
		}
	}

	/**
	 * Only the mask view is given this listener, so a tap on the mask closes the picker.
	 */
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_mask_view:
				closeMenu();
				break;
			}
		}
	};

	/**
	 * Hides popupMenuViews but leaves orgLayout's visibility as it was; resetting the state to -1
	 * makes the next title tap show popupMenuViews again.
	 */
	public void closeMenu() {
		setUnSelectedTab(mTitleBar.tvTopTitle);
		popupMenuViews.setVisibility(View.GONE);
		current_tab_position = -1;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 10dp gives 15.0
	 * + 0.5 = 15.5, which becomes 15; at 1.33 it gives 13.3 + 0.5 = 13.8, which becomes 13.
	 */
	public int dpTpPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics) + 0.5);
	}

	/**
	 * fragmentMap keeps each fragment that getItem creates, keyed by position, so getFragment
	 * returns it, or null before it is created.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
		private List<Integer> titleList = new ArrayList<Integer>();
		private String staffName;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count follows titleList, which initDefaultViews fills with one title, so only
			// position 0 is requested.
			return titleList.size();
		}

		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 creates the scan fragment and also stores it in mCustomerScanFragment so
			// the org picker can refresh it; any other position returns null.
			Fragment f = null;
			switch (position) {
			case 0:
				mCustomerScanFragment = CustomerScanFragment
						.newInstance(CustomerScanActivity.this);
				fragmentMap.put(0, mCustomerScanFragment);
				f = mCustomerScanFragment;
				break;
			}
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are kept as string resource ids and resolved only when shown.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			return super.instantiateItem(container, position);
		}

		public void setData(List<Integer> list) {
			// Clears before copying, so a repeated call replaces the titles instead of extending
			// them.
			titleList.clear();
			titleList.addAll(list);
		}

	}

	/**
	 * Restores the title's normal text color and the unselected drop-down arrow on its right.
	 */
	private void setUnSelectedTab(TextView view) {
		view.setTextColor(getResources().getColor(
				R.color.btn_actionbar_text_normal_color));
		view.setCompoundDrawablesWithIntrinsicBounds(
				null,
				null,
				getResources().getDrawable(R.drawable.drop_down_unselected_icon),
				null);
	}

	private void setSelectedTab(TextView view) {
		view.setTextColor(getResources().getColor(R.color.home_btn_main_color));
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
				.getDrawable(R.drawable.drop_down_selected_icon), null);
	}

	private void initDefaultData() {
		// Records the stored org id, if any, before queryOrg starts, so the response handler can
		// mark that organization.
		if (!Utils.isEmpty(UserUtil.getORGID(mContext))) {
			// 作为标注,显示选中的公司
			selectedOrgId = UserUtil.getORGID(mContext);
		}
		queryOrg();
	}

	/**
	 * 初始化组织架构数据
	 */
	private void initOrgMemberData() {
		searchEdit = (EditText) findViewById(R.id.customer_search_edit);
		searchEdit.addTextChangedListener(mTextWatcher);
		// itemOrgs is the list the adapter shows and search rebuilds; tempOrgs keeps the full
		// fetched list as the filter source.
		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		orgAdapter = new CustomerOrgAdapter(mContext, itemOrgs);
		orgListView.setAdapter(orgAdapter);
		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表显示的是过滤后的 itemOrgs
				Orgs org = itemOrgs.get(position);
				orgId = org.getId();
				orgName = org.getMarkName();
				// 作为标注,显示选中的公司
				selectedOrgId = org.getId();
				// Each fragment that exists reloads for the picked org before the title is renamed
				// and the picker closes.
				if (mCustomerNewFragment != null) {
					mCustomerNewFragment.refreshByOrgId(orgId);
				}
				if (mCustomerScanFragment != null) {
					mCustomerScanFragment.refreshByOrgId(orgId);
				}
				mTitleBar.tvTopTitle.setText(orgName);
				closeMenu();
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Filters after every edit, deletions included, so clearing the box brings back the
			// full list.
			search();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};

	/**
	 * Does nothing until tempOrgs has data. An empty trimmed keyword restores everything;
	 * otherwise a row stays when its mark name or code contains the keyword, case-sensitively, so
	 * "A1" keeps code "A12" but not "a12". itemOrgs is cleared and refilled in place because the
	 * adapter holds that same list.
	 */
	private void search() {
		String keyword = searchEdit.getEditableText().toString().trim();
		if (tempOrgs != null && tempOrgs.size() > 0) {
			itemOrgs.clear();
			if (Utils.isEmpty(keyword)) {
				itemOrgs.addAll(tempOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {
					Orgs org = tempOrgs.get(i);
					if (org != null) {
						if ((org.getMarkName() != null && org.getMarkName()
								.contains(keyword))
								|| (org.getCode() != null && org.getCode()
										.contains(keyword))) {
							itemOrgs.add(org);
						}
					}
				}
			}
			orgAdapter.notifyDataSetChanged();
		}
	}

}
