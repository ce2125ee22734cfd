/*
 * Holds one waiter's display fields (name, position, portrait and profile image text) and builds
 * instances from JSON in two ways. The constructors, constructStatuses and constructAddressBook go
 * through constructJson, which reads the keys imageUrl, nickName, positionName and headUrl with
 * org.json. fromJson and fromRecentCursor instead let Gson fill the fields by their Java names.
 * Both paths write the same public fields, which the getters and setters expose. Parse errors from
 * org.json are rethrown as a plain Exception with the raw input appended to the message.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;
import com.garletro.client.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Waiters extends BaseType implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1608000492860584608L;
	
	public String waiterName;
	public String waiterOrg;
	public String waiterPortrait;

	/**
	 * Raw text for the profile image; getProfileImageURL turns it into a URL on each call.
	 */
	public String ProfileImageURL ;
 
	public Waiters(){
		ProfileImageURL = "";
	}

	public Waiters(String str) throws Exception {
		try {
			JSONObject json = new JSONObject(str);
			constructJson(json);
		} catch (JSONException jsone) {
			// The raw input is appended to the message and the JSONException is kept as the cause.
			throw new Exception(jsone.getMessage() + ":" + str, jsone);
		}
	}

	public Waiters(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static Waiters constructAddressBook(String json) throws Exception {
		try {
			JSONObject addressbook = new JSONObject(json)
					.optJSONObject("addressbook");
			if (addressbook != null) {
				return new Waiters(addressbook);
			}
			// Returns null, not an exception, when the parsed object has no addressbook object.
			return null;
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
	/**
	 * JSONObject转换
	 * 
	 * @param json
	 * @throws Exception
	 */
	private void constructJson(JSONObject json) throws Exception {
		
		// optString returns "" for a missing key; whenever Utils.isEmpty reports the value empty,
		// the field is set to "" instead.
		if(!Utils.isEmpty(json.optString("imageUrl"))){  
			this.waiterPortrait = json.optString("imageUrl") ; 
		}else {
			this.waiterPortrait =  "";
		}
		if(!Utils.isEmpty(json.optString("nickName"))){  
			this.waiterName = json.optString("nickName") ; 
		}else {
			this.waiterName =  "";
		}
		if(!Utils.isEmpty(json.optString("positionName"))){  
			this.waiterOrg = json.optString("positionName") ; 
		}else {
			this.waiterOrg =  "";
		}
		// Unlike the three fields above, headUrl is stored without the isEmpty check.
		ProfileImageURL = json.optString("headUrl"); 

	}
	

	public static List<Waiters> constructStatuses(String str) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(str);
			int length = jsonArray.length();
			List<Waiters> statuses = new ArrayList<Waiters>();
			for (int ix = 0; ix < length; ix++) {
				// Element order is kept: entry ix of the array becomes entry ix of the list.
				statuses.add(new Waiters(jsonArray.optJSONObject(ix)));
			}
			return statuses;
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + str, jsone);
		}
	}

	/**
	 * 将符合json的字符串转换为Waiters对象
	 * 
	 * @param json
	 * @return
	 */
	public static Waiters fromJson(String json) {
		Gson gson = new Gson();
		// Gson maps JSON keys to field names, so this expects keys such as waiterName and
		// ProfileImageURL, not the imageUrl or nickName keys that constructJson reads.
		return gson.fromJson(json, Waiters.class);
	}

	/**
	 * 将cursor中json列的内容转换为Waiters
	 * @param cursor
	 * @return
	 */
	public static Waiters fromRecentCursor(Cursor cursor) {
		// Reads the json column of the row the cursor currently points at, so the caller must have
		// moved the cursor to a row first.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(json, Waiters.class);
	}

	public URL getProfileImageURL() {
		URL urls = null;
		try {
			 // A string that URL cannot parse, for example one without a protocol, makes this
			 // return null instead of throwing.
			 urls = new URL(ProfileImageURL);
		} catch (MalformedURLException e) { 
		}
		return urls;
	}
	 
	@Override
	public String toString() {
		return 
				 "Status [createdAt=";
	}

 
	private String getBig2(String str){
		BigDecimal bd = new BigDecimal(str).setScale(2,BigDecimal.ROUND_HALF_UP);
		return bd+"";
	}

	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public String getWaiterOrg() {
		return waiterOrg;
	}

	public void setWaiterOrg(String waiterOrg) {
		this.waiterOrg = waiterOrg;
	}

	public String getWaiterPortrait() {
		return waiterPortrait;
	}

	public void setWaiterPortrait(String waiterPortrait) {
		this.waiterPortrait = waiterPortrait;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public void setProfileImageURL(String ProfileImageURL ){
		this.ProfileImageURL = ProfileImageURL;
	}

}
