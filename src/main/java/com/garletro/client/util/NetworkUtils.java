/*
 * Static helpers that ask ConnectivityManager whether a network is present and what kind it is,
 * and load a WebView only when one is present. isNetwork and isNetConnect use the caller's
 * context, while isWIFINetwork and currentNetwork use the application context from MKApp.
 * connectNet builds on isNetwork and currentConnectNet builds on currentNetwork. Each either loads
 * the url or shows a toast.
 */
package com.garletro.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garletro.client.MKApp;

public class NetworkUtils {

	/**
	 * 检查当前网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetwork(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等\连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is fetched a second time in the return. The result is true only
		// when an active network exists and reports itself as available.
		if (connectivity != null && connectivity.getActiveNetworkInfo() != null) {
			// 有网络
			return connectivity.getActiveNetworkInfo().isAvailable();
		}
		// 网络未连接
		return false;
	}

	/***
	 * 判断WIFI是否可用
	 *
	 * @return
	 */
	public static boolean isWIFINetwork() {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) MKApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Scans every network, not just the active one. The result is true as soon as one
			// whose type name is exactly "WIFI" is connected.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * With a network, hides the offline layout rl_webnet, shows the WebView and loads url. Without
	 * one, it does the reverse and shows a toast, and the WebView loads nothing.
	 */
	public static void connectNet(Context context, WebView wv, String url, RelativeLayout rl_webnet) {
		Log.e("stopnet", "start check");
		if (isNetwork(context)) {
			rl_webnet.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
			Log.e("stopnet", "start load");
			wv.loadUrl(url);
		} else {
			rl_webnet.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
			Toast.makeText(context, "手机网络不通,请先打开网络连接！", Toast.LENGTH_LONG).show();
		}
		Log.e("stopnet", "end check");
	}

	/**
	 * Returns 1 for Wi-Fi and 2 for mobile data. It returns 0 when there is no active network or
	 * the network is of any other type.
	 */
	public static int currentNetwork() {
		ConnectivityManager cm = (ConnectivityManager) MKApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * currentNetwork is queried again in each branch, so a change in connection between checks can
	 * select a later branch. A result of 0 only shows a toast and leaves url unloaded.
	 */
	public static void currentConnectNet(WebView wv, String url) {
		if (currentNetwork() == 1) {
			Toast.makeText(MKApp.getContext(), "XXXX有你最喜欢的音乐，歌手,祝你音乐之旅愉快！", Toast.LENGTH_LONG).show();
			wv.loadUrl(url);
		} else if (currentNetwork() == 2) {
			Toast.makeText(MKApp.getContext(), "当前使用3G网络，使用wifi会给你带来更完美的体验", Toast.LENGTH_LONG).show();
			wv.loadUrl(url);
		} else if (currentNetwork() == 0) {
			Toast.makeText(MKApp.getContext(), "手机网络不通,请先打开网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Any exception while reading connectivity is swallowed and gives false. A mobile network
	 * whose extra info is "cmwap" returns true early, and every other available network also ends
	 * with true.
	 */
	public static boolean isNetConnect(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if ((info != null) && (info.isAvailable())) {
					if ((info.getTypeName().equalsIgnoreCase("MOBILE")) && (StringUtils.hasText(info.getExtraInfo()))) {
						if (info.getExtraInfo().equalsIgnoreCase("cmwap")) return true;
					}
					connected = true;
				}
			}
		} catch (Exception e) {
		}
		return connected;
	}
}
