/*
 * Hosts the app's main screen: a custom title bar across the top, a footer menu, and one content
 * area that shows one tab fragment at a time. Each tab's fragment is created on first use and then
 * kept under the tag in FRAGMENT_TAGS at the same index as its footer position, so returning to a
 * tab reuses it. onCreate runs its setup in a fixed order: clear fragments left over under those
 * tags, run the update check, set the login flag, build the action bar and title bar, show tab 0,
 * then register push and a broadcast receiver. Pressing back twice within three seconds logs the
 * user out and opens the login screen. A static reference to the live instance lets finishSelf
 * close it from elsewhere.
 */
package com.garletro.client;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.garletro.client.data.prefs.AppPrefs;
import com.garletro.client.dialog.DialogRight;
import com.garletro.client.dialog.DialogTimelineType;
import com.garletro.client.ui.WMBaseFragment;
import com.garletro.client.ui.WMBaseFragmentActivity;
import com.garletro.client.ui.activity.LoginActivity;
import com.garletro.client.ui.fragment.CustomerFragment;
import com.garletro.client.ui.fragment.HomeFragment;
import com.garletro.client.ui.fragment.Ranklist5Fragment;
import com.garletro.client.ui.fragment.TopFragment;
import com.garletro.client.ui.fragment.WorksFragment;
import com.garletro.client.ui.view.FooterMenuView;
import com.garletro.client.ui.view.TitleBar;
import com.garletro.client.util.ToastUtils;
import com.garletro.client.util.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;

public class MActivity extends WMBaseFragmentActivity {

	private static final String	TAG							= MActivity.class.getSimpleName();

	/**
	 * Index i is the tag for footer position i. changeOrNewFragment reads FRAGMENT_TAGS[position],
	 * so a position of 10 or more throws ArrayIndexOutOfBoundsException. Positions 5 to 9 have
	 * tags but fall to the default branch and get a HomeFragment.
	 */
	private static final String[] FRAGMENT_TAGS = new String[] {
		"community1","community2","community3","community4","community5",
		"community6","community7","community8","community9","community10"};

	private Resources				resource;
	private String					pkgName;

	private ActionBar				mActionBar;
	private TitleBar				mTitleBar;
	/**
	 * Tag of the fragment now on screen. initView sets it to the first tag before the first
	 * switch, and each switch that swaps fragments replaces it.
	 */
	private String                  mCurrentFragmentTag;

	/**
	 * Set in onCreate. onDestroy clears it only while it still points at the instance being
	 * destroyed.
	 */
	private static MActivity		mMainActivity				= null;

	public FooterMenuView			mFooterMenuView;

	private ImageView ivTipsTopColse = null;

	private int				mMessageCount				= 0;

	private View			mTipsTopView					= null;		// 更新提示条

	private Exit					exit						= new Exit();		// 登出应用控制

	/**
	 * 微聊列表类型窗口
	 */
	private DialogTimelineType		typeDialog					= null;
	/**
	 * Holds the last footer position passed to changeOrNewFragment. It is saved to the bundle and
	 * read back in onCreate, then overwritten by the position-0 switch that initView makes.
	 */
	private int						mTimelineTypesIndex			= 0;

	private DialogRight  workDialog = null; 

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_main);
		// The bundle is null on a first launch. getInt returns 0 when the key is absent.
		if (arg0 != null) {
			mTimelineTypesIndex = arg0.getInt("mTimelineTypesIndex");
		}

		resource = getResources();
		pkgName = getPackageName();

		// 清空以前缓存的Fragment
		clearAllFragments();

		mMainActivity = this;

		// 初始化友盟升级功能
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDeltaUpdate(false);

	    AppPrefs.setIs_login();//登陆标志

		// 布局ActionBar
		initActionBar();

		// 布局TitleBar
		initTitleBar();

		// 初始化view
		initView();
		
		//启动消息通知
		initNotication();
	}
	
	/**
	 * 清空所有Fragment
	 */
	private void clearAllFragments() {
        final FragmentManager manager = super.getSupportFragmentManager();
        final FragmentTransaction trans = manager.beginTransaction();
       
        // Any fragment found under any of the ten tags is removed in one transaction. The removals
        // run when the fragment manager executes the transaction, which happens after commit()
        // returns.
        for (int s = 0; s < FRAGMENT_TAGS.length; s++) {
            final WMBaseFragment frag = (WMBaseFragment) getFragment(FRAGMENT_TAGS[s]);
            if (frag != null) {
                trans.remove(frag);
            }
        }
        trans.commit();
	}

    /**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		// 获取系统的ActionBar
		mActionBar = super.getSupportActionBar();

		// 实例化自定义的TitleBar
		mTitleBar = new TitleBar(this);

		// 设置定制的ActionBar,让其处处于系统的ActionBar的位置
		mActionBar.setCustomView(mTitleBar);

		// Hides the default title so only the custom TitleBar shows in the bar.
		mActionBar.setDisplayShowTitleEnabled(false);

		// 系统ACtionBar设置
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/**
	 * 初始化TitleBar
	 */
	protected void initTitleBar() {

		// Needs mTitleBar, which initActionBar creates, so this must run after initActionBar.
		mTitleBar.setTopCenterStatus(View.GONE);

		// 隐藏下拉图标按钮和气泡按钮
		mTitleBar.setIconDownListStatus(View.GONE);
		mTitleBar.setPopUpBtnStatus(View.GONE);
		mTitleBar.setLeftBtnStatus(View.INVISIBLE);

		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);

		mTitleBar.setPopUpBtnIcon(R.drawable.common_btn_more_normal);

		mTitleBar.setRightBtnStatus(View.GONE);

		mMessageCount = 0;
	}

	/**
	 * 加载事件
	 */
	private void initView() {

		mTipsTopView = findViewById(R.id.tips_top_rl);

	    // Set before the first changeOrNewFragment call so that its lookup of the current fragment
	    // uses a real tag.
	    mCurrentFragmentTag = FRAGMENT_TAGS[0];

	    mFooterMenuView = (FooterMenuView) findViewById(R.id.footer_menu);
	    mFooterMenuView.setOnMenuItemListener(new FooterMenuView.MenuItemListener() {
	        @Override
	        public void onMenuItemClick(int position) {
	            changeOrNewFragment(position);
	        }
	    });
	    // Shows tab 0 and highlights it in the footer, then hides the footer item at position 4.
	    changeOrNewFragment(0);
	    mFooterMenuView.showCurrentItemList(0);
        mFooterMenuView.hideItemMenuViewByPos(4);
	}

	/**
	 * 隐藏顶部提示条
	 */
	public void checkAdminTipsTop() {
		mTipsTopView.setVisibility(View.GONE);
	}

	/**
	 * 是否处于第一个Fragment
	 * @return
	 */
	public boolean ifInTimelineFragment() {
		// True only while the fragment under the first tag is the one recorded as shown.
		return FRAGMENT_TAGS[0].equals(mCurrentFragmentTag);
	}

	 // 改变标题栏的标题
    public void changeTitleBarTitle(int currentPosition) {
        // Every branch hides the centre area and the drop-down icon; only the title text differs.
        // Position 0 and any position outside 1 to 4 get the home title.
        switch (currentPosition) {
            case 1:
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_status);
                break;
               
            case 2:
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_message);
                break;
            
            case 3:
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_photos);
                break;
    
            case 4:
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_app);
                break;

            default:
                mTitleBar.setTopCenterStatus(View.GONE);
                mTitleBar.setIconDownListStatus(View.GONE);
                mTitleBar.setTopTitle(R.string.footer_menu_home);
                break;
        }
    }
    
	// 底部菜单条更新子Fragment
	public void changeOrNewFragment(int currentPosition) {
	    
	    // If the target tag holds the fragment already on screen, this calls its onShowRepeat and
	    // nothing else. Otherwise it reuses or creates the target fragment, sets the title, swaps
	    // fragments, notifies the new one and records its tag. Example: tab 0 is showing and the
	    // user taps 2. curFrag is the HomeFragment and sameFrag is null, so a TopFragment is
	    // created, the title becomes the message title and the tag becomes "community3". Tapping 2
	    // again finds curFrag == sameFrag, so it only calls onShowRepeat.
	    mTimelineTypesIndex = currentPosition;

	    WMBaseFragment curFrag = (WMBaseFragment) getFragment(mCurrentFragmentTag);
	    WMBaseFragment sameFrag = (WMBaseFragment) getFragment(FRAGMENT_TAGS[currentPosition]);

	    // 如果点击同一个Fragment，重复更新时间线
	    if(curFrag != null && curFrag == sameFrag) {
	        curFrag.onShowRepeat(this);
	    } else {

            // A fragment already stored under the tag is reused, so a tab keeps its state when the
            // user switches away and back.
            if (sameFrag == null) {
                switch (currentPosition) {
                    case 0:    // 主页
                        sameFrag = new HomeFragment();
                        break;

                    case 1:     // 排行
                        sameFrag = new Ranklist5Fragment();
                        break;

                    case 2:
                        sameFrag = new TopFragment();
                        break;

                    case 3:
                        sameFrag = new CustomerFragment();
                        break;

                    case 4:
                        sameFrag = new WorksFragment();
                        break;

                    default:
                        sameFrag = new HomeFragment();
                        break;
                }
            }
	        changeTitleBarTitle(currentPosition);
	        changeFragment(R.id.homemain_content_ly_layout, curFrag, sameFrag, FRAGMENT_TAGS[currentPosition]);
	        sameFrag.onShowInParentActivity(this);
	        // Updated only after the swap, so changeFragment receives the outgoing fragment as
	        // curFrag.
	        mCurrentFragmentTag = FRAGMENT_TAGS[currentPosition];
	    }
	}
	
	/**
	 * @return the mTitleBar
	 */
	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	/**
	 * 连续按两次退出并重新登录
	 */
	private void pressAgainExit() {
		// On the first press the flag is false: a toast shows and the flag is set for 3000 ms. A
		// second press inside that window logs the user out, clears the image loader's memory and
		// disk caches, starts LoginActivity and finishes. A press after the window counts as a
		// first press again.
		if (exit.isExit()) {
			finishSelf();
			UserUtil.logOut(this);
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
			Intent login = new Intent(this, LoginActivity.class);
			startActivity(login);
			finish();
		} else {
			ToastUtils.showMessage(getApplicationContext(), "再按一次退出当前程序", Toast.LENGTH_SHORT);
			exit.doExitInThreeSeconds();
		}
	}

	/**
	 * 按返回键将关闭应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to pressAgainExit and returns true, so the default back handling never
		// runs. Other keys go to super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 按下的如果是BACK
				pressAgainExit();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so this enter/exit animation pair is applied to the closing
		// transition.
		overridePendingTransition(R.anim.zoomin, R.anim.out_to_left);
	}

	/**
	 * 返回时不关闭程序
	 *
	 * @return
	 */
	public boolean moveTaskToBack() {
		// Passing true moves the whole task to the background even when this activity is not the
		// task's root.
		return moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initNotication, which onCreate always reaches.
		unregisterReceiver(updateListViewReceiver);
		// If a newer instance has already registered itself, this keeps that reference instead of
		// nulling it.
		if (mMainActivity == this) {
			mMainActivity = null;
		}
		super.onDestroy();
	}

	// 通过程序本身启动运行
	@Override
	protected void onNewIntent(Intent intent) {
		// A relaunch into this existing instance resets to tab 0. If tab 0 is already showing,
		// changeOrNewFragment treats this as a repeat and calls onShowRepeat instead of swapping.
		super.onNewIntent(intent);
		// 重置成默认第一个Fragment
	    changeOrNewFragment(0);
	    mFooterMenuView.showCurrentItemList(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
	    // The update check runs on every resume as well as in onCreate.
	    UmengUpdateAgent.update(this);
	    UmengUpdateAgent.setDeltaUpdate(false);
		super.onResume();
	}

	/**
	 * 结束自身。
	 */
	public static void finishSelf() {
		// Does nothing when no instance is registered. Clearing the field makes a second call a
		// no-op.
		if (mMainActivity != null) {
			mMainActivity.finish();
			mMainActivity = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the footer index is stored; onCreate reads it back under the same key.
		outState.putInt("mTimelineTypesIndex", mTimelineTypesIndex);
	}

	/**
	 * Back-press state: isExit stays true from doExitInThreeSeconds until task clears it 3000 ms
	 * later.
	 */
	class Exit {
		private boolean		isExit	= false;
		private Runnable	task	= new Runnable() {
										public void run() {
											isExit = false;
										}
									};

		/**
		 * pressAgainExit calls this only while the flag is false, so that path leaves at most one
		 * reset task pending.
		 */
		public void doExitInThreeSeconds() {
			isExit = true;
			// The reset task runs on the main thread, the one that reads the flag.
			new Handler().postDelayed(task, 3000);
		}

		public boolean isExit() {
			return isExit;
		}

		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}

	/**
	 * 广播接收器
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	// 腾讯信鸽推送
	/**
	 * 广播接收器
	 */
	private MsgReceiver	updateListViewReceiver;

	/**
	 * Registers push under the current user name and registers a receiver for the listed action,
	 * then builds the notification style and hands it to push.
	 */
	private void initNotication(){

		// 注册push服务
		XGPushManager.registerPush(getApplicationContext(), UserUtil.getUserName(MActivity.this));

		// 注册Receiver.
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		// Registered on this activity; onDestroy unregisters it.
		registerReceiver(updateListViewReceiver, intentFilter);

		// 自定义通知样式
		initCustomPushNotificationBuilder(getApplicationContext());
	}

	/**
	 * 自定义通知样式
	 */
	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		// The sound is an android.resource URI built from this package's name. setDefaults adds
		// the system default vibration.
		build.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131099649")).setDefaults(Notification.DEFAULT_VIBRATE);
		// FLAG_NO_CLEAR keeps the notification in place when the user clears all notifications.
		build.setFlags(Notification.FLAG_NO_CLEAR);

		// The text, title, icon and time IDs that follow must name views inside msg_notifications.
		build.setLayoutId(R.layout.msg_notifications);
		build.setLayoutTextId(R.id.content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.icon_notification);
		build.setIcon(R.drawable.right);
		build.setLayoutTimeId(R.id.time);
		// Makes this builder the default style for push notifications in this app context.
		XGPushManager.setDefaultNotificationBuilder(context, build);
	}

}
