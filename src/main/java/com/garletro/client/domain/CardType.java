/*
 * Turns JSON records into objects with eight string fields, read and written through getters and
 * setters. The String and JSONObject constructors, constructAddressBook and constructStatuses all
 * go through constructJson, which stores each key's text or an empty string, so none of those
 * fields is null afterwards. A JSON syntax error is rethrown as a plain Exception whose message
 * ends with the raw input, with the JSONException kept as its cause. fromJson and fromRecentCursor
 * instead let Gson copy keys named like the fields and skip constructJson, so absent keys stay
 * null there.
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

public class CardType extends BaseType implements Serializable{
		

	private static final long serialVersionUID = 1608000492860584608L;


		private String billDate;		//消费时间
		private String billType;  		//消费门店
		private String leftTotalAmount; //余额
		private String rechargeAmount; //消费金额
		private String leftScore; 		//余积分
		private String score; 			//积分
		private String debtAmount; 		//退款金额
		private String leftDebtAmount; 	//剩余退款金额

		public  CardType(){};

		/**
		 * Parses the text first; only a JSONException from that parse or from constructJson is
		 * wrapped, and the original exception is kept as the cause.
		 */
		public CardType(String json) throws Exception {
			try {
				JSONObject obj = new JSONObject(json);
				constructJson(obj);

			} catch (JSONException e) {
				throw new Exception(e.getMessage() + ":" + json, e);
			}
		}

		public CardType(JSONObject json) throws Exception {
			constructJson(json);
		}

		/**
		 * Reads the nested object under the "addressbook" key and returns null, rather than
		 * throwing, when that key is missing or not an object. For example,
		 * {"addressbook":{"score":"5"}} yields a CardType with score "5" and every other field "".
		 */
		public static CardType constructAddressBook(String json)
				throws Exception {
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject addressJson = jsonObject.optJSONObject("addressbook");
				CardType addressBook = null;
				if (addressJson != null) {
					addressBook = new CardType(addressJson);
				}

				return addressBook;
			} catch (JSONException e) {
				throw new Exception(e.getMessage() + ":" + json, e);
			}
		}

		/**
		 * optString gives "" for a missing key, and any value Utils.isEmpty rejects is also stored
		 * as "". Callers can therefore compare with "" and never need to check for null after this
		 * runs.
		 */
		private void constructJson(JSONObject json) throws Exception {
			if (!Utils.isEmpty(json.optString("billDate"))) {
				this.billDate = json.optString("billDate");//消费时间
			}else{
				this.billDate="";
			}
			if (!Utils.isEmpty(json.optString("billType"))) {
				this.billType = json.optString("billType");//消费门店
			}else{
				this.billType="";
			}
			if (!Utils.isEmpty(json.optString("leftTotalAmount"))) {
				this.leftTotalAmount = json.optString("leftTotalAmount");//余额
			}else{
				this.leftTotalAmount="";
			}
			if (!Utils.isEmpty(json.optString("rechargeAmount"))) {
				this.rechargeAmount = json.optString("rechargeAmount");//消费金额
			}else{
				this.rechargeAmount="";
			}
			if (!Utils.isEmpty(json.optString("leftScore"))) {
				this.leftScore = json.optString("leftScore");//余积分
			}else{
				this.leftScore="";
			}
			if (!Utils.isEmpty(json.optString("score"))) {
				this.score = json.optString("score");//积分
			}else{
				this.score="";
			}
			if (!Utils.isEmpty(json.optString("debtAmount"))) {
				this.debtAmount = json.optString("debtAmount");//退款金额
			}else{
				this.debtAmount="";
			}
			if (!Utils.isEmpty(json.optString("leftDebtAmount"))) {
				this.leftDebtAmount = json.optString("leftDebtAmount");//剩余退款金额
			}else{
				this.leftDebtAmount="";
			}

		}

		/**
		 * Expects a JSON array whose elements are all objects. optJSONObject returns null for any
		 * other element, and constructJson then throws NullPointerException. An empty array gives
		 * an empty list.
		 */
		public static List<CardType> constructStatuses(String json)
				throws Exception {
			try {
				JSONArray jsonArray = new JSONArray(json);

				int size = jsonArray.length();
				ArrayList<CardType> statuses = new ArrayList<CardType>(size);
				for (int i = 0; i < size; i++) {
					statuses.add(new CardType(jsonArray
							.optJSONObject(i)));
				}
				return statuses;
			} catch (JSONException e) {
				throw new Exception(e.getMessage() + ":" + json, e);
			}
		}

		public static CardType fromJson(String json) {
			Gson gson = new Gson();
			return gson.fromJson(json, CardType.class);
		}

		/**
		 * Reads the "json" column of the row the cursor currently points at, so the cursor must
		 * already be moved onto a row.
		 */
		public static CardType fromRecentCursor(Cursor cursor) {
			String jsonStr = cursor.getString(cursor
					.getColumnIndex("json"));
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, CardType.class);
		}

		@Override
		public String toString() {
			return "Status [createdAt=";
		}
		/**
		 * Rounds a decimal string to two places, half up, so "12.345" becomes "12.35" and "7"
		 * becomes "7.00". Non-numeric input throws NumberFormatException.
		 */
		private String getBig2(String str){
			  BigDecimal b = new BigDecimal(str).setScale(2, BigDecimal.ROUND_HALF_UP);  
			return "" + b;
		}
		public String getBillDate() {
			return billDate;
		}
		public void setBillDate(String billDate) {
			this.billDate = billDate;
		}
		public String getBillType() {
			return billType;
		}
		public void setBillType(String billType) {
			this.billType = billType;
		}
		
		public String getLeftTotalAmount() {
			return leftTotalAmount;
		}
		public void setLeftTotalAmount(String leftTotalAmount) {
			this.leftTotalAmount = leftTotalAmount;
		}
		public String getRechargeAmount() {
			return rechargeAmount;
		}
		public void setRechargeAmount(String rechargeAmount) {
			this.rechargeAmount = rechargeAmount;
		}
		public String getLeftScore() {
			return leftScore;
		}
		public void setLeftScore(String leftScore) {
			this.leftScore = leftScore;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getDebtAmount() {
			return debtAmount;
		}
		public void setDebtAmount(String debtAmount) {
			this.debtAmount = debtAmount;
		}
		public String getLeftDebtAmount() {
			return leftDebtAmount;
		}
		public void setLeftDebtAmount(String leftDebtAmount) {
			this.leftDebtAmount = leftDebtAmount;
		}
		public static long getSerialversionuid() {
			return serialVersionUID;
		}

}
