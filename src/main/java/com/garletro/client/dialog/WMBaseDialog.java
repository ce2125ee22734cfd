package com.garletro.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garletro.client.domain.Orgs;

import java.util.List;

/**
 * Base of the app's dialogs. Subclasses set their content in onCreate and then call initLayout()
 * to look up their views; setGravity and setWindowAnimations place the window and choose how it
 * comes and goes.
 */
public class WMBaseDialog extends Dialog {

	protected Context mContext;

	public WMBaseDialog(Context context) {
		super(context);
		mContext = context;
	}

	public WMBaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public WMBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	/**
	 * Looks up the views once the content is set; the base has none.
	 */
	protected void initLayout() {
	}

	/**
	 * gravity is a Gravity constant, e.g. Gravity.TOP.
	 */
	protected void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	/**
	 * resId is a style with android:windowEnterAnimation and android:windowExitAnimation.
	 */
	protected void setWindowAnimations(int resId) {
		getWindow().setWindowAnimations(resId);
	}

	/**
	 * For dialogs whose adapter draws org rows: each string becomes a row with the string as its
	 * mark name and no id, and all, the unfiltered list that search reads, gets the same rows.
	 */
	protected static void showStrsAsRows(List<String> strs, List<Orgs> rows, List<Orgs> all) {
		rows.clear();
		all.clear();
		for (String str : strs) {
			Orgs org = new Orgs();
			org.setMarkName(str);
			rows.add(org);
		}
		all.addAll(rows);
	}
}
