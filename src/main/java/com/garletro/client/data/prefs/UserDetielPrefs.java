/*
 * Stores the signed-in user's profile, token pair, account, counters and work-time sign settings
 * in a SharedPrefsHelper opened lazily under USER_PREFS_NAME, the same store name that UserPrefs
 * passes. Each public static method maps to one key, and every getter and setter pair here uses
 * the same key. setUser and getUser move a User through eight keys, one in each direction. clear
 * resets the session-related keys by calling the individual setters, including setUser with a
 * fresh User. Single values go through the helper's put methods, while setToken, setNetwork and
 * setUser build an editor chain and commit it themselves.
 */
package com.garletro.client.data.prefs;

import com.garletro.client.domain.User;
import com.garletro.client.util.SharedPrefsHelper;

public class UserDetielPrefs {
    private static final boolean DEFAULT_AUTO_LOAD_MORE = false;

    private static final boolean DEFAULT_AUTO_LOAD_NEW = false;
    private static final String USER_PREFS_NAME = "kdweibo_user";

    private static SharedPrefsHelper mUserPrefs;

    /**
     * Resets entries through separate setter calls rather than one combined write. The ms_
     * work-time settings, auto push, the call tip and admin tip flags, the password flag, last
     * active group time and current_timeline all keep their stored values.
     */
    public static void clear() {
        // Writes whatever values a freshly constructed User reports through the getters and fields
        // that setUser reads.
        setUser(new User());
        // Clears token and tokenSecret together in one editor commit.
        setToken("", "");
        setAccount("");
        setUserAccount("");
        setNetwork("");
        setFriend_count(0);
        setFavourite_count(0);
        setFollow_count(0);
        setStatus_count(0);
        setDepartment("");
        setTopic_count(0);
    }

    public static String getAccount() {
        return getInstance().getStringValue("account");
    }

    public static String getDepartment() {
        return getInstance().getStringValue("department");
    }

    public static int getFavourite_count() {
        return getInstance().getIntValue("favourite_count");
    }

    public static int getFollow_count() {
        return getInstance().getIntValue("follow_count");
    }

    public static int getFriend_count() {
        return getInstance().getIntValue("friend_count");
    }

    /**
     * Defaults to true, like getIfHasSetPwd, so both report true until a setter stores false.
     */
    public static boolean getIfAdminNeedShowTips() {
        return getInstance().getBooleanValue(
                "user_if_admin_show", true);
    }

    public static boolean getIfHasSetPwd() {
        return getInstance().getBooleanValue(
                "user_if_has_set_pwd", true);
    }

    private static SharedPrefsHelper getInstance() {
        if (mUserPrefs == null) {
            mUserPrefs = new SharedPrefsHelper(USER_PREFS_NAME);
        }
        return mUserPrefs;
    }

    /**
     * Falls back to 0L when nothing is stored; ms_getLastSignTime uses the same zero fallback.
     */
    public static long getLastActiveGroupTime() {
        return getInstance().getLongValue(
                "last_active_group_time", 0L);
    }

    public static String getNetwork() {
        return getInstance().getStringValue("network",
                "");
    }

    public static int getStatus_count() {
        return getInstance().getIntValue("status_count");
    }

    public static String getToken() {
        return getInstance().getStringValue("token");
    }

    public static String getTokenSecret() {
        return getInstance().getStringValue("tokenSecret");
    }

    public static int getTopic_count() {
        return getInstance().getIntValue("topic_count");
    }

    /**
     * Builds a new User on each call, so changes to the returned object are not stored until it is
     * passed to setUser. Keys differ from field names: userDomain comes from domainName and id
     * comes from user_uid.
     */
    public static User getUser() {
        User user = new User();

        user.screenName = getInstance().getStringValue("screen_name");
        user.companyName = getInstance().getStringValue("companyName");
        user.userDomain = getInstance().getStringValue("domainName");
        user.email = getInstance().getStringValue("email");
        user.setPublicUser(getInstance().getBooleanValue("publicUser"));
        user.id = getInstance().getStringValue("user_uid");
        user.profileImageUrl = getInstance().getStringValue("profile_image_url");
        user.setDefaultNetworkType(getInstance().getStringValue("networkType"));
        return user;

    }

    public static String getUserAccount() {
        return getInstance().getStringValue(
                "user_account");
    }

    public static boolean isAutoPush() {
        return getInstance().getBooleanValue("SETTINGS_AUTO_PUSH_ENABLED", true);
    }

    /**
     * Returns the literal false without touching the store or the DEFAULT_AUTO_LOAD constants;
     * isDefaultAutoLoadNew does the same.
     */
    public static boolean isDefaultAutoLoadMore() {
        return false;
    }

    public static boolean isDefaultAutoLoadNew() {
        return false;
    }

    public static boolean isShowCallTip() {
        return getInstance().getBooleanValue(
                "show_call_tip", true);
    }

    public static boolean isShowCallTipStatus() {
        return getInstance().getBooleanValue("show_call_tip_status", true);
    }

    public static String ms_getDaysDetail() {
        return getInstance().getStringValue("days_detail", "工作日");
    }

    /**
     * The default 2,3,4,5,6 is a comma-separated string that is stored and returned unparsed, so
     * callers own its format.
     */
    public static String ms_getDaysNumber() {
        return getInstance().getStringValue(
                "daysNumber", "2,3,4,5,6");
    }

    /**
     * The fallbacks are time strings, 18:00 here and 08:20 for start, but the setters store
     * whatever string they are given without checking it.
     */
    public static String ms_getEndworkTime() {
        return getInstance().getStringValue(
                "endwork_time", "18:00");
    }

    public static long ms_getLastSignTime() {
        return getInstance().getLongValue("last_sign_time", 0L);
    }

    public static String ms_getStartworkTime() {
        return getInstance().getStringValue(
                "startwork_time", "08:20");
    }

    public static boolean ms_isEndworkOn() {
        return getInstance().getBooleanValue(
                "isEndworkOn", true);
    }

    /**
     * Falls back to false, while the start and end work flags fall back to true.
     */
    public static boolean ms_isFirstLogin() {
        return getInstance().getBooleanValue(
                "isFirstLogin", false);
    }

    public static boolean ms_isStartworkOn() {
        return getInstance().getBooleanValue("isStartworkOn", true);
    }

    public static void ms_setDaysDetail(String days) {
        getInstance().putStringValue("days_detail", days);
    }

    public static void ms_setDaysNumber(String daynumbers) {
        getInstance().putStringValue("daysNumber", daynumbers);
    }

    public static void ms_setEndworkOn(boolean isOn) {
        getInstance().putBooleanValue("isEndworkOn", isOn);
    }

    public static void ms_setEndworkTime(String time) {
        getInstance().putStringValue("endwork_time", time);
    }

    public static void ms_setFirstLogin(boolean isFirst) {
        getInstance().putBooleanValue("isFirstLogin", isFirst);
    }

    public static void ms_setLastSignTime(long lastTime) {
        getInstance().putLongValue("last_sign_time", lastTime);
    }

    public static void ms_setStartworkOn(boolean isOn) {
        getInstance().putBooleanValue("isStartworkOn", isOn);
    }

    public static void ms_setStartworkTime(String time) {
        getInstance().putStringValue("startwork_time", time);
    }

    public static void setAccount(String account) {
        getInstance().putStringValue("account", account);
    }

    public static void setAutoPush(boolean isAutoPush) {
        getInstance().putBooleanValue("SETTINGS_AUTO_PUSH_ENABLED", isAutoPush);
    }

    /**
     * No method in this class reads current_timeline back.
     */
    public static void setCurrentTimeline(String timeline) {
        getInstance().putStringValue(
                "current_timeline", timeline);
    }

    public static void setDepartment(String department) {
        getInstance().putStringValue("department", department);
    }

    public static void setFavourite_count(int favourite_count) {
        getInstance().putIntValue("favourite_count", favourite_count);
    }

    public static void setFollow_count(int follow_count) {
        getInstance().putIntValue("follow_count", follow_count);
    }

    public static void setFriend_count(int friend_count) {
        getInstance().putIntValue("friend_count", friend_count);
    }

    public static void setIfAdminNeedShowTips(boolean bl) {
        getInstance().putBooleanValue("user_if_admin_show", bl);
    }

    public static void setIfHasSetPwd(boolean hasSet) {
        getInstance().putBooleanValue("user_if_has_set_pwd", hasSet);
    }

    public static void setLastActiveGroupTime(Long lastTime) {
        getInstance().putLongValue("last_active_group_time", lastTime);
    }

    public static void setNetwork(String network) {
        // Builds its own editor chain and commits it instead of going through putStringValue.
        getInstance().getEditor().putString("network", network)
                .commit();
    }

    public static void setShowCallTip(boolean bl) {
        getInstance().putBooleanValue("show_call_tip", bl);
    }

    public static void setShowCallTipStatus(boolean bl) {
        getInstance().putBooleanValue("show_call_tip_status", bl);
    }

    public static void setStatus_count(int status_count) {
        getInstance().putIntValue("status_count", status_count);
    }

    /**
     * Both keys go into one editor chain and a single commit, so token and tokenSecret are written
     * together.
     */
    public static void setToken(String token, String tokenSecret) {
        getInstance().getEditor().putString("token", token)
                .putString("tokenSecret", tokenSecret).commit();
    }

    public static void setTopic_count(int topic_count) {
        getInstance().putIntValue("topic_count", topic_count);
    }

    /**
     * Writes the eight profile keys in one commit, and getUser reads the same keys back.
     * profileImageUrl and email are read as fields and the rest through getters. A null user
     * throws NullPointerException at the first getter, before anything is written.
     */
    public static void setUser(User user) {
        getInstance().getEditor().putString("screen_name", user.getScreenName())
                .putString("companyName", user.getCompanyName())
                .putString("domainName", user.getUserDomain())
                .putBoolean("publicUser", user.getPublicUser())
                .putString("user_uid", user.getId())
                .putString("profile_image_url", user.profileImageUrl)
                .putString("email", user.email)
                .putString("networkType", user.getDefaultNetworkType())
                .commit();
    }

    public static void setUserAccount(String userAccount) {
        getInstance().putStringValue("user_account", userAccount);
    }

}
