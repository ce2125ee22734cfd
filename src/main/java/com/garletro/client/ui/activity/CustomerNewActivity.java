/*
 * Shows a customer screen with two swipeable tabs and a drop-down organisation picker that opens
 * from the title bar. onCreate builds the pager and tabs and sets up the title. It then starts an
 * asynchronous request for the organisation list, and afterwards creates the lists and the adapter
 * that this request fills. The picker keeps a full copy of the organisations and a filtered copy,
 * which the search box rebuilds on every edit and the list displays. Picking an organisation
 * refreshes whichever of the two tab fragments the pager has already created, shows the
 * organisation's name as the title and closes the menu.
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
import com.garletro.client.util.KLog;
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

@SuppressLint("NewApi")
public class CustomerNewActivity extends SwipeBackActivity {
	private static final String TAG = "CustomerNewActivity";

	private Context mContext;
	private int mCurrentTab;
	/**
	 * Holds the most recently created HTTP client so onDestroy can cancel its requests for this
	 * context.
	 */
	private AsyncHttpClient client;
	private TitlePageIndicator indicator;

	private EditText searchEdit;
    private LinearLayout orgLayout;
	private View maskView;
	private FrameLayout popupMenuViews;

    private ListView orgListView;
	private CustomerOrgAdapter orgAdapter;
	// 存储Tab的title
	private List<Integer> titles = new ArrayList<Integer>();

	private CustomerScanFragment mCustomerScanFragment;
	private CustomerNewFragment mCustomerNewFragment;

	private MyPagerAdapter mAdapter;
	private ViewPager mPager;

	private PagerSlidingTabStrip tabs;
    private String orgId, orgName;
	/**
	 * orgsList holds the last parsed server response; tempOrgs keeps every organisation received
	 * for search to filter from, and itemOrgs is the adapter's backing list, rebuilt by each
	 * search.
	 */
	private List<Orgs> orgsList;
	private List<Orgs> itemOrgs;
	private List<Orgs> tempOrgs;
	private boolean isOrg;
	private int paramPage;
	/**
	 * Organisation id handed to the adapter as its selection: the saved user org id at start, then
	 * the id of each organisation picked from the menu.
	 */
	private String paramStr;
	// -1: 菜单关闭, 1: 机构菜单打开
	private int current_tab_position;
	private boolean isFirstD = true;
	private DialogAnalyse mDialogMoreMenu = null;
	private int selectedTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_new_layout);
		mContext = CustomerNewActivity.this;

        initLayout();
		initTitleBar();
		// The org request started here fills itemOrgs, tempOrgs and orgAdapter, which exist only
		// after initOrgMemberData; loopj delivers response callbacks through the main thread's
		// message queue, so they run after onCreate has returned.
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
        titles.add(R.string.my_customer);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        tabs.setUnderlineColorResource(R.color.customer_total_num);
        tabs.setIndicatorColorResource(R.color.customer_total_num);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mAdapter.setData(titles);
        mPager = (ViewPager) findViewById(R.id.pager);

        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // 4 dp converted to pixels and truncated, e.g. 6 px at density 1.5.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        mPager.setPageMargin(pageMargin);

        tabs.setViewPager(mPager);

        // The menu starts closed; the title click handler reads this value to choose between
        // opening and closing.
        current_tab_position = -1;

        maskView.setOnClickListener(_OnClickL);

        orgsList = new ArrayList<Orgs>();

    }

	@Override
	protected void onDestroy() {
		// Cancels any pending org request tied to this context, allowing interruption, and
		// dismisses the progress dialog in case it is still showing.
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
		ProgressDialogUtil.dismiss();
		super.onDestroy();
	}

	/**
	 * Makes the title the menu toggle: a click while the menu is open closes it; otherwise it
	 * shows the popup container and org list, sets the state to 1 and switches to the selected
	 * arrow icon. The title starts with the unselected icon and the saved organisation name,
	 * falling back to the fixed customer label when none is stored.
	 */
	private void setItemState() {
		if (mTitleBar == null) {
			return;
		}
		mTitleBar.setTopTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
					setSelectedTab(mTitleBar.tvTopTitle);
				}
			}
		});
		setUnSelectedTab(mTitleBar.tvTopTitle);
		if (!Utils.isEmpty(UserUtil.getORGNAME(CustomerNewActivity.this))) {
			mTitleBar.tvTopTitle.setText(UserUtil.getORGNAME(CustomerNewActivity.this));
		} else {
			mTitleBar.tvTopTitle.setText("客户");
		}
	}

	/**
	 * Requests the organisation list with the stored user, visit, tenant and device identifiers;
	 * without a network it only shows a prompt and sends nothing. The new client replaces the one
	 * kept in client, which is the one onDestroy cancels.
	 */
	private void queryOrg() {
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
		} else {
			RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(mContext));
			params.put("visitId", UserUtil.getVisitId(mContext));
			params.put("tenantId", UserUtil.getTenantId(mContext));
			params.put("deviceCode", UserUtil.getDeviceId(mContext));
			client = new AsyncHttpClient();
			client.get(mContext, ClientApi.getOrgs, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog shown here is dismissed in onFinish, which runs
							// after success and after failure alike.
							ProgressDialogUtil.showCustomProgressDialog(mContext);
						}

						@Override
						public void onFinish() {
							ProgressDialogUtil.dismiss();
							KLog.i("hck", "onFinish");
						}

						@Override
						public void onFailure(int httpCode, Header[] header,
								byte[] arg2, Throwable err) {
							KLog.e("hck",
									" onFailure" + err.toString());
							ToastUtils.showMessage(mContext,
									"获取组织架构失败！", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int httpCode, Header[] header,
								byte[] arg2) {
							KLog.i("hck",
									"onSuccess " + new String(arg2));

							try {
								// An empty body is ignored silently. A parsed list that is null or
								// empty clears orgsList and shows a toast, leaving the displayed
								// lists as they were; otherwise the organisations are appended to
								// both itemOrgs and tempOrgs, so the menu shows the unfiltered
								// set.
								if (!Utils.isEmpty(new String(arg2))) {
									List<Orgs> oList = Orgs.constructStatuses(new String(arg2));
                                    orgsList.clear();
									if (oList == null || oList.size() == 0) {
										ToastUtils.showMessage(mContext,
												"暂无数据！", Toast.LENGTH_LONG);
									} else {
                                        orgsList.addAll(oList);
										if (orgsList.size() > 0) {
                                            itemOrgs.addAll(orgsList);
											tempOrgs.addAll(orgsList);
										}
										// When a saved org id exists, paramStr was set to it in
										// initDefaultData, and it is passed to the adapter as its
										// selection string.
										if (!Utils.isEmpty(UserUtil.getORGID(mContext))) {
                                            orgAdapter.setSelectStr(paramStr);
										}
                                        orgAdapter.notifyDataSetChanged();
									}
								}
							} catch (Exception e) {
									// Parse errors are printed and toasted; the menu keeps its previous
									// contents.
									e.printStackTrace();
									ToastUtils.showMessage(mContext,
											"暂无数据，请重新刷新！", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}

	/**
	 * Hides only the popup container and restores the unselected arrow; orgLayout stays visible
	 * inside it, so reopening only has to show the container again.
	 */
	public void closeMenu() {
        setUnSelectedTab(mTitleBar.tvTopTitle);
		popupMenuViews.setVisibility(View.GONE);
		current_tab_position = -1;
	}

	
	/**
	 * Converts dp to pixels, rounding positive values to the nearest pixel: 3 dp at density 1.5
	 * gives 4.5 + 0.5 = 5.0, so 5.
	 */
	public int dpTpPx(float dimension) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dimension, dm) + 0.5);
	}

	/**
	 * Both tab styles use the same text colour and differ only in the drop-down icon, drawn to the
	 * right of the title text.
	 */
	private void setUnSelectedTab(TextView tvTab) {
		tvTab.setTextColor(getResources().getColor(
				R.color.btn_actionbar_text_normal_color));
		tvTab.setCompoundDrawablesWithIntrinsicBounds(
                null,
				null,
				getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
	}

	private void setSelectedTab(TextView tvTab) {
		tvTab.setTextColor(getResources().getColor(
				R.color.btn_actionbar_text_normal_color));
		tvTab.setCompoundDrawablesWithIntrinsicBounds(
                null,
				null,
				getResources().getDrawable(R.drawable.drop_down_selected_icon), null);
	}



	/**
	 * Serves the two tab fragments by position, taking the page count and titles from titleList.
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so each
	 * call records the new fragment in fragmentMap and in the activity field that the org picker
	 * refreshes. Positions other than 0 and 1 yield null, so titleList must hold exactly two
	 * entries.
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
			return titleList.size();
		}

		public BaseFragment getFragment(int position) {
			return fragmentMap.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// CustomerScanFragment's own constructor takes a CustomerScanActivity; this screen
				// has its own title bar, so the plain constructor is used.
				mCustomerScanFragment = new CustomerScanFragment();
				fragmentMap.put(0, mCustomerScanFragment);
				fragment = mCustomerScanFragment;
				break;
			case 1:
				mCustomerNewFragment = CustomerNewFragment.newInstance(CustomerNewActivity.this);
				fragmentMap.put(1, mCustomerNewFragment);
				fragment = mCustomerNewFragment;
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// titleList holds string resource ids, which are resolved to text here.
			return getString(titleList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		/**
		 * Copies the ids instead of keeping the caller's list, so later changes to titles leave
		 * the page count alone until setData is called again.
		 */
		public void setData(List<Integer> titles) {
			this.titleList.clear();
			this.titleList.addAll(titles);
		}

	}

	/**
	 * Closes the menu when the mask view behind it is tapped; in this class only maskView is given
	 * this listener.
	 */
	View.OnClickListener _OnClickL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.customer_mask_view:
				closeMenu();
				break;
			}
		}
	};

	/**
	 * Seeds paramStr with the saved organisation id, if any, before starting the org request whose
	 * success handler passes it to the adapter.
	 */
	private void initDefaultData() {
		if (!Utils.isEmpty(UserUtil.getORGID(mContext))) {
            paramStr = UserUtil.getORGID(mContext);
		}

		queryOrg();
	}

	/**
	 * Hooks the search watcher to the edit box and creates the two org lists and the adapter bound
	 * to itemOrgs, plus the item click that applies a picked organisation.
	 */
	private void initOrgMemberData() {
		searchEdit = (EditText) findViewById(R.id.customer_search_edit);
		searchEdit.addTextChangedListener(mTextWatcher);

		itemOrgs = new ArrayList<Orgs>();
		tempOrgs = new ArrayList<Orgs>();
		orgAdapter = new CustomerOrgAdapter(mContext, itemOrgs);
		orgListView.setAdapter(orgAdapter);
		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表显示的是筛选后的 itemOrgs
                Orgs orgs = itemOrgs.get(position);
				orgId = orgs.getId();
				orgName = orgs.getMarkName();
				paramStr = orgs.getId();
				// The pager creates fragments only when needed, so either may still be null; only
				// the ones already built are refreshed with the picked id.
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
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			search();
		}
	};

	/**
	 * Rebuilds itemOrgs from tempOrgs after every edit. A blank trimmed query restores all of
	 * them; otherwise it keeps organisations whose mark name or code contains the query,
	 * case-sensitively, e.g. "01" keeps code "A010" but not "a0b1". Before any organisations have
	 * loaded, it changes nothing.
	 */
	private void search() {
		String str = searchEdit.getEditableText().toString().trim();
		if (tempOrgs != null && tempOrgs.size() > 0) {
			itemOrgs.clear();
			if (Utils.isEmpty(str)) {
				itemOrgs.addAll(tempOrgs);
			} else {
				for (int i = 0; i < tempOrgs.size(); i++) {
					Orgs orgs = tempOrgs.get(i);
					if (orgs != null) {
						if ((orgs.getMarkName() != null && orgs.getMarkName()
								.contains(str))
								|| (orgs.getCode() != null
										&& orgs.getCode().contains(str))) {
							itemOrgs.add(orgs);
						}
					}
				}
			}
			orgAdapter.notifyDataSetChanged();
		}
	}



}
