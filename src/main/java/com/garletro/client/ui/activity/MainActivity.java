/*
 * Runs the home screen: it sets up a custom title bar, a side drawer and six navigation tiles,
 * then posts the user's identifiers to a performance endpoint and paints the returned completion
 * rates into four period rows and two health sections. Data moves from queryFromServer through the
 * async response handler into completeTask, which reads the JSON and sets text, progress bars,
 * flag images and visibility. Pulling the refresh layout runs the same path again. A static
 * reference to the live instance lets other code close it through finishSelf. The push broadcast
 * receiver registered in onCreate is unregistered in onDestroy. Back is intercepted for a
 * press-twice-to-exit rule, and a tile tap plays a short animation before the next screen opens.
 */
package com.garletro.client.ui.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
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
import com.garletro.client.data.prefs.AppPrefs;
import com.garletro.client.dialog.PerformanceAimDialogBuilder;
import com.garletro.client.dialog.effects.Effectstype;
import com.garletro.client.ui.WMBaseFragmentActivity;
import com.garletro.client.ui.fragment.ColorFragment;
import com.garletro.client.ui.fragment.DrawerContentFragment;
import com.garletro.client.ui.view.Taurus.PullRefreshLayout;
import com.garletro.client.ui.view.Taurus.SmartisanDrawable;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.ui.view.roundCornerProgressBar.RoundCornerProgressBar;
import com.garletro.client.util.ActivityIntentTools;
import com.garletro.client.util.ClientApi;
import com.garletro.client.util.NetworkUtils;
import com.garletro.client.util.ProgressDialogUtil;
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
import org.json.JSONObject;

/**
 * The activity is also the click listener for the six tiles bound in initView, and onClick routes
 * each tap by view id.
 */
public class MainActivity extends WMBaseFragmentActivity implements View.OnClickListener
{
	private final static String TAG = "MainActivity";

	/**
	 * Assigned in initDrawer and public; the title bar's left button opens and closes it.
	 */
	public DrawerLayout		mDrawerLayout;

	private TitleBar		mTitleBar;

	private ActionBar		mActionBar;

	private String			mCurrentFragmentTag;

	/**
	 * Created on the first message dialog and reused by every later showSettingDialog call.
	 */
	private PerformanceAimDialogBuilder mDialogBuilder;

	/**
	 * Registered in initNotication during onCreate and unregistered in onDestroy, so those two
	 * calls must stay paired.
	 */
	private MsgReceiver updateListViewReceiver;

	private ImageView		ivTipsTopColse			= null;

	private int				mMessageCount			= 0;

	private View			mTipsTopView			= null;

	/**
	 * Points at the most recently created instance so the static finishSelf can close it.
	 * onDestroy clears it only while it still points at the instance being destroyed, so an older
	 * instance going away never drops a newer one.
	 */
	private static MainActivity	mMainActivity;

	// 客户概况textview
	private TextView		yestedayCashPercent;
	private TextView		yestedaySalePercent;
	private TextView		lastWeekCashPercent;
	private TextView		lastWeekSalePercent;
	private TextView		thisWeekCashPercent;
	private TextView		thisWeekSalePercent;
	private TextView		thisMonthCashPercent;
	private TextView		thisMonthSalePercent;

	private TextView		yestedaySaleValue;
	private TextView		yestedayCashValue;
	private TextView		lastWeekSaleValue;
	private TextView		lastWeekCashValue;
	private TextView		thisWeekSaleValue;
	private TextView		thisWeekCashValue;
	private TextView		thisMonthSaleValue;
	private TextView		thisMonthCashValue;

	private TextView		healthCustomersContent;
	private TextView		healthItemsContent;

	// 客户概况成功率
	private RoundCornerProgressBar	yestedayCashCPB;
	private RoundCornerProgressBar	yestedaySaleCPB;
	private RoundCornerProgressBar	lastWeekCashCPB;
	private RoundCornerProgressBar	lastWeekSaleCPB;
	private RoundCornerProgressBar	thisWeekCashCPB;
	private RoundCornerProgressBar	thisWeekSaleCPB;
	private RoundCornerProgressBar	thisMonthCashCPB;
	private RoundCornerProgressBar	thisMonthSaleCPB;
	// 健康度
	private RoundCornerProgressBar	healthCustomersCPB;
	private RoundCornerProgressBar	healthItemsCPB;

	// 客户概况--“本月”or“上月”
	private TextView		isMonthType;
	// 健康度未达标的item名称
	private TextView		itemName;
	private LinearLayout	itemsLayout;
	// 健康度不达标原因
	private TextView		healthCustomersType;
	private TextView		healthItemsType;
	// 头像框
	private ImageView		yestedayIV;
	private ImageView		lastWeekIV;
	private ImageView		thisWeekIV;
	private ImageView		thisMonthIV;

	private ImageView		yestedayCashIV;
	private ImageView		yestedaySaleIV;
	private ImageView		lastWeekCashIV;
	private ImageView		lastWeekSaleIV;
	private ImageView		thisWeekCashIV;
	private ImageView		thisWeekSaleIV;
	private ImageView		thisMonthCashIV;
	private ImageView		thisMonthSaleIV;
	// 健康度头像框
	private ImageView		healthCustomersIV;
	private ImageView		healthItemsIV;
	// 健康度的具体数值
	private TextView		healthCustomersValue;
	private TextView		healthItemsValue;

	// 客户概况各个值
	private LinearLayout	yestedayCashLayout;
	private LinearLayout	yestedaySaleLayout;
	private LinearLayout	lastWeekCashLayout;
	private LinearLayout	lastWeekSaleLayout;
	private LinearLayout	thisWeekCashLayout;
	private LinearLayout	thisWeekSaleLayout;
	private LinearLayout	thisMonthCashLayout;
	private LinearLayout	thisMonthSaleLayout;
	// 健康度值
	private LinearLayout	healthCustomerLinearLayout;
	private LinearLayout	healthItemsLinearLayout;
	private LinearLayout	healthCustomerRightLayout;
	private LinearLayout	healthItemsRightLayout;
	private RelativeLayout	healthCustomerRelativeLayout;
	private RelativeLayout	healthItemsRelativeLayout;

	private RelativeLayout	performanceLayout;
	private RelativeLayout	rankingLayout;
	private RelativeLayout	customerLayout;
	private RelativeLayout	projectLayout;
	private RelativeLayout	taskLayout;
	private RelativeLayout	worksLayout;

	private ImageView		performanceImageView;
	private ImageView		rankingImageView;
	private ImageView		customerImageView;
	private ImageView		projectImageView;
	private ImageView		taskImageView;
	private ImageView		worksImageView;

	/**
	 * Replaced by a fresh client on every queryFromServer call.
	 */
	private AsyncHttpClient	client;

	/**
	 * Same object as this, kept for anonymous listeners and handlers, where this would refer to
	 * the inner object instead of the activity.
	 */
	private Context			mContext;

	private DrawerContentFragment drawerfragment;



	/**
	 * Order matters here. initActionBar creates mTitleBar before initTitleBar configures it.
	 * initView binds every result view and the refresh layout before it starts the first server
	 * query, so a response cannot reach unbound fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		mMainActivity = this;
		mContext = this;
		AppPrefs.setIs_login();
		initActionBar();
		initTitleBar();
		initDrawer();
		initView();
		initNotication();
	}

	/**
	 * Builds the TitleBar and installs it as the action bar's custom view; initTitleBar depends on
	 * the mTitleBar set here.
	 */
	private void initActionBar()
	{
		mActionBar = getSupportActionBar();
		mTitleBar = new TitleBar(this);
		mActionBar.setCustomView(mTitleBar);
		mActionBar.setDisplayShowTitleEnabled(true);
		// setDisplayOptions with one flag sets the whole option mask, so the bar ends with only
		// the custom TitleBar showing.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * Starts with the left drawer closed, then fills it with the menu fragment.
	 */
	private void initDrawer()
	{
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		initMenu();
	}

	private void initMenu()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		drawerfragment = DrawerContentFragment.newInstance();
		// replace puts a new DrawerContentFragment into the drawer_rl container under the tag
		// drawer_content_fragment, so it can be looked up by that tag later. commit only schedules
		// the transaction, so the fragment is not attached until the fragment manager executes it.
		ft.replace(R.id.drawer_rl, drawerfragment, "drawer_content_fragment");
        ft.commit();
	}

	/**
	 * Hides the centre, drop-down and right controls, shows the menu icon on the left and sets the
	 * title. It must run after initActionBar because mTitleBar is created there.
	 */
	protected void initTitleBar()
	{
		mTitleBar.setTopCenterStatus(View.GONE);
		mTitleBar.setIconDownListStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.INVISIBLE);
		mTitleBar.setLeftBtnIcon(R.drawable.selector_common_btn_menu);
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
		mTitleBar.setPopUpBtnIcon(R.drawable.common_btn_more_normal);
		mTitleBar.setRightBtnStatus(View.GONE);
		mTitleBar.setTopTitle("首页");
		mMessageCount = 0;
		// The listener reads mDrawerLayout when the button is tapped, not when it is set, so it
		// only needs initDrawer to have run before the first tap.
		mTitleBar.setTopLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mDrawerLayout.isDrawerOpen(Gravity.LEFT) )
				{
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}
				else
				{
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}
		});
	}


	/**
	 * Binds every view field that completeTask writes to. A field missed here stays null and
	 * throws when a response arrives; the exception is swallowed in onSuccess, so the remaining
	 * sections stay stale.
	 */
	private void initView()
	{
		//主界面 各个图标
		performanceLayout=(RelativeLayout)findViewById(R.id.performance_relat_layout);
		rankingLayout=(RelativeLayout)findViewById(R.id.ranking_relat_layout);
		customerLayout=(RelativeLayout)findViewById(R.id.customer_relat_layout);
		projectLayout=(RelativeLayout)findViewById(R.id.projects_relat_layout);
		taskLayout=(RelativeLayout)findViewById(R.id.tasks_relat_layout);
		worksLayout=(RelativeLayout)findViewById(R.id.works_relat_layout);

		// The activity itself handles these clicks, so each tile id registered here also needs a
		// case in onClick, or the tap does nothing.
		performanceLayout.setOnClickListener(this);
		rankingLayout.setOnClickListener(this);
		customerLayout.setOnClickListener(this);
		projectLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		worksLayout.setOnClickListener(this);

		performanceImageView=(ImageView)findViewById(R.id.performance_imageView);
		rankingImageView=(ImageView)findViewById(R.id.ranking_imageView);
		customerImageView=(ImageView)findViewById(R.id.customer_imageView);
		projectImageView=(ImageView)findViewById(R.id.projects_imageView);
		taskImageView=(ImageView)findViewById(R.id.tasks_imageView);
		worksImageView=(ImageView)findViewById(R.id.works_imageView);

		//客户概况各项
		yestedayCashPercent=(TextView)findViewById(R.id.yesteday_cash_percent);
		yestedaySalePercent=(TextView)findViewById(R.id.yesteday_sale_percent);
		lastWeekCashPercent=(TextView)findViewById(R.id.lastWeek_cash_percent);
		lastWeekSalePercent=(TextView)findViewById(R.id.lastWeek_sale_percent);
		thisWeekCashPercent=(TextView)findViewById(R.id.thisWeek_cash_percent);
		thisWeekSalePercent=(TextView)findViewById(R.id.thisWeek_sale_percent);
		thisMonthCashPercent=(TextView)findViewById(R.id.thisMonth_cash_percent);
		thisMonthSalePercent=(TextView)findViewById(R.id.thisMonth_sale_percent);

		yestedayCashCPB=(RoundCornerProgressBar)findViewById(R.id.yesteday_cash_rp);
		yestedaySaleCPB=(RoundCornerProgressBar)findViewById(R.id.yesteday_sale_rp);
		lastWeekCashCPB=(RoundCornerProgressBar)findViewById(R.id.lastWeek_cash_rp);
		lastWeekSaleCPB=(RoundCornerProgressBar)findViewById(R.id.lastWeek_sale_rp);
		thisWeekCashCPB=(RoundCornerProgressBar)findViewById(R.id.thisWeek_cash_rp);
		thisWeekSaleCPB=(RoundCornerProgressBar)findViewById(R.id.thisWeek_sale_rp);
		thisMonthCashCPB=(RoundCornerProgressBar)findViewById(R.id.thisMonth_cash_rp);
		thisMonthSaleCPB=(RoundCornerProgressBar)findViewById(R.id.thisMonth_sale_rp);

		//四个主图框
		yestedayIV=(ImageView)findViewById(R.id.yesteday_iv);
		lastWeekIV=(ImageView)findViewById(R.id.lastWeek_iv);
		thisWeekIV=(ImageView)findViewById(R.id.thisWeek_iv);
		thisMonthIV=(ImageView)findViewById(R.id.thisMonth_iv);
		//八个成功率图框
		yestedayCashIV=(ImageView)findViewById(R.id.yesteday_cash_iv);
		yestedaySaleIV=(ImageView)findViewById(R.id.yesteday_sale_iv);
		lastWeekCashIV=(ImageView)findViewById(R.id.lastWeek_cash_iv);
		lastWeekSaleIV=(ImageView)findViewById(R.id.lastWeek_sale_iv);
		thisWeekCashIV=(ImageView)findViewById(R.id.thisWeek_cash_iv);
		thisWeekSaleIV=(ImageView)findViewById(R.id.thisWeek_sale_iv);
		thisMonthCashIV=(ImageView)findViewById(R.id.thisMonth_cash_iv);
		thisMonthSaleIV=(ImageView)findViewById(R.id.thisMonth_sale_iv);
		//八个成交金额
		yestedayCashValue=(TextView)findViewById(R.id.yesteday_cash_value);
		yestedaySaleValue=(TextView)findViewById(R.id.yesteday_sale_value);
		lastWeekCashValue=(TextView)findViewById(R.id.lastWeek_cash_value);
		lastWeekSaleValue=(TextView)findViewById(R.id.lastWeek_sale_value);
		thisWeekCashValue=(TextView)findViewById(R.id.thisWeek_cash_value);
		thisWeekSaleValue=(TextView)findViewById(R.id.thisWeek_sale_value);
		thisMonthCashValue=(TextView)findViewById(R.id.thisMonth_cash_value);
		thisMonthSaleValue=(TextView)findViewById(R.id.thisMonth_sale_value);

		isMonthType=(TextView)findViewById(R.id.thisMonth_or_lastMonth);

		//健康度
		healthCustomersCPB=(RoundCornerProgressBar)findViewById(R.id.health_customer_rp);
		healthItemsCPB=(RoundCornerProgressBar)findViewById(R.id.health_items_rp);
		healthCustomersIV=(ImageView)findViewById(R.id.health_customer_iv);
		healthItemsIV=(ImageView)findViewById(R.id.health_items_iv);

		healthCustomersValue=(TextView)findViewById(R.id.health_customer_value);
		healthItemsValue=(TextView)findViewById(R.id.health_items_value);

		healthCustomerLinearLayout=(LinearLayout)findViewById(R.id.health_customers_linearlayout);
		healthItemsLinearLayout=(LinearLayout)findViewById(R.id.health_items_linearlayout);
		healthCustomerRightLayout=(LinearLayout)findViewById(R.id.health_customer_right_layout);
		healthItemsRightLayout=(LinearLayout)findViewById(R.id.health_items_right_layout);
		healthCustomerRelativeLayout=(RelativeLayout)findViewById(R.id.health_customer_relaLayout);
		healthItemsRelativeLayout=(RelativeLayout)findViewById(R.id.health_items_relaLayout);

		healthCustomersType=(TextView)findViewById(R.id.health_customer_type);
		healthItemsType=(TextView)findViewById(R.id.health_items_type);

		healthCustomersContent=(TextView)findViewById(R.id.health_customer_content);
		healthItemsContent=(TextView)findViewById(R.id.health_items_content);

		yestedayCashLayout=(LinearLayout)findViewById(R.id.yesteday_cash_right_layout);
		yestedaySaleLayout=(LinearLayout)findViewById(R.id.yesteday_sale_right_layout);
		lastWeekCashLayout=(LinearLayout)findViewById(R.id.lastWeek_cash_right_layout);
		lastWeekSaleLayout=(LinearLayout)findViewById(R.id.lastWeek_sale_right_layout);
		thisWeekCashLayout=(LinearLayout)findViewById(R.id.thisWeek_cash_right_layout);
		thisWeekSaleLayout=(LinearLayout)findViewById(R.id.thisWeek_sale_right_layout);
		thisMonthCashLayout=(LinearLayout)findViewById(R.id.thisMonth_cash_right_layout);
		thisMonthSaleLayout=(LinearLayout)findViewById(R.id.thisMonth_sale_right_layout);

		itemName=(TextView)findViewById(R.id.health_items_textView);
		itemsLayout=(LinearLayout)findViewById(R.id.health_item_test_layout);

		// 布局完成后让健康度物件名称与其容器同宽
		ViewTreeObserver vto = itemsLayout.getViewTreeObserver();
		// A global layout listener fires after layout passes, when itemsLayout has a measured
		// width; before that its width reads as 0.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removing the listener first makes the width copy run only once, after the first
				// layout pass, instead of on every later pass.
				itemsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				itemsLayout.getHeight();
				itemsLayout.getWidth();
				// The cast requires itemName's parent to be a RelativeLayout; moving it into
				// another container type in the layout file would throw ClassCastException here.
				RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) itemName.getLayoutParams();
				linearParams.width=itemsLayout.getWidth();
				itemName.setLayoutParams(linearParams);
			}
		});


		layout=(PullRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		// Each pull gesture runs the full query again; the spinner is stopped by the request's
		// onFinish and onFailure callbacks.
		layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				queryFromServer();
			}
		});
		layout.setColorSchemeColors(Color.GRAY);
		layout.setRefreshDrawable(new SmartisanDrawable(MainActivity.this, layout));

		// First load of the figures. It runs at the end of initView because the response handlers
		// use the layout field assigned just above.
		queryFromServer();
	}

	/**
	 * Must be assigned before any request completes, since both onFinish and onFailure call
	 * setRefreshing on it.
	 */
	PullRefreshLayout layout;
	public TitleBar getTitleBar()
	{
		return mTitleBar;
	}

	/**
	 * Keeps the press-twice-to-exit state between separate back key events.
	 */
	private Exit exit = new Exit();

	/**
	 * isExit becomes true on the first back press, and task resets it after a delay;
	 * pressAgainExit reads the flag to decide whether to finish.
	 */
	class Exit
	{
		private boolean	isExit	= false;
		private Runnable task	= new Runnable()
								{
									public void run()
									{
										isExit = false;
									}
								};

		public void doExitInThreeSeconds()
		{
			isExit = true;
			// The reset runs on the main thread, the same thread that reads the flag.
			// The flag resets 3000 ms after the first press. A second press within that window
			// finishes the activity.
			new Handler(Looper.getMainLooper()).postDelayed(task, 3000);
		}

		public boolean isExit()
		{
			return isExit;
		}

		public void setExit(boolean value)
		{
			isExit = value;
		}
	}

	/**
	 * Example: a first back press at 0 s shows the toast and sets the flag. A second press at 1.5
	 * s sees true and finishes the activity. A second press at 4 s sees the flag already reset, so
	 * it shows the toast and sets the flag again.
	 */
	private void pressAgainExit()
	{
		if (exit.isExit())
		{
			finish();
		}
		else
		{
			ToastUtils.showMessage(getApplicationContext(), "再按一次退出当前程序", Toast.LENGTH_SHORT);
			exit.doExitInThreeSeconds();
		}
	}

	/**
	 * Returning true for back consumes the key, so the platform's default back handling never
	 * finishes the activity directly. Every other key goes to the superclass and its result is
	 * returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			pressAgainExit();
			return true;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * The transition is set after super.finish() so the closing uses the zoomin and out_to_left
	 * animations. The back handler and finishSelf both finish through this method.
	 */
	@Override
	@SuppressLint("NewApi")
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.out_to_left);
	}

	/**
	 * With true, the platform moves the whole task to the back even when this activity is not the
	 * task's root. The return value tells whether the move happened.
	 */
	public boolean moveTaskToBack()
	{
		return moveTaskToBack(true);
	}

	/**
	 * 接收推送消息广播的对象
	 *
	 */
	public class MsgReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so this relies on initNotication having completed in onCreate.
		unregisterReceiver(updateListViewReceiver);
		if (mMainActivity == this)
		{
			mMainActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Only forwards to super. Because setIntent is not called, getIntent() keeps returning the
	 * intent that first started this activity.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		Intent mIntent = intent;
		super.onNewIntent(mIntent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Runs on every resume, not only the first start, so the Umeng update agent is invoked each
	 * time the screen returns to the foreground, with delta updates turned off.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDeltaUpdate(false);
	}

	/**
	 * Static, so code without a reference can close the home screen. It does nothing when no
	 * instance is recorded, and clearing the field afterwards stops a repeated call from finishing
	 * the same instance twice.
	 */
	public static void finishSelf()
	{
		if(mMainActivity != null)
		{
			mMainActivity.finish();
			mMainActivity = null;
		}
	}

	/**
	 * Without a network it only shows the no-connection prompt and returns, leaving the figures
	 * from the last response on screen.
	 */
	private void queryFromServer()
	{
		if (!NetworkUtils.isNetwork(this))
		{
			ToastUtils.show_net_prompt(this, this.getString(R.string.no_connection));
			return;
		}
		else
		{

			// The request carries the user's staff, visit, tenant, user, device and org
			// identifiers as form fields, each read from UserUtil.
			RequestParams params = new RequestParams();
			params.put("staffId", UserUtil.getStaffId(this));
			params.put("visitId", UserUtil.getVisitId(this));
			params.put("tenantId", UserUtil.getTenantId(this));
			params.put("userId", UserUtil.getUserId(this));
			params.put("deviceCode", UserUtil.getDeviceId(this));
			params.put("orgId", UserUtil.getORGID(this));

			client = new AsyncHttpClient();
			// A fresh client with a 15000 ms timeout; a connection that is not made within that
			// time reaches onFailure as a ConnectTimeoutException.
			client.setTimeout(15000);
			// loopj delivers these callbacks on the looper of the thread that started the request,
			// here the main thread, which is why they update views directly.
			client.post(ClientApi.getMainPerformanceValues, params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					// The progress dialog opens before the request goes out and is dismissed in
					// both onFinish and onFailure.
					ProgressDialogUtil.showCustomProgressDialog(mContext);
				}

				@Override
				public void onFinish()
				{
					ProgressDialogUtil.dismiss();
					layout.setRefreshing(false);
					Log.i("hck", "onFinish");
				}

				// Chooses the toast by error type: ConnectTimeoutException shows the timeout text,
				// and any other failure, including an error status from the server, shows the
				// no-data text.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										Throwable error)
				{
					Log.e("hck", " onFailure" + error.toString());
					ProgressDialogUtil.dismiss();
					layout.setRefreshing(false);
					if(error instanceof ConnectTimeoutException)
					{
						ToastUtils.showMessage(mContext, "网络超时，请重新刷新！", Toast.LENGTH_LONG);
					}
					else
					{
						ToastUtils.showMessage(mContext, "暂无数据，请重新刷新！", Toast.LENGTH_LONG);
					}
				}

				// The body must parse as a JSON object whose state is true. A parse error, a
				// missing state key, or an exception from completeTask is caught and printed. Any
				// sections completeTask already updated keep their new values, and the rest keep
				// their old ones.
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					Log.i("hck", "onSuccess ");
					try
					{
						Log.i("", new String(responseBody));
						JSONObject json = new JSONObject(new String(responseBody));
						if (json != null)
						{
							boolean state = json.getBoolean("state");
							if (state)
							{
								MainActivity.this.completeTask(json);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Reads optional keys from the response and updates each section on its own. A null or missing
	 * period key leaves that row untouched, while a null health rate resets its section. A value
	 * that getInt cannot read as a number throws, and because the exception reaches onSuccess,
	 * every section after that point keeps its previous values.
	 */
	private void completeTask(JSONObject paramJson) throws Exception
	{
		//各个状态
		if(!paramJson.isNull("msg") && !Utils.isEmpty(paramJson.getString("msg")))
		{
			// The message is split on the full-width semicolon and rebuilt with that semicolon
			// after each piece and a newline between pieces. Example: A；B and A；B； both become A；,
			// newline, B；, because split drops trailing empty pieces.
			String[] str=paramJson.getString("msg").split("；");
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<str.length;i++)
			{
				sb.append(str[i]);
				sb.append("；");
				if(i!=str.length-1){
					sb.append("\n");
				}
			}
			showSettingDialog(sb.toString());
		}
		if(!paramJson.isNull("thisOrLastMonthTitle") && !Utils.isEmpty(paramJson.getString("thisOrLastMonthTitle")))
		{
			// thisMonth and lastMonth map to the two month labels; any other value leaves the
			// label as it was.
			if (paramJson.getString("thisOrLastMonthTitle").equals("thisMonth"))
            {
                isMonthType.setText("本月");
			}
			else if(paramJson.getString("thisOrLastMonthTitle").equals("lastMonth"))
			{
                isMonthType.setText("上月");
            }
		}
		//健康度物件名称
		if(!paramJson.isNull("itemTitle") && !Utils.isEmpty(paramJson.getString("itemTitle")))
		{
			// Example: an itemTitle of Stock is shown as "Stock: ", with the colon and space added
			// here.
			itemName.setText(paramJson.getString("itemTitle")+": ");
		}

		//昨日的完成度
		if(!paramJson.isNull("yesterday") && !Utils.isEmpty(paramJson.getString("yesterday")))
		{
			// The yesterday value is re-parsed from its string form. In this block
			// labourCompletionRate fills the Sale views and cashCompletionRate fills the Cash
			// views.
			JSONObject yestedayJson=new JSONObject(paramJson.getString("yesterday"));
			if(yestedayJson!=null){
				// If either rate is null, each present rate is shown on its own and the yesterday
				// icon is forced to aim_bad. The combined rule in the else branch runs only when
				// both rates are present.
				if(yestedayJson.isNull("labourCompletionRate") || yestedayJson.isNull("cashCompletionRate"))
				{
				if(!yestedayJson.isNull("labourCompletionRate")){
					yestedaySaleLayout.setVisibility(View.VISIBLE);
						if(!Utils.isEmpty(yestedayJson.getString("labourCompletionRate")))
						{
							yestedaySalePercent.setText(yestedayJson.getInt("labourCompletionRate")+"%");
							int res=yestedayJson.getInt("labourCompletionRate");
							// Above 99 fills the bar to exactly 100 in the good colour, so 130
							// shows "130%" with a full bar. 85 to 99 uses the common colour, 1 to
							// 84 the bad colour, and 0 or below hides the row while its text is
							// still set.
							if(res>99){
								yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
								yestedaySaleCPB.setProgress(100);
								yestedaySaleIV.setImageResource(R.drawable.aim_good_flag);
							}
							else if(res>84)
							{
								yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
								yestedaySaleCPB.setProgress(res);
								yestedaySaleIV.setImageResource(R.drawable.aim_common_flag);
							}
							else if(res>0)
							{
								yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
								yestedaySaleCPB.setProgress(res);
								yestedaySaleIV.setImageResource(R.drawable.aim_bad_flag);
							}
							else
							{
								yestedaySaleLayout.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							yestedaySaleLayout.setVisibility(View.INVISIBLE);
						}
					}
					else{
						yestedaySaleLayout.setVisibility(View.INVISIBLE);
					}
				if(!yestedayJson.isNull("cashCompletionRate")){
						if(!Utils.isEmpty(yestedayJson.getString("cashCompletionRate")))
						{
							yestedayCashLayout.setVisibility(View.VISIBLE);
							yestedayCashPercent.setText(yestedayJson.getInt("cashCompletionRate")+"%");
							int res=yestedayJson.getInt("cashCompletionRate");
							if(res>99){
								yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
								yestedayCashCPB.setProgress(100);
								yestedayCashIV.setImageResource(R.drawable.aim_good_flag);
							}
							else if(res>84)
							{
								yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
								yestedayCashCPB.setProgress(res);
								yestedayCashIV.setImageResource(R.drawable.aim_common_flag);
							}
							else if(res>0)
							{
								yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
								yestedayCashCPB.setProgress(res);
								yestedayCashIV.setImageResource(R.drawable.aim_bad_flag);
							}
							else
							{
								yestedayCashLayout.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							yestedayCashLayout.setVisibility(View.INVISIBLE);
						}
					}
					else{
						yestedayCashLayout.setVisibility(View.INVISIBLE);
					}
				yestedayIV.setImageResource(R.drawable.aim_bad);
				}else {
					// Each of these stays 0 when its rate string is empty, and a 0 forces the
					// period icon to aim_bad below.
					int cashSetRes=0;
					int labourSetRes=0;
					if(!Utils.isEmpty(yestedayJson.getString("cashCompletionRate")))
					{
						yestedayCashLayout.setVisibility(View.VISIBLE);
						yestedayCashPercent.setText(yestedayJson.getInt("cashCompletionRate")+"%");
						int res=yestedayJson.getInt("cashCompletionRate");
						cashSetRes=res;
						if(res>99){
							yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							yestedayCashCPB.setProgress(100);
							yestedayCashIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							yestedayCashCPB.setProgress(res);
							yestedayCashIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							yestedayCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							yestedayCashCPB.setProgress(res);
							yestedayCashIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							yestedayCashLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						yestedayCashLayout.setVisibility(View.INVISIBLE);
					}

					if(!Utils.isEmpty(yestedayJson.getString("labourCompletionRate")))
					{
						yestedaySaleLayout.setVisibility(View.VISIBLE);
						yestedaySalePercent.setText(yestedayJson.getInt("labourCompletionRate")+"%");
						int res=yestedayJson.getInt("labourCompletionRate");
						labourSetRes=res;
						if(res>99){
							yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							yestedaySaleCPB.setProgress(100);
							yestedaySaleIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							yestedaySaleCPB.setProgress(res);
							yestedaySaleIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							yestedaySaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							yestedaySaleCPB.setProgress(res);
							yestedaySaleIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							yestedaySaleLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						yestedaySaleLayout.setVisibility(View.INVISIBLE);
					}
					// The yesterday icon follows the lower of the two rates. Example: cash 120 and
					// labour 90 picks labour 90, which gives aim_common. Cash 80 and labour 80
					// take the else path with cash 80, which gives aim_bad. Cash 100 and labour
					// 150 use cash 100, which gives aim_good. If the lower rate is negative, it
					// matches no branch and the icon keeps its earlier image.
					if((cashSetRes==0)||(labourSetRes==0))
					{
						yestedayIV.setImageResource(R.drawable.aim_bad);
					}
					else
					{
						if(cashSetRes>labourSetRes)
						{
							if(labourSetRes>99)
							{
								yestedayIV.setImageResource(R.drawable.aim_good);
							}
							else if(labourSetRes>84)
							{
								yestedayIV.setImageResource(R.drawable.aim_common);
							}
							else if(labourSetRes>=0)
							{
								yestedayIV.setImageResource(R.drawable.aim_bad);
							}
						}
						else
						{
							if(cashSetRes>99)
							{
								yestedayIV.setImageResource(R.drawable.aim_good);
							}
							else if(cashSetRes>84)
							{
								yestedayIV.setImageResource(R.drawable.aim_common);
							}
							else if(cashSetRes>=0)
							{
								yestedayIV.setImageResource(R.drawable.aim_bad);
							}
						}
					}

				}
				// Balances are written whenever present, in both branches and whatever the rates
				// were; labourBalance goes to the Sale value text, and getInt cuts any decimal
				// part.
				if(!yestedayJson.isNull("cashBalance"))
				{
					yestedayCashValue.setText(yestedayJson.getInt("cashBalance")+"");
				}
				if(!yestedayJson.isNull("labourBalance"))
				{
					yestedaySaleValue.setText(yestedayJson.getInt("labourBalance")+"");
				}
			}

		}
		//上周的完成度
		if(!paramJson.isNull("lastWeek") && !Utils.isEmpty(paramJson.getString("lastWeek")))
		{
			// Same steps as the yesterday block, written to the lastWeek views;
			// labourCompletionRate again drives the Sale widgets.
			JSONObject lastWeekJson=new JSONObject(paramJson.getString("lastWeek"));
			if(lastWeekJson!=null){
				// With one rate null, for example labour 90 and cash null, the Sale row shows 90%
				// in the common colour, the Cash row is hidden and the week icon is aim_bad.
				if(lastWeekJson.isNull("labourCompletionRate") || lastWeekJson.isNull("cashCompletionRate"))
				{
					if(!lastWeekJson.isNull("labourCompletionRate")){
							if(!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate")))
							{
								lastWeekSaleLayout.setVisibility(View.VISIBLE);
								lastWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate")+"%");
								int res=lastWeekJson.getInt("labourCompletionRate");
								if(res>99){
									lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
									lastWeekSaleCPB.setProgress(100);
									lastWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
								}
								else if(res>84)
								{
									lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
									lastWeekSaleCPB.setProgress(res);
									lastWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
								}
								else if(res>0)
								{
									lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
									lastWeekSaleCPB.setProgress(res);
									lastWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
								}
								else
								{
									lastWeekSaleLayout.setVisibility(View.INVISIBLE);
								}
							}
							else
							{
								lastWeekSaleLayout.setVisibility(View.INVISIBLE);
							}
						}
						else{
							lastWeekSaleLayout.setVisibility(View.INVISIBLE);
						}
					if(!lastWeekJson.isNull("cashCompletionRate")){
							if(!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate")))
							{
								lastWeekCashLayout.setVisibility(View.VISIBLE);
								lastWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate")+"%");
								int res=lastWeekJson.getInt("cashCompletionRate");
								if(res>99){
									lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
									lastWeekCashCPB.setProgress(100);
									lastWeekCashIV.setImageResource(R.drawable.aim_good_flag);
								}
								else if(res>84)
								{
									lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
									lastWeekCashCPB.setProgress(res);
									lastWeekCashIV.setImageResource(R.drawable.aim_common_flag);
								}
								else if(res>0)
								{
									lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
									lastWeekCashCPB.setProgress(res);
									lastWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
								}
								else
								{
									lastWeekCashLayout.setVisibility(View.INVISIBLE);
								}
							}
							else
							{
								lastWeekCashLayout.setVisibility(View.INVISIBLE);
							}
						}
						else{
							lastWeekCashLayout.setVisibility(View.INVISIBLE);
						}
					lastWeekIV.setImageResource(R.drawable.aim_bad);
				}else {
					// With both rates present, for example cash 95 and labour 70, the Cash row is
					// common and the Sale row bad, and the icon takes labour 70 and becomes
					// aim_bad.
					int cashSetRes=0;
					int labourSetRes=0;
					if(!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate")))
					{
						lastWeekCashLayout.setVisibility(View.VISIBLE);
						lastWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate")+"%");
						int res=lastWeekJson.getInt("cashCompletionRate");
						cashSetRes=res;
						if(res>99){
							lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							lastWeekCashCPB.setProgress(100);
							lastWeekCashIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							lastWeekCashCPB.setProgress(res);
							lastWeekCashIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							lastWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							lastWeekCashCPB.setProgress(res);
							lastWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							lastWeekCashLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						lastWeekCashLayout.setVisibility(View.INVISIBLE);
					}

					if(!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate")))
					{
						lastWeekSaleLayout.setVisibility(View.VISIBLE);
						lastWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate")+"%");
						int res=lastWeekJson.getInt("labourCompletionRate");
						labourSetRes=res;
						if(res>99){
							lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							lastWeekSaleCPB.setProgress(100);
							lastWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							lastWeekSaleCPB.setProgress(res);
							lastWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							lastWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							lastWeekSaleCPB.setProgress(res);
							lastWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							lastWeekSaleLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						lastWeekSaleLayout.setVisibility(View.INVISIBLE);
					}


					if((cashSetRes==0)||(labourSetRes==0))
					{
						lastWeekIV.setImageResource(R.drawable.aim_bad);
					}
					else
					{
						// Uses whichever rate is smaller; equal rates take the else path, but with
						// equal values either choice gives the same icon.
						if(cashSetRes>labourSetRes)
						{
							if(labourSetRes>99)
							{
								lastWeekIV.setImageResource(R.drawable.aim_good);
							}
							else if(labourSetRes>84)
							{
								lastWeekIV.setImageResource(R.drawable.aim_common);
							}
							else if(labourSetRes>=0)
							{
								lastWeekIV.setImageResource(R.drawable.aim_bad);
							}
						}
						else
						{
							if(cashSetRes>99)
							{
								lastWeekIV.setImageResource(R.drawable.aim_good);
							}
							else if(cashSetRes>84)
							{
								lastWeekIV.setImageResource(R.drawable.aim_common);
							}
							else if(cashSetRes>=0)
							{
								lastWeekIV.setImageResource(R.drawable.aim_bad);
							}
						}
					}
				}
				// Written regardless of which rate branch ran above.
				if(!lastWeekJson.isNull("cashBalance"))
				{
					lastWeekCashValue.setText(lastWeekJson.getInt("cashBalance")+"");
				}
				if(!lastWeekJson.isNull("labourBalance"))
				{
					lastWeekSaleValue.setText(lastWeekJson.getInt("labourBalance")+"");
				}
			}
		}
		//本周的完成度
		if(!paramJson.isNull("thisWeek") && !Utils.isEmpty(paramJson.getString("thisWeek")))
		{
			// lastWeekJson here holds the thisWeek object. The steps mirror the yesterday block
			// but write only to the thisWeek views.
			JSONObject lastWeekJson=new JSONObject(paramJson.getString("thisWeek"));
			if(lastWeekJson!=null){
				// Partial data, one rate null, shows each present rate separately and forces
				// thisWeekIV to aim_bad.
				if(lastWeekJson.isNull("labourCompletionRate") || lastWeekJson.isNull("cashCompletionRate"))
				{
					if(!lastWeekJson.isNull("labourCompletionRate")){
						if(!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate")))
						{
							thisWeekSaleLayout.setVisibility(View.VISIBLE);
							thisWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate")+"%");
							int res=lastWeekJson.getInt("labourCompletionRate");
							if(res>99){
								thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
								thisWeekSaleCPB.setProgress(100);
								thisWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
							}
							else if(res>84)
							{
								thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
								thisWeekSaleCPB.setProgress(res);
								thisWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
							}
							else if(res>0)
							{
								thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
								thisWeekSaleCPB.setProgress(res);
								thisWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
							}
							else
							{
								thisWeekSaleLayout.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							thisWeekSaleLayout.setVisibility(View.INVISIBLE);
						}
					}
					else{
						thisWeekSaleLayout.setVisibility(View.INVISIBLE);
					}
					if(!lastWeekJson.isNull("cashCompletionRate")){
						if(!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate")))
						{
							thisWeekCashLayout.setVisibility(View.VISIBLE);
							thisWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate")+"%");
							int res=lastWeekJson.getInt("cashCompletionRate");
							// A rate of exactly 100 takes the first branch and fills the bar. A
							// rate of exactly 85 takes the second branch, while 84 falls to the
							// bad colour.
							if(res>99){
								thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
								thisWeekCashCPB.setProgress(100);
								thisWeekCashIV.setImageResource(R.drawable.aim_good_flag);
							}
							else if(res>84)
							{
								thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
								thisWeekCashCPB.setProgress(res);
								thisWeekCashIV.setImageResource(R.drawable.aim_common_flag);
							}
							else if(res>0)
							{
								thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
								thisWeekCashCPB.setProgress(res);
								thisWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
							}
							else
							{
								thisWeekCashLayout.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							thisWeekCashLayout.setVisibility(View.INVISIBLE);
						}
					}
					else{
						thisWeekCashLayout.setVisibility(View.INVISIBLE);
					}
					thisWeekIV.setImageResource(R.drawable.aim_bad);
				}else {
					int cashSetRes=0;
					int labourSetRes=0;
					if(!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate")))
					{
						thisWeekCashLayout.setVisibility(View.VISIBLE);
						thisWeekCashPercent.setText(lastWeekJson.getInt("cashCompletionRate")+"%");
						int res=lastWeekJson.getInt("cashCompletionRate");
						cashSetRes=res;
						if(res>99){
							thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							thisWeekCashCPB.setProgress(100);
							thisWeekCashIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							thisWeekCashCPB.setProgress(res);
							thisWeekCashIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							thisWeekCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							thisWeekCashCPB.setProgress(res);
							thisWeekCashIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							thisWeekCashLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						thisWeekCashLayout.setVisibility(View.INVISIBLE);
					}



					if(!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate")))
					{
						thisWeekSaleLayout.setVisibility(View.VISIBLE);
						thisWeekSalePercent.setText(lastWeekJson.getInt("labourCompletionRate")+"%");
						int res=lastWeekJson.getInt("labourCompletionRate");
						labourSetRes=res;
						if(res>99){
							thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							thisWeekSaleCPB.setProgress(100);
							thisWeekSaleIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							thisWeekSaleCPB.setProgress(res);
							thisWeekSaleIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							thisWeekSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							thisWeekSaleCPB.setProgress(res);
							thisWeekSaleIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							thisWeekSaleLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						thisWeekSaleLayout.setVisibility(View.INVISIBLE);
					}


					// Example: cash 0 and labour 95 hides the Cash row and makes the week icon
					// aim_bad, even though labour alone would rate common.
					if((cashSetRes==0)||(labourSetRes==0))
					{
						thisWeekIV.setImageResource(R.drawable.aim_bad);
					}
					else
					{
						if(cashSetRes>labourSetRes)
						{
							if(labourSetRes>99)
							{
								thisWeekIV.setImageResource(R.drawable.aim_good);
							}
							else if(labourSetRes>84)
							{
								thisWeekIV.setImageResource(R.drawable.aim_common);
							}
							else if(labourSetRes>=0)
							{
								thisWeekIV.setImageResource(R.drawable.aim_bad);
							}
						}
						else
						{
							if(cashSetRes>99)
							{
								thisWeekIV.setImageResource(R.drawable.aim_good);
							}
							else if(cashSetRes>84)
							{
								thisWeekIV.setImageResource(R.drawable.aim_common);
							}
							else if(cashSetRes>=0)
							{
								thisWeekIV.setImageResource(R.drawable.aim_bad);
							}
						}
					}
				}
				// Example: a cashBalance of 2500 is shown as 2500 with no unit or formatting.
				if(!lastWeekJson.isNull("cashBalance"))
				{
					thisWeekCashValue.setText(lastWeekJson.getInt("cashBalance")+"");
				}
				if(!lastWeekJson.isNull("labourBalance"))
				{
					thisWeekSaleValue.setText(lastWeekJson.getInt("labourBalance")+"");
				}
			}
		}
		//本月或者上月的完成度
		if(!paramJson.isNull("thisOrLastMonth") && !Utils.isEmpty(paramJson.getString("thisOrLastMonth")))
		{
			// lastWeekJson holds the thisOrLastMonth object here; which month it covers is shown
			// by the isMonthType label set earlier in this method from thisOrLastMonthTitle.
			JSONObject lastWeekJson=new JSONObject(paramJson.getString("thisOrLastMonth"));
			if(lastWeekJson!=null){
				// Same rule as the other periods: a null rate skips the combined icon rule and
				// leaves thisMonthIV at aim_bad.
				if(lastWeekJson.isNull("labourCompletionRate") || lastWeekJson.isNull("cashCompletionRate"))
				{
					if(!lastWeekJson.isNull("labourCompletionRate")){
						if(!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate")))
						{
							thisMonthSaleLayout.setVisibility(View.VISIBLE);
							thisMonthSalePercent.setText(lastWeekJson.getInt("labourCompletionRate")+"%");
							int res=lastWeekJson.getInt("labourCompletionRate");
							if(res>99){
								thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
								thisMonthSaleCPB.setProgress(100);
								thisMonthSaleIV.setImageResource(R.drawable.aim_good_flag);
							}
							else if(res>84)
							{
								thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
								thisMonthSaleCPB.setProgress(res);
								thisMonthSaleIV.setImageResource(R.drawable.aim_common_flag);
							}
							else if(res>0)
							{
								thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
								thisMonthSaleCPB.setProgress(res);
								thisMonthSaleIV.setImageResource(R.drawable.aim_bad_flag);
							}
							else
							{
								thisMonthSaleLayout.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							thisMonthSaleLayout.setVisibility(View.INVISIBLE);
						}
					}
					else{
						thisMonthSaleLayout.setVisibility(View.INVISIBLE);
					}
					if(!lastWeekJson.isNull("cashCompletionRate")){
						if(!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate")))
						{
							thisMonthCashLayout.setVisibility(View.VISIBLE);
							thisMonthCashPercent.setText(lastWeekJson.getInt("cashCompletionRate")+"%");
							int res=lastWeekJson.getInt("cashCompletionRate");
							if(res>99){
								thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
								thisMonthCashCPB.setProgress(100);
								thisMonthCashIV.setImageResource(R.drawable.aim_good_flag);
							}
							else if(res>84)
							{
								thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
								thisMonthCashCPB.setProgress(res);
								thisMonthCashIV.setImageResource(R.drawable.aim_common_flag);
							}
							else if(res>0)
							{
								thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
								thisMonthCashCPB.setProgress(res);
								thisMonthCashIV.setImageResource(R.drawable.aim_bad_flag);
							}
							else
							{
								thisMonthCashLayout.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							thisMonthCashLayout.setVisibility(View.INVISIBLE);
						}
					}
					else{
						thisMonthCashLayout.setVisibility(View.INVISIBLE);
					}
					thisMonthIV.setImageResource(R.drawable.aim_bad);
				}else {
					// As in the other periods, these hold 0 until a non-empty rate is read, which
					// affects the icon choice below.
					int cashSetRes=0;
					int labourSetRes=0;
					if(!Utils.isEmpty(lastWeekJson.getString("cashCompletionRate")))
					{
						thisMonthCashLayout.setVisibility(View.VISIBLE);
						thisMonthCashPercent.setText(lastWeekJson.getInt("cashCompletionRate")+"%");
						int res=lastWeekJson.getInt("cashCompletionRate");
						cashSetRes=res;
						if(res>99){
							thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							thisMonthCashCPB.setProgress(100);
							thisMonthCashIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							thisMonthCashCPB.setProgress(res);
							thisMonthCashIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							thisMonthCashCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							thisMonthCashCPB.setProgress(res);
							thisMonthCashIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							thisMonthCashLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						thisMonthCashLayout.setVisibility(View.INVISIBLE);
					}



					if(!Utils.isEmpty(lastWeekJson.getString("labourCompletionRate")))
					{
						thisMonthSaleLayout.setVisibility(View.VISIBLE);
						thisMonthSalePercent.setText(lastWeekJson.getInt("labourCompletionRate")+"%");
						int res=lastWeekJson.getInt("labourCompletionRate");
						labourSetRes=res;
						if(res>99){
							thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
							thisMonthSaleCPB.setProgress(100);
							thisMonthSaleIV.setImageResource(R.drawable.aim_good_flag);
						}
						else if(res>84)
						{
							thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_common_backgroud_color));
							thisMonthSaleCPB.setProgress(res);
							thisMonthSaleIV.setImageResource(R.drawable.aim_common_flag);
						}
						else if(res>0)
						{
							thisMonthSaleCPB.setProgressColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
							thisMonthSaleCPB.setProgress(res);
							thisMonthSaleIV.setImageResource(R.drawable.aim_bad_flag);
						}
						else
						{
							thisMonthSaleLayout.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						thisMonthSaleLayout.setVisibility(View.INVISIBLE);
					}



					// Example: cash 110 and labour 100 picks labour 100, which is above 99, so the
					// month icon is aim_good.
					if((cashSetRes==0)||(labourSetRes==0))
					{
						thisMonthIV.setImageResource(R.drawable.aim_bad);
					}
					else
					{
						if(cashSetRes>labourSetRes)
						{
							if(labourSetRes>99)
							{
								thisMonthIV.setImageResource(R.drawable.aim_good);
							}
							else if(labourSetRes>84)
							{
								thisMonthIV.setImageResource(R.drawable.aim_common);
							}
							else if(labourSetRes>=0)
							{
								thisMonthIV.setImageResource(R.drawable.aim_bad);
							}
						}
						else
						{
							if(cashSetRes>99)
							{
								thisMonthIV.setImageResource(R.drawable.aim_good);
							}
							else if(cashSetRes>84)
							{
								thisMonthIV.setImageResource(R.drawable.aim_common);
							}
							else if(cashSetRes>=0)
							{
								thisMonthIV.setImageResource(R.drawable.aim_bad);
							}
						}
					}
				}
				// Month balances feed the two month value texts, with labourBalance going to the
				// Sale value.
				if(!lastWeekJson.isNull("cashBalance"))
				{
					thisMonthCashValue.setText(lastWeekJson.getInt("cashBalance")+"");
				}
				if(!lastWeekJson.isNull("labourBalance"))
				{
					thisMonthSaleValue.setText(lastWeekJson.getInt("labourBalance")+"");
				}
			}
		}
		//健康度
		if(!paramJson.isNull("customerCountCompletionRate"))
		{
			if(!Utils.isEmpty(paramJson.getString("customerCountCompletionRate")))
			{
				// Above 99 shows 健康 in the good colour with the balance hidden. 99 or less shows
				// 不健康 in the bad colour with the bad flag, plus the balance when one is given.
				// Example: 100 counts as healthy, 99 does not.
				if(paramJson.getInt("customerCountCompletionRate")>99)
				{
					healthCustomerRelativeLayout.setVisibility(View.GONE);
					healthCustomerRightLayout.setVisibility(View.GONE);
					healthCustomerLinearLayout.setVisibility(View.VISIBLE);
					healthCustomersType.setText("健康");
					healthCustomersType.setTextColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
					healthCustomersContent.setText("");
				}
				else
				{
					healthCustomerRelativeLayout.setVisibility(View.GONE);
					healthCustomerLinearLayout.setVisibility(View.VISIBLE);
					healthCustomersType.setText("不健康");
					healthCustomersType.setTextColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
					healthCustomersIV.setImageResource(R.drawable.aim_bad_flag);
					// optString returns "" for a missing customerCountBalance, so it only hides
					// the right-hand value and the item health section is still updated.
					if(!Utils.isEmpty(paramJson.optString("customerCountBalance")))
					{
						healthCustomerRightLayout.setVisibility(View.VISIBLE);
						// getInt reads a numeric value such as 12.5 as 12, so the customer balance
						// is shown as a whole number.
						healthCustomersValue.setText(paramJson.getInt("customerCountBalance")+"");
					}
					else
					{
						healthCustomerRightLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		else
		{
			healthCustomerRelativeLayout.setVisibility(View.VISIBLE);
			healthCustomerRightLayout.setVisibility(View.INVISIBLE);
			healthCustomerLinearLayout.setVisibility(View.GONE);
			healthCustomersCPB.setProgress(0);
			healthCustomersValue.setText("");
		}
		// Mirrors the customer health section for items: a null rate resets the section, and an
		// empty rate changes nothing.
		if(!paramJson.isNull("itemValueCompletionRate"))
		{
			if(!Utils.isEmpty(paramJson.getString("itemValueCompletionRate")))
			{
				// The same cut-off as the customer section: above 99 is healthy, and 99 or less is
				// shown as unhealthy with its balance.
				if(paramJson.getInt("itemValueCompletionRate")>99)
				{
					healthItemsRelativeLayout.setVisibility(View.GONE);
					healthItemsRightLayout.setVisibility(View.GONE);
					healthItemsLinearLayout.setVisibility(View.VISIBLE);
					healthItemsType.setText("健康");
					healthItemsType.setTextColor(mContext.getResources().getColor(R.color.aim_good_backgroud_color));
					healthItemsContent.setText("");
				}
				else
				{
					healthItemsRelativeLayout.setVisibility(View.GONE);
					healthItemsLinearLayout.setVisibility(View.VISIBLE);
					healthItemsType.setText("不健康");
					healthItemsType.setTextColor(mContext.getResources().getColor(R.color.aim_bad_backgroud_color));
					healthItemsIV.setImageResource(R.drawable.aim_bad_flag);
					if(!Utils.isEmpty(paramJson.optString("itemValueBalance")))
					{
						healthItemsRightLayout.setVisibility(View.VISIBLE);
						// Unlike the customer balance, the item balance is shown as the raw
						// string, so 12.5 keeps its decimals here.
						healthItemsValue.setText(paramJson.optString("itemValueBalance")+"");
					}
					else
					{
						healthItemsRightLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		else
		{
			// The reset restores the relative layout with 0 progress and hides the healthy or
			// unhealthy summary.
			healthItemsRelativeLayout.setVisibility(View.VISIBLE);
			healthItemsRightLayout.setVisibility(View.INVISIBLE);
			healthItemsLinearLayout.setVisibility(View.GONE);
			healthItemsCPB.setProgress(0);
			healthItemsValue.setText("");
		}
	}

	/**
	 * Ids without a case fall to default and are ignored, so a new tile needs both a click
	 * registration in initView and a case here.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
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
			default:
				break;
		}
	}

	/**
	 * Plays an 800 ms Tada animation on the projects icon and opens ProjectManageActivity only
	 * from onAnimationEnd, so navigation waits until the animation finishes.
	 */
	private void gotoProjectsActivtiy()
	{
		YoYo.with(Techniques.Tada)
				.duration(800)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}
					@Override
					public void onAnimationEnd(Animator animator) {
						ActivityIntentTools.gotoActivityNotFinish(mContext,
								ProjectManageActivity.class);
					}
					@Override
					public void onAnimationCancel(Animator animator) {
					}
					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(projectImageView);

	}

	/**
	 * Same pattern on the tasks icon. ToShopRemindActivity opens once the animation ends.
	 */
	private void gotoNotificationsActivtiy()
	{
		YoYo.with(Techniques.Tada)
				.duration(800)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						ActivityIntentTools.gotoActivityNotFinish(mContext,
								ToShopRemindActivity.class);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(taskImageView);
	}

	/**
	 * Same pattern on the works icon. PhotosActivity opens after the animation ends.
	 */
	private void gotoPhotosActivtiy()
	{
		YoYo.with(Techniques.Tada)
				.duration(800)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						ActivityIntentTools.gotoActivityNotFinish(mContext,
								PhotosActivity.class);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(worksImageView);
	}

	/**
	 * Same pattern on the performance icon. PerformanceActivity opens after the animation ends.
	 */
	private void gotoPerformanceActivtiy()
	{
		YoYo.with(Techniques.Tada)
				.duration(800)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						ActivityIntentTools.gotoActivityNotFinish(mContext,
								PerformanceActivity.class);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(performanceImageView);
	}

	/**
	 * Same pattern on the ranking icon. RankingNewActivity opens after the animation ends.
	 */
	private void gotoRankingActivtiy()
	{
		YoYo.with(Techniques.Tada)
				.duration(800)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						ActivityIntentTools.gotoActivityNotFinish(mContext,
								RankingNewActivity.class);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(rankingImageView);
	}

	/**
	 * Same pattern on the customer icon. CustomerNewActivity opens after the animation ends.
	 */
	private void gotoCustomersActivtiy()
	{
		YoYo.with(Techniques.Tada)
				.duration(800)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						ActivityIntentTools.gotoActivityNotFinish(mContext,
								CustomerNewActivity.class);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(customerImageView);
	}

	/**
	 * 显示业绩目标提示对话框
	 */
	private void showSettingDialog(String message)
	{
		// The builder is created once and kept. Its click listeners and message are set again on
		// every call, replacing those from the previous dialog.
		if (mDialogBuilder == null)
		{
			mDialogBuilder = PerformanceAimDialogBuilder.getInstance(mContext);
		}

		mDialogBuilder.setButton1Click(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				mDialogBuilder.dismiss();
			}
		}).setButton2Click(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Dismissing before starting SchedulingActivity closes the dialog before the next
				// screen opens.
				mDialogBuilder.dismiss();
				ActivityIntentTools.gotoActivityNotFinish(mContext, SchedulingActivity.class);
			}
		}).withMessageNew(message)
				.withEffect(Effectstype.Slidetop).show();

	}

	/**
	 * Called once from onCreate. It registers with the push service, registers the receiver that
	 * onDestroy unregisters, and installs the notification style.
	 */
	private void initNotication() {
		// The account passed to the push service is the user name from UserUtil, so pushes are
		// tied to the signed-in user.
		XGPushManager.registerPush(getApplicationContext(),UserUtil.getUserName(this));
		updateListViewReceiver = new MsgReceiver();
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		registerReceiver(updateListViewReceiver, intentFilter);
		initCustomPushNotificationBuilder(getApplicationContext());
	}

	/**
	 * Sound comes from an android.resource URI under this package, vibration uses the platform
	 * default, and FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
	 * The layout ids tell the builder which views in msg_notifications hold the text, title, icon
	 * and time.
	 */
	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setSound(
				Uri.parse("android.resource://" + getPackageName()
						+ "/2131099649"))
				.setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_NO_CLEAR);
		build.setLayoutId(R.layout.msg_notifications);
		build.setLayoutTextId(R.id.content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.icon_notification);
		build.setIcon(R.drawable.right);
		build.setLayoutTimeId(R.id.time);
		// Installing this as the default builder applies the style to push notifications shown
		// after this call.
		XGPushManager.setDefaultNotificationBuilder(context, build);
	}

	/**
	 * Reports five pages and makes each one a ColorFragment with a random opaque colour.
	 */
	public class DemoPagerAdapter extends FragmentPagerAdapter
	{

		private int	pagerCount	= 5;
		private Random random;

		public DemoPagerAdapter(FragmentManager fm)
		{
			super(fm);
			random = new Random();
		}

		@Override
		public Fragment getItem(int position)
		{
			// nextInt(0xFFFFFF) gives 0 to 0xFFFFFE for the RGB bits, and the OR with 0xff000000
			// forces full alpha; for example 0x3366CC becomes 0xFF3366CC. FragmentPagerAdapter
			// keeps fragments it has created, so a page usually keeps its colour once made.
			return ColorFragment.newInstance(0xff000000 | random.nextInt(0xFFFFFF));
		}

		@Override
		public int getCount()
		{
			return pagerCount;
		}
	}
}
