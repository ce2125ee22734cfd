/*
 * Holds one name and value pair taken from itemName and itemValue in JSON; constructStatuses turns
 * an array of such objects into a list in order, and the Gson helpers instead fill key and value
 * by field name.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analysis extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;

	public String key,value;

	public Analysis() {
		
	}

	public Analysis(String str) throws Exception {
		super();
		try {
			JSONObject json = new JSONObject(str);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	public Analysis(JSONObject json) throws Exception {
		super();
		constructJson(json);
	}

	/**
	 * Looks for the pair under addressbook and returns null without it; JSON errors are rethrown
	 * with the input text.
	 */
	public static Analysis constructAddressBook(String str) throws Exception {
		try {
			JSONObject subJson = new JSONObject(str).optJSONObject("addressbook");
			return subJson != null ? new Analysis(subJson) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}
	private void constructJson(JSONObject json) throws Exception {
		
		// optString means key and value are never null after this, even for missing keys.
		key = json.optString("itemName");
		value = json.optString("itemValue");
	

	}

	public static List<Analysis> constructStatuses(String json)
			throws Exception {
		try {
			JSONArray jsons = new JSONArray(json);
			int size = jsons.length();
			List<Analysis> l = new ArrayList<Analysis>();
			// A non-object element gives null here, and constructJson then throws
			// NullPointerException; an empty array gives an empty list.
			for (int i = 0; i < size; l.add(new Analysis(jsons
					.optJSONObject(i++)))) {
			}
			return l;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static Analysis fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Analysis.class);
	}

	public static Analysis fromRecentCursor(Cursor c) {
		// Reads Gson text from a column named json.
		String json = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(json, Analysis.class);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	

	
	

}
