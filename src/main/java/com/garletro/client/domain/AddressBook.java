/*
 * Holds figures parsed from JSON: monthes, today and yesterday become two-decimal strings, and
 * completionRate is kept unrounded, with any missing or non-numeric figure becoming null. The JSON
 * constructors route through constructJson, and constructStatuses builds one record per array
 * element. fromJson and fromRecentCursor use Gson instead, which fills fields by their own names
 * and skips constructJson, so there the keys must be num, today, yesteday, top and so on.
 */
package com.garletro.client.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBook extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;

	public String ProfileImageURL = "";

	public String id = "";

	public String today = "";

	

	public AddressBook() {
		
	}

	public AddressBook(String str) throws Exception {
		super();
		try {
			JSONObject json = new JSONObject(str);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	public AddressBook(JSONObject json) throws Exception {
		super();
		constructJson(json);
	}

	public String yesteday = "";
	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String num = "", top = "", markName="";
	
	/**
	 * Reads the object under addressbook and returns null when that key is absent or not an
	 * object; parse errors are wrapped with the raw input.
	 */
	public static AddressBook constructAddressBook(String str) throws Exception {
		try {
			JSONObject subJson = new JSONObject(str).optJSONObject("addressbook");
			return subJson != null ? new AddressBook(subJson) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}
	private void constructJson(JSONObject json) throws Exception {
		// optDouble yields NaN for missing or non-numeric values
		num = json.optDouble("monthes")+"";
		if(num=="NaN" || num.equals("NaN")){
			num=null;
		}else{
			// Example: 12.5 arrives as "12.5" and leaves as "12.50".
			num=getBig2(num);
		}
		today = json.optDouble("today")+"";
		if(today=="NaN" || today.equals("NaN")){
			today=null;
		}else{
			today=getBig2(today);
		}
		yesteday = json.optDouble("yesterday")+"";
		if(yesteday=="NaN"|| yesteday.equals("NaN")){
			yesteday=null;
		}else{
			yesteday=getBig2(yesteday);
		}
		// Completion rate is only nulled, not rounded: 0.856 stays "0.856".
		top = json.optDouble("completionRate")+"";
		if(top=="NaN" || top.equals("NaN")){
			top=null;
		}
		Log.i("AddressBook", "top==="+top);
		ProfileImageURL=json.optString("headUrl");
		

	}

	public static List<AddressBook> constructStatuses(String json)
			throws Exception {
		try {
			JSONArray jsons = new JSONArray(json);
			int size = jsons.length();
			List<AddressBook> l = new ArrayList<AddressBook>();
			// Empty loop body; the add in the update clause does the work. A non-object element
			// yields null from optJSONObject, and constructJson then throws NullPointerException,
			// which the JSONException catch does not cover.
			for (int i = 0; i < size; l.add(new AddressBook(jsons
					.optJSONObject(i++)))) {
			}
			return l;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static AddressBook fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, AddressBook.class);
	}

	public static AddressBook fromRecentCursor(Cursor c) {
		String json = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(json, AddressBook.class);
	}

	

	public String getId() {
		return id;
	}

	/**
	 * Returns null for text that is not a valid URL, including the default empty string.
	 */
	public URL getProfileImageURL() {
		try {
			return new URL(ProfileImageURL);
		} catch (MalformedURLException e) {
		}
		return null;
	}

	

	/**
	 * Hashes id only; constructJson never sets id, so parsed records share the hash of "" until
	 * setId.
	 */
	public int hashCode() {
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
	private String getBig2(String big){
	    // Parsing the decimal text avoids binary error: "2.345" rounds half up to 2.35, and
	    // "2.344" to 2.34.
	    BigDecimal bg = new BigDecimal(big);
	    BigDecimal num=bg.setScale(2, BigDecimal.ROUND_HALF_UP);
	    return ""+num;
	}

}
