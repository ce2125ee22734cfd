/*
 * Holds one customer list entry: card level, latest activity text, name, portrait, sex, id,
 * remaining amount and last-consume text. The org.json constructors, constructAddressBook and
 * constructStatuses map source keys to differently named fields in constructJson. fromJson and
 * fromRecentCursor use Gson, which matches keys to the Java field names instead, so the same JSON
 * will not fill both paths alike. Setters let callers change any field after parsing.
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

public class Customers extends BaseType implements Serializable {
	
	public Customers() {}

	private String cardName;//VIP卡级别
	
	private String customContent;
	
	/**
	 * 客户名称
	 */
	private String customerName;

	/**
	 * 头像
	 */
	private String customerPortrait;


	/**
	 * 性别
	 */
	private String customerSex;
	
	/**
	 * 客户id
	 */
	private int customerId;
	
	
	/**
	 * Whole-number remaining amount, read from "leftTotalAmount".
	 */
	private int account;

	
	/**
	 * Holds the "lastConsumeDate" value as raw text, with no parsing.
	 */
	private String lostContent;
	

	/**
	 * Parse failures are rethrown with the raw input appended and the JSONException kept as cause.
	 */
	public Customers(String jsonString) throws Exception {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public Customers(JSONObject json) throws Exception {

		constructJson(json);
	}
	
	
	/**
	 * Returns null unless the input holds an object under "addressbook".
	 */
	public static Customers constructAddressBook(String jsonString)
			throws Exception {

		try {
			JSONObject addressbook = new JSONObject(jsonString)
					.optJSONObject("addressbook");
			return addressbook != null ? new Customers(addressbook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	
	/**
	 * Each text field gets the optString value of its source key or an empty string, so none is
	 * left null here.
	 */
	private void constructJson(JSONObject json) throws Exception {
		
		if (!Utils.isEmpty(json.optString("cardLevelName"))) {
			cardName = json.optString("cardLevelName");
		} else {
			cardName = "";
		}

		// The activity text comes from "dynamicName" and is stored as customContent.
		if (!Utils.isEmpty(json.optString("dynamicName"))) {
			customContent = json.optString("dynamicName");
		} else {
			customContent = "";
		}
		
		if (!Utils.isEmpty(json.optString("memberName"))) {
			customerName = json.optString("memberName");
		} else {
			customerName = "";
		}
		
		
		if (!Utils.isEmpty(json.optString("memberPortrait"))) {
			customerPortrait = json.optString("memberPortrait");
		} else {
			customerPortrait = "";
		}
		

		if (!Utils.isEmpty(json.optString("sex"))) {
			customerSex = json.optString("sex");
		} else {
			customerSex = "";
		}
		
		// optInt drops any fraction: "leftTotalAmount":"88.6" gives 88. A non-numeric value gives
		// 0, the same as an absent key.
		if (!Utils.isEmpty(json.optString("leftTotalAmount"))) {
			account = json.optInt("leftTotalAmount");
		} else {
			account = 0;
		}
		
		// memberId is read as int, so a non-numeric id gives 0, the same as a missing one.
		if (!Utils.isEmpty(json.optString("memberId"))) {
			customerId = json.optInt("memberId");
		} else {
			customerId = 0;
		}
		
		if (!Utils.isEmpty(json.optString("lastConsumeDate"))) {
			lostContent = json.optString("lastConsumeDate");
		} else {
			lostContent = "";
		}
		
		
	}

		
	
	/**
	 * Builds one Customers per array element, in array order; an empty array gives an empty list.
	 */
	public static List<Customers> constructStatuses(String jsonString)
			throws Exception {

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int len = jsonArray.length();
			List<Customers> statuses = new ArrayList<Customers>();
			for (int i = 0; i < len; i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				statuses.add(new Customers(json));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	/**
	 * Gson expects keys such as customerName and account rather than memberName and
	 * leftTotalAmount.
	 */
	public static Customers fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Customers.class);
	}
	
	/**
	 * Reads the JSON text from the "json" column of the cursor's current row, so the cursor must
	 * already be on a row.
	 */
	public static Customers fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Customers.class);
	}
	

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerPortrait() {
		return customerPortrait;
	}

	public void setCustomerPortrait(String customerPortrait) {
		this.customerPortrait = customerPortrait;
	}

	public String getCustomerSex() {
		return customerSex;
	}

	public void setCustomerSex(String customerSex) {
		this.customerSex = customerSex;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getLostContent() {
		return lostContent;
	}

	public void setLostContent(String lostContent) {
		this.lostContent = lostContent;
	}
	
	

}
