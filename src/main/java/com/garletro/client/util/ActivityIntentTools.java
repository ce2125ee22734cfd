package com.garletro.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens another screen while the current one stays open. A bundle travels as the intent's extras,
 * so the screen opened reads each value with getIntent().getStringExtra(key) and the like.
 */
public class ActivityIntentTools {

	public static void gotoActivityNotFinish(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void gotoActivityNotFinishWithBundle(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * The result comes back to activity's onActivityResult with requestCode.
	 */
	public static void gotoActivityForResultNotFinish(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void gotoActivityForResultWithBundle(Activity activity, Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
}
