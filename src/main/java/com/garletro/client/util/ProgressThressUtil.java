/*
 * Shows and hides one shared cancelable loading Dialog in a static field, using the
 * R.style.dialog_transparent style and the dialog_progress_loading layout. Exceptions during
 * dismiss are printed and swallowed.
 */
package com.garletro.client.util;

import android.app.Dialog;
import android.content.Context;

import com.garletro.client.R;

/**
 * 加载进度条对话框（透明样式）
 *
 */
public class ProgressThressUtil {
	private static Dialog progress_dialog = null;

	public static void dismiss() {
		try {
			if ((progress_dialog != null) && (progress_dialog.isShowing())) {
				progress_dialog.dismiss();
				progress_dialog = null;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public static void showCustomProgressDialog(Context context) {
		// A new dialog is built only when none is showing. A showing one has its layout set again
		// and is shown again.
		if ((progress_dialog == null) || (!progress_dialog.isShowing())) {
			progress_dialog = new Dialog(context, R.style.dialog_transparent);
		}
		progress_dialog.setContentView(R.layout.dialog_progress_loading);
		progress_dialog.setCancelable(true);
		progress_dialog.show();
	}
}
