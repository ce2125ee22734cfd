/*
 * Holds one consumed course item, with its price and quantity kept both as text and as int. The
 * String and JSONObject constructors, constructAddressBook and constructStatuses all fill fields
 * through constructJson. fromJson and fromRecentCursor let Gson fill fields by their Java names
 * and skip constructJson. All fields are public and also have getters and setters.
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

public class ConsumeContent extends BaseType implements Serializable {
	public ConsumeContent() {}

	public String courseName;//课程名称
	
	public String otherName;
	
	public String discountPrice;
	
	public int intDiscountPrice;
	
	public String quantity;
	
	
	
	public int intQuantity;
	
	
	private static final long serialVersionUID = 1608000492860584608L;
	
	
	/**
	 * A parse failure is rethrown as a plain Exception whose message ends with the raw input, with
	 * the JSONException kept as cause.
	 */
	public ConsumeContent(String jsonString) throws Exception {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public ConsumeContent(JSONObject json) throws Exception {

		constructJson(json);
	}
	
	
	/**
	 * Returns null when the top-level object has no "addressbook" key, or that key does not hold
	 * an object; otherwise only the nested object is mapped.
	 */
	public static ConsumeContent constructAddressBook(String jsonString)
			throws Exception {

		try {
			JSONObject addressbook = new JSONObject(jsonString)
					.optJSONObject("addressbook");
			return addressbook != null ? new ConsumeContent(addressbook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	
	private void constructJson(JSONObject json) throws Exception {
		
		// Each text field gets the optString value or an empty string, so this method never leaves
		// one null.
		if (!Utils.isEmpty(json.optString("courseName"))) {
			courseName = json.optString("courseName");
		} else {
			courseName = "";
		}

		// The source key is "name", while Gson in fromJson would look for "otherName".
		if (!Utils.isEmpty(json.optString("name"))) {
			otherName = json.optString("name");
		} else {
			otherName = "";
		}
		
		if (!Utils.isEmpty(json.optString("discountPrice"))) {
			discountPrice = json.optString("discountPrice");
			
		} else {
			discountPrice = "";
		}
		if (!Utils.isEmpty(json.optString("quantity"))) {
			quantity = json.optString("quantity");
			
		} else {
			quantity = "";
		}
		
		
		
		
		
		
		// The int copies re-read the same keys with optInt. For "discountPrice":"12.5" the text
		// field keeps "12.5" while intDiscountPrice becomes 12. A non-numeric value gives optInt's
		// fallback of 0.
		if (!Utils.isEmpty(json.optString("discountPrice"))) {
			intDiscountPrice = json.optInt("discountPrice");
			
		} else {
			intDiscountPrice =0;
		}
		
		if (!Utils.isEmpty(json.optString("quantity"))) {
			intQuantity = json.optInt("quantity");
			
		} else {
			intQuantity =0;
		}
		

	}

		
	
	/**
	 * Builds one instance per array element, in array order. An empty array gives an empty list,
	 * and malformed array text is rethrown with the input appended.
	 */
	public static List<ConsumeContent> constructStatuses(String jsonString)
			throws Exception {

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int len = jsonArray.length();
			List<ConsumeContent> statuses = new ArrayList<ConsumeContent>();
			for (int i = 0; i < len; i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				statuses.add(new ConsumeContent(json));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	/**
	 * Gson matches JSON keys to field names, so input here must use names such as otherName and
	 * intQuantity, not the keys constructJson reads.
	 */
	public static ConsumeContent fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, ConsumeContent.class);
	}
	
	/**
	 * Takes the JSON text from the "json" column of the cursor's current row, so the cursor must
	 * already sit on a row.
	 */
	public static ConsumeContent fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, ConsumeContent.class);
	}
	
	
	@Override
	public String toString() {
		return "Status ["
				+ "createdAt=";
	}

	
	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	
	private String getBig2(String a){
		BigDecimal bigA=new BigDecimal(a); 
		BigDecimal bigASetScale=bigA.setScale(2,BigDecimal.ROUND_HALF_UP);  
		
		return ""+bigASetScale;
	}

	public int getIntDiscountPrice() {
		return intDiscountPrice;
	}
	public void setIntDiscountPrice(int intDiscountPrice) {
		this.intDiscountPrice = intDiscountPrice;
	}
	public int getIntQuantity() {
		return intQuantity;
	}
	public void setIntQuantity(int intQuantity) {
		this.intQuantity = intQuantity;
	}
	
	
}
