/*
 * Builds alert and progress dialogs styled for the app. getTheme reads the platform constant
 * AlertDialog.THEME_HOLO_LIGHT by reflection and yields -1 when it cannot. Each builder uses that
 * value to choose between the themed and unthemed constructors. The showAlert overloads fill in a
 * default title and button labels and delegate to the eight-argument version, and both dialog
 * kinds attach to an activity's parent when it has one.
 */
package com.garletro.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.garletro.client.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class DialogFactory {
	public DialogFactory() {

	}

	/**
	 * 创建一个可以对齐主题的对话框构造器
	 * 
	 * @param context
	 *            对话框对应的Context
	 * @return 对话框构造器
	 */

	public static AlertDialog.Builder getAlertDialogBuilder (Context context) {

		return getAlertDialogBuilder (context, getTheme());

	}

	/**
	 * 创建指定主题的DialogBuilder
	 * 
	 * @param context
	 *            对话框对应的Context
	 * @param theme
	 *            主题,-1表示无主题
	 * @return 返回对应主题的对话框构造器
	 */
	private static AlertDialog.Builder getAlertDialogBuilder (Context context,
			int theme) {
		// The my_dialog style is applied in every case, including the -1 branch. The theme
		// argument is layered on top when the two-argument constructor is used.
		context = new ContextThemeWrapper(context, R.style.my_dialog);


		if (theme == -1) {
			return new AlertDialog.Builder(context);
		}

		// Looks up the Builder(Context, int) constructor reflectively. If that lookup or the call
		// fails, the Throwable is caught and the plain constructor is used.
		try {
			Class<AlertDialog.Builder> c = AlertDialog.Builder.class;
			Constructor<AlertDialog.Builder> cons = c.getConstructor(new Class[] {
					Context.class, int.class });
			return cons.newInstance(new Object[] {
							context, theme });
		} catch (Throwable ex) {
			return new AlertDialog.Builder(context);
		}

	}

	/**
	 * 创建一个可以对齐主题的进度条对话框
	 * 
	 * @param ctx
	 *            对话框上下文
	 * @param message
	 *            进度条提示信息
	 * @return 进度条对话框
	 */

	public static ProgressDialog getProgressDlg (Activity ctx,
			String message) {

		// A child activity is replaced by its parent, so the dialog's window belongs to the
		// top-level activity.
		if (ctx.getParent() != null) {
			ctx = ctx.getParent();
		}
		int theme = getTheme();

		ProgressDialog pdlg;
		if (theme == -1) {
			pdlg = new ProgressDialog(ctx);
		}
		// 不为系统对话框标准主题时使用指定的主题
		else {
			pdlg = new ProgressDialog(ctx, theme);
		}
		pdlg.setMessage(message);
		pdlg.setIndeterminate(true);
		// The back key cannot dismiss it, so the caller must dismiss it.
		pdlg.setCancelable(false);
		return pdlg;
	}

	private static int getTheme () {

		// Stays -1 when the field is missing, unreadable or null, because any Throwable is
		// ignored.
		int theme = -1;
		try {
			Field field = AlertDialog.class.getField("THEME_HOLO_LIGHT");
			if (field != null) {
				Integer iTheme = (Integer) field.get(AlertDialog.class);
				if (iTheme != null) {
					theme = iTheme.intValue();
				}
			}
		} catch (Throwable ex) {

		}
		return theme;
	}

	public static void showAlert(
			Activity activity,
			String message,
			DialogInterface.OnClickListener onOkClick,
			DialogInterface.OnClickListener onCancelClick) {
		showAlert(activity, "提示", message, onOkClick, onCancelClick);
	}

	public static void showAlert(
			Activity activity,
			String title,
			String message,
			DialogInterface.OnClickListener onOkClick,
			DialogInterface.OnClickListener onCancelClick) {
		showAlert(activity, title, message, "确定", onOkClick, "取消",
				onCancelClick, null);
	}

	public static void showAlert(
			Activity activity,
			String message,
			String strOk,
			DialogInterface.OnClickListener onOkClick,
			String strCancel,
			DialogInterface.OnClickListener onCancelClick) {
		showAlert(activity, "提示", message, strOk, onOkClick, strCancel,
				onCancelClick, null);
	}

	public static void showAlert(
			Activity activity,
			String title,
			String message,
			String strOk,
			DialogInterface.OnClickListener onOkClick,
			String strCancel,
			DialogInterface.OnClickListener onCancelClick,
			DialogInterface.OnKeyListener onKeyListener) {

		int theme = DialogFactory.getTheme();

		if (activity.getParent() != null)
			activity = activity.getParent();

		AlertDialog.Builder dlg = getAlertDialogBuilder(activity, theme);

		// Falls back to "提示" when StringUtils.isBlank reports the title blank.
		dlg.setTitle(StringUtils.isBlank(title) ? "提示" : title);

		// A button is added only when its listener is non-null, so passing null hides it even when
		// a label is given.
		if (onOkClick != null) {
			dlg.setPositiveButton(strOk, onOkClick);
		}
		if (onCancelClick != null) {
			dlg.setNegativeButton(strCancel, onCancelClick);
		}
		if (onKeyListener != null) {
			dlg.setOnKeyListener(onKeyListener);
		}

		// Any exception from setMessage or show is swallowed, so the caller gets no sign that the
		// dialog did not appear.
		try {
			dlg.setMessage(message);
			dlg.show();

		} catch (Exception ex) {

		}
	}
}
