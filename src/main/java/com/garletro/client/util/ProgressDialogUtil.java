/*
 * Shows and hides one shared loading Dialog held in a static field, styled with R.style.dialog and
 * using the dialog_loading layout. Clearing the field on dismiss lets the next show build a new
 * dialog.
 */
package com.garletro.client.util;

import android.app.Dialog;
import android.content.Context;

import com.garletro.client.R;

/**
 * 加载进度条对话框
 *
 */
public class ProgressDialogUtil {
	private static Dialog	dialog	= null;

	/**
	 * 取消进度条
	 */
	public static void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * 显示进度条
	 *
	 * @param context
	 */
	public static void showCustomProgressDialog(Context context) {
		// A dialog that is already showing is reused, so it is not stacked.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(context, R.style.dialog);
		}
		dialog.setContentView(R.layout.dialog_loading);
		dialog.setCancelable(true);
		dialog.show();
	}

}
