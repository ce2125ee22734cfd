/*
 * Holds a name and value pair read from the JSON keys name and value into key and value;
 * constructStatuses maps a JSON array to a list, one object per element, while the Gson helpers
 * fill the fields directly by their own names.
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

public class Business extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;

	public String key, value;

	public Business() {

	}

	public Business(String str) throws Exception {
		super();
		try {
			JSONObject json = new JSONObject(str);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	public Business(JSONObject json) throws Exception {
		super();
		constructJson(json);
	}

	/**
	 * Returns null when the object has no addressbook entry; malformed text is rethrown with the
	 * input attached.
	 */
	public static Business constructAddressBook(String str) throws Exception {
		try {
			JSONObject subJson = new JSONObject(str)
					.optJSONObject("addressbook");
			return subJson != null ? new Business(subJson) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	private void constructJson(JSONObject json) throws Exception {

		// Missing keys become "", so neither field is null after parsing.
		key = json.optString("name");
		value = json.optString("value");

	}

	public static List<Business> constructStatuses(String json)
			throws Exception {
		try {
			JSONArray jsons = new JSONArray(json);
			int size = jsons.length();
			List<Business> l = new ArrayList<Business>();
			// Empty-bodied loop: the add in the update clause builds and stores one object per
			// index, so an empty array yields an empty list and a non-object element ends in
			// NullPointerException.
			for (int i = 0; i < size; l.add(new Business(jsons.optJSONObject(i++)))) {
			}
			return l;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static Business fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Business.class);
	}

	public static Business fromRecentCursor(Cursor c) {
		String json = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(json, Business.class);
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
