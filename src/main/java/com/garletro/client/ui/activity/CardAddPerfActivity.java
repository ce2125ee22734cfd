/*
 * Shows a two-tab pager of performance fragments, structure first and trend second, for either an
 * organisation or a staff member. The initial filter (dates, org, staff, flags and lists) comes
 * from intent extras and is copied into each fragment's arguments when the pager creates it. The
 * title bar's right button opens a DialogAnalyse selector, first fetching the org list over HTTP
 * if none is cached. Each selection updates the activity fields and the subtitle, cancels pending
 * requests, and pushes the new filter into whichever fragments already exist.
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
import com.garletro.client.ui.fragment.CardAddStrucFragment;
import com.garletro.client.ui.fragment.CardAddTrandFragment;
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

public class CardAddPerfActivity extends SwipeBackActivity {

    private static final String TAG = CardAddPerfActivity.class.getSimpleName();
    /**
     * Tab title string resource ids; the list order must match the positions handled in getItem, 0
     * for structure and 1 for trend.
     */
    private List<Integer> titles = new ArrayList<Integer>();
    /**
     * Set by getItem and by instantiateItem; null until the pager has created that page.
     */
    private CardAddStrucFragment strucFragment;
    private CardAddTrandFragment trendFragment;
    private TabPageIndicator indicator;
    private MyPagerAdapter mAdapter;
    private ViewPager mPager;

    /**
     * Start from intent extras, are overwritten by each dialog selection, and are passed to the
     * dialog and the structure fragment.
     */
    private String beginDate, endDate;
    private String orgId;
    /**
     * Picks whether the subtitle shows orgName or staffName; defaults to true when the extra is
     * absent.
     */
    private boolean isOrg;
    private String orgName, time_range, staffId, staffName;
    /**
     * Either comes from the intent or is filled by queryOrg; a non-empty list lets the title
     * button open the dialog without a fetch.
     */
    private List<Orgs> orgsList;
    private List<Members> membersList;

    private boolean isDry;
    /**
     * Defaults to 1; forwarded unchanged to both fragments and to the dialog.
     */
    private int paramPage;
    private int mCurrentTab;
    /**
     * True only on the call that first builds the dialog, false on every reuse; passed to the
     * dialog as is.
     */
    private boolean isFirstD = true;
    /**
     * Only created in queryOrg, so it stays null (and cancels are skipped) until the first org
     * fetch.
     */
    private AsyncHttpClient client;
    private DialogAnalyse mDialogMoreMenu = null;
    /**
     * Mirrors the pager's current page so the dialog knows which tab is showing.
     */
    private int selectedTab = 0;
    View.OnClickListener _OnClickL = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_perf_analysis);
        // initLayout must run before initTitleBar, because setItemState reads isOrg, orgName and
        // staffName loaded from the extras.
        initLayout();
        initTitleBar();
    }

    protected void initLayout() {
        // Each string extra is copied only when non-empty, so an absent or empty extra leaves the
        // field null.
        if (!Utils.isEmpty(getIntent().getStringExtra("beginDate")))
            beginDate = getIntent().getStringExtra("beginDate");
        if (!Utils.isEmpty(getIntent().getStringExtra("endDate")))
            endDate = getIntent().getStringExtra("endDate");
        if (!Utils.isEmpty(getIntent().getStringExtra("orgId")))
            orgId = getIntent().getStringExtra("orgId");
        if (!Utils.isEmpty(getIntent().getStringExtra("orgName")))
            orgName = getIntent().getStringExtra("orgName");
        if (!Utils.isEmpty(getIntent().getStringExtra("time_range")))
            time_range = getIntent().getStringExtra("time_range");
        if (!Utils.isEmpty(getIntent().getStringExtra("staffId")))
            staffId = getIntent().getStringExtra("staffId");
        if (!Utils.isEmpty(getIntent().getStringExtra("staffName")))
            staffName = getIntent().getStringExtra("staffName");
        // Missing extras fall back to isOrg true, isDry true and paramPage 1.
        isOrg = getIntent().getBooleanExtra("isOrg", true);
        isDry = getIntent().getBooleanExtra("isDry", true);
        paramPage = getIntent().getIntExtra("paramPage", 1);

        // Unchecked casts; each list is null when its extra was not supplied.
        orgsList = (List<Orgs>) getIntent().getSerializableExtra("orgsList");
        membersList = (List<Members>) getIntent().getSerializableExtra("membersList");
        // The pager is built after all fields are read, so the fragment arguments created in
        // getItem see the intent values.
        initDefaultViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.card_add_performance));
        // Blank subtitle when there is no orgName; setItemState, called at the end, may replace it
        // with the staff name.
        mTitleBar.setTopTitleSub(Utils.isEmpty(orgName) ? "" : "[" + orgName + "]");
        mTitleBar.setLeftBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setTopTitleSubState(View.VISIBLE);
        mTitleBar.setTitleBackGround();
        setItemState();
    }

    private void initDefaultViews() {
        // Cleared first so that a second call does not add duplicate tab titles.
        titles.clear();
        titles.add(R.string.cash_performance_structure);
        titles.add(R.string.cash_performance_trend);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());

        MyPagerAdapter localMainAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // setData copies the ids, so this adapter reports 2 pages.
        localMainAdapter.setData(titles);

        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager.setAdapter(localMainAdapter);
        // The limit is above the page count of 2, so neither fragment is destroyed when swiping,
        // and the fragment fields stay pointed at live pages.
        mPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(0);
        indicator.setBackgroundResource(R.drawable.tab_indicator);

        // Registered on the indicator, which forwards the pager's page-change events once
        // setViewPager has been called.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are recorded; any other position keeps the previous
                // selectedTab.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancels, with interruption, any request started with this activity as its context, so
        // the org callback does not run against a destroyed activity.
        if (client != null)
            client.cancelRequests(this, true);
        super.onDestroy();
    }

    // 设置布局item的状态
    private void setItemState() {
        if (mTitleBar != null) {
            mTitleBar.setRightBtnState(1);
            mTitleBar.setRight1BtnIcon(R.drawable.selector_common_btn_create);
            mTitleBar.setRight1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // With a cached org list the dialog opens at once; otherwise queryOrg fetches
                    // the list and opens the dialog only on a non-empty result.
                    if (orgsList != null && orgsList.size() >= 1)
                        showMoreMenuDialog();
                    else
                        queryOrg();
                }
            });

            // An empty name leaves the subtitle already set by initTitleBar.
            if (isOrg) {
                if (!Utils.isEmpty(orgName))
                    mTitleBar.setTopTitleSub("[" + orgName + "]");
            } else {
                if (!Utils.isEmpty(staffName))
                    mTitleBar.setTopTitleSub("[" + staffName + "]");
            }
        }
    }

    private void queryOrg() {
        // Offline: only a prompt is shown, and no request or dialog follows.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        } else {
            // Identifies the user, visit, tenant and device from values stored by UserUtil.
            RequestParams params = new RequestParams();
            params.put("userId", UserUtil.getUserId(this));
            params.put("visitId", UserUtil.getVisitId(this));
            params.put("tenantId", UserUtil.getTenantId(this));
            params.put("deviceCode", UserUtil.getDeviceId(this));

            // A new client per call replaces the field, so later cancels target the client of the
            // latest fetch.
            client = new AsyncHttpClient();
            client.get(CardAddPerfActivity.this, ClientApi.getOrgs, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    ProgressUtil.showCustomProgressDialog(CardAddPerfActivity.this);
                }

                @Override
                public void onFinish() {
                    ProgressUtil.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ProgressUtil.dismiss();
                    ToastUtils.showMessage(CardAddPerfActivity.this, "获取组织架构失败！", Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // An empty body does nothing: no toast and no dialog.
                        if (!Utils.isEmpty(new String(responseBody))) {
                            List<Orgs> list = Orgs.constructStatuses(new String(responseBody));
                            // The cached list is cleared even when the result is empty, so the
                            // next button press fetches again instead of opening an empty dialog.
                            if (orgsList == null)
                                orgsList = new ArrayList<Orgs>();
                            orgsList.clear();
                            if (list != null && list.size() != 0) {
                                orgsList.addAll(list);
                                showMoreMenuDialog();
                            } else {
                                ToastUtils.showMessage(CardAddPerfActivity.this, "暂无数据！", Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(CardAddPerfActivity.this, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
                    }
                }

            });
        }
    }

    @SuppressLint("NewApi")
    private void showMoreMenuDialog() {
        // The dialog instance is kept and reused across presses; only the first build marks
        // isFirstD true.
        if (mDialogMoreMenu == null) {
            mDialogMoreMenu = new DialogAnalyse(CardAddPerfActivity.this, R.style.dialog_transparent);
            isFirstD = true;
        } else {
            isFirstD = false;
        }
        // Listeners and the current filter are handed over again on every call, so the dialog
        // always starts from the latest selection.
        mDialogMoreMenu.setItemPerfListeners(orgsList, new DialogAnalyse.DialogBottomItemStrIDsListener() {

            @Override
            public void onItemStrClick(String id, String name, String beginDate, String endDate, boolean isOrg) {
                // An org selection replaces orgId, orgName, dates and isOrg but leaves staffId as
                // it was.
                CardAddPerfActivity.this.orgId = id;
                CardAddPerfActivity.this.orgName = name;
                CardAddPerfActivity.this.beginDate = beginDate;
                CardAddPerfActivity.this.endDate = endDate;
                CardAddPerfActivity.this.isOrg = isOrg;

                if (!Utils.isEmpty(name) && mTitleBar != null)
                    mTitleBar.setTopTitleSub("[" + name + "]");

                // Pending requests are cancelled before the fragments reload with the new filter.
                if (client != null)
                    client.cancelRequests(CardAddPerfActivity.this, true);

                // The structure fragment gets the dates; the trend fragment only gets the id, name
                // and isOrg.
                if (strucFragment != null)
                    strucFragment.setRefStruc(id, name, beginDate, endDate, isOrg);
                if (trendFragment != null)
                    trendFragment.setRefTrand(id, name, isOrg);
            }

        }, isFirstD, membersList, new DialogAnalyse.MembersItemListener() {

            @Override
            public void onItemClick(Members member, String beginDate, String endDate, boolean isOrg) {
                // A member selection updates the dates and isOrg but keeps orgId and orgName,
                // which the dialog receives again on the next open.
                CardAddPerfActivity.this.beginDate = beginDate;
                CardAddPerfActivity.this.endDate = endDate;
                CardAddPerfActivity.this.isOrg = isOrg;
                if (member != null) {
                    if (!Utils.isEmpty(member.getName())) {
                        if (mTitleBar != null)
                            mTitleBar.setTopTitleSub("[" + member.getName() + "]");
                        else
                            mTitleBar.setTopTitleSub("");
                    }
                    // staffId changes only when a member is actually passed.
                    staffId = member.getStaffId();
                }

                if (client != null)
                    client.cancelRequests(CardAddPerfActivity.this, true);

                if (strucFragment != null)
                    strucFragment.setRefStruc1(member, beginDate, endDate, isOrg);
                if (trendFragment != null)
                    trendFragment.setRefTrand1(member, isOrg);
            }

        }, beginDate, endDate, isOrg, orgId, staffId, paramPage, isDry, selectedTab);
    }

    /**
     * Builds the two tab fragments from the activity's current fields and keeps the activity's
     * fragment references in step with the pages the pager attaches.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled only in getItem, so getFragment returns null for pages restored without a getItem
         * call.
         */
        private Map<Integer, BaseFragment> fragmentMap = new HashMap<Integer, BaseFragment>();
        /**
         * A separate list from the activity's titles, filled by copying in setData.
         */
        private List<Integer> titles = new ArrayList<Integer>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Driven by setData; with more than two ids, getItem would return null for positions 2
            // and up.
            return titles.size();
        }

        public BaseFragment getFragment(int position) {
            return fragmentMap.get(position);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already
         * attached; instantiateItem also sets the two fragment fields for restored pages. They stay
         * null until the pager first instantiates each page, which is why the dialog callbacks
         * null-check them before pushing a new selection.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment localFragment = null;
            switch (position) {
                case 0:
                    strucFragment = CardAddStrucFragment.newInstance(CardAddPerfActivity.this);
                    fragmentMap.put(0, strucFragment);

                    // Unlike the trend page, the structure page also receives the dates,
                    // time_range and isDry.
                    Bundle localBundle1 = new Bundle();
                    localBundle1.putString("beginDate", beginDate);
                    localBundle1.putString("endDate", endDate);
                    localBundle1.putString("orgId", orgId);
                    localBundle1.putString("orgName", orgName);
                    localBundle1.putString("time_range", time_range);
                    localBundle1.putBoolean("isOrg", isOrg);
                    localBundle1.putBoolean("isDry", isDry);
                    localBundle1.putString("staffId", staffId);
                    localBundle1.putString("staffName", staffName);
                    // A null list is stored as a null value; the cast only changes the static
                    // type.
                    localBundle1.putSerializable("orgsList", (Serializable) orgsList);
                    localBundle1.putSerializable("membersList", (Serializable) membersList);
                    localBundle1.putInt("paramPage", paramPage);
                    strucFragment.setArguments(localBundle1);

                    localFragment = strucFragment;
                    break;
                case 1:
                    trendFragment = CardAddTrandFragment.newInstance(CardAddPerfActivity.this);
                    fragmentMap.put(1, trendFragment);

                    Bundle localBundle2 = new Bundle();
                    localBundle2.putString("orgId", orgId);
                    localBundle2.putString("orgName", orgName);
                    localBundle2.putBoolean("isOrg", isOrg);
                    localBundle2.putString("staffId", staffId);
                    localBundle2.putString("staffName", staffName);
                    localBundle2.putSerializable("orgsList", (Serializable) orgsList);
                    localBundle2.putSerializable("membersList", (Serializable) membersList);
                    localBundle2.putInt("paramPage", paramPage);
                    trendFragment.setArguments(localBundle2);

                    localFragment = trendFragment;
                    break;

                default:
                    break;
            }
            return localFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Converts the stored resource id into the visible tab text.
            return getString(titles.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the already attached fragment for this position or calls getItem to
            // create one.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CardAddStrucFragment)
                strucFragment = (CardAddStrucFragment) item;
            else if (item instanceof CardAddTrandFragment)
                trendFragment = (CardAddTrandFragment) item;
            return item;
        }

        public void setData(List<Integer> list) {
            // Copies rather than keeps the caller's list, so a later clear of the activity's
            // titles does not change the page count.
            this.titles.clear();
            this.titles.addAll(list);
        }
    }

}
