/*
 * Holds a string check that treats blank or "null" text as empty, plus helpers that hide or show
 * the soft keyboard. The keyboard helpers catch every exception and return silently.
 */
package com.garletro.client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class VerifyTools {
	public static boolean isEmpty(String str) {
		// Only the whitespace check trims, so "  " and "NULL" count as empty but " null " does
		// not.
		if (str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 隐藏InputManager
	 */
	public static void hideInputManager(Context mContext) {
		// The context must be an Activity with a focused view; otherwise the cast or the null
		// focus throws, and the catch turns the call into a no-op.
		try {
			if (((InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE))).isActive()) {
				((InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * 显示InputManager
	 */
	public static void showInputManager(Context mContext, View view) {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A flag of 0 asks for the keyboard without forcing it.
			imm.showSoftInput(view, 0);
		} catch (Exception ex) {
		}
	}
}
