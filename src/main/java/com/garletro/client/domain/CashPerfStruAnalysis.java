/*
 * Builds rows of a breakdown table from JSON, each with a type label, a count and three numeric
 * values kept as display strings. Every JSON path goes through constructJson, which copies
 * billType and billNum as given and passes percent, money and average through
 * Utils.fmtMicrometerNew1 before storing them. constructStatuses turns a whole JSON array into a
 * list, and parse errors come back as Exception with the raw text appended. fromJson and
 * fromRecentCursor use Gson's field-name mapping instead, so values read that way are not
 * reformatted.
 */
package com.garletro.client.domain;

import android.database.Cursor;
import android.util.Log;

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
 * 交易结构分析
 *  "billType":"账单类型","billNum":"消费笔数","percent"：笔数百分比,"money":总计金额,"average":单笔平均金额
 */
public class CashPerfStruAnalysis extends BaseType implements Serializable{


	/**
	 * These fields are public and also have getters and setters, so either route can change them.
	 */
	public String billType; //账单类型
	public String billNum;  //消费笔数
	public String percent;  //笔数百分比
	public String money; 	//总计金额
	public String average;  //单笔平均金额

	public CashPerfStruAnalysis(){};

	public CashPerfStruAnalysis(String json) throws Exception {
		try {
			JSONObject obj = new JSONObject(json);
			constructJson(obj);

		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public CashPerfStruAnalysis(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Returns null when the "addressbook" key is absent or not an object.
	 */
	public static CashPerfStruAnalysis constructAddressBook(String json)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject addressJson = jsonObject.optJSONObject("addressbook");
			CashPerfStruAnalysis addressBook = null;
			if (addressJson != null) {
				addressBook = new CashPerfStruAnalysis(addressJson);
			}

			return addressBook;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	private void constructJson(JSONObject json) throws Exception {
		
		this.billType = json.optString("billType");//账单类型
		this.billNum = json.optString("billNum");//消费笔数
		this.percent = Utils.fmtMicrometerNew1(json.optString("percent"));//笔数百分比
		String m=json.optString("money");
		// Logs the raw and the formatted money under tag "INT" for each record parsed, so a list
		// of n rows writes 2n log lines.
		Log.i("INT",m);
		this.money = Utils.fmtMicrometerNew1(m);//总计金额
		Log.i("INT",m+"===="+money);
		this.average = Utils.fmtMicrometerNew1(json.optString("average"));//单笔平均金额
		
	}

	/**
	 * Each array element must be a JSON object; otherwise optJSONObject gives null and
	 * constructJson throws NullPointerException. An empty array gives an empty list.
	 */
	public static List<CashPerfStruAnalysis> constructStatuses(String json)throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(json);

			int size = jsonArray.length();
			ArrayList<CashPerfStruAnalysis> statuses = new ArrayList<CashPerfStruAnalysis>(size);
			for (int i = 0; i < size; i++) {
				statuses.add(new CashPerfStruAnalysis(jsonArray
						.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static CashPerfStruAnalysis fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, CashPerfStruAnalysis.class);
	}

	/**
	 * The cursor must already sit on a row that has a "json" column.
	 */
	public static CashPerfStruAnalysis fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor
				.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, CashPerfStruAnalysis.class);
	}




	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillNum() {
		return billNum;
	}

	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}
	
	
}
