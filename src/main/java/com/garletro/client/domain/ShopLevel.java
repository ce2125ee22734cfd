/*
 * Holds one level entry (id, a numeric value kept as text, and a name) parsed from server JSON.
 * Both JSON constructors and constructStatuses go through constructJson, which reads the "id",
 * "value" and "name" keys. fromJson and fromRecentCursor use Gson with keys matched to the field
 * names. hashCode depends on id alone.
 */
package com.garletro.client.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopLevel extends BaseType implements Serializable {

	public String id = "";
	
	public String Value = "";

	public String Name = "";



	


	private static final long serialVersionUID = 1608000492860584608L;
	


	public ShopLevel() {
	}

	public ShopLevel(String jsonString) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonString);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public ShopLevel(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Reads the nested "addressbook" object and builds an AddressBook from it, or returns null
	 * when that key is missing or not an object.
	 */
	public static AddressBook constructAddressBook(String jsonString)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject addressBookJSON = jsonObject
					.optJSONObject("addressbook");
			return addressBookJSON != null ? new AddressBook(
					addressBookJSON) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	/**
	 * 从JSONObject里创建对象
	 * @throws Exception
	 */

	private void constructJson(JSONObject json) throws Exception{
		id = json.optString("id");
		
		// optInt turns a missing or non-numeric value into "0" and turns 12.9 into "12", so Value
		// holds integer text after parsing.
		Value = json.optInt("value")+"";
		
		// Logs each parsed value at info level under the tag "Value=====".
		Log.i("Value=====", Value);
		Name = json.optString("name");

		
	}
	/**
	 * 构造列表
	 * @throws Exception
	 */
	public static LinkedList<ShopLevel> constructStatuses(String jsonString)
		 throws Exception {
		 LinkedList<ShopLevel> statuses;
		 try {
			 JSONArray json = new JSONArray(jsonString);
			 int size = json.length();
			 // Entries are added in array order, and an empty array yields an empty list.
			 statuses = new LinkedList<ShopLevel>();
			 for (int i = 0; i < size; i++)
				 statuses.add(new ShopLevel(json.optJSONObject(i)));
			 } catch (JSONException e) {
			 throw new Exception(e.getMessage() + ":" + jsonString, e);
		 }
		 return statuses;
	}
	
	  public static ShopLevel fromJson(String jsonString) {
		  	Gson gson = new Gson();
		    return gson.fromJson(jsonString, ShopLevel.class);
	  } 
	  
	  public static ShopLevel fromRecentCursor(Cursor cursor) {
			String jsonString = cursor.getString(cursor.getColumnIndex("json"));
			Gson gson = new Gson();
			return gson.fromJson(jsonString, ShopLevel.class);
	   }

	public String getId() {
		return id;
	}


	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "Status [createdAt=";
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public void setId(String id) {
		this.id = id;
	}


	
}
