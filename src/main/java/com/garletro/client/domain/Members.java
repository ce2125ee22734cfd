/*
 * Maps a staff entry with a staffId and a name from JSON. The String constructor, the JSONObject
 * constructor, constructAddressBook and constructStatuses all fill the fields through
 * constructJson. fromJson and fromRecentCursor let Gson match JSON keys to the field names; here
 * the keys and field names coincide, so both paths read the same JSON shape.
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

public class Members extends BaseType implements Serializable {

	public String staffId;
	
	public String name;

	private static final long serialVersionUID = 1608000492860584608L;

	public Members() {
	}

	public Members(String jsonString) throws Exception {
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			constructJson(jsonobject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public Members(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static Members constructAddressBook(String jsonString)
	throws Exception {
		Members o;
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			// A missing or non-object addressbook value yields null instead of an exception.
			jsonobject = jsonobject.optJSONObject("addressbook");
			o = (jsonobject != null) ? new Members(jsonobject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
		return o;
	}

	private void constructJson(JSONObject jsonobject) throws Exception {

		// Missing keys become empty strings through optString rather than null.
		staffId = jsonobject.optString("staffId");
		name = jsonobject.optString("name");

	}

	public static List<Members> constructStatuses(String jsonString)
	throws Exception {
		try {
			JSONArray jsonarray = new JSONArray(jsonString);
			int count = jsonarray.length();

			List<Members> statuses = new ArrayList<Members>();
			// Builds one Members per array element, keeping the array's order; an empty array
			// gives an empty list.
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				statuses.add(new Members(jsonobject));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static Members fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Members.class);
	}

	public static Members fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Members.class);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
