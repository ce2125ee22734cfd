/*
 * Holds the same figures as raw JSON text: constructJson copies each value with optString, so
 * nothing is rounded and a missing key gives "" rather than null. The JSON constructors and
 * constructStatuses go through constructJson, while fromJson and fromRecentCursor let Gson fill
 * fields by their own names instead.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBook1 extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;

	public String ProfileImageURL = "";

	public String id = "";

	public String today = "";

	

	public AddressBook1() {
		
	}

	public AddressBook1(String str) throws Exception {
		super();
		try {
			JSONObject json = new JSONObject(str);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	public AddressBook1(JSONObject json) throws Exception {
		super();
		constructJson(json);
	}

	public String yesteday = "";

	public String num = "", top = "";
	
	/**
	 * Returns null when addressbook is absent; parse errors are rethrown with the raw input
	 * appended.
	 */
	public static AddressBook1 constructAddressBook(String str) throws Exception {
		try {
			JSONObject subJson = new JSONObject(str).optJSONObject("addressbook");
			return subJson != null ? new AddressBook1(subJson) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}
	private void constructJson(JSONObject json) throws Exception {
		// A number keeps its JSON text, e.g. 12.5 becomes "12.5", not "12.50".
		num = json.optString("monthes");
		today = json.optString("today");
		yesteday = json.optString("yesterday");
		top = json.optString("completionRate");
		ProfileImageURL = json.optString("headUrl");

	}

	public static List<AddressBook1> constructStatuses(String json)
			throws Exception {
		try {
			JSONArray jsons = new JSONArray(json);
			int size = jsons.length();
			List<AddressBook1> l = new ArrayList<AddressBook1>();
			// Each element becomes one record; an empty array gives an empty list, and a
			// non-object element makes constructJson throw NullPointerException.
			for (int i = 0; i < size; l.add(new AddressBook1(jsons
					.optJSONObject(i++)))) {
			}
			return l;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static AddressBook1 fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, AddressBook1.class);
	}

	public static AddressBook1 fromRecentCursor(Cursor c) {
		// Expects a column named json holding this class's Gson form; getColumnIndex gives -1 when
		// that column is missing.
		String json = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(json, AddressBook1.class);
	}

	

	public String getId() {
		return id;
	}

	public URL getProfileImageURL() {
		// Yields null for malformed text, including the default empty string.
		try {
			return new URL(ProfileImageURL);
		} catch (MalformedURLException e) {
		}
		return null;
	}

	

	public int hashCode() {
		// Only id feeds the hash, and the JSON path never sets it.
		return this.id.hashCode();
	}

	public String toString() {
		return "Status [createdAt=";
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getYesteday() {
		return yesteday;
	}

	public void setYesteday(String yesteday) {
		this.yesteday = yesteday;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public void setId(String id) {
		this.id = id;
	}

}
