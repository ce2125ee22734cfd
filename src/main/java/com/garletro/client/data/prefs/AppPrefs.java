/*
 * Reads and writes app-wide settings through one lazily created SharedPrefsHelper, with each
 * public static method mapped to a single string key. Getters hand the helper a default alongside
 * the key, and most of those defaults come from the private static fields below. The class keeps
 * no copy of stored values, so every call goes to the helper. Several keys differ from the method
 * names, such as isCheck_shortCut or IfUpTo30Failed, so callers must pair each setter with its
 * matching getter.
 */
package com.garletro.client.data.prefs;

import com.garletro.client.util.SharedPrefsHelper;

import java.util.LinkedHashSet;
import java.util.Set;

public class AppPrefs {
  private static final String APP_PREFS_NAME = "kdweibo_app";

  /**
   * Built on the first getInstance call for the store named by APP_PREFS_NAME and reused by every
   * later accessor.
   */
  private static SharedPrefsHelper mAppPrefs;

  /**
   * Default values passed to the getters below; nothing in this class assigns them after
   * initialization, so they behave as constants.
   */
  private static boolean hasShortCut = false;
  private static boolean has_new_level = false;
  private static boolean check_shortCut = false;
  private static boolean is_login = false;
  private static boolean delete_oldShortCut = false;
  private static int isFirst = 0;
  private static int isFirstSign = 0;
  private static int is_sign_show_dialog = 0;
  private static String new_version_url = "";
  private static String new_version_code = "";
  private static String version_name = "0.0.0";
  private static String new_version_desc = "";
  private static String comment_url = "";
  private static Set<String> newfeature = new LinkedHashSet<String>();

  public static String getComment_url() {
    return getInstance().getStringValue("comment_url", comment_url);
  }

  public static boolean getHas_new_level() {
    return getInstance().getBooleanValue("has_new_level", has_new_level);
  }

  /**
   * Reads the IfUpTo30Failed key despite the method name. True is also the default when nothing is
   * stored, and it means no failure has been recorded; setIfUpTo30Failed stores false and
   * setIfUpTo30Success stores true.
   */
  public static boolean getIfUpTo30Success() {
    return getInstance().getBooleanValue("IfUpTo30Failed", true);
  }

  /**
   * Every public method goes through here, so the helper exists before any read or write.
   */
  private static SharedPrefsHelper getInstance() {
    if (mAppPrefs == null) {
      mAppPrefs = new SharedPrefsHelper(APP_PREFS_NAME);
    }
    return mAppPrefs;
  }

  public static int getIsFirst() {
    return getInstance().getIntValue("isFirst", isFirst);
  }

  public static int getIsFirstSign() {
    return getInstance().getIntValue("isFirstSign", isFirstSign);
  }

  public static int getIs_sign_show_dialog() {
    return getInstance().getIntValue("is_sign_show_dialog", is_sign_show_dialog);
  }

  /**
   * Uses the key new_version_name, but its fallback is the version_name field, so with nothing
   * stored it returns 0.0.0, the same as getVersion_name.
   */
  public static String getNewVersion_name() {
    return getInstance().getStringValue("new_version_name", version_name);
  }

  public static String getNew_version_code() {
    return getInstance().getStringValue("new_version_code", new_version_code);
  }

  public static String getNew_version_desc() {
    return getInstance().getStringValue("new_version_desc", new_version_desc);
  }

  public static String getNew_version_url() {
    return getInstance().getStringValue("new_version_url", new_version_url);
  }

  /**
   * Defaults to false until updated30 writes true; no method here writes false back.
   */
  public static boolean getUpdateTo30() {
    return getInstance().getBooleanValue("update_to_30", false);
  }

  public static String getVersion_name() {
    return getInstance().getStringValue("version_name", version_name);
  }

  public static boolean hasShortCut() {
    return getInstance().getBooleanValue("hasShortCut", hasShortCut);
  }

  public static boolean isCheck_shortCut() {
    return getInstance().getBooleanValue("isCheck_shortCut", check_shortCut);
  }
  
  public static boolean isDelete_oldShortCut() {
    return getInstance().getBooleanValue("isDelete_oldShortCut", delete_oldShortCut);
  }

  public static boolean isIs_login() {
    return getInstance()
        .getBooleanValue(
            "is_login", is_login);
  }

  public static void setCheck_shortCut(boolean checked) {
    getInstance().putBooleanValue("isCheck_shortCut", checked);
  }

  public static void setComment_url(String url) {
    getInstance().putStringValue("comment_url", url);
  }
  
  public static void setDelete_oldShortCut(boolean deleted) {
    getInstance().putBooleanValue("isDelete_oldShortCut", deleted);
  }

  public static void setHasShortCut(boolean has) {
    getInstance().putBooleanValue("hasShortCut", has);
  }

  public static void setHas_new_level(boolean has) {
    getInstance().putBooleanValue("has_new_level", has);
  }

  /**
   * The read before the write only skips a redundant put. Either way the key ends up false, so
   * getIfUpTo30Success then returns false.
   */
  public static void setIfUpTo30Failed() {
    if (getInstance().getBooleanValue("IfUpTo30Failed", true)) {
      getInstance().putBooleanValue("IfUpTo30Failed", false);
    }
  }

  /**
   * Stores true, the same value as the unset default, so getIfUpTo30Success returns true again.
   */
  public static void setIfUpTo30Success() {
    getInstance().putBooleanValue("IfUpTo30Failed", true);
  }

  public static void setIsFirst(int value) {
    getInstance().putIntValue("isFirst", value);
  }

  public static void setIsFirstSign(int value) {
    getInstance().putIntValue("isFirstSign", value);
  }

  /**
   * Only ever stores true; nothing in this class sets is_login back to false.
   */
  public static void setIs_login() {
    getInstance().putBooleanValue("is_login", true);
  }

  public static void setIs_sign_show_dialog(int value) {
    getInstance().putIntValue("is_sign_show_dialog", value);
  }

  public static void setNewVersion_name(String version_name) {
    getInstance().putStringValue("new_version_name", version_name);
  }

  public static void setNew_version_code(String new_version_code) {
    getInstance().putStringValue("new_version_code",
        new_version_code);
  }

  public static void setNew_version_desc(String new_version_desc) {
    getInstance().putStringValue("new_version_desc", new_version_desc);
  }

  public static void setNew_version_url(String new_version_url) {
    getInstance().putStringValue("new_version_url", new_version_url);
  }

  /**
   * Writes a single string under the newfeature key; no getter in this class reads it back.
   */
  public static void setNewfeature(String url) {
    getInstance().putStringValue("newfeature", url);
  }

  public static void setVersion_name(String version_name) {
    getInstance().putStringValue("version_name", version_name);
  }

  public static void updated30() {
    getInstance().putBooleanValue("update_to_30", true);
  }

}
