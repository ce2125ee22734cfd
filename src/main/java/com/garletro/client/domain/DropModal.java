/*
 * Builds drop-down option records holding a type id and a type name. The two constructors,
 * constructAddressBook and constructStatuses all fill the fields through constructJson from the
 * typeId and typeName keys. fromJson and fromRecentCursor instead let Gson match JSON keys to
 * field names; here the keys and field names coincide, so both paths accept the same JSON.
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

public class DropModal extends BaseType implements Serializable {
	
	public String typeId;   
	public String typeName;
	
	private static final long serialVersionUID = 1608000492860584608L;

	public DropModal() {
	}

	private static final String TAG = "DropModal";

	/**
	 * Rewraps a JSONException with the input text appended to its message, keeping the original
	 * exception as the cause.
	 */
	public DropModal(String jsonString) throws Exception {
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			constructJson(jsonobject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public DropModal(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static DropModal constructAddressBook(String jsonString)
	throws Exception {
		DropModal o;
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			jsonobject = jsonobject.optJSONObject("addressbook");
			// Null when addressbook is absent or does not hold an object, rather than an
			// exception.
			o = (jsonobject != null) ? new DropModal(jsonobject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
		return o;
	}

	private void constructJson(JSONObject jsonobject) throws Exception {


		// optString yields an empty string for a missing key, so neither field stays null.
		typeId = jsonobject.optString("typeId");
		typeName = jsonobject.optString("typeName");

	}

	public static List<DropModal> constructStatuses(String jsonString) throws Exception {
		try {
			JSONArray jsonarray = new JSONArray(jsonString);
			int count = jsonarray.length();

			List<DropModal> statuses = new ArrayList<DropModal>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				// One DropModal per array element, in array order; an empty array yields an empty
				// list.
				statuses.add(new DropModal(jsonobject));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static DropModal fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, DropModal.class);
	}

	public static DropModal fromRecentCursor(Cursor cursor) {
		// Reads the json column of the cursor's current row, so the cursor must already sit on a
		// row.
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, DropModal.class);
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
