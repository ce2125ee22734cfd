/*
 * Keeps one lazily created shared instance that owns at most one ProgressDialog at a time. Every
 * showLoading overload builds a fresh dialog through initProgressDialog, which first dismisses any
 * dialog still showing, so calls replace the dialog instead of stacking a second one. The
 * resource-id overloads look up the text from the context and pass it to the string overloads.
 */
package com.garletro.client.util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	private static LoadingDialog	instance			= null;
	private ProgressDialog			progressDialog;

	public static LoadingDialog getInstance() {
		if (instance == null) {
			instance = new LoadingDialog();
		}

		return instance;
	}

	/**
	 * By default the dialog cannot be closed by the back key or an outside touch. The
	 * four-argument showLoading overrides both settings after this call.
	 */
	private void initProgressDialog(Context context, String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			dismissLoading();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 取消显示加载对话框
	 */
	public void dismissLoading() {
		// The field is cleared only when the dialog is showing. A hidden dialog is left in place
		// and is replaced on the next show.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	public void showLoading(Context context, int message) {
		showLoading(context, context.getString(message));
	}

	public void showLoading(Context context, int message, boolean isCancelable, boolean isCanceledOnTouchOutside) {
		showLoading(context, context.getString(message), isCancelable, isCanceledOnTouchOutside);
	}

	public void showLoading(Context context, String message) {
		initProgressDialog(context, message);
		progressDialog.show();
	}

	public void showLoading(Context context, String message, boolean isCancelable, boolean isCanceledOnTouchOutside) {
		initProgressDialog(context, message);
		progressDialog.setCancelable(isCancelable);
		progressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		progressDialog.show();
	}

}
