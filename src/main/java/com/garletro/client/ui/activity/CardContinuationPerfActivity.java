/*
 * Shows a two-page swipeable screen, structure and trend, for card continuation performance,
 * filtered by an organization or a staff member. initLayout copies intent extras into fields and
 * then builds the pager. The pager's adapter creates each page fragment with those field values
 * packed into its arguments. The title bar's right button fetches the organization list over HTTP
 * if none was passed in, then opens a filter dialog. A pick in that dialog overwrites the filter
 * fields, cancels pending requests and pushes the new filter into whichever page fragments exist.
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
import com.garletro.client.ui.fragment.CardContinuationStrucFragment;
import com.garletro.client.ui.fragment.CardContinuationTrandFragment;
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

public class CardContinuationPerfActivity extends SwipeBackActivity {
    private static final String TAG = "CardContinuationPerfActivity";
    private TabPageIndicator indicator;
    /**
     * String resource ids for the tab labels, in page order: structure at index 0 and trend at
     * index 1.
     */
    private List<Integer> titles = new ArrayList<Integer>();
    private ViewPager mPager;
    private MyPagerAdapter mAdapter;
    private int mCurrentTab;

    /**
     * The filter fields are seeded from intent extras and overwritten by the dialog callbacks. The
     * adapter copies them into fragment arguments, and showMoreMenuDialog passes their current
     * values to the dialog.
     */
    private String beginDate;
    private String endDate;
    private String orgId;
    private String orgName;

    private String time_range;
    private String staffId;
    private String staffName;
    /**
     * True when the filter targets an organization and false for a staff member. It decides
     * whether orgName or staffName goes in the subtitle, and it defaults to true when the extra is
     * absent.
     */
    private boolean isOrg;
    private boolean isDry;
    /**
     * Defaults to 1 when absent and is forwarded unchanged to both fragments and the dialog.
     */
    private int paramPage;

    /**
     * Null when the extra is absent; queryOrg then creates and fills it on the first right-button
     * click.
     */
    private List<Orgs> orgsList;
    private List<Members> membersList;
    /**
     * Stays null until queryOrg runs, and each queryOrg call replaces it, so only the latest
     * client is kept for cancelling.
     */
    private AsyncHttpClient client;
    private CardContinuationStrucFragment strucFragment;
    private CardContinuationTrandFragment trendFragment;
    /**
     * True on the call to showMoreMenuDialog that creates the dialog and false on later calls; it
     * is passed on to the dialog.
     */
    private boolean isFirstD=true;
    private DialogAnalyse mDialogMoreMenu=null;
    private int selectedTab=0;//标识当前选中了那个Page

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // initLayout runs before initTitleBar because setItemState reads isOrg, orgName and
        // staffName, which initLayout fills from the extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_perf_analysis);
        initLayout();
        initTitleBar();
    }

    protected void initLayout() {
        // Each string extra is copied only when non-empty, so a missing or empty extra leaves its
        // field null.
        if(!Utils.isEmpty(getIntent().getStringExtra("beginDate"))){
            beginDate=getIntent().getStringExtra("beginDate");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("endDate"))){
            endDate=getIntent().getStringExtra("endDate");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("orgId"))){
            orgId=getIntent().getStringExtra("orgId");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("orgName"))){
            orgName=getIntent().getStringExtra("orgName");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("time_range"))){
            time_range=getIntent().getStringExtra("time_range");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("staffId"))){
            staffId=getIntent().getStringExtra("staffId");
        }
        if(!Utils.isEmpty(getIntent().getStringExtra("staffName"))){
            staffName=getIntent().getStringExtra("staffName");
        }
        isOrg=getIntent().getBooleanExtra("isOrg",true);
        isDry=getIntent().getBooleanExtra("isDry",true);
        paramPage=getIntent().getIntExtra("paramPage",1);
        // Unchecked casts: the sender must put a Serializable List of the right element type, and
        // a missing extra leaves the field null.
        orgsList=(List<Orgs>)getIntent().getSerializableExtra("orgsList");
        membersList=(List<Members>)getIntent().getSerializableExtra("membersList");
        Log.i(TAG,"ORGID==--"+staffName+orgId+orgName+time_range+isOrg+isDry);
        // The pager is built last because getItem snapshots the fields read above into each
        // fragment's arguments.
        initDefaultViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.card_continuation_performance));
        // A provisional subtitle from orgName; setItemState below replaces it with staffName when
        // isOrg is false.
        mTitleBar.setTopTitleSub(Utils.isEmpty(orgName) ? "" : "["+orgName+"]");
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitleSubState(View.VISIBLE);
        mTitleBar.setTitleBackGround();
        setItemState();

    }
    private void initDefaultViews() {
        titles.clear();
        titles.add(R.string.cash_performance_structure);
        titles.add(R.string.cash_performance_trend);

        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        // This adapter receives the titles and is attached to the pager below.
        MyPagerAdapter localMainAdapter=new MyPagerAdapter(getSupportFragmentManager());
        localMainAdapter.setData(titles);
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager.setAdapter(localMainAdapter);
        // A limit of 4 is more than the two pages, so both fragments are created at once and kept
        // alive. That keeps strucFragment and trendFragment set for the filter callbacks no matter
        // which tab is shown.
        mPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(0);
        indicator.setBackgroundResource(R.drawable.tab_indicator);
        // The listener is registered on the indicator, which relays the pager's page events.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                Log.i(TAG, "SalePerfActivity---------------------" + i);

                // Page indices 0 and 1 map directly to selectedTab; any other index leaves it
                // unchanged.
                switch (i) {
                    case 0:
                        selectedTab=0;
                        break;
                    case 1:
                        selectedTab=1;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        // Null until the first org query. Passing true interrupts requests already running as well
        // as dropping queued ones tied to this activity.
        if (client != null) {
            client.cancelRequests(CardContinuationPerfActivity.this, true);
        }
        super.onDestroy();
    }
    /**
     * Replaces the right button with an icon that opens the filter, and picks the subtitle by
     * target type.
     */
    private void setItemState() {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(1);
            mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "SaleStrucFragment=============");
                    // The organization list is fetched lazily: passing a non-empty orgsList in the
                    // extras skips the network call.
                    if (orgsList == null || orgsList.size() < 1) {
                        queryOrg();
                    } else {
                        showMoreMenuDialog();
                    }
                }
            });
            Log.i(TAG,"orgName=="+orgName+"--"+staffName+"----"+isOrg);
            // When the matching name is empty, the subtitle set in initTitleBar stays as it was.
            if(isOrg){
                if(!Utils.isEmpty(orgName)){
                    mTitleBar.setTopTitleSub("[" + orgName + "]");
                }
            }else{
                if(!Utils.isEmpty(staffName)){
                    mTitleBar.setTopTitleSub("[" + staffName + "]");
                }
            }
        }
    }
    /**
     * Without a network connection it only shows a prompt. Otherwise it sends the user, visit,
     * tenant and device ids as query parameters and opens the dialog once organizations arrive.
     */
    private void queryOrg() {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));
            Log.i(TAG,"--"+ UserUtil.getUserId(this)+"=--"+UserUtil
                    .getVisitId(this)+"--"+UserUtil.getTenantId(this)+"--");
            client = new AsyncHttpClient();
            client.get(CardContinuationPerfActivity.this, ClientApi.getOrgs, params,new AsyncHttpResponseHandler(){

                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog opened here is dismissed in onFailure and again in
                    // onFinish.
                    ProgressUtil.showCustomProgressDialog(CardContinuationPerfActivity.this);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("hck", " onFailure" + error.toString());
                    ProgressUtil.dismiss();
                    ToastUtils.showMessage(CardContinuationPerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
                }
                @Override
                public void onFinish() {
                    ProgressUtil.dismiss();
                    Log.i("hck", "onFinish");
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.i("hck", "onSuccess " + new String(responseBody));
                    try {
                        // An empty body is ignored: the list keeps its contents and no toast or
                        // dialog appears.
                        if (!Utils.isEmpty(new String(responseBody))) {
                            List<Orgs> localList = Orgs
                                    .constructStatuses(new String(responseBody));
                            // The list is cleared before the result is checked. An empty result
                            // therefore leaves it empty, and the next click queries again instead
                            // of opening the dialog.
                            if (orgsList == null) {
                                orgsList = new ArrayList<Orgs>();
                            }
                            orgsList.clear();
                            if (localList == null||localList.size() == 0) {
                                ToastUtils.showMessage(CardContinuationPerfActivity.this, "暂无数据！", Toast.LENGTH_LONG);
                                return;
                            }
                            orgsList.addAll(localList);
                            showMoreMenuDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(CardContinuationPerfActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogAnalyse(this, R.style.dialog_transparent);
            isFirstD=true;
        }else{
            isFirstD=false;
        }
        // Current field values are passed on every call, so choices made in a previous pick show
        // up the next time the dialog opens.
        mDialogMoreMenu.setItemPerfListeners(orgsList,
                new DialogAnalyse.DialogBottomItemStrIDsListener() {
                    @Override
                    public void onItemStrClick(String orgId, String orgName,
                                               String beginDate, String endDate,
                                               boolean isOrg) {
                        // An organization pick replaces the organization and date filter; staffId
                        // and staffName are left as they were.
                        CardContinuationPerfActivity.this.orgId=orgId;
                        CardContinuationPerfActivity.this.orgName=orgName;
                        CardContinuationPerfActivity.this.beginDate=beginDate;
                        CardContinuationPerfActivity.this.endDate=endDate;
                        CardContinuationPerfActivity.this.isOrg=isOrg;
                        Log.i(TAG,"DialogBottomItemStrIDsListener=="+orgId+"--"+ orgName+
                                "--beginDate=="+beginDate+"----endDate=="+endDate+
                                "------"+isOrg);
                        if (!Utils.isEmpty(orgName)) {
                            if (mTitleBar != null) {
                                mTitleBar.setTopTitleSub("["+orgName+"]");
                            }
                        }
                        // Pending requests tagged with this activity are cancelled before the
                        // fragments start their own refreshes.
                        if (client != null) {
                            client.cancelRequests(CardContinuationPerfActivity.this, true);
                        }
                        if(strucFragment!=null){
                            Log.i(TAG,"--------------CardAddStrucFragment-------------");
                            // The structure page gets the date range, while the trend page gets
                            // only the organization and target type.
                            strucFragment.setRefStruc(orgId,orgName,beginDate,endDate,isOrg);
                        }
                        if(trendFragment!=null){
                            Log.i(TAG,"--------------CardAddTrandFragment------------");
                            trendFragment.setRefTrand(orgId,orgName,isOrg);
                        }

                    }
                }, isFirstD,
                membersList,
                new DialogAnalyse.MembersItemListener() {
                    @Override
                    public void onItemClick(Members members, String beginDate, String endDate, boolean isOrg) {
                        // A member pick updates the dates, isOrg and, for a non-null member,
                        // staffId; orgId, orgName and staffName keep their previous values.
                        CardContinuationPerfActivity.this.beginDate=beginDate;
                        CardContinuationPerfActivity.this.endDate=endDate;
                        Log.i(TAG,"MembersItemListener=====beginDate=="+ CardContinuationPerfActivity.this.beginDate+
                                "---endDate---"+ CardContinuationPerfActivity.this.endDate);
                        CardContinuationPerfActivity.this.isOrg=isOrg;
                        if(members!=null){
                            if(!Utils.isEmpty(members.getName())){
                                if (mTitleBar != null) {
                                    mTitleBar.setTopTitleSub("[" + members.getName() + "]");
                                }else{
                                    mTitleBar.setTopTitleSub("");
                                }
                            }
                            // A null member leaves staffId unchanged.
                            CardContinuationPerfActivity.this.staffId=members.getStaffId();
                        }
                        if (client != null) {
                            client.cancelRequests(CardContinuationPerfActivity.this, true);
                        }
                        if(strucFragment!=null){
                            Log.i(TAG,"--------------CardAddStrucFragment-------------");
                            // The member object is handed on whole; the structure page again gets
                            // the dates and the trend page does not.
                            strucFragment.setRefStruc1(members,beginDate,endDate,isOrg);
                        }
                        if(trendFragment!=null){
                            Log.i(TAG,"--------------CardAddTrandFragment------------");
                            trendFragment.setRefTrand1(members,isOrg);
                        }

                    }
                }, beginDate, endDate, isOrg, orgId,staffId,paramPage,isDry,selectedTab);

    }
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    break;
            }
        }
    };

    /**
     * Maps pager positions to the two page fragments, with tab titles supplied through setData.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Integer> titleList = new ArrayList<Integer>();
        /**
         * Holds only fragments created by getItem in this adapter instance, keyed by position.
         */
        private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }
        @Override
        public int getCount() {
            return titleList.size();
        }

        /**
         * Returns null for a position whose fragment was not created by this instance's getItem,
         * such as one restored by the FragmentManager.
         */
        public BaseFragment getFragment(int which){
            return fragmentMap.get(which);
        }
        /**
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
         * position; instantiateItem sets the activity fields when fragments are restored.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment localFragment = null;
            // Only positions 0 and 1 are handled; any other position returns null.
            switch (position) {
                case 0:
                    strucFragment=CardContinuationStrucFragment
                            .newInstance(CardContinuationPerfActivity.this);
                    fragmentMap.put(position, strucFragment);
                    // The arguments capture the filter at creation time. Later changes reach the
                    // fragment only through setRefStruc and setRefStruc1.
                    Bundle bundle=new Bundle();
                    bundle.putString("beginDate", beginDate);
                    bundle.putString("endDate", endDate);
                    bundle.putString("orgId", orgId);
                    bundle.putString("orgName", orgName);
                    bundle.putString("time_range", time_range);
                    bundle.putBoolean("isOrg", isOrg);
                    bundle.putBoolean("isDry", isDry);
                    bundle.putString("staffId", staffId);
                    bundle.putString("staffName", staffName);
                    bundle.putSerializable("orgsList", (Serializable) orgsList);
                    bundle.putSerializable("membersList", (Serializable) membersList);
                    bundle.putInt("paramPage", paramPage);
                    strucFragment.setArguments(bundle);
                    localFragment = strucFragment;
                    break;
                case 1:
                    trendFragment = CardContinuationTrandFragment
                            .newInstance(CardContinuationPerfActivity.this);
                    fragmentMap.put(position, trendFragment);
                    // The trend page's arguments leave out the dates, time_range and isDry that
                    // the structure page receives.
                    Bundle bundle1=new Bundle();
                    bundle1.putString("orgId", orgId);
                    bundle1.putString("orgName", orgName);
                    bundle1.putBoolean("isOrg", isOrg);
                    bundle1.putString("staffId", staffId);
                    bundle1.putString("staffName", staffName);
                    bundle1.putSerializable("orgsList", (Serializable) orgsList);
                    bundle1.putSerializable("membersList", (Serializable) membersList);
                    bundle1.putInt("paramPage", paramPage);
                    trendFragment.setArguments(bundle1);
                    localFragment = trendFragment;
                    break;
            }
            return localFragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The stored resource id is resolved to text here; position must be below getCount.
            return getString(titleList.get(position));
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either returns the fragment the FragmentManager already holds or calls
            // getItem. The checks below keep the activity's fragment fields set in both cases.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CardContinuationStrucFragment) {
                strucFragment = (CardContinuationStrucFragment) item;
            } else if (item instanceof CardContinuationTrandFragment) {
                trendFragment = (CardContinuationTrandFragment) item;
            }
            return item;
        }
        /**
         * The ids are copied, so later changes to the caller's list do not reach the adapter.
         */
        public void setData(List<Integer> titles) {
            titleList.clear();
            titleList.addAll(titles);
        }

    }
}
