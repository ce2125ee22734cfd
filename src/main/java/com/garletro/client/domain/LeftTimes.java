/*
 * Holds a leftTimes string and a course name parsed from JSON, with empty strings as the fallback
 * for missing values. Every JSON constructor, constructAddressBook and constructStatuses route
 * through constructJson. fromJson and fromRecentCursor use Gson field-name mapping instead, so
 * fields Gson does not find stay null rather than becoming empty.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;
import com.garletro.client.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftTimes extends BaseType implements Serializable {
	
	public String leftTimes;   
	public String courseName;
	
	private static final long serialVersionUID = 1608000492860584608L;

	public LeftTimes() {
	}

	public LeftTimes(String jsonString) throws Exception {
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			constructJson(jsonobject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public LeftTimes(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static LeftTimes constructAddressBook(String jsonString)
	throws Exception {
		LeftTimes o;
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			jsonobject = jsonobject.optJSONObject("addressbook");
			// Returns null rather than throwing when addressbook is missing or not an object.
			o = (jsonobject != null) ? new LeftTimes(jsonobject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
		return o;
	}

	private void constructJson(JSONObject jsonobject) throws Exception {


		// Whatever Utils.isEmpty treats as empty is replaced by "", so after this method both
		// fields hold a string, never null.
		if (!Utils.isEmpty(jsonobject
						.optString("leftTimes"))) {
			leftTimes = jsonobject.optString("leftTimes");
		}else{
			leftTimes = "";
		}
		
		if (!Utils.isEmpty(jsonobject
						.optString("courseName"))) {
			courseName = jsonobject.optString("courseName");
		}else{
			courseName = "";
		}

	}

	public static List<LeftTimes> constructStatuses(String jsonString) throws Exception {
		try {
			JSONArray jsonarray = new JSONArray(jsonString);
			int count = jsonarray.length();

			List<LeftTimes> statuses = new ArrayList<LeftTimes>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				statuses.add(new LeftTimes(jsonobject));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static LeftTimes fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, LeftTimes.class);
	}

	public static LeftTimes fromRecentCursor(Cursor cursor) {
		// Reads the json column of the cursor's current row; the cursor must already be positioned
		// on a row.
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, LeftTimes.class);
	}
	
	//结果保留2位小数
		private String getBig2(String b){
			// Rounds half-up to two decimal places, e.g. "1.005" becomes "1.01" and "2" becomes
			// "2.00"; text that is not a number makes the BigDecimal constructor throw
			// NumberFormatException.
			BigDecimal bg = new BigDecimal(b).setScale(2, BigDecimal.ROUND_HALF_UP);
			return bg +"";
		}

	public String getLeftTimes() {
		return leftTimes;
	}

	public void setLeftTimes(String leftTimes) {
		this.leftTimes = leftTimes;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
