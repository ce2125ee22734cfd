/*
 * Holds one billing record: product name, remaining count, amount, bill time and bill id. The
 * org.json paths feed constructJson, which fills every field except billId. fromJson and
 * fromRecentCursor use Gson, which matches the same four keys by field name and can also fill
 * billId. Setters let callers change any field afterwards.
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

public class ConsumeHistory extends BaseType implements Serializable {
	public ConsumeHistory() {}

	/**
	 * 产品名称
	 */
	private String itemOrProductName;
	
	/**
	 * 剩余次数
	 */
	private String leftTimes;

	
	/**
	 * 消费金额
	 */
	private String amount;
	
	/**
	 * 消费时间
	 */
	private long billDate;
	
	
	/**
	 * 账单id
	 */
	private String billId;
	
	
	
	public ConsumeHistory(String jsonString) throws Exception {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public ConsumeHistory(JSONObject json) throws Exception {

		constructJson(json);
	}
	
	
	/**
	 * Returns null unless the input holds an object under "addressbook"; parse errors are rethrown
	 * with the raw input appended.
	 */
	public static ConsumeHistory constructAddressBook(String jsonString)
			throws Exception {

		try {
			JSONObject addressbook = new JSONObject(jsonString)
					.optJSONObject("addressbook");
			return addressbook != null ? new ConsumeHistory(addressbook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	
	/**
	 * Text fields end up as the optString value or an empty string, never null.
	 */
	private void constructJson(JSONObject json) throws Exception {
		if (!Utils.isEmpty(json.optString("itemOrProductName"))) {
			itemOrProductName = json.optString("itemOrProductName");
		} else {
			itemOrProductName = "";
		}
		if (!Utils.isEmpty(json.optString("leftTimes"))) {
			leftTimes = json.optString("leftTimes");
		} else {
			leftTimes = "";
		}
		if (!Utils.isEmpty(json.optString("amount"))) {
			amount = json.optString("amount");
		} else {
			amount = "";
		}
		// billDate is read with optLong, so a value that cannot be read as a number gives 0, the
		// same as an absent key.
		if (!Utils.isEmpty(json.optString("billDate"))) {
			billDate = json.optLong("billDate");
		} else {
			billDate = 0;
		}
	}
	
	/**
	 * Elements are mapped in array order; an empty array gives an empty list.
	 */
	public static List<ConsumeHistory> constructStatuses(String jsonString)
			throws Exception {

		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int len = jsonArray.length();
			List<ConsumeHistory> values = new ArrayList<ConsumeHistory>();
			for (int i = 0; i < len; i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				values.add(new ConsumeHistory(json));
			}
			return values;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static ConsumeHistory fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, ConsumeHistory.class);
	}
	
	/**
	 * Reads the "json" column of the cursor's current row and hands that text to Gson.
	 */
	public static ConsumeHistory fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, ConsumeHistory.class);
	}
	
	
	public String getItemOrProductName() {
		return itemOrProductName;
	}
	public void setItemOrProductName(String itemOrProductName) {
		this.itemOrProductName = itemOrProductName;
	}
	public String getLeftTimes() {
		return leftTimes;
	}
	public void setLeftTimes(String leftTimes) {
		this.leftTimes = leftTimes;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public long getBillDate() {
		return billDate;
	}
	public void setBillDate(long billDate) {
		this.billDate = billDate;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}
	
	
}
