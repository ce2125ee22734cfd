/*
 * Maps JSON records to an id and name pair, reading them from the keys "itemTypeId" and "typeName"
 * rather than from keys named like the fields. constructJson does that mapping for the String and
 * JSONObject constructors, constructAddressBook and constructStatuses, and JSON syntax errors are
 * rethrown as Exception carrying the raw text. fromJson and fromRecentCursor use Gson, which looks
 * for "itemId" and "itemName" keys instead, so the same text read both ways can fill different
 * fields.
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

public class ClientsItems extends BaseType implements Serializable{
		

	private static final long serialVersionUID = 1608000492860584608L;
		
		public String itemId;		//类别id
		public String itemName;  	//类别名称

		public  ClientsItems(){};

		public ClientsItems(String json) throws Exception {
			try {
				JSONObject obj = new JSONObject(json);
				constructJson(obj);

			} catch (JSONException e) {
				throw new Exception(e.getMessage() + ":" + json, e);
			}
		}

		public ClientsItems(JSONObject json) throws Exception {
			constructJson(json);
		}

		/**
		 * Unlike the methods of this name in the other domain types, this wraps the top-level
		 * object itself rather than an "addressbook" child.
		 */
		public static ClientsItems constructAddressBook(String json)
				throws Exception {
			try {
				JSONObject jsonObject = new JSONObject(json);
				ClientsItems addressBook = null;
				if (jsonObject != null) {
					addressBook = new ClientsItems(jsonObject);
				}

				return addressBook;
			} catch (JSONException e) {
				throw new Exception(e.getMessage() + ":" + json, e);
			}
		}

		/**
		 * optString yields "" for a missing key, so both fields are non-null after this runs.
		 */
		private void constructJson(JSONObject json) throws Exception {
			
			this.itemId = json.optString("itemTypeId");//类别id
			this.itemName = json.optString("typeName");//类别名称
			
		}

		public static List<ClientsItems> constructStatuses(String json)
				throws Exception {
			try {
				JSONArray jsonArray = new JSONArray(json);

				int size = jsonArray.length();
				ArrayList<ClientsItems> statuses = new ArrayList<ClientsItems>(size);
				for (int i = 0; i < size; i++) {
					statuses.add(new ClientsItems(jsonArray
							.optJSONObject(i)));
				}
				return statuses;
			} catch (JSONException e) {
				throw new Exception(e.getMessage() + ":" + json, e);
			}
		}

		public static ClientsItems fromJson(String json) {
			Gson gson = new Gson();
			return gson.fromJson(json, ClientsItems.class);
		}

		/**
		 * The cursor must be positioned on a row with a "json" column.
		 */
		public static ClientsItems fromRecentCursor(Cursor cursor) {
			String jsonStr = cursor.getString(cursor
					.getColumnIndex("json"));
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, ClientsItems.class);
		}

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

}
