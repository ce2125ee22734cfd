/*
 * Holds one figure record (value, increase, completion, chain, target and two comparison numbers
 * with flags) plus an image URL. constructJson copies only the headUrl key. Objects built through
 * the JSON constructors or constructStatuses therefore keep their initial values for every other
 * field. fromJson and fromRecentCursor use Gson, which fills each field whose name appears as a
 * key. hashCode depends on id alone.
 */
package com.garletro.client.domain;

import android.database.Cursor;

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

public class Results extends BaseType implements Serializable {

	public String id = "";
	
	//头像的URL
	public String ProfileImageURL = "";
	
	public String value = "";

	public String increase = "";
	
	public String complete = "";

	public String chain = "";
	
	public String markName = "";
	
	/**
	 * Unlike the fields above, aimNum, yoyNum and qoqNum start as null, not as empty strings.
	 */
	public String aimNum;
	
	public String yoyNum;
	
	public String qoqNum;
	
	public boolean yoyFlag;
	
	public boolean qoqFlag;

	


	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public Results() {
	}

	public Results(String jsonString) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonString);
			constructJson(json);
		} catch (JSONException e) {
			// Malformed text is rethrown as a plain Exception carrying the raw JSON after a colon,
			// with the JSONException as its cause.
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public Results(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Builds a Results from the nested "addressbook" object, or returns null when that key is
	 * missing or not an object.
	 */
	public static Results constructAddressBook(String jsonString)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject addressBookJSON = jsonObject
					.optJSONObject("addressbook");
			return addressBookJSON != null ? new Results(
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
	    ProfileImageURL = json.optString("headUrl");		
	}
	/**
	 * 构造列表
	 * @throws Exception
	 */
	public static List<Results> constructStatuses(String jsonString)
		 throws Exception {
		 List<Results> statuses;
		 try {
			 JSONArray json = new JSONArray(jsonString);
			 int size = json.length();
			 statuses = new ArrayList<Results>();
			 // Elements are added in array order, and an empty array yields an empty list.
			 for (int i = 0; i < size; i++)
				 statuses.add(new Results(json.optJSONObject(i)));
			 } catch (JSONException e) {
			 throw new Exception(e.getMessage() + ":" + jsonString, e);
		 }
		 return statuses;
	}
	
	  /**
	   * Gson fills any field whose name appears as a key, such as yoyNum or qoqFlag, including
	   * fields that constructJson never reads.
	   */
	  public static Results fromJson(String jsonString) {
		  	Gson gson = new Gson();
		    return gson.fromJson(jsonString, Results.class);
	  } 
	  
	  public static Results fromRecentCursor(Cursor cursor) {
			String jsonString = cursor.getString(cursor.getColumnIndex("json"));
			Gson gson = new Gson();
			return gson.fromJson(jsonString, Results.class);
	   }

	public String getId() {
		return id;
	}

	/**
	 * Returns null instead of throwing when the text is not a valid URL, for example the default
	 * empty string.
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

	// 保留两位小数，四舍五入
	private String getBig2(String s){
		// Half-up rounding at scale 2 turns "3.14159" into "3.14", "2.005" into "2.01" and "7"
		// into "7.00". Non-numeric text throws NumberFormatException.
		BigDecimal b = new BigDecimal(s).setScale(2,BigDecimal.ROUND_HALF_UP);  
        return b+"";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIncrease() {
		return increase;
	}

	public void setIncrease(String increase) {
		this.increase = increase;
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public String getChain() {
		return chain;
	}

	public void setChain(String chain) {
		this.chain = chain;
	}

	public void setProfileImageURL(String profileImageURL) {
		ProfileImageURL = profileImageURL;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAimNum() {
		return aimNum;
	}

	public void setAimNum(String aimNum) {
		this.aimNum = aimNum;
	}

	public String getYoyNum() {
		return yoyNum;
	}

	public void setYoyNum(String yoyNum) {
		this.yoyNum = yoyNum;
	}

	public String getQoqNum() {
		return qoqNum;
	}

	public void setQoqNum(String qoqNum) {
		this.qoqNum = qoqNum;
	}

	public boolean isYoyFlag() {
		return yoyFlag;
	}

	public void setYoyFlag(boolean yoyFlag) {
		this.yoyFlag = yoyFlag;
	}

	public boolean isQoqFlag() {
		return qoqFlag;
	}

	public void setQoqFlag(boolean qoqFlag) {
		this.qoqFlag = qoqFlag;
	}

	
}
