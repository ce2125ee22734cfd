/*
 * Base fragment that adds two empty callback hooks, one for first display in a parent activity and
 * one for repeated display, for subclasses to override.
 */
package com.garletro.client.ui;

import android.app.Activity;
import android.os.Bundle;

import com.garletro.client.base.BaseFragment;

/**
 * Base Fragment,其他实现本地基础配置
 * 
 */
public class WMBaseFragment extends BaseFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fragment成功显示在相应的Activity前被调用
	 * 
	 * @param act
	 *            显示该fragment的activity
	 */
	public void onShowInParentActivity(Activity act) {

	}

	/**
	 * fragment再次显示,需要重新加载数据在此
	 * 
	 * @param act
	 */
	public void onShowRepeat(Activity act) {
		
	}
}
