/*
 * Holds two strings parsed from the JSON keys cardLevelId and cardLevelName; constructStatuses
 * maps an array to a list, and the Gson helpers fill cardId and cardLevelName by field name,
 * expecting a key named cardId rather than cardLevelId.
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

public class CardLevel extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;

	public String cardId, cardLevelName;

	public CardLevel() {

	}

	public CardLevel(String str) throws Exception {
		super();
		try {
			JSONObject json = new JSONObject(str);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	public CardLevel(JSONObject json) throws Exception {
		super();
		constructJson(json);
	}

	/**
	 * Parses the whole string as the object, with no addressbook lookup; the parse either yields
	 * an object or throws, so this returns a CardLevel or rethrows with the input text.
	 */
	public static CardLevel constructAddressBook(String str) throws Exception {
		try {
			JSONObject subJson = new JSONObject(str);
			return subJson != null ? new CardLevel(subJson) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	private void constructJson(JSONObject json) throws Exception {

		// optString leaves "" for a missing key.
		cardId = json.optString("cardLevelId");
		cardLevelName = json.optString("cardLevelName");

	}

	public static List<CardLevel> constructStatuses(String json)
			throws Exception {
		try {
			JSONArray jsons = new JSONArray(json);
			int size = jsons.length();
			List<CardLevel> l = new ArrayList<CardLevel>();
			// One object per element; an empty array gives an empty list, and a non-object element
			// a NullPointerException from constructJson.
			for (int i = 0; i < size; l.add(new CardLevel(jsons.optJSONObject(i++)))) {
			}
			return l;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static CardLevel fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, CardLevel.class);
	}

	public static CardLevel fromRecentCursor(Cursor c) {
		// Column json must hold Gson output of this class.
		String json = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(json, CardLevel.class);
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
