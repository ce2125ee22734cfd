/*
 * Wraps common FragmentManager work (adding, hiding, showing, swapping, attaching, detaching and
 * removing fragments) in one-call helpers, each of which builds one transaction and commits it at
 * once. Most helpers use commit(), which throws IllegalStateException if called after the activity
 * has saved its state. addFragmentThenHide and the hide/show changeFragment use
 * commitAllowingStateLoss() instead. The activity is locked to portrait in onCreate, and finish
 * plays a custom enter animation.
 */
package com.garletro.client.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garletro.client.R;
import com.garletro.client.base.BaseFragmentActivity;

/**
 * fragment管理(增删改查)
 * 
 */
public class WMBaseFragmentActivity extends BaseFragmentActivity {

	/**
	 * 添加并且显示Fragment 该Fragment添加到堆栈中
	 * 
	 * @param fragment
	 * @param containerid
	 */
	public void addAndShowFragment(int containerid, Fragment fragment,
			String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(containerid, fragment, tag);
		// With the back stack entry, pressing Back reverses this add and removes the fragment.
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 
	 * @param containerid
	 * @param fragment
	 * @param tag
	 * @param addToBackStack
	 */
	public void addAndShowFragment(int containerid, Fragment fragment,
			String tag, boolean addToBackStack) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(containerid, fragment, tag);
		// Back can undo this add only when addToBackStack is true.
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * 添加并且显示Fragment 该Fragment并没有添加到堆栈中
	 * 
	 * @param fragment
	 * @param containerid
	 */
	public void addAndShowFragment(Fragment fragment, int containerid) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(containerid, fragment);
		ft.commit();
	}

	public void addFragment(Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// No container id: the fragment is added without a view slot and is found later by its
		// tag.
		ft.add(fragment, tag);
		ft.commit();
	}

	/**
	 * 添加后默认隐藏
	 * 
	 * @param containerId
	 * @param fragment
	 * @param tag
	 */
	public void addFragmentThenHide(int containerId, Fragment fragment,
			String tag) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(containerId, fragment, tag);
			// Add and hide share one transaction, so the fragment is never shown between the two
			// steps.
			ft.hide(fragment);
			// State loss is allowed, so this does not throw after state is saved, but the change
			// may be lost if the activity is recreated.
			ft.commitAllowingStateLoss();
		}
	}

	public void attach(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.attach(fragment);
		ft.commit();
	}

	/**
	 * 隐藏旧的fragment并显示新的fragment,使用的是hide
	 * 
	 * @param containerId
	 * @param newFragment
	 * @param oldFragment
	 * @param tag
	 *            新的tag
	 */
	public void changeFragment(final int containerId, Fragment oldFragment,
			Fragment newFragment, final String tag) {
		// Passing the same instance for both means there is nothing to change, so no transaction
		// is made.
		if (oldFragment != newFragment) {
			final FragmentManager fm = this.getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			{ 
				if (oldFragment != null && oldFragment.isAdded()) {
					 
					// 调用已经初始化的fragment的onHiddenChanged(boolean)方法
					ft.hide(oldFragment);
				}
				if (newFragment != null) {
					// Adding only on the first call keeps one instance per fragment: switching A
					// to B to A adds B once, then later calls just hide and show.
					if (!newFragment.isAdded()) {
						ft.add(containerId, newFragment, tag);
					}
					ft.show(newFragment);
				}
			}
			ft.commitAllowingStateLoss();
		}
	}

	public void changeFragment(int containerId, Fragment fragment, final String tag,
			boolean keepState, boolean popOutBackStack) {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// The fragment under this tag is replaced by `fragment`, which takes the same tag.
		Fragment oldFragment = getFragment(tag);
		// Remove and add run in one commit, and the transaction is not put on the back stack.
		if (oldFragment != null) {
			ft.remove(oldFragment);
		}
		ft.add(containerId, fragment, tag);
		ft.commit();
	}

	public void detach(Fragment f) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.detach(f);
		ft.commit(); 
	}
	
	/**
	 * 控制finish时的界面效果
	 */
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the given enter animation, with none for the exit, replaces
		// the default transition.
		overridePendingTransition(R.anim.right_to_left_in, 0);
	}

	public Fragment getFragment(String tag) {
		// Returns null when no fragment has this tag.
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	
	/**
	 * Empty hooks for subclasses.
	 */
	protected void initLayout() {

	}

	protected void initListener() {

	}

	/**
	 * 界面布局 改变控制
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void removeFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	public void showFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.show(fragment);
		ft.commit(); 
	} 
}
