/*
 * Manages one shared cancelable loading Dialog in a static field, styled with
 * R.style.loading_dialog and using the dialog_progress_loading layout. Dismiss prints and swallows
 * exceptions and clears the field.
 */
package com.garletro.client.util;

import android.app.Dialog;
import android.content.Context;

import com.garletro.client.R;

/**
 * 加载进度条对话框
 *
 */
public class ProgressUtil {
	private static Dialog	progress_dialog	= null;

	/**
	 * 取消进度条
	 */
	public static void dismiss() {
		try {
			if (progress_dialog != null && progress_dialog.isShowing()) {
				progress_dialog.dismiss();
				progress_dialog = null;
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
		// A dialog that is already visible is kept. Only a missing or hidden one is replaced by a
		// new dialog for this context.
		if (progress_dialog == null || !progress_dialog.isShowing()) {
			progress_dialog = new Dialog(context, R.style.loading_dialog);
		}
		progress_dialog.setContentView(R.layout.dialog_progress_loading);
		progress_dialog.setCancelable(true);
		progress_dialog.show();
	}
}
