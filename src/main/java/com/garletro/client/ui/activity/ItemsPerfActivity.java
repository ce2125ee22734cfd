/*
 * Shows goods performance for a chosen organisation or staff member on two tabbed pages, a
 * classification page and a trend page. initLayout copies the filter values from the launching
 * Intent into fields and builds a ViewPager of two title resources. The adapter's getItem creates
 * each fragment with a Bundle built from those fields, and instantiateItem keeps classifyFragment
 * and trendFragment pointing at the live instances. The title bar's plus button opens a
 * DialogAnalyse picker, first fetching organisations from ClientApi.getOrgs when no list was
 * passed in. The picker's callbacks write the chosen organisation or staff member and date range
 * back into the fields, cancel pending requests, and push the new selection into both fragments.
 * onDestroy cancels requests and dismisses the progress dialog.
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
import com.garletro.client.ui.fragment.ItemsClassifyFragment;
import com.garletro.client.ui.fragment.ItemsTrandFragment;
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
 * @ClassName: ItemsPerfActivity
 * @Description: 明星商品业绩
 */
public class ItemsPerfActivity extends SwipeBackActivity {
	
	private static final String TAG = "ItemsPerfActivity";
	
	private MyPagerAdapter mAdapter;
	
	/**********UI控件变量**********/
	private ViewPager mPager;
	private TabPageIndicator indicator;
	
	private AsyncHttpClient client;
	
	/**********数据变量**********/
	private List<Orgs> orgsList;
	/**
	 * Only read from the Intent; this activity never fetches members, it only passes the list on
	 * to the fragments and the picker.
	 */
	private List<Members> membersList;
	/**
	 * beginDate and endDate start from the Intent and are replaced by each pick in the dialog.
	 */
	private String beginDate;
	private String endDate;
	private String orgId;
	private String orgName;
	private String time_range;
	private String staffId;
	private String staffName;
	/**
	 * Decides whether the subtitle shows orgName or staffName; it is true when the Intent has no
	 * "isOrg" extra.
	 */
	private boolean isOrg; 
	private boolean isDry; // true表示干性，false表示热性，默认为true
	/**
	 * Read from the Intent with a default of 1 and passed unchanged to both fragments and the
	 * picker.
	 */
	private int paramPage; // 默认为1
	/**
	 * String resource IDs whose index is the page position: 0 is the classification title and 1 is
	 * the trend title.
	 */
	private List<Integer> titles = new ArrayList<Integer>();
	private int mCurrentTab; // 当前Tab
	/**
	 * True only on the showMoreMenuDialog call that creates the dialog, false on every later call;
	 * it is handed to setItemPerfListeners.
	 */
	private boolean isFirstD = true;
	private DialogAnalyse mDialogMoreMenu = null;
	/**
	 * Kept in step with the visible page by the page-change listener, so each opening of the
	 * picker is told which tab is shown.
	 */
	private int selectedTab = 0; //默认加载的viewpager页面0是商品分类 1是商品趋势
	/**
	 * Both fragment fields stay null until the pager creates or restores the page, and every use
	 * of them checks for null first.
	 */
	private ItemsClassifyFragment classifyFragment;
	private ItemsTrandFragment trendFragment;
	
	View.OnClickListener _OnClickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
		
	/**********(OnCreate)**********/
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_perf_analysis);
		
		initLayout();
		initTitleBar();

	}		
	
	protected void initLayout(){
		// 读取传入参数
		if (!Utils.isEmpty(getIntent().getStringExtra("beginDate"))) {
			// Only non-empty extras overwrite a field, so a missing or empty extra leaves the
			// field null and the fragments receive null for it.
			beginDate = getIntent().getStringExtra("beginDate");
		}
		if (!Utils.isEmpty(getIntent().getStringExtra("endDate"))) {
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
		
		// With no extras, isOrg and isDry default to true and paramPage to 1.
		isOrg = getIntent().getBooleanExtra("isOrg",true);
		isDry = getIntent().getBooleanExtra("isDry",true);
		paramPage = getIntent().getIntExtra("paramPage",1);
		
		// Null when the extra is absent; a non-null orgsList with at least one entry lets the plus
		// button open the picker without a network call.
		orgsList = (List<Orgs>) getIntent().getSerializableExtra("orgsList");
		membersList = (List<Members>) getIntent().getSerializableExtra("membersList");
		
		Log.i("ItemsPerfActivity", "ORGID==--" + staffName + orgId + orgName +time_range + isOrg + isDry);
		// 入口,页面控件，数据初始化
		initDefaultViews();				
	
	}
	// 标题栏
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		// 文字
		mTitleBar.setTopTitle(getString(R.string.hot_dry_performance));
		// This subtitle uses orgName; setItemState, called next, replaces it with staffName when
		// isOrg is false and the name is not empty.
		mTitleBar.setTopTitleSub(Utils.isEmpty(orgName) ? "" : "[" + orgName + "]");
		mTitleBar.setLeftBtnStatus(View.VISIBLE);
		// 右侧按钮
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitleSubState(View.VISIBLE);
		mTitleBar.setTitleBackGround();
		// 设置配置组织架构
		setItemState();
	}
	
	private void initDefaultViews() {
		// Tabs
		titles.clear();
		// The order of these adds sets the tab order, and it must match the cases in getItem:
		// position 0 is classification, 1 is trend.
		titles.add(R.string.items_classify_perf);
		titles.add(R.string.cash_performance_trend);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		// localMainAdapter receives the titles and is the adapter attached to the pager; getCount
		// follows its title list, which gives two pages.
		MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
		localMainAdapter.setData(titles);
		mPager = (ViewPager)findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(localMainAdapter);
		// A limit of 4 is above the two pages, so both fragments get created and stay attached.
		// classifyFragment and trendFragment are assigned when getItem creates
		// them or instantiateItem restores them. The dialog callbacks skip a fragment whose field
		// is still null.
		mPager.setOffscreenPageLimit(4);
		// The indicator reads each tab label from the adapter's getPageTitle.
		indicator.setViewPager(mPager);
		indicator.setCurrentItem(0);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		// Page positions 0 and 1 are copied into selectedTab; any other position leaves the
		// previous value in place.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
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
		// client stays null until queryOrg runs; cancelling with true interrupts a request still
		// in flight, so its callbacks do not touch a destroyed activity.
		if (client != null) {
			client.cancelAllRequests(true);
		}
		// Closes a progress dialog left open by a request cancelled above.
		ProgressUtil.dismiss();
		super.onDestroy();
	}
	
	private class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Integer> titleList = new ArrayList<Integer>();
        /**
         * Holds each fragment that getItem creates, keyed by position; a fragment restored through
         * instantiateItem without a call to getItem is not added, so getFragment may return null
         * for it.
         */
        private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
        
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
		public Fragment getItem(int arg0) {
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for the position. The Bundle therefore captures the field values at that moment, and
			// later picks reach a fragment only through the setRef calls in the picker callbacks.
			BaseFragment localFragment = null;
			
			switch(arg0){
            case 0:
                classifyFragment = ItemsClassifyFragment.newInstance(ItemsPerfActivity.this);
                localFragment = classifyFragment;
                fragmentMap.put(arg0, classifyFragment);
                Bundle args = new Bundle();
    	  		args.putString("beginDate", beginDate);
    	  		args.putString("endDate", endDate);
    	 		args.putString("orgId", orgId);
    	 		args.putString("orgName", orgName);
    	 		args.putString("time_range", time_range);
    	 		args.putBoolean("isOrg", isOrg);
    	 		args.putBoolean("isDry", isDry);
    	 		args.putString("staffId", staffId);
    	 		args.putString("staffName", staffName);
    	 		args.putSerializable("orgsList", (Serializable) orgsList);
            	args.putSerializable("membersList", (Serializable) membersList);
    	 		args.putInt("paramPage", paramPage);
    			classifyFragment.setArguments(args);
    			
                break;
            case 1:
            	// Unlike the classification page, the trend page gets no dates, time_range or
            	// isDry.
            	trendFragment = ItemsTrandFragment.newInstance(ItemsPerfActivity.this);
            	localFragment = trendFragment;
                fragmentMap.put(arg0, trendFragment);
            	Bundle args1 = new Bundle();
    	 		args1.putString("orgId", orgId);
    	 		args1.putString("orgName", orgName);
    	 		args1.putBoolean("isOrg", isOrg);
    	 		args1.putString("staffId", staffId);
    	 		args1.putString("staffName", staffName);
	 		 	args1.putSerializable("orgsList", (Serializable) orgsList);
            	args1.putSerializable("membersList", (Serializable) membersList);
            	args1.putInt("paramPage", paramPage);
            	trendFragment.setArguments(args1);
                break;
           default:
                // Positions other than 0 and 1 get no fragment; getCount stays at 2, so the pager
                // does not request them.
                localFragment = null;
			}
			return localFragment;
		}
		
		 @Override
		 public CharSequence getPageTitle(int position) {
              // Converts the stored resource ID into the tab label text.
              return getString(titleList.get(position));
		 }
		
         @Override
         public Object instantiateItem(ViewGroup container, int position) {
             // super returns the fragment that already exists in the manager or one created
             // through getItem. Re-reading it here keeps the fields pointing at restored fragments
             // after the activity is re-created.
             Object item = super.instantiateItem(container, position);
             if (item instanceof ItemsClassifyFragment) {
                 classifyFragment = (ItemsClassifyFragment) item;
             } else if (item instanceof ItemsTrandFragment) {
                 trendFragment = (ItemsTrandFragment) item;
             }
             return item;
         }
         
         public void setData(List<Integer> titles) {
                titleList.clear();
                // Copies the IDs, so later changes to the activity's titles list do not reach the
                // adapter until setData is called again.
                titleList.addAll(titles);
         }
         
	}
	
	/**
	 * titlebar上按钮状态设置
	 */
	private void setItemState() {
		if (mTitleBar != null) {
			mTitleBar.setRightBtnState(1);
			mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);  // 加号
			// When at least one organisation is cached, the picker opens at once; with a null or
			// empty list the organisations are fetched first, and the picker opens on success.
			mTitleBar.setRight1ClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Log.i(TAG,"SaleStrucFragment=============");
					if (orgsList != null && orgsList.size() >= 1) {
						showMoreMenuDialog();
					} else {
						queryOrg();
					}
				}
			});
			Log.i(TAG, "orgName==" + orgName + "--" +staffName + "----" + isOrg);
			// An empty name leaves the subtitle that initTitleBar already set.
			if (isOrg) {
				if(!Utils.isEmpty(orgName)){
					mTitleBar.setTopTitleSub("[" + orgName + "]");
				}
			} else {
				if(!Utils.isEmpty(staffName)){
					mTitleBar.setTopTitleSub("[" + staffName + "]");
				}
				
			}
		}
	}
	
	/**
	 * 查询组织架构
	 */
	private void queryOrg() {
        // With no network a prompt is shown and no request is made, so the picker does not open.
        if (!NetworkUtils.isNetwork(ItemsPerfActivity.this)) {
        	ToastUtils.show_net_prompt(ItemsPerfActivity.this, getString(R.string.no_connection));
        }else {
        	RequestParams params = new RequestParams();
			params.put("userId", UserUtil.getUserId(ItemsPerfActivity.this));
			params.put("visitId", UserUtil.getVisitId(ItemsPerfActivity.this));
			params.put("tenantId", UserUtil.getTenantId(ItemsPerfActivity.this));
			params.put("deviceCode", UserUtil.getDeviceId(ItemsPerfActivity.this));
			Log.i(TAG,"--" + UserUtil.getUserId(ItemsPerfActivity.this) + "=--" +UserUtil.getVisitId(ItemsPerfActivity.this) + "--" + 
    	  			UserUtil.getTenantId(ItemsPerfActivity.this) + "--");
			// Each query replaces the client field, so onDestroy and the picker callbacks cancel
			// through the latest client only.
			client = new AsyncHttpClient();
			// The request is tied to this activity as its context, which lets
			// cancelRequests(ItemsPerfActivity.this, true) in the picker callbacks cancel it.
			client.get(ItemsPerfActivity.this, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {
			
				@Override
				public void onStart() {
					super.onStart();	
					ProgressUtil.showCustomProgressDialog(ItemsPerfActivity.this);
				}
			
				@Override
				public void onFinish() {
					ProgressUtil.dismiss();
					Log.i("hck","onFinish");
				}
			
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// onFinish also dismisses the dialog; this handler adds a failure toast.
					Log.e("hck"," onFailure"+error.toString());
					ProgressUtil.dismiss();
					ToastUtils.showMessage(ItemsPerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
				}
			
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.i("hck", "onSuccess " + new String(responseBody));
					try {
						if (!Utils.isEmpty(new String(responseBody))) {
							// 组织架构解析
							List<Orgs> orgs = Orgs.constructStatuses(new String(responseBody));
							if (orgsList == null) {
								orgsList = new ArrayList<Orgs>();
							}
							// Clearing before adding makes a refetch replace the old list. An
							// empty result leaves orgsList empty, so the next click fetches again.
							orgsList.clear(); //清空原来队列
							if (orgs != null && orgs.size() != 0) {
								orgsList.addAll(orgs);
								// The picker opens only when at least one organisation was parsed.
								showMoreMenuDialog();
							} else {
								ToastUtils.showMessage(ItemsPerfActivity.this, "暂无数据！", Toast.LENGTH_LONG);
							}
						}																		
		    		} catch (Exception e) {
						// A parse error shows a load-failure toast instead of opening the picker.
						e.printStackTrace();
						ToastUtils.showMessage(ItemsPerfActivity.this, "加载失败！", Toast.LENGTH_LONG);
					}	
				}					
		  	});	
        }	
	}
	
	/**
	 * 组织和导购选取页面
	 */
	@SuppressLint("NewApi")
	private void showMoreMenuDialog() {
		// The dialog is created once and reused, which is what makes isFirstD true on the first
		// opening only.
		if (mDialogMoreMenu == null) {
			mDialogMoreMenu = new DialogAnalyse(this, R.style.dialog_transparent);
			isFirstD = true;
		} else {
			isFirstD = false;
		}
		// The listeners and arguments are set again on every opening, so the picker always
		// receives the current dates, isOrg, orgId, staffId, paramPage, isDry and selectedTab.
		mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogAnalyse.DialogBottomItemStrIDsListener() {
			
			@Override
			public void onItemStrClick(String id, String name, String beg, String end, boolean isOrg1) {
				// An organisation pick replaces the organisation, the date range and isOrg, and
				// leaves staffId and staffName unchanged.
				orgId = id;
				orgName = name;
				beginDate = beg;
				endDate = end;
				isOrg = isOrg1;
				Log.i(TAG,"DialogBottomItemStrIDsListener==" + id + "--"+ name +"--beginDate==" + beg +"----endDate==" + end +"------" + isOrg1);
				
				// An empty name keeps the previous subtitle while the fields still take the new
				// values.
				if(!Utils.isEmpty(orgName) && mTitleBar != null){
					mTitleBar.setTopTitleSub("[" + orgName + "]");
				}
				if (client != null) {
					// Cancels requests started with this activity as context, such as an
					// organisation query still running.
					client.cancelRequests(ItemsPerfActivity.this, true);
				}			
				if (classifyFragment != null) {
					Log.i(TAG,"--------------CardAddStrucFragment-------------");
					// The classification page gets the id, name, dates and isOrg; the trend page
					// gets only the id, name and isOrg.
					classifyFragment.setRefStruc(id,name,beg,end,isOrg1);
				}
				if (trendFragment != null) {
					Log.i(TAG,"--------------CardAddTrandFragment------------");
					trendFragment.setRefTrand(id,name,isOrg1);
				}
			}
		}, isFirstD, membersList, new DialogAnalyse.MembersItemListener() {
			
			@Override
			public void onItemClick(Members member,String beg,String end, boolean isOrg1) {
				// A staff pick updates the date range and isOrg but keeps orgId and orgName.
				// staffId changes only when member is non-null.
				beginDate = beg;
				endDate = end;
				Log.i(TAG,"MembersItemListener=====beginDate==" + beginDate +"---endDate---" + endDate);
				isOrg = isOrg1; 
				if (member != null) {
					if (!Utils.isEmpty(member.getName())) {
						if (mTitleBar != null) {
							// The subtitle changes only when the picked member has a non-empty
							// name.
							mTitleBar.setTopTitleSub("[" + member.getName() + "]");
						} else {
							mTitleBar.setTopTitleSub("");
						}
						
					}
					staffId = member.getStaffId();
				}
				if (client != null) {
					client.cancelRequests(ItemsPerfActivity.this, true);
				}
				if (classifyFragment != null) {
					Log.i(TAG,"--------------CardAddStrucFragment-------------");
					// member is passed as received, even when it is null; the date range goes only
					// to the classification page.
					classifyFragment.setRefStruc1(member, beg, end, isOrg1);
				}
				if (trendFragment != null) {
					Log.i(TAG,"--------------CardAddTrandFragment------------");
					trendFragment.setRefTrand1(member, isOrg1);
				}
			}
		},beginDate,endDate,isOrg,orgId,staffId,paramPage,isDry,selectedTab);	
		
	}


}
