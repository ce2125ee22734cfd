/*
 * Scrolls a ListView to a position, animating on API 8 and above, then forces the exact position
 * after 200 ms; a null list is ignored.
 */
package com.garletro.client.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ListView;

public class ListViewUtils {

	@SuppressLint("NewApi")
	public static void smoothScrollListView(final ListView lv, final int pos) {
		// smoothScrollToPosition exists only from API 8, so older devices jump with setSelection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			lv.smoothScrollToPosition(pos);
		} else {
			lv.setSelection(pos);
		}
	}

	/**
	 * Scrolls to the first item.
	 */
	public static void smoothScrollListViewToPostion(ListView lv) {
		smoothScrollListViewToPostion(lv, 0);
	}

	public static void smoothScrollListViewToPostion(final ListView lv,
			final int pos) {
		if(lv != null){
			smoothScrollListView(lv, pos);
			// jump to the exact position once the smooth scroll has had time to run
			lv.postDelayed(new Runnable() {
				@Override
				public void run() {
					lv.setSelection(pos);
				}
			}, 200);
		}
	}

}
