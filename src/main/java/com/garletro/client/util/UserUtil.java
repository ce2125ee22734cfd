/*
 * Keeps the signed-in user's profile in one private SharedPreferences file whose name is
 * USER_INFO_SAVE_KEY, with one key per field. saveUserData writes the whole profile in a single
 * editor commit, and each getter reads one key back, falling back to "", false or 0 when the key
 * is absent. The setters each commit a single key synchronously. logOut empties the file but keeps
 * the login name, password and avatar URL, so those getters still return values after sign-out.
 */
package com.garletro.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garletro.client.domain.UserDetail;

import java.io.ByteArrayInputStream;

public class UserUtil {

	private static ByteArrayInputStream inputStream;

	public static String getMobileNumber(Context mContext) {
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_MOBILENUMBER_SAVE_KEY, "");
	}

	/**
	 * Staff type is stored as an int by saveUserData and returned here as a decimal string, so a
	 * stored 3 comes back as "3" and a missing key as "0".
	 */
	public static String getStaffType(Context mContext) {
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getInt(USER_STAFFTYPE_SAVE_KEY, 0) + "";
	}

	public static String getBusinessType(Context mContext) {
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_BUSINESSTYPE_SAVE_KEY, "");
	}

	public static boolean getHOT_DRY(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getBoolean(USER_HOT_DRY_SAVE_KEY, false);
	}

	public static String getCOMPANYNAME(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_COMPANYNAME_SAVE_KEY, "");
	}

	public static String getORGNAME(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_ORGNAME_SAVE_KEY, "");
	}

	public static String getORGID(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_ORGID_SAVE_KEY, "");
	}

	/**
	 * 获取用户是否开启通知
	 */
	public static boolean getNews(Context context) {
		// Defaults to true, so notifications count as on until setNews(false) has been committed.
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getBoolean(USER_NEWS_SAVE_KEY, true);
	}

	public static String getSHORTNAME(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_SHORTNAME_SAVE_KEY, "");
	}

	public static String getPROFILOIMAGEURL(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_PROFILOIMAGEURL_SAVE_KEY, "");
	}

	public static String getDISPLAYNAME(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_DISPLAYNAME_SAVE_KEY, "");
	}

	public static String getUserName(Context context) {

		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USERNAME_SAVE_KEY, "");
	}


	public static String getTenantId(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_TENANTID_SAVE_KEY, "");
	}


	public static String getDeviceId(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_DEVICEID_SAVE_KEY, "");
	}

	public static String getStaffId(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_STAFFID_SAVE_KEY, "");
	}

	public static String getUticket(Context mContext) {
		// A null context short-circuits to "" before any preferences lookup, so callers without a
		// context get the same value as a missing ticket.
		if (mContext == null) {
			return "";
		}
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(UTICKET_SAVE_KEY, "");
	}


	public static boolean hasApply(Context mContext) {
		// Uses a literal key outside the constant list below and reads false when it has never
		// been written.
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getBoolean("hasApply", false);
	}

	public static String getUserId(Context mContext) {
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);
		return userInfo.getString(USERID_SAVE_KEY, "");
	}

	public static String getVisitId(Context mContext) {
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getString(USER_VISITID_SAVE_KEY, "");
	}

	/**
	 * 获取用户是否自动登录
	 */
	public static boolean getIsAutoLogin(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getBoolean(USER_IS_AUTO_LOGIN, false);
	}

	public static boolean hasResume(Context mContext) {
		// Like hasApply, this uses a literal key and defaults to false.
		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		return userInfo.getBoolean("hasResume", false);
	}

	/**
	 * 退出后清理共享数据
	 */
	public static void logOut(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);

		/************ 保存用户名、密码和头像地址 ***********************/
		String userName = userInfo.getString(USERNAME_SAVE_KEY, "");
		// The three kept values must be read before clear(), because the commit below drops every
		// key.
		String userPsw = userInfo.getString(USERPSW_SAVE_KEY, "");
		String url = userInfo.getString(USER_PROFILOIMAGEURL_SAVE_KEY, "");

		SharedPreferences.Editor editor = userInfo.edit();
		// Android applies clear() before the puts staged on the same editor, whatever order they
		// were called in, so the values re-put below survive this commit.
		editor.clear();
		// With an empty login name nothing is re-put, so the password and avatar URL are dropped
		// as well.
		if (!"".equals(userName)) {
			editor.putString(USERNAME_SAVE_KEY, userName);
			editor.putString(USERPSW_SAVE_KEY, userPsw);
			editor.putString(USER_PROFILOIMAGEURL_SAVE_KEY, url);
		}
		// commit() writes synchronously; its boolean result is ignored here.
		editor.commit();
	}

	/**
	 * 取得密码
	 */
	public static String getPassword(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);
		return userInfo.getString(USERPSW_SAVE_KEY, "");
	}

	/**
	 * 保存密码
	 */
	public static void setPassword(Context context, String psw) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString(USERPSW_SAVE_KEY, psw);
		editor.commit();
	}

	/**
	 * 保存是否开启通知
	 */
	public static void setNews(Context context, boolean news) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putBoolean(USER_NEWS_SAVE_KEY, news);
		editor.commit();
	}

	/**
	 * 保存用户头像地址
	 */
	public static void setPROFILOIMAGEURL(Context context, String url) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putString(USER_PROFILOIMAGEURL_SAVE_KEY, url);
		editor.commit();
	}

	/**
	 * 设置是否是自动登录
	 */
	public static void setUserIsAutoLogin(Context context, boolean auto) {
		SharedPreferences userInfo = context.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		editor.putBoolean(USER_IS_AUTO_LOGIN, auto);
		editor.commit();
	}

	public static void saveUserData(Context mContext, UserDetail userDetail,
			String psw, String deviceId) {

		SharedPreferences userInfo = mContext.getSharedPreferences(
				USER_INFO_SAVE_KEY, Activity.MODE_PRIVATE);
		// All puts are staged on one editor and committed once, so a reader never sees a
		// half-written profile. Notification, auto-login and avatar keys are not touched, so they
		// keep their earlier values across a new login.
		SharedPreferences.Editor editor = userInfo.edit();

		editor.putString(USERNAME_SAVE_KEY, userDetail.getUserName());
		editor.putString(USERID_SAVE_KEY, userDetail.getUserId());
		editor.putString(USER_VISITID_SAVE_KEY, userDetail.getVisitId());
		editor.putString(USER_STAFFID_SAVE_KEY, userDetail.getStaffId());
		editor.putString(USER_TENANTID_SAVE_KEY, userDetail.getTenantId());
		editor.putString(USER_VERSION_SAVE_KEY, userDetail.getVersion());
		editor.putString(USER_COMPANYNAME_SAVE_KEY,
				userDetail.getCompanyName());
		editor.putString(USER_SHORTNAME_SAVE_KEY, userDetail.getShortName());
		// The real name is stored under the display-name key, so getDISPLAYNAME returns it.
		editor.putString(USER_DISPLAYNAME_SAVE_KEY, userDetail.getRealName());
		editor.putString(USER_DEVICEID_SAVE_KEY, deviceId);
		editor.putString(USER_ORGID_SAVE_KEY, userDetail.getOrgId());
		editor.putString(USER_ORGNAME_SAVE_KEY, userDetail.getOrgName());
		editor.putBoolean(USER_HOT_DRY_SAVE_KEY, userDetail.isHotDryRate());
		editor.putString(USER_BUSINESSTYPE_SAVE_KEY,
				userDetail.getBusinessType());
		// Written as an int, which is why getStaffType must read it with getInt.
		editor.putInt(USER_STAFFTYPE_SAVE_KEY, userDetail.getStaffType());
		editor.putString(USER_MOBILENUMBER_SAVE_KEY,
				userDetail.getMobileNumber());

		// Only the password put and the commit sit inside the try; an exception there is printed
		// and swallowed, so none of the staged values are written and callers get no signal.
		try {
			editor.putString(USERPSW_SAVE_KEY, psw);

			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keys inside the preferences file; the getters, setters and logOut must use the same constant
	 * for a field or they will read a different entry.
	 */
	private static String UTICKET_SAVE_KEY = "uticket";
	private static String USERNAME_SAVE_KEY = "name";
	/**
	 * These two keys are public, so other classes can address the same entries directly.
	 */
	public static String USERID_SAVE_KEY = "userid";
	public static String USERPSW_SAVE_KEY = "psw";
	/**
	 * This is the preferences file name, not a key inside it.
	 */
	private static String USER_INFO_SAVE_KEY = "userinfo";
	private static String USER_VISITID_SAVE_KEY = "visitId";
	private static String USER_STAFFID_SAVE_KEY = "staffId";
	private static String USER_DEVICEID_SAVE_KEY = "deviceId";
	private static String USER_TENANTID_SAVE_KEY = "tenantId";
	private static String USER_VERSION_SAVE_KEY = "version";
	private static String USER_COMPANYNAME_SAVE_KEY = "companyname";
	private static String USER_SHORTNAME_SAVE_KEY = "shortname";
	private static String USER_DISPLAYNAME_SAVE_KEY = "displayname";
	private static String USER_NEWS_SAVE_KEY = "news";
	private static String USER_IS_AUTO_LOGIN = "isAutoLogin";
	private static String USER_PROFILOIMAGEURL_SAVE_KEY = "profileImageUrl";
	private static String USER_ORGID_SAVE_KEY = "orgId";
	private static String USER_ORGNAME_SAVE_KEY = "orgName";
	/**
	 * getHOT_DRY and saveUserData both go through this constant, so the stored key is the string
	 * given here.
	 */
	private static String USER_HOT_DRY_SAVE_KEY = "hotDyeRate";
	private static String USER_BUSINESSTYPE_SAVE_KEY = "businessType";
	private static String USER_STAFFTYPE_SAVE_KEY = "staffType";
	private static String USER_MOBILENUMBER_SAVE_KEY = "mobileNumber";
}
