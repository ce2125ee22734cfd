// Stand-in: plain replacement for Tencent's XG push SDK (com.tencent.android.tpush), written from the project's calls.
package com.tencent.android.tpush;

import android.net.Uri;

/** Notification style setters; no push is ever delivered, so the style is never shown. */
public class XGCustomPushNotificationBuilder {

	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		return this;
	}

	public XGCustomPushNotificationBuilder setDefaults(int defaults) {
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutId(int layoutId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int textId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int titleId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconId(int iconId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int drawableId) {
		return this;
	}

	public XGCustomPushNotificationBuilder setIcon(int icon) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTimeId(int timeId) {
		return this;
	}
}
