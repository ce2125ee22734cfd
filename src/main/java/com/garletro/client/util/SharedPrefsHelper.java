package com.garletro.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Wraps one SharedPreferences file, "weimeike_common" unless another name is given. Every write
 * commits synchronously.
 */
public class SharedPrefsHelper {

	/**
	 * 默认存储SP文件名称
	 */
	private static String		COMMON_NAME				= "weimeike_common";
	private SharedPreferences	sp;
	private SharedPreferences.Editor mEditor;
	private int					mode					= Context.MODE_PRIVATE;
	/**
	 * Field initializers run before the constructor body, so this context is ready when the file
	 * is opened.
	 */
	private Context				mContext				= AndroidUtils.appCtx();

	public SharedPrefsHelper() {
		this(COMMON_NAME, Context.MODE_PRIVATE);
	}

	public SharedPrefsHelper(String paramString) {
		this(paramString, Context.MODE_PRIVATE);
	}

	public SharedPrefsHelper(String paramString, int paramInt) {
		mode = paramInt;
		sp = mContext.getSharedPreferences(paramString, paramInt);
	}

	public void add(Map<String, String> maps) {
		// Each write takes a fresh editor and blocks on commit until the data is written. The
		// commit result is ignored.
		mEditor = sp.edit();
		// All entries share one editor, so they are stored together in a single commit.
		for(Map.Entry<String, String> entry : maps.entrySet()) {
			mEditor.putString(entry.getKey(), entry.getValue());
		}
		mEditor.commit();
	}

	public boolean contains(String paramString) {
		return sp.contains(paramString);
	}

	public void delete(String paramString) {
		mEditor = sp.edit();
		mEditor.remove(paramString);
		mEditor.commit();
	}

	public void deleteAll() {
		mEditor = sp.edit();
		mEditor.clear();
		mEditor.commit();
	}

	public boolean getBooleanValue(String paramString) {
		return sp.getBoolean(paramString, false);
	}

	public boolean getBooleanValue(String paramString, boolean paramBoolean) {
		return sp.getBoolean(paramString, paramBoolean);
	}

	public SharedPreferences.Editor getEditor() {
		// Returns a new editor that the caller must commit or apply itself. Nothing is saved
		// otherwise.
		return sp.edit();
	}

	public int getIntValue(String paramString) {
		return sp.getInt(paramString, 0);
	}

	public int getIntValue(String paramString, int paramInt) {
		return sp.getInt(paramString, paramInt);
	}

	public long getLongValue(String paramString) {
		return sp.getLong(paramString, 0L);
	}

	public long getLongValue(String paramString, long paramLong) {
		return sp.getLong(paramString, paramLong);
	}

	/**
	 * getStringSet needs API 11. The annotation only silences the lint check.
	 */
	@SuppressLint("NewApi")
	public Set<String> getStringSet(String paramString, Set<String> paramSet) {
	    return sp.getStringSet(paramString, paramSet);
	}

	public String getStringValue(String paramString) {
		// A missing key yields null here, whereas the two-argument form returns the given default.
		return sp.getString(paramString, null);
	}

	public String getStringValue(String paramString1, String paramString2) {
		// Falls back to "" only when sp is null, ignoring the supplied default.
		if (sp != null) return sp.getString(paramString1, paramString2);
		return "";
	}

	public void putBooleanValue(String paramString, boolean paramBoolean) {
		mEditor = sp.edit();
		mEditor.putBoolean(paramString, paramBoolean);
		mEditor.commit();
	}

	public void putIntValue(String paramString, int paramInt) {
		mEditor = sp.edit();
		mEditor.putInt(paramString, paramInt);
		mEditor.commit();
	}

	public void putLongValue(String paramString, long paramLong) {
		mEditor = sp.edit();
		mEditor.putLong(paramString, paramLong);
		mEditor.commit();
	}

	public void putStringValue(String paramString1, String paramString2) {
		mEditor = sp.edit();
		mEditor.putString(paramString1, paramString2);
		mEditor.commit();
	}

}
