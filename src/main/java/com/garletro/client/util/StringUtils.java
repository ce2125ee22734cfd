package com.garletro.client.util;

import android.content.Context;

/**
 * Text checks and the dip to px conversion.
 */
public class StringUtils {

	/**
	 * True when str holds at least one character that is not white space.
	 */
	public static boolean hasText(String str) {
		return !isBlank(str);
	}

	/**
	 * True for null, "" and text that is only white space.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Converts dip to px for this screen's density, rounded.
	 */
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
