/*
 * Parses an organization entry with an id, a help code and a display name from JSON. Unlike the
 * sibling models, constructJson uses getString, so a missing orgId, helpCode or orgName throws a
 * JSONException, which the String constructor and constructStatuses rewrap with the input text.
 * Fields start as empty strings, so instances built by fromJson or fromRecentCursor keep "" for
 * any key Gson does not find.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Orgs extends BaseType implements Serializable {

	public String id = "";
	
	public String code = "";//帮助码
    public String markName = "";

	public Orgs() {
	}

	public Orgs(String jsonString) throws Exception {
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			constructJson(jsonobject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public Orgs(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static Orgs constructAddressBook(String jsonString)
	throws Exception {
		Orgs o;
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			jsonobject = jsonobject.optJSONObject("addressbook");
			// Null when addressbook is absent or not an object.
			o = (jsonobject != null) ? new Orgs(jsonobject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
		return o;
	}

	private void constructJson(JSONObject jsonobject) throws Exception {

		// getString converts a numeric value to its text, so an orgId sent as a number still
		// parses.
		id = jsonobject.getString("orgId");
		code = jsonobject.getString("helpCode");//帮助码
		markName = jsonobject.getString("orgName");

	}

	public static List<Orgs> constructStatuses(String jsonString)
	throws Exception {
		try {
			JSONArray jsonarray = new JSONArray(jsonString);
			int count = jsonarray.length();

			List<Orgs> statuses = new ArrayList<Orgs>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				statuses.add(new Orgs(jsonobject));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static Orgs fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Orgs.class);
	}

	public static Orgs fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Orgs.class);
	}

	public String getId() {
		return id;
	}

	@Override
    public int hashCode() {
        return id.hashCode();
    }
	
	//结果保留2位小数
		private String getBig2(String b){
			// Rounds half-up to two decimals, e.g. "3.145" becomes "3.15"; non-numeric text throws
			// NumberFormatException.
			BigDecimal bg = new BigDecimal(b).setScale(2, BigDecimal.ROUND_HALF_UP);
			return bg +"";
		}

	    public String getMarkName() {
			return markName;
		}

		public void setMarkName(String markName) {
			this.markName = markName;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	
}
