// Stand-in: plain replacement for Tencent's XG push SDK (com.tencent.android.tpush), written from the project's calls; it registers and delivers nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	/** Registers the account for push: there is no push service, so nothing is registered or delivered. */
	public static void registerPush(Context context, String account) {
	}

	/** Makes the builder the style of the notifications that push shows: none are delivered, so it is kept nowhere. */
	public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
	}
}
