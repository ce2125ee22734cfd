// Stand-in: plain replacement for Umeng's update SDK (com.umeng.update), written from the project's calls; it always answers "no update".
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Status given to the listener when the installed version is the newest (Umeng's UpdateStatus.No). */
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	/** Checks for a new version: there never is one, so the listener (if any) hears "no update". */
	public static void update(Context context) {
		if (sListener != null) {
			sListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** No effect: with no update there is no patch to choose. */
	public static void setDeltaUpdate(boolean delta) {
	}

	/** No effect: the check needs no network. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** No effect: with no update there is nothing to pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/** Never reached: update() reports no update, so there is nothing to show. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
