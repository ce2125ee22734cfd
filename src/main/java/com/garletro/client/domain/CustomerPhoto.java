/*
 * Holds one customer work photo: id, image path and description. org.json input goes through
 * constructJson, which fills only the path and description. fromJson and fromRecentCursor let Gson
 * fill all three fields by their Java names. All fields are public and also have getters and
 * setters.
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

public class CustomerPhoto extends BaseType implements Serializable {
	public CustomerPhoto() {}

	
	//作品id
	public String photoId;
	
	/**
	 * 图片路径
	 */
	public String photoPath;
	
	
	/**
	 * 描述
	 */
	public String description;
	
	
	private static final long serialVersionUID = 1608000492860584608L;
	
	
	public CustomerPhoto(String jsonString) throws Exception {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public CustomerPhoto(JSONObject json) throws Exception {

		constructJson(json);
	}
	
	
	/**
	 * Maps the whole top-level object, not a nested key; malformed text is rethrown with the input
	 * appended.
	 */
	public static CustomerPhoto constructAddressBook(String jsonString)
			throws Exception {

		try {
			JSONObject addressbook = new JSONObject(jsonString);
			return addressbook != null ? new CustomerPhoto(addressbook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	
	private void constructJson(JSONObject json) throws Exception {
		
		// The path comes from the "photo" key, while Gson in fromJson would expect "photoPath". An
		// absent key gives an empty string through optString.
		photoPath = json.optString("photo");
		description = json.optString("description");
		
		
	}

		
	
	/**
	 * One instance per array element, in array order; an empty array gives an empty list.
	 */
	public static List<CustomerPhoto> constructStatuses(String jsonString)
			throws Exception {

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int len = jsonArray.length();
			List<CustomerPhoto> statuses = new ArrayList<CustomerPhoto>();
			for (int i = 0; i < len; i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				statuses.add(new CustomerPhoto(json));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	/**
	 * Gson fills photoId, photoPath and description straight from keys of the same names.
	 */
	public static CustomerPhoto fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, CustomerPhoto.class);
	}
	
	public static CustomerPhoto fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, CustomerPhoto.class);
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	
	
	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
