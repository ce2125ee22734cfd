/*
 * Wraps one SharedPreferences file opened from the application context at construction, by default
 * the file named by COMMON_NAME in private mode. Each write method starts a new editor, applies
 * one change or a batch, and commits it synchronously. The last editor is kept in mEditor. Getters
 * read straight from the file, with defaults of false, 0, 0L or null unless the caller passes one.
 */
package com.garletro.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class SharedPrefsHelper {

	/**
	 * 默认存储SP文件名称
	 */
	private static String		COMMON_NAME				= "weimeike_common";
	private SharedPreferences	sp;
	private SharedPreferences.Editor mEditor;
	private int					mode					= Context.MODE_PRIVATE;
	/**
	 * Field initializers run before the constructor body, so the context is already set when the
	 * three-argument constructor opens the file.
	 */
	private Context				mContext				= AndroidUtils.appCtx();

	public SharedPrefsHelper() {
		this(COMMON_NAME, Context.MODE_PRIVATE);
	}

	public SharedPrefsHelper(String name) {
		this(name, Context.MODE_PRIVATE);
	}

	public SharedPrefsHelper(String name, int mode) {
		this.mode = mode;
		sp = mContext.getSharedPreferences(name, mode);
	}

	/**
	 * All entries share one editor and one commit, so the map is written together. An empty map
	 * still commits, with no changes.
	 */
	public void add(Map<String, String> maps) {
		mEditor = sp.edit();
		for(Map.Entry<String, String> entry : maps.entrySet()) {
			mEditor.putString(entry.getKey(), entry.getValue());
		}
		mEditor.commit();
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public void delete(String key) {
		mEditor = sp.edit();
		mEditor.remove(key);
		mEditor.commit();
	}

	public void deleteAll() {
		mEditor = sp.edit();
		mEditor.clear();
		mEditor.commit();
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/**
	 * Returns a new editor that this class never commits. The caller must commit or apply it.
	 */
	public SharedPreferences.Editor getEditor() {
		return sp.edit();
	}

	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}

	public int getIntValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long getLongValue(String key) {
		return sp.getLong(key, 0L);
	}

	public long getLongValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	/**
	 * Suppresses lint's API-level check for getStringSet.
	 */
	@SuppressLint("NewApi")
	public Set<String> getStringSet(String key, Set<String> defValue) {
	    return sp.getStringSet(key, defValue);
	}

	public String getStringValue(String key) {
		return sp.getString(key, null);
	}

	/**
	 * If no file was opened, this returns an empty string instead of defValue.
	 */
	public String getStringValue(String key, String defValue) {
		if (sp != null) return sp.getString(key, defValue);
		return "";
	}

	public void putBooleanValue(String key, boolean value) {
		mEditor = sp.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public void putIntValue(String key, int value) {
		mEditor = sp.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public void putLongValue(String key, long value) {
		mEditor = sp.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public void putStringValue(String key, String value) {
		mEditor = sp.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

}
