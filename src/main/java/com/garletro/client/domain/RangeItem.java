/*
 * Holds one numbered list entry (rank number, name, department, performance text and an image URL)
 * parsed from server JSON. Both JSON constructors go through constructJson, which maps the
 * server's keys onto the public string fields. constructStatuses does the same for each element of
 * a JSON array. fromJson and fromRecentCursor use Gson instead, which matches keys to the field
 * names, so they expect a different JSON shape from the server's. Every field starts as an empty
 * string, so a default object has no null text.
 */
package com.garletro.client.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RangeItem extends BaseType implements Serializable {

	public String id = "";
	
	//头像的URL
	public String ProfileImageURL = "";
	
	//用户名
	public String Name = "";

	//部门
	public String Department = "";
	
	//业绩
	public String Results = "";

	//序号
	public String Num = "";
	
	public String Top = "";


	private static final long serialVersionUID = 1608000492860584608L;
	


	public RangeItem() {
	}

	public RangeItem(String jsonString) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonString);
			constructJson(json);
		} catch (JSONException e) {
			// A malformed string is rethrown as a plain Exception whose message ends with the raw
			// JSON after a colon, and the JSONException is kept as the cause.
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public RangeItem(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Reads the nested "addressbook" object and builds an AddressBook from it; returns null when
	 * that key is missing or does not hold an object.
	 */
	public static AddressBook constructAddressBook(String jsonString)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject addressBookJSON = jsonObject
					.optJSONObject("addressbook");
			return addressBookJSON != null ? new AddressBook(
					addressBookJSON) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	/**
	 * 从JSONObject里创建对象
	 * @throws Exception
	 */

	private void constructJson(JSONObject json) throws Exception{
		id = json.optString("setId");
		
		// optInt gives 0 for a missing or non-numeric rowNum, so Num becomes "0"; a value of 4.8
		// is truncated and stored as "4".
		Num = json.optInt("rowNum")+"";
		
		Log.i("Num=====", Num);
		Name = json.optString("name");
		
		Department = json.optString("orgName");
		
		Results = json.optString("performance");
		
		// Top reads the same "setId" key as id, so both hold the same text after parsing.
		Top = json.optString("setId");
		
	    ProfileImageURL = json.optString("headUrl");		
	}
	/**
	 * 构造列表
	 * @throws Exception
	 */
	public static LinkedList<RangeItem> constructStatuses(String jsonString)
		 throws Exception {
		 LinkedList<RangeItem> statuses;
		 try {
			 JSONArray json = new JSONArray(jsonString);
			 int size = json.length();
			 statuses = new LinkedList<RangeItem>();
			 // Elements are added in array order, and an empty array yields an empty list.
			 for (int i = 0; i < size; i++)
				 statuses.add(new RangeItem(json.optJSONObject(i)));
			 } catch (JSONException e) {
			 throw new Exception(e.getMessage() + ":" + jsonString, e);
		 }
		 return statuses;
	}
	
	  public static RangeItem fromJson(String jsonString) {
		  	Gson gson = new Gson();
		    return gson.fromJson(jsonString, RangeItem.class);
	  } 
	  
	  public static RangeItem fromRecentCursor(Cursor cursor) {
			String jsonString = cursor.getString(cursor.getColumnIndex("json"));
			Gson gson = new Gson();
			return gson.fromJson(jsonString, RangeItem.class);
	   }

	public String getId() {
		return id;
	}

	/**
	 * Returns null instead of throwing when the text is not a valid URL, for example the default
	 * empty string, which has no protocol.
	 */
	public URL getProfileImageURL() {
		URL url = null;
		try {
			url = new URL(ProfileImageURL);
		} catch (MalformedURLException e) {}
		return url;
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "Status [createdAt=";
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public String getResults() {
		return Results;
	}

	public void setResults(String results) {
		Results = results;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}

	public String getTop() {
		return Top;
	}

	public void setTop(String top) {
		Top = top;
	}

	public void setProfileImageURL(String profileImageURL) {
		ProfileImageURL = profileImageURL;
	}



	
}
