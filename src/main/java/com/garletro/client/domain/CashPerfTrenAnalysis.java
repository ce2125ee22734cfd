/*
 * Builds chart points from JSON, each holding a label, a value string and one money figure in two
 * forms: an int and a formatted string. constructJson reads "money" once and derives both forms
 * from it, while itemName and itemValue are copied unchanged. The factory methods parse text, wrap
 * JSON syntax errors in Exception with the raw input appended, and build one object per array
 * element. fromJson and fromRecentCursor skip constructJson and let Gson fill fields by name.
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

/**
 * 交易趋势分析
 * "money":消费金额,"itemName":横坐标值,"itemValue":纵坐标值
 */
public class CashPerfTrenAnalysis extends BaseType implements Serializable{

	private static final long serialVersionUID = 1608000492860584608L;


	public int money;  	//消费金额
	public String itemName; //横坐标值
	public String itemValue; //纵坐标值
	public String moneyT; //消费金额

	public CashPerfTrenAnalysis(){};

	public CashPerfTrenAnalysis(String json) throws Exception {
		try {
			JSONObject obj = new JSONObject(json);
			constructJson(obj);

		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public CashPerfTrenAnalysis(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static CashPerfTrenAnalysis constructAddressBook(String json)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject addressJson = jsonObject.optJSONObject("addressbook");
			CashPerfTrenAnalysis addressBook = null;
			if (addressJson != null) {
				addressBook = new CashPerfTrenAnalysis(addressJson);
			}

			return addressBook;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	private void constructJson(JSONObject json) throws Exception {
		
		String moneyS = json.optString("money");
		// Whatever fmtMicrometerNew1 returns must parse as a plain int. Otherwise
		// NumberFormatException leaves this method and aborts the enclosing constructor or
		// constructStatuses call.
		this.money = Integer.parseInt(Utils.fmtMicrometerNew1(moneyS));//消费金额
		
		this.itemName = json.optString("itemName");//横坐标值
		this.itemValue = json.optString("itemValue");//纵坐标值
		// moneyT is formatted from the same raw text as money, so the two agree only when both are
		// set here. The setters change each one on its own.
		this.moneyT = Utils.fmtMicrometerNew3(moneyS);//消费金额
        
	}

	/**
	 * An empty array gives an empty list. A non-object element gives null here and then a
	 * NullPointerException inside constructJson.
	 */
	public static List<CashPerfTrenAnalysis> constructStatuses(String json)throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(json);

			int size = jsonArray.length();
			ArrayList<CashPerfTrenAnalysis> statuses = new ArrayList<CashPerfTrenAnalysis>(size);
			for (int i = 0; i < size; i++) {
				statuses.add(new CashPerfTrenAnalysis(jsonArray
						.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static CashPerfTrenAnalysis fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, CashPerfTrenAnalysis.class);
	}

	public static CashPerfTrenAnalysis fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor
				.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, CashPerfTrenAnalysis.class);
	}

	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getMoneyT() {
		return moneyT;
	}

	public void setMoneyT(String moneyT) {
		this.moneyT = moneyT;
	}

	
}
