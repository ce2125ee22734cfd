/*
 * Holds a customer card's id and level name. The org.json constructors and the static parsers all
 * go through constructJson. fromJson and fromRecentCursor use Gson, which fills the fields by
 * their Java names instead. Both fields are public and also have getters and setters.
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

public class CustomerCardLevel extends BaseType implements Serializable {
	public CustomerCardLevel() {}

	/**
	 * 卡id
	 */
	public String cardId;

	/**
	 * 卡名称
	 */
	public String cardLevelName;
	
	
	private static final long serialVersionUID = 1608000492860584608L;
	
	
	/**
	 * A parse failure is rethrown as a plain Exception with the raw input appended and the
	 * JSONException kept as cause.
	 */
	public CustomerCardLevel(String jsonString) throws Exception {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public CustomerCardLevel(JSONObject json) throws Exception {

		constructJson(json);
	}
	
	
	/**
	 * Unlike the nested "addressbook" lookup in the other domain classes, this maps the whole
	 * top-level object.
	 */
	public static CustomerCardLevel constructAddressBook(String jsonString)
			throws Exception {

		try {
			JSONObject addressbook = new JSONObject(jsonString);
			return addressbook != null ? new CustomerCardLevel(addressbook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	
	/**
	 * Values are taken straight from optString, with no emptiness check, so an absent key leaves
	 * an empty string.
	 */
	private void constructJson(JSONObject json) throws Exception {
		
		// cardId comes from the "cardAccountId" key, while Gson in fromJson expects "cardId".
		cardId = json.optString("cardAccountId");
		cardLevelName = json.optString("cardLevelName");
	}

		
	
	/**
	 * One instance per array element, in array order; malformed array text is rethrown with the
	 * input appended.
	 */
	public static List<CustomerCardLevel> constructStatuses(String jsonString)
			throws Exception {

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int len = jsonArray.length();
			List<CustomerCardLevel> statuses = new ArrayList<CustomerCardLevel>();
			for (int i = 0; i < len; i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				statuses.add(new CustomerCardLevel(json));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static CustomerCardLevel fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, CustomerCardLevel.class);
	}
	
	/**
	 * Reads the JSON text from the "json" column of the cursor's current row.
	 */
	public static CustomerCardLevel fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, CustomerCardLevel.class);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardLevelName() {
		return cardLevelName;
	}

	public void setCardLevelName(String cardLevelName) {
		this.cardLevelName = cardLevelName;
	}

	
	
}
