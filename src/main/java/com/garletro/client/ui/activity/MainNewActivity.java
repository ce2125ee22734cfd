/*
 * Builds the home dashboard screen: a custom title bar, a left drawer holding a menu fragment, six
 * animated entry tiles, and panels for sales targets, member health, member counts, revisit
 * reminders and customer ratings. On creation and on every pull-to-refresh, four independent HTTP
 * POSTs go out. Each success handler parses the reply, requires a true "state" field, and passes
 * the object to a matching complete* method that writes straight into the views. Two panels open
 * screens for a result, and a bus event reloads only that panel's data. The receiver and bus
 * registrations made in onCreate are undone in onDestroy, and dragging the inner scroll view
 * shrinks and scrolls the entrance header.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garletro.client.R;
import com.garletro.client.busEvent.BusProvider;
import com.garletro.client.busEvent.CommentsEvent;
import com.garletro.client.busEvent.TasksEvent;
import com.garletro.client.charting.PieGraph;
import com.garletro.client.charting.PieSlice;
import com.garletro.client.data.prefs.AppPrefs;
import com.garletro.client.dialog.PerformanceAimDialogBuilder;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.domain.CrmMenu;
import com.garletro.client.otto.Subscribe;
import com.garletro.client.ui.WMBaseFragmentActivity;
import com.garletro.client.ui.fragment.ColorFragment;
import com.garletro.client.ui.fragment.DrawerContentFragment;
import com.garletro.client.ui.view.BaseEntranceLayout.BaseEntranceLayout;
import com.garletro.client.ui.view.BaseEntranceLayout.ScrollerRelativeLayout;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.ui.view.WaveSwipeRefreshLayout.WaveSwipeRefreshLayout;
import com.garletro.client.ui.view.observablescrollview.ObservableScrollView;
import com.garletro.client.ui.view.observablescrollview.ObservableScrollViewCallbacks;
import com.garletro.client.ui.view.observablescrollview.ScrollState;
import com.garletro.client.ui.view.observablescrollview.ScrollUtils;
import com.garletro.client.ui.view.roundCornerProgressBar.RoundCornerProgressBar;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.KLog;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
import com.garletro.client.util.StringUtils;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.garletro.client.util.Utils;
import com.nineoldandroids.animation.Animator;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;

import java.util.Random;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class MainNewActivity extends WMBaseFragmentActivity implements
        View.OnClickListener, CrmMenu.CrmMenuListener,
        ObservableScrollViewCallbacks {

    private static final String TAG = "MainNewActivity";

    /**
     * Static handle to the live instance, set in onCreate. It is cleared by finishSelf, and by
     * onDestroy only while it still points at this instance, so destroying an older instance never
     * clears a newer one. onClick also passes it as the activity when starting screens for a
     * result.
     */
    private static MainNewActivity mMainActivity = null;
    /**
     * The activity itself, set in onCreate before any initializer runs. Anonymous listeners and
     * HTTP callbacks use it for resources, toasts, the progress dialog and navigation.
     */
    private Context mContext;
    private ActionBar mActionBar;
    // 导航标题
    private TitleBar mTitleBar;

    private String mCurrentFragmentTag;

    /**
     * The six tappable tiles, all routed to onClick by view id. Each has a matching image view
     * below that receives the press animation before its screen opens.
     */
    private RelativeLayout performanceLayout;
    private RelativeLayout rankingLayout;
    private RelativeLayout customerLayout;
    private RelativeLayout projectLayout;
    private RelativeLayout taskLayout;
    private RelativeLayout worksLayout;

    /**
     * Animation targets for the tile presses; gotoXxxActivtiy plays the shake on these, not on the
     * tile layouts.
     */
    private ImageView performanceImageView;
    private ImageView rankingImageView;
    private ImageView customerImageView;
    private ImageView projectImageView;
    private ImageView taskImageView;
    private ImageView worksImageView;
    private ImageView ivTipsTopColse = null;
    private int mMessageCount = 0;
    private View mTipsTopView = null;

    /**
     * Double-back-press state. The first back press arms it and shows a toast; a second press
     * while it is armed finishes the activity.
     */
    private Exit exit = new Exit();

    private DrawerContentFragment drawerfragment;

    /**
     * Public so other code holding this activity can open or close the drawer; the title bar's
     * left button toggles it.
     */
    public DrawerLayout mDrawerLayout;

    /**
     * One overall status icon per period: yesterday, last week, this week, and this-or-last month.
     * completeTask chooses it from the smaller of that period's two completion rates.
     */
    private ImageView yestedayIV;
    private ImageView lastWeekIV;
    private ImageView thisWeekIV;
    private ImageView thisMonthIV;

    /**
     * Percent labels, written before the band check. A hidden right-side layout may therefore
     * still contain the latest percent text.
     */
    private TextView yestedayCashPercent;
    private TextView yestedaySalePercent;
    private TextView lastWeekCashPercent;
    private TextView lastWeekSalePercent;
    private TextView thisWeekCashPercent;
    private TextView thisWeekSalePercent;
    private TextView thisMonthCashPercent;
    private TextView thisMonthSalePercent;
    /**
     * Progress bars whose fill is the completion rate. Any rate above 99 is drawn as exactly 100,
     * so the bar never overflows.
     */
    private RoundCornerProgressBar yestedayCashCPB;
    private RoundCornerProgressBar yestedaySaleCPB;
    private RoundCornerProgressBar lastWeekCashCPB;
    private RoundCornerProgressBar lastWeekSaleCPB;
    private RoundCornerProgressBar thisWeekCashCPB;
    private RoundCornerProgressBar thisWeekSaleCPB;
    private RoundCornerProgressBar thisMonthCashCPB;
    private RoundCornerProgressBar thisMonthSaleCPB;

    /**
     * Per-rate flag icons: good, common or bad, following the same bands as the bar colour.
     */
    private ImageView yestedayCashIV;
    private ImageView yestedaySaleIV;
    private ImageView lastWeekCashIV;
    private ImageView lastWeekSaleIV;
    private ImageView thisWeekCashIV;
    private ImageView thisWeekSaleIV;
    private ImageView thisMonthCashIV;
    private ImageView thisMonthSaleIV;

    /**
     * Balance figures read with getInt, so a fractional JSON number shows truncated; for example,
     * 12.7 displays as 12.
     */
    private TextView yestedayCashValue;
    private TextView yestedaySaleValue;
    private TextView lastWeekCashValue;
    private TextView lastWeekSaleValue;
    private TextView thisWeekCashValue;
    private TextView thisWeekSaleValue;
    private TextView thisMonthCashValue;
    private TextView thisMonthSaleValue;

    /**
     * Each query method builds a new client and overwrites this field, so it refers only to the
     * client created last.
     */
    private AsyncHttpClient client;
    /**
     * Set true in initValueLister just before the first load and cleared in the first onStart of
     * the performance request. Only the initial load shows the blocking progress dialog; later
     * refreshes show just the swipe indicator.
     */
    private boolean isFirst;

    /**
     * Label switched between this-month and last-month text by the thisOrLastMonthTitle field. Any
     * other value leaves the previous text in place.
     */
    private TextView isMonthType;

    /**
     * Customer and item health widgets. When a rate is missing, the progress-bar layout shows with
     * zero progress; when a rate is present, the text layout shows a healthy or unhealthy verdict
     * instead.
     */
    private RoundCornerProgressBar healthCustomersCPB;
    private RoundCornerProgressBar healthItemsCPB;
    private ImageView healthCustomersIV;
    private ImageView healthItemsIV;
    private TextView healthCustomersValue;
    private TextView healthItemsValue;
    private LinearLayout healthCustomerLinearLayout;
    private LinearLayout healthItemsLinearLayout;
    private LinearLayout healthCustomerRightLayout;
    private LinearLayout healthItemsRightLayout;
    private RelativeLayout healthCustomerRelativeLayout;
    private RelativeLayout healthItemsRelativeLayout;
    private TextView healthCustomersType;
    private TextView healthItemsType;
    private TextView healthCustomersContent;
    private TextView healthItemsContent;

    /**
     * Right-hand containers for each period's rate. They become INVISIBLE, so they keep their
     * space, when the rate string is empty or the rate is zero or below.
     */
    private LinearLayout yestedayCashLayout;
    private LinearLayout yestedaySaleLayout;
    private LinearLayout lastWeekCashLayout;
    private LinearLayout lastWeekSaleLayout;
    private LinearLayout thisWeekCashLayout;
    private LinearLayout thisWeekSaleLayout;
    private LinearLayout thisMonthCashLayout;
    private LinearLayout thisMonthSaleLayout;

    /**
     * itemName's width is copied from itemsLayout after the first layout pass, so the two line up.
     */
    private TextView itemName;
    private LinearLayout itemsLayout;

    /**
     * Header and scroll machinery. The inner scroll view reports drags to onScrollChanged, which
     * resizes and scrolls mBaseLayout inside mHomeContainer.
     */
    private ScrollerRelativeLayout mHomeContainer;
    private WaveSwipeRefreshLayout mWaveSwipeRefreshLayout;
    private BaseEntranceLayout mBaseLayout;
    private ObservableScrollView otherScrollView;
    /**
     * Scroll position captured when a drag begins. The header offset is measured from it, and
     * onUpOrCancelMotionEvent resets it to 0.
     */
    private int mBaseTranslationY;

    /**
     * Member count labels, filled verbatim with optString text by completeMemberTask.
     */
    private TextView totalMembersTV;
    private TextView thisMonthNMTV;
    private TextView lostMemberTV;

    /**
     * Revisit panel labels filled by completeCycleServiceTask. oneDayComedTV receives a combined
     * "count(rate%)" string.
     */
    private TextView threeDaysToBeTV;
    private TextView oneDayComedTV;
    private TextView sevenDaysComingRate;

    private TextView goodNum, badNum, commonNum;
    private LinearLayout cycleServiceLayout, customerCommentsLayout,
            customerScanLayout;

    /**
     * Created lazily in showSettingDialog through getInstance and reused afterwards. Its button
     * listeners are replaced on every show.
     */
    private PerformanceAimDialogBuilder mDialogBuilder;

    /**
     * Pie of good, middle and bad ratings. It is cleared before each comments reply is drawn, so
     * slices do not pile up across refreshes.
     */
    private PieGraph customerPie;

    /**
     * Builds the screen in a fixed order. The bus and receiver registered here must be registered
     * before onDestroy unregisters them, and the first data load starts at the end of
     * initValueLister.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_second);
        mMainActivity = this;
        mContext = this;
        // Pairs with the unregister in onDestroy; the @Subscribe methods below receive events only
        // while this registration holds.
        BusProvider.getInstance().register(this);
        AppPrefs.setIs_login();

        // initActionBar creates mTitleBar before initTitleBar configures it. initView binds the
        // views before initValueLister attaches listeners and issues the first requests.
        // initNotication registers the receiver that onDestroy later unregisters.
        initActionBar();
        initTitleBar();
        initDrawer();
        initView();
        initValueLister();
        initNotication();
    }

    /**
     * Puts a TitleBar into the action bar's custom view slot. setDisplayOptions replaces all
     * display flags with DISPLAY_SHOW_CUSTOM alone, so the title flag set on the line before it no
     * longer applies.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        mTitleBar = new TitleBar(this);
        mActionBar.setCustomView(mTitleBar);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Starts with the drawer closed regardless of its state in the layout.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
        initMenu();// 侧边栏菜单
    }

    /**
     * Puts a new drawer content fragment into the drawer container. replace discards any fragment
     * already there, and the tag lets it be found again by name.
     */
    private void initMenu() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        drawerfragment = DrawerContentFragment.newInstance();
        transaction.replace(R.id.drawer_rl, drawerfragment,
                "drawer_content_fragment");
        transaction.commit();
    }

    /**
     * Hides the center, dropdown, popup, right button and divider, keeps the menu button and the
     * search bar, and sets the home title.
     */
    protected void initTitleBar() {
        mTitleBar.setTopCenterStatus(View.GONE);
        mTitleBar.setIconDownListStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_menu);
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
        mTitleBar.setPopUpBtnIcon(R.drawable.common_btn_more_normal);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setMLineStatus(View.GONE);
        mTitleBar.setSearchLayoutStatus(View.VISIBLE);
        mTitleBar.setTopTitle("首页");
        mMessageCount = 0;

        // The menu button toggles the left drawer: it closes the drawer if open and opens it
        // otherwise.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // The search bar opens customer search on top of this screen; this activity stays in the
        // back stack.
        mTitleBar.setSearchLayoutClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityIntentTools.gotoActivityNotFinish(mContext,
                        CustomerSearchActivity.class);
            }
        });
    }

    /**
     * Looks up every view by id; nothing here sets content. The layout must contain each id,
     * because later code dereferences these fields without null checks.
     */
    private void initView() {
        performanceLayout = (RelativeLayout) findViewById(R.id.performance_relat_layout);
        rankingLayout = (RelativeLayout) findViewById(R.id.ranking_relat_layout);
        customerLayout = (RelativeLayout) findViewById(R.id.customer_relat_layout);
        projectLayout = (RelativeLayout) findViewById(R.id.projects_relat_layout);
        taskLayout = (RelativeLayout) findViewById(R.id.tasks_relat_layout);
        worksLayout = (RelativeLayout) findViewById(R.id.works_relat_layout);

        performanceLayout.setOnClickListener(this);
        rankingLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        worksLayout.setOnClickListener(this);

        performanceImageView = (ImageView) findViewById(R.id.performance_imageView);
        rankingImageView = (ImageView) findViewById(R.id.ranking_imageView);
        customerImageView = (ImageView) findViewById(R.id.customer_imageView);
        projectImageView = (ImageView) findViewById(R.id.projects_imageView);
        taskImageView = (ImageView) findViewById(R.id.tasks_imageView);
        worksImageView = (ImageView) findViewById(R.id.works_imageView);

        /********* 设备与目标 ********/
        yestedayCashPercent = (TextView) findViewById(R.id.yesteday_cash_percent);
        yestedaySalePercent = (TextView) findViewById(R.id.yesteday_sale_percent);
        lastWeekCashPercent = (TextView) findViewById(R.id.lastWeek_cash_percent);
        lastWeekSalePercent = (TextView) findViewById(R.id.lastWeek_sale_percent);
        thisWeekCashPercent = (TextView) findViewById(R.id.thisWeek_cash_percent);
        thisWeekSalePercent = (TextView) findViewById(R.id.thisWeek_sale_percent);
        thisMonthCashPercent = (TextView) findViewById(R.id.thisMonth_cash_percent);
        thisMonthSalePercent = (TextView) findViewById(R.id.thisMonth_sale_percent);

        yestedayCashCPB = (RoundCornerProgressBar) findViewById(R.id.yesteday_cash_rp);
        yestedaySaleCPB = (RoundCornerProgressBar) findViewById(R.id.yesteday_sale_rp);
        lastWeekCashCPB = (RoundCornerProgressBar) findViewById(R.id.lastWeek_cash_rp);
        lastWeekSaleCPB = (RoundCornerProgressBar) findViewById(R.id.lastWeek_sale_rp);
        thisWeekCashCPB = (RoundCornerProgressBar) findViewById(R.id.thisWeek_cash_rp);
        thisWeekSaleCPB = (RoundCornerProgressBar) findViewById(R.id.thisWeek_sale_rp);
        thisMonthCashCPB = (RoundCornerProgressBar) findViewById(R.id.thisMonth_cash_rp);
        thisMonthSaleCPB = (RoundCornerProgressBar) findViewById(R.id.thisMonth_sale_rp);

        yestedayIV = (ImageView) findViewById(R.id.yesteday_iv);
        lastWeekIV = (ImageView) findViewById(R.id.lastWeek_iv);
        thisWeekIV = (ImageView) findViewById(R.id.thisWeek_iv);
        thisMonthIV = (ImageView) findViewById(R.id.thisMonth_iv);

        yestedayCashIV = (ImageView) findViewById(R.id.yesteday_cash_iv);
        yestedaySaleIV = (ImageView) findViewById(R.id.yesteday_sale_iv);
        lastWeekCashIV = (ImageView) findViewById(R.id.lastWeek_cash_iv);
        lastWeekSaleIV = (ImageView) findViewById(R.id.lastWeek_sale_iv);
        thisWeekCashIV = (ImageView) findViewById(R.id.thisWeek_cash_iv);
        thisWeekSaleIV = (ImageView) findViewById(R.id.thisWeek_sale_iv);
        thisMonthCashIV = (ImageView) findViewById(R.id.thisMonth_cash_iv);
        thisMonthSaleIV = (ImageView) findViewById(R.id.thisMonth_sale_iv);

        yestedayCashValue = (TextView) findViewById(R.id.yesteday_cash_value);
        yestedaySaleValue = (TextView) findViewById(R.id.yesteday_sale_value);
        lastWeekCashValue = (TextView) findViewById(R.id.lastWeek_cash_value);
        lastWeekSaleValue = (TextView) findViewById(R.id.lastWeek_sale_value);
        thisWeekCashValue = (TextView) findViewById(R.id.thisWeek_cash_value);
        thisWeekSaleValue = (TextView) findViewById(R.id.thisWeek_sale_value);
        thisMonthCashValue = (TextView) findViewById(R.id.thisMonth_cash_value);
        thisMonthSaleValue = (TextView) findViewById(R.id.thisMonth_sale_value);

        /********* 会员健康 ********/
        isMonthType = (TextView) findViewById(R.id.thisMonth_or_lastMonth);
        healthCustomersCPB = (RoundCornerProgressBar) findViewById(R.id.health_customer_rp);
        healthItemsCPB = (RoundCornerProgressBar) findViewById(R.id.health_items_rp);
        healthCustomersIV = (ImageView) findViewById(R.id.health_customer_iv);
        healthItemsIV = (ImageView) findViewById(R.id.health_items_iv);
        healthCustomersValue = (TextView) findViewById(R.id.health_customer_value);
        healthItemsValue = (TextView) findViewById(R.id.health_items_value);
        healthCustomerLinearLayout = (LinearLayout) findViewById(R.id.health_customers_linearlayout);
        healthItemsLinearLayout = (LinearLayout) findViewById(R.id.health_items_linearlayout);
        healthCustomerRightLayout = (LinearLayout) findViewById(R.id.health_customer_right_layout);
        healthItemsRightLayout = (LinearLayout) findViewById(R.id.health_items_right_layout);
        healthCustomerRelativeLayout = (RelativeLayout) findViewById(R.id.health_customer_relaLayout);
        healthItemsRelativeLayout = (RelativeLayout) findViewById(R.id.health_items_relaLayout);
        healthCustomersType = (TextView) findViewById(R.id.health_customer_type);
        healthItemsType = (TextView) findViewById(R.id.health_items_type);
        healthCustomersContent = (TextView) findViewById(R.id.health_customer_content);
        healthItemsContent = (TextView) findViewById(R.id.health_items_content);

        /********* 设备与目标 ********/
        yestedayCashLayout = (LinearLayout) findViewById(R.id.yesteday_cash_right_layout);
        yestedaySaleLayout = (LinearLayout) findViewById(R.id.yesteday_sale_right_layout);
        lastWeekCashLayout = (LinearLayout) findViewById(R.id.lastWeek_cash_right_layout);
        lastWeekSaleLayout = (LinearLayout) findViewById(R.id.lastWeek_sale_right_layout);
        thisWeekCashLayout = (LinearLayout) findViewById(R.id.thisWeek_cash_right_layout);
        thisWeekSaleLayout = (LinearLayout) findViewById(R.id.thisWeek_sale_right_layout);
        thisMonthCashLayout = (LinearLayout) findViewById(R.id.thisMonth_cash_right_layout);
        thisMonthSaleLayout = (LinearLayout) findViewById(R.id.thisMonth_sale_right_layout);

        itemName = (TextView) findViewById(R.id.health_items_textView);
        itemsLayout = (LinearLayout) findViewById(R.id.health_item_test_layout);

        // itemsLayout's width is only known after layout, so a one-shot global layout listener
        // copies it to itemName. The listener removes itself first so later layout passes do not
        // resize the label again.
        ViewTreeObserver vto = itemsLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemsLayout.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                itemsLayout.getHeight();
                itemsLayout.getWidth();
                // The cast requires itemName's parent to be a RelativeLayout; a different parent
                // would throw ClassCastException inside the layout callback.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) itemName
                        .getLayoutParams();
                linearParams.width = itemsLayout.getWidth();
                itemName.setLayoutParams(linearParams);
            }
        });

        mWaveSwipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.main_swipe);
        mHomeContainer = (ScrollerRelativeLayout) findViewById(R.id.rl_home_container);
        mBaseLayout = (BaseEntranceLayout) findViewById(R.id.ll_baseentrance);
        otherScrollView = (ObservableScrollView) findViewById(R.id.other_scrollView);
        /********* 会员分析 ********/
        totalMembersTV = (TextView) findViewById(R.id.totalMemberTV);
        thisMonthNMTV = (TextView) findViewById(R.id.thisMonthToBeTV);
        lostMemberTV = (TextView) findViewById(R.id.lossMemberTV);

        /********* 新会员回访提醒 ********/
        threeDaysToBeTV = (TextView) findViewById(R.id.threeDaysTV);
        oneDayComedTV = (TextView) findViewById(R.id.oneDayTV);
        sevenDaysComingRate = (TextView) findViewById(R.id.sevenDaysTV);

        /********* 客户评价 ********/
        goodNum = (TextView) findViewById(R.id.comment_good_num);
        badNum = (TextView) findViewById(R.id.comment_negative_num);
        commonNum = (TextView) findViewById(R.id.comment_common_num);
        customerPie = (PieGraph) findViewById(R.id.customer_piegraph);
        cycleServiceLayout = (LinearLayout) findViewById(R.id.cycle_service_layout);
        customerCommentsLayout = (LinearLayout) findViewById(R.id.customer_comments_layout);
        customerScanLayout = (LinearLayout) findViewById(R.id.member_layout);

    }

    /**
     * Exposes the custom title bar so other components can change its buttons or title.
     */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * The first back press shows a press-again toast and arms the flag for three seconds. A press
     * while the flag is armed calls the overridden finish, which plays the exit animation.
     */
    private void pressAgainExit() {
        if (exit.isExit()) {
            finish();
        } else {
            ToastUtils.showMessage(getApplicationContext(), "再按一次退出当前程序",
                    Toast.LENGTH_SHORT);
            exit.doExitInThreeSeconds();
        }
    }

    /**
     * Back is always consumed here and returns true, so the default back behaviour never runs;
     * every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit();
            rst = true;
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }

    /**
     * Holds the pressed-once flag for the double-back exit. A delayed task on the main looper
     * clears the flag.
     */
    class Exit {
        /**
         * Posted after three seconds to disarm the flag.
         */
        private Runnable task = new Runnable() {
            @Override
            public void run() {
                setExit(false);
            }
        };

        private boolean isExit = false;

        /**
         * Example: a press at 0 s arms the flag. A second press at 2.5 s exits, while one at 3.5 s
         * only shows the toast again and re-arms the flag. Each call posts the reset task on the
         * calling (main) thread.
         */
        public void doExitInThreeSeconds() {
            isExit = true;
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread with a looper, here the main thread.
            new Handler().postDelayed(task, 3000);
        }

        public boolean isExit() {
            return isExit;
        }

        /**
         * Called by the delayed task to disarm the double-press window.
         */
        public void setExit(boolean enabled) {
            isExit = enabled;
        }
    }

    /**
     * Every finish of this activity, including those from finishSelf and the double back press,
     * uses the zoom-in and slide-left transition.
     */
    @SuppressLint("NewApi")
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.out_to_left);
    }

    /**
     * Moves the whole task to the background without finishing this activity; it stays alive and
     * keeps its state.
     */
    public boolean moveTaskToBack() {
        return moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // initNotication must have run, because unregisterReceiver throws IllegalArgumentException
        // for a receiver that was never registered.
        unregisterReceiver(updateListViewReceiver);
        BusProvider.getInstance().unregister(this);
        // Clears the static handle only if it still refers to this instance.
        if (mMainActivity == this) {
            mMainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs the update agent's check on every resume, not only the first one, then turns off its
     * delta-update option.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDeltaUpdate(false);
    }

    /**
     * 关闭自己。 如果 mMainActivity 的引用还在，则调用其 finish 并清空该引用。
     */
    public static void finishSelf() {
        if (mMainActivity != null) {
            // Calls the overridden finish, so the exit animation plays. The field is cleared at
            // once, so a second call does nothing.
            mMainActivity.finish();
            mMainActivity = null;
        }
    }

    // 从服务器查询绩效数据
    private void queryFromServer() {
        // With no network, the method shows a prompt and returns before building a request, so
        // none of the callbacks below run.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }
        // 设置参数
        RequestParams params = new RequestParams();
        // The same identity parameters, read through UserUtil, go into the other three queries.
        // The comments and member queries leave out userId.
        params.put("staffId", UserUtil.getStaffId(this));
        params.put("visitId", UserUtil.getVisitId(this));
        params.put("tenantId", UserUtil.getTenantId(this));
        params.put("userId", UserUtil.getUserId(this));
        params.put("deviceCode", UserUtil.getDeviceId(this));
        params.put("orgId", UserUtil.getORGID(this));

        client = new AsyncHttpClient();
        // A 15-second timeout; a connect timeout reaches onFailure as ConnectTimeoutException and
        // gets the timeout message.
        client.setTimeout(15000);
        client.post(ClientApi.getMainPerformanceValues, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the blocking dialog only for the first request after creation,
                        // then clears the flag.
                        if (isFirst) {
                            ProgressDialogUtil.showCustomProgressDialog(mContext);
                        }
                        isFirst = false;
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the dialog and stops the swipe indicator. Of the four queries,
                        // only this one touches the indicator.
                        ProgressDialogUtil.dismiss();
                        mWaveSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ProgressDialogUtil.dismiss();
                        mWaveSwipeRefreshLayout.setRefreshing(false);
                        // A timeout gets the retry-after-timeout text; any other error, including
                        // non-2xx statuses, gets the no-data-yet text.
                        if (error instanceof ConnectTimeoutException)
                            ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        else
                            ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
                                    Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Any exception while parsing, reading "state", or inside completeTask is
                        // caught and only printed. Views updated before the failing field keep
                        // their new values, and later sections keep their old ones.
                        try {
                            KLog.i("", new String(responseBody));
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (json != null) {
                                // getBoolean throws when "state" is missing, and that is caught. A
                                // false state leaves the screen unchanged.
                                boolean state = json.getBoolean("state");
                                if (state) {
                                    completeTask(json);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Applies one performance reply in this order: message dialog, month label, item title, four
     * period blocks, then customer and item health. The four period blocks run identical logic on
     * different views. Each period value is read with getString and parsed again, so the server
     * can send a nested object or a string holding JSON. A JSONException, for example from getInt
     * on non-numeric text, stops the method at that point.
     */
    private void completeTask(JSONObject json) throws Exception {

        //将消息体中的"；"替换成"；"+换行符号
        if (!json.isNull("msg") && !Utils.isEmpty(json.getString("msg"))) {
            // Example: "A；B；" splits into ["A","B"], because trailing empty parts are dropped, and
            // is rebuilt as "A；\nB；". A message with no separator becomes the same text with "；"
            // appended.
            String[] stringArr = json.getString("msg").split("；");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i=0;i<stringArr.length;i++){
                stringBuffer.append(stringArr[i]);
                stringBuffer.append("；");
                // No newline after the last segment, so the dialog text does not end in a blank
                // line.
                if(i != stringArr.length-1){
                    stringBuffer.append("\n");
                }
            }
            // The dialog appears whenever the reply carries a non-empty msg, including on every
            // refresh.
            showSettingDialog(stringBuffer.toString());
        }

        if (!json.isNull("thisOrLastMonthTitle")
                && !Utils.isEmpty(json.getString("thisOrLastMonthTitle"))) {

            // Only the two exact values change the label; any other string leaves the previous
            // text.
            if (json.getString("thisOrLastMonthTitle").equals("thisMonth")) {
                isMonthType.setText("本月");
            } else if (json.getString("thisOrLastMonthTitle").equals(
                    "lastMonth")) {
                isMonthType.setText("上月");
            }

        }

        if (!json.isNull("itemTitle")
                && !Utils.isEmpty(json.getString("itemTitle"))) {

            // Shown as the title followed by a colon and a space; a missing or empty title keeps
            // the old text.
            itemName.setText(json.getString("itemTitle") + ": ");
        }

        JSONObject dailyJson = null;
        // Yesterday block. When both rates are present, each gets its bar and flag and the overall
        // icon reflects the weaker rate. When one or both are missing, each present rate is still
        // drawn, but the overall icon is always the bad one.
        if (!json.isNull("yesterday") && !Utils.isEmpty(json.getString("yesterday"))) {
            dailyJson = new JSONObject(json.getString("yesterday"));
            if (dailyJson != null) {
                // cashInt and saleInt stay 0 when their string is empty, and 0 forces the bad
                // overall icon below.
                if(!dailyJson.isNull("labourCompletionRate") && !dailyJson.isNull("cashCompletionRate")) {
                    int cashInt = 0;
                    int saleInt = 0;
                    // The rate is checked as a string but read with getInt. getInt accepts numbers
                    // and numeric strings such as "88"; other text throws and ends completeTask.
                    if(!Utils.isEmpty(dailyJson.getString("cashCompletionRate"))) {
                        yestedayCashLayout.setVisibility(View.VISIBLE);
                        yestedayCashPercent.setText(dailyJson.getInt("cashCompletionRate") + "%");
                        int yesInt = dailyJson.getInt("cashCompletionRate");
                        cashInt = yesInt;
                        // Bands used for every rate in this method. Above 99: good colour, bar
                        // pinned at 100, good flag. 85 to 99: common. 1 to 84: bad. 0 or below
                        // hides the container. Examples: 130 gives a full green-band bar, 90 gives
                        // common, 40 gives bad, 0 gives hidden.
                        if (yesInt > 99) {
                            yestedayCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            yestedayCashCPB.setProgress(100);
                            yestedayCashIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            yestedayCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            yestedayCashCPB.setProgress(yesInt);
                            yestedayCashIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            yestedayCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            yestedayCashCPB.setProgress(yesInt);
                            yestedayCashIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            yestedayCashLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        yestedayCashLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!Utils.isEmpty(dailyJson.getString("labourCompletionRate"))) {
                        yestedaySaleLayout.setVisibility(View.VISIBLE);
                        yestedaySalePercent.setText(dailyJson.getInt("labourCompletionRate") + "%");
                        int yesInt = dailyJson.getInt("labourCompletionRate");
                        saleInt = yesInt;
                        if (yesInt > 99) {
                            yestedaySaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            yestedaySaleCPB.setProgress(100);
                            yestedaySaleIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            yestedaySaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            yestedaySaleCPB.setProgress(yesInt);
                            yestedaySaleIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            yestedaySaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            yestedaySaleCPB.setProgress(yesInt);
                            yestedaySaleIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            yestedaySaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        yestedaySaleLayout.setVisibility(View.INVISIBLE);
                    }
                    // The overall icon uses the smaller rate, because a higher cash rate switches
                    // to the sale rate. Examples: cash 95 and sale 80 use 80, which is bad. Cash
                    // 100 and sale 100 use 100, which is good. Either rate being 0 gives bad.
                    if(cashInt == 0 || saleInt == 0) {
                        yestedayIV.setImageResource(R.drawable.aim_bad);
                    } else {
                        if(cashInt > saleInt) {
                            if (saleInt > 99) {
                                yestedayIV.setImageResource(R.drawable.aim_good);
                            } else if (saleInt > 84) {
                                yestedayIV.setImageResource(R.drawable.aim_common);
                            } else if (saleInt >= 0) {
                                yestedayIV.setImageResource(R.drawable.aim_bad);
                            }
                        } else {
                            if (cashInt > 99) {
                                yestedayIV.setImageResource(R.drawable.aim_good);
                            } else if (cashInt > 84) {
                                yestedayIV.setImageResource(R.drawable.aim_common);
                            } else if (cashInt >= 0) {
                                yestedayIV.setImageResource(R.drawable.aim_bad);
                            }
                        }
                    }
                } else {
                    // Fallback branch, entered when at least one rate key is null or absent. Sale
                    // and cash are handled independently, with the same bands as above.
                    if(!dailyJson.isNull("labourCompletionRate")) {
                        yestedaySaleLayout.setVisibility(View.VISIBLE);
                        if(!Utils.isEmpty(dailyJson.getString("labourCompletionRate"))) {
                            yestedaySalePercent.setText(dailyJson.getInt("labourCompletionRate") + "%");
                            int yesInt = dailyJson.getInt("labourCompletionRate");
                            if (yesInt > 99) {
                                yestedaySaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                yestedaySaleCPB.setProgress(100);
                                yestedaySaleIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                yestedaySaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));
                                yestedaySaleCPB.setProgress(yesInt);
                                yestedaySaleIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                yestedaySaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                yestedaySaleCPB.setProgress(yesInt);
                                yestedaySaleIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                yestedaySaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            yestedaySaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        yestedaySaleLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!dailyJson.isNull("cashCompletionRate")) {
                        if(!Utils.isEmpty(dailyJson.getString("cashCompletionRate"))) {
                            yestedayCashLayout.setVisibility(View.VISIBLE);
                            yestedayCashPercent.setText(dailyJson.getInt("cashCompletionRate") + "%");
                            int yesInt = dailyJson.getInt("cashCompletionRate");
                            if (yesInt > 99) {
                                yestedayCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                yestedayCashCPB.setProgress(100);
                                yestedayCashIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                yestedayCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));
                                yestedayCashCPB.setProgress(yesInt);
                                yestedayCashIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                yestedayCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                yestedayCashCPB.setProgress(yesInt);
                                yestedayCashIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                yestedayCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else{
                            yestedayCashLayout.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        yestedayCashLayout.setVisibility(View.INVISIBLE);
                    }
                    // In this branch the overall icon is bad even if the one present rate is above
                    // 99.
                    yestedayIV.setImageResource(R.drawable.aim_bad);
                }
                // Balances are updated only when present. A missing key keeps the previous figure,
                // and getInt truncates fractions.
                if(!dailyJson.isNull("cashBalance")) {
                    yestedayCashValue.setText(dailyJson.getInt("cashBalance") + "");
                }
                if(!dailyJson.isNull("labourBalance")) {
                    yestedaySaleValue.setText(dailyJson.getInt("labourBalance") + "");
                }
            }
        }

        JSONObject weekJson = null;
        // Last-week block, with the same logic as yesterday applied to the lastWeek views. The
        // fallback branch here makes the sale container visible only after its string is found
        // non-empty.
        if (!json.isNull("lastWeek") && !Utils.isEmpty(json.getString("lastWeek"))) {
            weekJson = new JSONObject(json.getString("lastWeek"));
            if (weekJson != null) {
                if(!weekJson.isNull("labourCompletionRate") && !weekJson.isNull("cashCompletionRate")) {
                    int cashInt = 0;
                    int saleInt = 0;
                    if(!Utils.isEmpty(weekJson.getString("cashCompletionRate"))) {
                        lastWeekCashLayout.setVisibility(View.VISIBLE);
                        lastWeekCashPercent.setText(weekJson.getInt("cashCompletionRate") + "%");
                        int yesInt = weekJson.getInt("cashCompletionRate");
                        cashInt = yesInt;
                        if (yesInt > 99) {
                            lastWeekCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            lastWeekCashCPB.setProgress(100);
                            lastWeekCashIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            lastWeekCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            lastWeekCashCPB.setProgress(yesInt);
                            lastWeekCashIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            lastWeekCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            lastWeekCashCPB.setProgress(yesInt);
                            lastWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            lastWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        lastWeekCashLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!Utils.isEmpty(weekJson.getString("labourCompletionRate"))) {
                        lastWeekSaleLayout.setVisibility(View.VISIBLE);
                        lastWeekSalePercent.setText(weekJson.getInt("labourCompletionRate") + "%");
                        int yesInt = weekJson.getInt("labourCompletionRate");
                        saleInt = yesInt;
                        if (yesInt > 99) {
                            lastWeekSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            lastWeekSaleCPB.setProgress(100);
                            lastWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            lastWeekSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            lastWeekSaleCPB.setProgress(yesInt);
                            lastWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            lastWeekSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            lastWeekSaleCPB.setProgress(yesInt);
                            lastWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                    }
                    // The weaker of the two last-week rates picks the overall icon; a zero in
                    // either rate gives the bad icon.
                    if(cashInt == 0 || saleInt == 0) {
                        lastWeekIV.setImageResource(R.drawable.aim_bad);
                    } else {
                        if(cashInt > saleInt) {
                            if (saleInt > 99) {
                                lastWeekIV.setImageResource(R.drawable.aim_good);
                            } else if (saleInt > 84) {
                                lastWeekIV.setImageResource(R.drawable.aim_common);
                            } else if (saleInt >= 0) {
                                lastWeekIV.setImageResource(R.drawable.aim_bad);
                            }
                        } else {
                            if (cashInt > 99) {
                                lastWeekIV.setImageResource(R.drawable.aim_good);
                            } else if (cashInt > 84) {
                                lastWeekIV.setImageResource(R.drawable.aim_common);
                            } else if (cashInt >= 0) {
                                lastWeekIV.setImageResource(R.drawable.aim_bad);
                            }
                        }
                    }
                } else {
                    if(!weekJson.isNull("labourCompletionRate")) {
                        if(!Utils.isEmpty(weekJson.getString("labourCompletionRate"))) {
                            lastWeekSaleLayout.setVisibility(View.VISIBLE);
                            lastWeekSalePercent.setText(weekJson.getInt("labourCompletionRate") + "%");
                            int yesInt = weekJson.getInt("labourCompletionRate");
                            if (yesInt > 99) {
                                lastWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                lastWeekSaleCPB.setProgress(100);
                                lastWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                lastWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));
                                lastWeekSaleCPB.setProgress(yesInt);
                                lastWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                lastWeekSaleCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                lastWeekSaleCPB.setProgress(yesInt);
                                lastWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        lastWeekSaleLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!weekJson.isNull("cashCompletionRate")) {
                        if(!Utils.isEmpty(weekJson.getString("cashCompletionRate"))) {
                            lastWeekCashLayout.setVisibility(View.VISIBLE);
                            lastWeekCashPercent.setText(weekJson.getInt("cashCompletionRate") + "%");
                            int yesInt = weekJson.getInt("cashCompletionRate");
                            if (yesInt > 99) {
                                lastWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_good_backgroud_color));
                                lastWeekCashCPB.setProgress(100);
                                lastWeekCashIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                lastWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_common_backgroud_color));
                                lastWeekCashCPB.setProgress(yesInt);
                                lastWeekCashIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                lastWeekCashCPB.setProgressColor(mContext
                                        .getResources().getColor(
                                                R.color.aim_bad_backgroud_color));
                                lastWeekCashCPB.setProgress(yesInt);
                                lastWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                lastWeekCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            lastWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        lastWeekCashLayout.setVisibility(View.INVISIBLE);
                    }
                    // With a rate missing, last week's overall icon is always bad.
                    lastWeekIV.setImageResource(R.drawable.aim_bad);
                }
                // Last-week balances follow the same rule: present keys overwrite, and absent keys
                // leave the old text.
                if(!weekJson.isNull("cashBalance")) {
                    lastWeekCashValue.setText(weekJson.getInt("cashBalance") + "");
                }
                if(!weekJson.isNull("labourBalance")) {
                    lastWeekSaleValue
                            .setText(weekJson.getInt("labourBalance") + "");
                }
            }
        }

        JSONObject thisWeekJson = null;
        // This-week block, with the same rules applied to the thisWeek views.
        if (!json.isNull("thisWeek") && !Utils.isEmpty(json.getString("thisWeek"))) {
            thisWeekJson = new JSONObject(json.getString("thisWeek"));
            if (thisWeekJson != null) {
                if(!thisWeekJson.isNull("labourCompletionRate") && !thisWeekJson.isNull("cashCompletionRate")) {
                    int cashInt = 0;
                    int saleInt = 0;
                    if(!Utils.isEmpty(thisWeekJson.getString("cashCompletionRate"))) {
                        thisWeekCashLayout.setVisibility(View.VISIBLE);
                        thisWeekCashPercent.setText(thisWeekJson.getInt("cashCompletionRate")
                                + "%");
                        int yesInt = thisWeekJson.getInt("cashCompletionRate");
                        cashInt = yesInt;
                        if (yesInt > 99) {
                            thisWeekCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            thisWeekCashCPB.setProgress(100);
                            thisWeekCashIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            thisWeekCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            thisWeekCashCPB.setProgress(yesInt);
                            thisWeekCashIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            thisWeekCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            thisWeekCashCPB.setProgress(yesInt);
                            thisWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            thisWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisWeekCashLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!Utils.isEmpty(thisWeekJson.getString("labourCompletionRate"))) {
                        thisWeekSaleLayout.setVisibility(View.VISIBLE);
                        thisWeekSalePercent.setText(thisWeekJson.getInt("labourCompletionRate")
                                + "%");
                        int yesInt = thisWeekJson.getInt("labourCompletionRate");
                        saleInt = yesInt;
                        if (yesInt > 99) {
                            thisWeekSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            thisWeekSaleCPB.setProgress(100);
                            thisWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            thisWeekSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            thisWeekSaleCPB.setProgress(yesInt);
                            thisWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            thisWeekSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            thisWeekSaleCPB.setProgress(yesInt);
                            thisWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                    }
                    // The weaker this-week rate picks the overall icon. Example: cash 86 and sale
                    // 101 use 86, which gives the common icon.
                    if(cashInt == 0 || saleInt == 0) {
                        thisWeekIV.setImageResource(R.drawable.aim_bad);
                    } else {
                        if(cashInt > saleInt) {
                            if (saleInt > 99) {
                                thisWeekIV.setImageResource(R.drawable.aim_good);
                            } else if (saleInt > 84) {
                                thisWeekIV.setImageResource(R.drawable.aim_common);
                            } else if (saleInt >= 0) {
                                thisWeekIV.setImageResource(R.drawable.aim_bad);
                            }
                        } else {
                            if (cashInt > 99) {
                                thisWeekIV.setImageResource(R.drawable.aim_good);
                            } else if (cashInt > 84) {
                                thisWeekIV.setImageResource(R.drawable.aim_common);
                            } else if (cashInt >= 0) {
                                thisWeekIV.setImageResource(R.drawable.aim_bad);
                            }
                        }
                    }
                } else {
                    if(!thisWeekJson.isNull("labourCompletionRate")) {
                        if (!Utils.isEmpty(thisWeekJson.getString("labourCompletionRate"))) {
                            thisWeekSaleLayout.setVisibility(View.VISIBLE);
                            thisWeekSalePercent.setText(thisWeekJson.getInt("labourCompletionRate") + "%");
                            int yesInt = thisWeekJson.getInt("labourCompletionRate");
                            if (yesInt > 99) {
                                thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
                                thisWeekSaleCPB.setProgress(100);
                                thisWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
                                thisWeekSaleCPB.setProgress(yesInt);
                                thisWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
                                thisWeekSaleCPB.setProgress(yesInt);
                                thisWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisWeekSaleLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!thisWeekJson.isNull("cashCompletionRate")) {
                        if(!Utils.isEmpty(thisWeekJson.getString("cashCompletionRate"))) {
                            thisWeekCashLayout.setVisibility(View.VISIBLE);
                            thisWeekCashPercent.setText(thisWeekJson.getInt("cashCompletionRate") + "%");
                            int yesInt = thisWeekJson.getInt("cashCompletionRate");
                            if (yesInt > 99) {
                                thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
                                thisWeekCashCPB.setProgress(100);
                                thisWeekCashIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                thisWeekCashCPB.setProgressColor(mContext .getResources().getColor(R.color.aim_common_backgroud_color));
                                thisWeekCashCPB.setProgress(yesInt);
                                thisWeekCashIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
                                thisWeekCashCPB.setProgress(yesInt);
                                thisWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                thisWeekCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisWeekCashLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisWeekCashLayout.setVisibility(View.INVISIBLE);
                    }
                    // Forced bad whenever either this-week rate key is null or absent.
                    thisWeekIV.setImageResource(R.drawable.aim_bad);
                }
                if(!thisWeekJson.isNull("cashBalance")) {
                    thisWeekCashValue.setText(thisWeekJson.getInt("cashBalance") + "");
                }
                if(!thisWeekJson.isNull("labourBalance")) {
                    thisWeekSaleValue.setText(thisWeekJson.getInt("labourBalance") + "");
                }
            }
        }

        JSONObject thisMonthJson = null;
        // Month block. Its data come from thisOrLastMonth, so these views show whichever month the
        // title field named.
        if (!json.isNull("thisOrLastMonth") && !Utils.isEmpty(json.getString("thisOrLastMonth"))) {
            thisMonthJson = new JSONObject(json.getString("thisOrLastMonth"));
            if (thisMonthJson != null) {
                if(!thisMonthJson.isNull("labourCompletionRate") && !thisMonthJson.isNull("cashCompletionRate")) {
                    int cashInt = 0;
                    int saleInt = 0;
                    if(!Utils.isEmpty(thisMonthJson.getString("cashCompletionRate"))) {
                        thisMonthCashLayout.setVisibility(View.VISIBLE);
                        thisMonthCashPercent.setText(thisMonthJson.getInt("cashCompletionRate") + "%");
                        int yesInt = thisMonthJson.getInt("cashCompletionRate");
                        cashInt = yesInt;
                        if (yesInt > 99) {
                            thisMonthCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            thisMonthCashCPB.setProgress(100);
                            thisMonthCashIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            thisMonthCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            thisMonthCashCPB.setProgress(yesInt);
                            thisMonthCashIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            thisMonthCashCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            thisMonthCashCPB.setProgress(yesInt);
                            thisMonthCashIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            thisMonthCashLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisMonthCashLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!Utils.isEmpty(thisMonthJson.getString("labourCompletionRate"))) {
                        thisMonthSaleLayout.setVisibility(View.VISIBLE);
                        thisMonthSalePercent.setText(thisMonthJson.getInt("labourCompletionRate") + "%");
                        int yesInt = thisMonthJson.getInt("labourCompletionRate");
                        saleInt = yesInt;
                        if (yesInt > 99) {
                            thisMonthSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_good_backgroud_color));
                            thisMonthSaleCPB.setProgress(100);
                            thisMonthSaleIV.setImageResource(R.drawable.aim_good_flag);
                        } else if (yesInt > 84) {
                            thisMonthSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_common_backgroud_color));
                            thisMonthSaleCPB.setProgress(yesInt);
                            thisMonthSaleIV.setImageResource(R.drawable.aim_common_flag);
                        } else if (yesInt > 0) {
                            thisMonthSaleCPB.setProgressColor(mContext
                                    .getResources().getColor(
                                            R.color.aim_bad_backgroud_color));
                            thisMonthSaleCPB.setProgress(yesInt);
                            thisMonthSaleIV.setImageResource(R.drawable.aim_bad_flag);
                        } else {
                            thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                    }

                    // The same weaker-rate rule applies to the month icon. Example: cash 0 and
                    // sale 120 give bad, because zero short-circuits the comparison.
                    if(cashInt == 0 || saleInt == 0) {
                        thisMonthIV.setImageResource(R.drawable.aim_bad);
                    } else {
                        if(cashInt > saleInt) {
                            if (saleInt > 99) {
                                thisMonthIV.setImageResource(R.drawable.aim_good);
                            } else if (saleInt > 84) {
                                thisMonthIV.setImageResource(R.drawable.aim_common);
                            } else if (saleInt >= 0) {
                                thisMonthIV.setImageResource(R.drawable.aim_bad);
                            }
                        } else {
                            if (cashInt > 99) {
                                thisMonthIV.setImageResource(R.drawable.aim_good);
                            } else if (cashInt > 84) {
                                thisMonthIV.setImageResource(R.drawable.aim_common);
                            } else if (cashInt >= 0) {
                                thisMonthIV.setImageResource(R.drawable.aim_bad);
                            }
                        }
                    }
                } else {
                    if(!thisMonthJson.isNull("labourCompletionRate")) {
                        if (!Utils.isEmpty(thisMonthJson.getString("labourCompletionRate"))) {
                            thisMonthSaleLayout.setVisibility(View.VISIBLE);
                            thisMonthSalePercent.setText(thisMonthJson.getInt("labourCompletionRate") + "%");
                            int yesInt = thisMonthJson.getInt("labourCompletionRate");
                            if (yesInt > 99) {
                                thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
                                thisMonthSaleCPB.setProgress(100);
                                thisMonthSaleIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
                                thisMonthSaleCPB.setProgress(yesInt);
                                thisMonthSaleIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
                                thisMonthSaleCPB.setProgress(yesInt);
                                thisMonthSaleIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisMonthSaleLayout.setVisibility(View.INVISIBLE);
                    }

                    if(!thisMonthJson.isNull("cashCompletionRate")) {
                        if(!Utils.isEmpty(thisMonthJson.getString("cashCompletionRate"))) {
                            thisMonthCashLayout.setVisibility(View.VISIBLE);
                            thisMonthCashPercent.setText(thisMonthJson.getInt("cashCompletionRate") + "%");
                            int yesInt = thisMonthJson.getInt("cashCompletionRate");
                            if (yesInt > 99) {
                                thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
                                thisMonthCashCPB.setProgress(100);
                                thisMonthCashIV.setImageResource(R.drawable.aim_good_flag);
                            } else if (yesInt > 84) {
                                thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
                                thisMonthCashCPB.setProgress(yesInt);
                                thisMonthCashIV.setImageResource(R.drawable.aim_common_flag);
                            } else if (yesInt > 0) {
                                thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
                                thisMonthCashCPB.setProgress(yesInt);
                                thisMonthCashIV.setImageResource(R.drawable.aim_bad_flag);
                            } else {
                                thisMonthCashLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            thisMonthCashLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        thisMonthCashLayout.setVisibility(View.INVISIBLE);
                    }
                    // Forced bad whenever either month rate key is null or absent.
                    thisMonthIV.setImageResource(R.drawable.aim_bad);
                }
                if(!thisMonthJson.isNull("cashBalance")) {
                    thisMonthCashValue.setText(thisMonthJson.getInt("cashBalance") + "");
                }
                if(!thisMonthJson.isNull("labourBalance")) {
                    thisMonthSaleValue.setText(thisMonthJson.getInt("labourBalance") + "");
                }
            }
        }

        // Customer health. Above 99 shows the healthy verdict and hides both the progress layout
        // and the balance. Otherwise it shows the unhealthy verdict, the bad flag and, if present,
        // the balance. A null or absent rate restores the progress layout at zero. A present but
        // empty rate changes nothing.
        if (!json.isNull("customerCountCompletionRate")) {

            if (!Utils.isEmpty(json
                    .getString("customerCountCompletionRate"))) {

                if (json.getInt("customerCountCompletionRate") > 99) {

                    healthCustomerRelativeLayout.setVisibility(View.GONE);
                    healthCustomerRightLayout.setVisibility(View.GONE);

                    healthCustomerLinearLayout.setVisibility(View.VISIBLE);

                    healthCustomersType.setText("健康");
                    healthCustomersType.setTextColor(mContext.getResources()
                            .getColor(R.color.aim_good_backgroud_color));
                    healthCustomersContent.setText("");
                } else {

                    healthCustomerRelativeLayout.setVisibility(View.GONE);

                    healthCustomerLinearLayout.setVisibility(View.VISIBLE);

                    healthCustomersType.setText("不健康");
                    healthCustomersType.setTextColor(mContext.getResources()
                            .getColor(R.color.aim_bad_backgroud_color));

                    healthCustomersIV.setImageResource(R.drawable.aim_bad_flag);

                    // optString returns an empty string for a missing key, so an absent customer
                    // balance only hides the value and does not abort the method.
                    if (!Utils.isEmpty(json
                            .optString("customerCountBalance"))) {

                        healthCustomerRightLayout.setVisibility(View.VISIBLE);

                        // getInt is used here, so a non-numeric customer balance throws and ends
                        // completeTask before the item health is drawn.
                        healthCustomersValue.setText(json
                                .getInt("customerCountBalance")
                                + "");
                    } else {
                        healthCustomerRightLayout
                                .setVisibility(View.INVISIBLE);
                    }

                }

            }
        } else {

            // No rate: the progress layout is shown with zero progress and a blank value, and the
            // verdict layout is hidden.
            healthCustomerRelativeLayout.setVisibility(View.VISIBLE);
            healthCustomerRightLayout.setVisibility(View.INVISIBLE);

            healthCustomerLinearLayout.setVisibility(View.GONE);

            healthCustomersCPB.setProgress(0);
            healthCustomersValue.setText("");

        }
        // Item health, with the same rules as customer health. The difference is that the balance
        // is shown as raw optString text.
        if (!json.isNull("itemValueCompletionRate")) {

            if (!Utils.isEmpty(json
                    .getString("itemValueCompletionRate"))) {

                if (json.getInt("itemValueCompletionRate") > 99) {
                    healthItemsRelativeLayout.setVisibility(View.GONE);
                    healthItemsRightLayout.setVisibility(View.GONE);

                    healthItemsLinearLayout.setVisibility(View.VISIBLE);

                    healthItemsType.setText("健康");
                    healthItemsType.setTextColor(mContext.getResources()
                            .getColor(R.color.aim_good_backgroud_color));
                    healthItemsContent.setText("");
                } else {
                    healthItemsRelativeLayout.setVisibility(View.GONE);

                    healthItemsLinearLayout.setVisibility(View.VISIBLE);

                    healthItemsType.setText("不健康");
                    healthItemsType.setTextColor(mContext.getResources()
                            .getColor(R.color.aim_bad_backgroud_color));

                    healthItemsIV.setImageResource(R.drawable.aim_bad_flag);

                    if (!Utils.isEmpty(json.optString("itemValueBalance"))) {

                        healthItemsRightLayout.setVisibility(View.VISIBLE);

                        // optString never throws, so any text, numeric or not, appears as it was
                        // sent.
                        healthItemsValue.setText(json
                                .optString("itemValueBalance")
                                + "");
                    } else {

                        healthItemsRightLayout.setVisibility(View.INVISIBLE);

                    }

                }

            }
        } else {

            // No item rate: the progress layout is shown at zero and the verdict layout is hidden.
            healthItemsRelativeLayout.setVisibility(View.VISIBLE);
            healthItemsRightLayout.setVisibility(View.INVISIBLE);

            healthItemsLinearLayout.setVisibility(View.GONE);

            healthItemsCPB.setProgress(0);
            healthItemsValue.setText("");

        }

    }

    /**
     * The six tiles play an animation and open their screens afterwards. The three panels open at
     * once: revisit and comments for a result, member scan normally. Ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.performance_relat_layout:
                gotoPerformanceActivtiy();
                break;
            case R.id.ranking_relat_layout:
                gotoRankingActivtiy();
                break;
            case R.id.customer_relat_layout:
                gotoCustomersActivtiy();
                break;
            case R.id.projects_relat_layout:
                gotoProjectsActivtiy();
                break;
            case R.id.tasks_relat_layout:
                gotoNotificationsActivtiy();
                break;
            case R.id.works_relat_layout:
                gotoPhotosActivtiy();
                break;
            case R.id.cycle_service_layout:
                // Request code 1107 matches onActivityResult, which reloads only the revisit panel
                // on RESULT_OK; 1108 does the same for comments.
                ActivityIntentTools.gotoActivityForResultNotFinish(mMainActivity, ToShopRemindActivity.class, 1107);
                break;
            case R.id.customer_comments_layout:
                ActivityIntentTools.gotoActivityForResultNotFinish(mMainActivity, CommentsActivity.class, 1108);
                break;
            case R.id.member_layout:
                ActivityIntentTools.gotoActivityNotFinish(mContext, CustomerScanActivity.class);
                break;
        }
    }

    /**
     * Plays an 800 ms Tada shake with accelerate-decelerate easing on the projects icon.
     * Navigation is tied to onAnimationEnd, so the screen opens only after the shake. Rapid taps
     * start one animation per tap.
     */
    private void gotoProjectsActivtiy() {
         YoYo.with(Techniques.Tada).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ActivityIntentTools.gotoActivityNotFinish(mContext,ProjectManageActivity.class);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).playOn(projectImageView);
    }

    /**
     * The tasks tile opens the revisit screen without a request code. Returning from it through
     * this path never triggers the 1107 reload; the bus event can still reload the panel.
     */
    private void gotoNotificationsActivtiy() {
        YoYo.with(Techniques.Tada).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ActivityIntentTools.gotoActivityNotFinish(mContext,ToShopRemindActivity.class);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).playOn(taskImageView);
    }

    /**
     * The works tile shakes its icon, then opens the photos screen when the animation ends.
     */
    private void gotoPhotosActivtiy() {
        YoYo.with(Techniques.Tada).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ActivityIntentTools.gotoActivityNotFinish(mContext,PhotosActivity.class);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).playOn(worksImageView);
    }

    /**
     * The performance tile shakes its icon, then opens the performance screen; the CRM menu's
     * position 0 opens the same screen directly.
     */
    private void gotoPerformanceActivtiy() {

        YoYo.with(Techniques.Tada).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ActivityIntentTools.gotoActivityNotFinish(mContext, PerformanceActivity.class);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).playOn(performanceImageView);
    }

    /**
     * The ranking tile shakes its icon, then opens the ranking screen; CRM menu position 1 reaches
     * it without animation.
     */
    private void gotoRankingActivtiy() {
        YoYo.with(Techniques.Tada).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ActivityIntentTools.gotoActivityNotFinish(mContext,RankingNewActivity.class);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).playOn(rankingImageView);
    }

    /**
     * The customer tile opens CustomerNewActivity after the shake. CRM menu position 2 opens
     * CustomersActivity instead, so the two entry points lead to different screens.
     */
    private void gotoCustomersActivtiy() {

        YoYo.with(Techniques.Tada).duration(800).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ActivityIntentTools.gotoActivityNotFinish(mContext,CustomerNewActivity.class);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        }).playOn(customerImageView);
    }

    /**
     * Shows the target message dialog with a slide-from-top effect. The first button only
     * dismisses; the second dismisses and opens the scheduling screen. Listeners are set again on
     * each call because the builder instance is reused.
     */
    private void showSettingDialog(String message) {
        if (mDialogBuilder == null)
            mDialogBuilder = PerformanceAimDialogBuilder
                    .getInstance(mContext);
        mDialogBuilder
                .setButton1Click(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialogBuilder.dismiss();

                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogBuilder.dismiss();
                        ActivityIntentTools.gotoActivityNotFinish(mContext,SchedulingActivity.class);
                    }
                })
                .withMessageNew(message).withEffect(Effectstype.Slidetop)
                .show();
    }

    /**
     * Registers for push under the current user name, registers the receiver that onDestroy
     * removes, then installs the custom notification style. It must run exactly once per instance,
     * because onDestroy unregisters without checking.
     */
    private void initNotication() {

        XGPushManager.registerPush(getApplicationContext(), UserUtil.getUserName(this));

        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach the receiver.
        intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
        registerReceiver(updateListViewReceiver, intentFilter);

        initCustomPushNotificationBuilder(getApplicationContext());

    }

    /**
     * The receiver's onReceive has an empty body, so matching broadcasts are delivered and produce
     * no change.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    private MsgReceiver updateListViewReceiver;

    /**
     * The default push notification plays a sound from this app's own android.resource URI,
     * vibrates by default, and cannot be cleared by the user. It uses the msg_notifications layout
     * with the given ids for text, title, icon and time.
     */
    private void initCustomPushNotificationBuilder(Context context) {
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        build.setSound(
                Uri.parse("android.resource://" + getPackageName() + "/2131099649"))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setFlags(Notification.FLAG_NO_CLEAR); // 设置为不可清除
        build.setLayoutId(R.layout.msg_notifications);// 设置自定义的通知栏样式

        build.setLayoutTextId(R.id.content);
        build.setLayoutTitleId(R.id.title);
        build.setLayoutIconId(R.id.icon);
        build.setLayoutIconDrawableId(R.drawable.icon_notification); // 通知栏图标设置
        build.setIcon(R.drawable.right);// 消息取出后，该显示的icon
        build.setLayoutTimeId(R.id.time);// 设置通知时间的控件ID
        XGPushManager.setDefaultNotificationBuilder(context, build);
    }

    /**
     * Fires four independent requests with no ordering between their replies. Each checks the
     * network on its own, so offline use shows up to four prompts, and only the performance
     * request stops the refresh indicator.
     */
    private void queryDataFromServer() {

        queryFromServer();
        queryCustomerCommentsFromServer();
        queryCustomerScanFromServer();
        queryCycleServiceDataFromServer();

    }

    /**
     * Runs only while a finger drags; flings after release are ignored. The header offset is
     * scrollY minus the base, clamped to 0..52dp. Example at a density where 52dp is 104 px: base
     * 0 and scrollY 60 give offset 60, height 224−60=164 px, scrollTo 60, and progress (−30·36)/26
     * ≈ −41.5. scrollY 200 clamps to offset 104, height 120 px and progress −72.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll,
                                boolean dragging) {
        if (dragging) {

            int toolbarHeight = StringUtils.dip2px(mContext, 52f);

            // On the first scroll event of a drag, the current position becomes the base, so the
            // header moves relative to where the drag began rather than jumping to the absolute
            // scroll.
            if (firstScroll) {
                float currentHeaderTranslationY = scrollY;
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils.getFloat(
                    -(scrollY - mBaseTranslationY), -toolbarHeight, 0);

            setViewHieght(-headerTranslationY);

            float scrollOffset = -headerTranslationY;
            // 滑动
            mBaseLayout.scrollTo(0, (int) scrollOffset);

            // Float arithmetic, because scrollOffset is a float, so no integer truncation occurs;
            // the progress goes negative as the header collapses.
            float progress = ((-scrollOffset / 2) * 36) / 26;

            mBaseLayout.scrollToProgress(progress);

        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Clears the base so the next drag captures a fresh starting position on its first scroll.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        mBaseTranslationY = 0;
    }

    /**
     * The menu view's tag must be an Integer; a null tag fails on unboxing. Positions 0 to 4 open
     * screens without finishing this one, and any other value does nothing.
     */
    @Override
    public void onCrmMenuClick(View v) {
        int position = (Integer) v.getTag();
        switch (position) {
            case 0:
                ActivityIntentTools.gotoActivityNotFinish(mContext,
                        PerformanceActivity.class);
                break;

            case 1:
                ActivityIntentTools.gotoActivityNotFinish(mContext,
                        RankingNewActivity.class);
                break;

            case 2:
                ActivityIntentTools.gotoActivityNotFinish(mContext,
                        CustomersActivity.class);
                break;

            case 3:
                ActivityIntentTools.gotoActivityNotFinish(mContext,
                        ProjectManageActivity.class);
                break;

            case 4:
                ActivityIntentTools.gotoActivityNotFinish(mContext,
                        PhotosActivity.class);
                break;

            default:
                break;
        }

    }

    /**
     * Height is 112dp minus the offset. With offsets clamped to 0..52dp it stays between 60dp and
     * 112dp. The cast requires mBaseLayout's parent to be a RelativeLayout.
     */
    public void setViewHieght(float offset) {
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mBaseLayout
                .getLayoutParams();
        layoutParams.height = StringUtils.dip2px(mContext, 112f) - (int) offset;
        mBaseLayout.setLayoutParams(layoutParams);
    }

    /**
     * Wires the panel listeners, the refresh wave and the header, then starts the first load.
     * isFirst must be true before queryDataFromServer runs so that the first performance request
     * shows the blocking dialog.
     */
    private void initValueLister() {

        cycleServiceLayout.setOnClickListener(this);
        customerCommentsLayout.setOnClickListener(this);
        customerScanLayout.setOnClickListener(this);

        // One-shot after the first layout: the wave's maximum drop is half of the visible frame
        // height minus the 112dp header. Example: a 1800 px frame and a 224 px header give
        // (1800−224)/2 = 788 px, using integer division.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {

                                Rect r = new Rect();
                                getWindow().getDecorView()
                                        .getWindowVisibleDisplayFrame(r);
                                mWaveSwipeRefreshLayout.setMaxDropHeight((r
                                        .height() - StringUtils.dip2px(mContext, 112f)) / 2);
                                getWindow().getDecorView()
                                        .getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);

                            }
                        });

        // Both scheme colours are white, so the spinner stays white on the dark wave.
        mWaveSwipeRefreshLayout
                .setColorSchemeColors(Color.WHITE, Color.WHITE);

        mWaveSwipeRefreshLayout.setWaveColor(Color.argb(255, 64, 74, 83));// #404a53
        // Each pull-to-refresh reloads all four panels, not only the one on screen.
        mWaveSwipeRefreshLayout
                .setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        queryDataFromServer();
                    }
                });

        // The entrance header is told its parent container and host activity before its menus are
        // bound; menu clicks then reach onCrmMenuClick through setCrmMenuListener.
        mBaseLayout.setRelateLayoutParent(mHomeContainer);

        mBaseLayout.setActivity(this);

        mBaseLayout.bindMenus();

        // Routes the scroll view's drag callbacks to onScrollChanged and onUpOrCancelMotionEvent
        // above.
        otherScrollView.setScrollViewCallbacks(this);

        isFirst = true;

        mBaseLayout.setCrmMenuListener(this);

        queryDataFromServer();

    }

    /**
     * Reloads only the panel that started the result, and only on RESULT_OK. Cancelled returns and
     * other request codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1107:
                if (resultCode == RESULT_OK) {
                    queryCycleServiceDataFromServer();
                }
                break;
            case 1108:
                if (resultCode == RESULT_OK) {
                    queryCustomerCommentsFromServer();
                }
                break;
        }
    }

    /**
     * The comments query shows no progress dialog and its onFinish is empty. It never stops the
     * swipe indicator; the performance request does that.
     */
    private void queryCustomerCommentsFromServer() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }
        // 设置参数
        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(mContext));
        params.put("visitId", UserUtil.getVisitId(mContext));
        params.put("tenantId", UserUtil.getTenantId(mContext));
        params.put("deviceCode", UserUtil.getDeviceId(mContext));
        params.put("orgId", UserUtil.getORGID(mContext));

        client = new AsyncHttpClient();
        client.setTimeout(15000);
        client.post(ClientApi.getCustomerCommentsData, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        KLog.e("hck", " onFailure" + error.toString());
                        // Same toast choice as the performance request: timeout text for
                        // ConnectTimeoutException, and the no-data text otherwise.
                        if (error instanceof ConnectTimeoutException)
                            ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        else
                            ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
                                    Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        KLog.i("hck", "onSuccess ");
                        // Parse and JSON errors are caught and printed, so a bad reply leaves the
                        // pie and counts as they were.
                        try {
                            KLog.i("评价", new String(responseBody));
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (json != null) {
                                boolean state = json.getBoolean("state");
                                if (state) {
                                    completeCommentsTask(json);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unlike the period blocks, satisfaction must be a real nested object, because getJSONObject
     * throws on a string. Slices are rebuilt from scratch in good, middle, bad order, and only for
     * keys that are present; a null count leaves its label's old text and adds no slice.
     */
    private void completeCommentsTask(JSONObject json) throws JSONException {
        if (!json.isNull("satisfaction")) {
            JSONObject commentJson = json.getJSONObject("satisfaction");
            if (commentJson != null) {

                // Emptying the pie first keeps repeated refreshes from adding duplicate slices.
                customerPie.removeSlices();

                if (!commentJson.isNull("goodCount")) {
                    goodNum.setText(commentJson.getInt("goodCount") + "");
                    PieSlice slice = new PieSlice();
                    slice.setValue(commentJson.getInt("goodCount"));
                    slice.setColor(mContext.getResources().getColor(
                            R.color.home_content_a_color));
                    slice.setSelectedColor(getResources().getColor(
                            R.color.transparent_orange));
                    customerPie.addSlice(slice);
                }
                // The key is read exactly as "middelCount", so the reply must use that spelling
                // for the middle slice to appear.
                if (!commentJson.isNull("middelCount")) {
                    commonNum.setText(commentJson.getInt("middelCount") + "");
                    PieSlice slice = new PieSlice();
                    slice.setValue(commentJson.getInt("middelCount"));
                    slice.setColor(mContext.getResources().getColor(
                            R.color.home_content_b_color));
                    slice.setSelectedColor(getResources().getColor(
                            R.color.transparent_orange));
                    customerPie.addSlice(slice);
                }
                if (!commentJson.isNull("badCount")) {
                    badNum.setText(commentJson.getInt("badCount") + "");
                    PieSlice slice = new PieSlice();
                    slice.setValue(commentJson.getInt("badCount"));
                    slice.setColor(mContext.getResources().getColor(
                            R.color.home_content_c_color));
                    slice.setSelectedColor(getResources().getColor(
                            R.color.transparent_orange));
                    customerPie.addSlice(slice);
                }
            }
        }
    }

    /**
     * Member-count query. It has no progress dialog and does not touch the swipe indicator; its
     * success passes the reply to completeMemberTask.
     */
    private void queryCustomerScanFromServer() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }
        // 设置参数
        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(mContext));
        params.put("visitId", UserUtil.getVisitId(mContext));
        params.put("tenantId", UserUtil.getTenantId(mContext));
        params.put("deviceCode", UserUtil.getDeviceId(mContext));
        params.put("orgId", UserUtil.getORGID(mContext));

        client = new AsyncHttpClient();
        client.setTimeout(15000);
        client.post(ClientApi.getMembersDate, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        KLog.e("hck", " onFailure" + error.toString());
                        if (error instanceof ConnectTimeoutException)
                            ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        else
                            ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
                                    Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        KLog.i("hck", "onSuccess ");
                        try {
                            Log.i("会员", new String(responseBody));
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (json != null) {
                                boolean state = json.getBoolean("state");
                                if (state) {
                                    completeMemberTask(json);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each count is shown as raw text. A null or absent key keeps the label's previous value, and
     * optString cannot throw here.
     */
    private void completeMemberTask(JSONObject json) {
        if (!json.isNull("addAccountCount")) {
            thisMonthNMTV.setText(json.optString("addAccountCount"));
        }
        if (!json.isNull("lossAccountCount")) {
            lostMemberTV.setText(json.optString("lossAccountCount"));
        }
        if (!json.isNull("totalAccountCount")) {
            totalMembersTV.setText(json.optString("totalAccountCount"));
        }

    }

    /**
     * Revisit query. It is the only secondary query that also sends userId, and it is re-run after
     * the revisit screen returns OK or when a TasksEvent arrives.
     */
    private void queryCycleServiceDataFromServer() {
        if (!NetworkUtils.isNetwork(mContext)) {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }
        // 设置参数
        RequestParams params = new RequestParams();
        params.put("staffId", UserUtil.getStaffId(mContext));
        params.put("visitId", UserUtil.getVisitId(mContext));
        params.put("tenantId", UserUtil.getTenantId(mContext));
        params.put("deviceCode", UserUtil.getDeviceId(mContext));
        params.put("userId", UserUtil.getUserId(mContext));
        params.put("orgId", UserUtil.getORGID(mContext));

        client = new AsyncHttpClient();
        client.setTimeout(15000);
        client.post(ClientApi.getCycleServiceData, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        KLog.e("hck", " onFailure" + error.toString());
                        if (error instanceof ConnectTimeoutException)
                            ToastUtils.showMessage(mContext, "网络超时，请重新刷新！",
                                    Toast.LENGTH_LONG);
                        else
                            ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！",
                                    Toast.LENGTH_LONG);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            KLog.i("客频次", new String(responseBody));
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (json != null) {
                                boolean state = json.getBoolean("state");
                                if (state) {
                                    completeCycleServiceTask(json);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the revisit labels. Example: sevenRate "75" gives "75%"; threeNumber 12 and threeRate
     * 40 give "12(40%)". With only the rate it shows "(40%)", and with neither, the label is
     * cleared to an empty string.
     */
    private void completeCycleServiceTask(JSONObject json) throws JSONException {
        if (!json.isNull("sevenRate")) {
            sevenDaysComingRate.setText(json.optString("sevenRate") + "%");
        }
        if (!json.isNull("three")) {
            threeDaysToBeTV.setText(json.optString("three") + "");
        }
        String tempString = "";
        if (!json.isNull("threeNumber")) {
            tempString = json.optString("threeNumber");
        }
        if (!json.isNull("threeRate")) {
            tempString = tempString + "(" + json.optString("threeRate") + "%)";
        }
        // Unlike the other two labels, this one is always overwritten, even when both keys are
        // missing.
        oneDayComedTV.setText(tempString);
    }

    /**
     * Any TasksEvent posted on the bus reloads only the revisit panel; null events are ignored.
     */
    @Subscribe
    public void onShowTasksEvent(TasksEvent event) throws JSONException {
        if (event != null) {
            queryCycleServiceDataFromServer();
        }
    }

    /**
     * Any CommentsEvent reloads only the ratings panel, the same reload that a RESULT_OK from the
     * comments screen triggers.
     */
    @Subscribe
    public void onShowCommentEvent(CommentsEvent event) throws JSONException {
        if (event != null) {
            queryCustomerCommentsFromServer();
        }
    }

    /**
     * Pager adapter with a fixed page count of five. Every getItem call builds a new colour
     * fragment, so a page re-created by the pager gets a new colour.
     */
    public class DemoPagerAdapter extends FragmentPagerAdapter {
        public DemoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private int pagerCount = 5;
        private Random random = new Random();

        @Override
        public Fragment getItem(int position) {
            // OR-ing in 0xff000000 makes the colour fully opaque. Example: nextInt returning
            // 0x123456 gives 0xff123456. The bound is exclusive, so the red, green and blue bits
            // range from 0 to 0xfffffe.
            return ColorFragment.newInstance(0xff000000 | random.nextInt(0xffffff));
        }

        @Override
        public int getCount() {
            return pagerCount;
        }
    }
}
