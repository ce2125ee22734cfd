package com.garletro.client.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for messages and for the "no network" prompt.
 */
public class ToastUtils {

	public static void showMessage(Context context, String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static void showMessage(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * The text of the string resource resId.
	 */
	public static void showMessage(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * The network prompt of a screen: shown on its UI thread, and not once it is finishing.
	 */
	public static void show_net_prompt(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					showMessage(activity, msg, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * The network prompt where only a Context is at hand (dialogs, adapters, views).
	 */
	public static void show_net_prompt_new(Context context, String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}
}
