/*
 * Parses an entry holding a type name plus a numeric type id, actual value and percent from JSON,
 * defaulting each number to 0 when its key is empty or missing. constructJson is the single path
 * for the two constructors, constructAddressBook and constructStatuses. fromJson and
 * fromRecentCursor rely on Gson instead, which skips those defaults, so absent numbers stay null
 * there.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;
import com.garletro.client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectModel extends BaseType implements Serializable {

	public String typeName="";

	public Double typeId;

	public Double actualValue;

	public Double percent;

	private static final long serialVersionUID = 1608000492860584608L;

	public ProjectModel() {

	}

	public ProjectModel(String jsonString) throws Exception {
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			constructJson(jsonobject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public ProjectModel(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static ProjectModel constructAddressBook(String jsonString)
			throws Exception {

		ProjectModel o;
		try {
			JSONObject jsonobject = new JSONObject(jsonString);

			jsonobject = jsonobject.optJSONObject("addressbook");
			// Returns null when addressbook is missing or not an object; JSON errors in the outer
			// text are rewrapped with the input appended.
			if (jsonobject != null) {
				o = new ProjectModel(jsonobject);
			} else {
				o = null;
			}
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
		return o;
	}

	private void constructJson(JSONObject jsonobject) throws Exception {

		// typeName is only overwritten when non-empty, so otherwise it keeps its "" initializer.
		if (!Utils.isEmpty(jsonobject.optString("typeName"))) {
			this.typeName=jsonobject.optString("typeName");
		}

		// The text check decides presence, then optDouble reads the value: "7" or 7 gives 7.0, and
		// a missing key gives 0.0 through the else branch. A non-numeric string such as "abc"
		// passes the check but makes optDouble return NaN.
		if (!Utils.isEmpty(jsonobject.optString("typeId"))) {
			this.typeId = jsonobject.optDouble("typeId");
		} else {
			this.typeId = 0d;
		}

		// Same presence rule as typeId: empty or absent becomes 0.0.
		if (!Utils.isEmpty(jsonobject.optString("actualValue"))) {
			this.actualValue = jsonobject.optDouble("actualValue");
		} else {
			this.actualValue = 0d;
		}

		// Same rule again; a percent of "12.5" is stored as 12.5 without any scaling.
		if (!Utils.isEmpty(jsonobject.optString("percent"))) {
			this.percent = jsonobject.optDouble("percent");
		} else {
			this.percent = 0d;
		}

	}

	public static List<ProjectModel> constructStatuses(String jsonString)
			throws Exception {
		try {
			JSONArray jsonarray = new JSONArray(jsonString);
			int count = jsonarray.length();

			List<ProjectModel> statuses = new ArrayList<ProjectModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				statuses.add(new ProjectModel(jsonobject));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static ProjectModel fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, ProjectModel.class);
	}

	public static ProjectModel fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, ProjectModel.class);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Double getTypeId() {
		return typeId;
	}

	public void setTypeId(Double typeId) {
		this.typeId = typeId;
	}

	public Double getActualValue() {
		return actualValue;
	}

	public void setActualValue(Double actualValue) {
		this.actualValue = actualValue;
	}

	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
