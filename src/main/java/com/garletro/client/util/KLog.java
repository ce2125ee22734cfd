/*
 * Forwards to android.util.Log while a process-wide flag is true, returning Log's result; while it
 * is false each call logs nothing and returns 0.
 */
package com.garletro.client.util;

import android.util.Log;

public class KLog {
	/**
	 * 开发者模式:true为调试模式;false为发型版本模式
	 */
	private static boolean isDebug = true;

	
	public static int d(String tag, String msg) {
		return isDebug ? Log.d(tag, msg) : 0;
	}

	public static int e(String tag, String msg) {
		return isDebug ? Log.e(tag, msg) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return isDebug ? Log.e(tag, msg, tr) : 0;
	}

	public static int i(String tag, String msg) {
		return isDebug ? Log.i(tag, msg) : 0;
	}

	/**
	 * Affects every later call from any thread, since the flag is static.
	 */
	public static void setDebug(boolean isDebug) {
		KLog.isDebug = isDebug;
	}

	public static int v(String tag, String msg) {
		return isDebug ? Log.v(tag, msg) : 0;
	}

	public static int w(String tag, String msg) {
		return isDebug ? Log.w(tag, msg) : 0;
	}

}
