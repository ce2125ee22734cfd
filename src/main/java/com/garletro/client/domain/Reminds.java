/*
 * Holds one record parsed from server JSON that links a member and a bill to a consume date, a
 * next date, an item, an amount and a deal state. constructJson maps the server keys onto private
 * fields and turns missing or null text keys into empty strings. It turns the two dates into
 * yyyy-MM-dd text and also keeps them as raw longs. constructStatuses builds one object for each
 * array element. fromJson and fromRecentCursor use Gson, which matches keys to field names rather
 * than to the server keys. The checked flag is never read from JSON, and only setChecked changes
 * it.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;
import com.garletro.client.util.DateUtil;
import com.garletro.client.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reminds extends BaseType implements Serializable {

	
	
	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getNextDate() {
		return nextDate;
	}

	public void setNextDate(long nextDate) {
		this.nextDate = nextDate;
	}

	/**
	 * Filled as text from the "remindId" key, while remindId below holds the same key as an int.
	 */
	private String userId;
	
	private String mnemonics;
	
	private String clientName;

	private String items;
	
	private boolean isChecked = false;

	private String startTime;
	
	private String endTime;

	private boolean isDeal;
	
	private String clientMobile;
	
	private String customerImage;
	
	private int billId;
	
	private int customerId;
			
	private String code;
	
	private boolean isAllow;
	
	private long startDate;
	
	private long nextDate;
	
	private int remindId;
	
	
	private static final long serialVersionUID = 1608000492860584608L;
	


	public Reminds() {
	}

	public Reminds(String jsonString) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonString);
			constructJson(json);
		} catch (JSONException e) {
			// Parse failures are rethrown with the raw JSON appended after a colon, and the
			// original exception is kept as the cause.
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public Reminds(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Builds a Reminds from the nested "addressbook" object, or returns null when that key is
	 * absent or not an object.
	 */
	public static Reminds constructAddressBook(String jsonString)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject addressBookJSON = jsonObject
					.optJSONObject("addressbook");
			return addressBookJSON != null ? new Reminds(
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
		userId = json.optString("remindId");
		
		//clientName
		if(!json.isNull("name")&&!Utils.isEmpty(json.optString("name"))){
			clientName = json.optString("name");
		}else{
			clientName = "";
		}
		
		//startTime
		if(!json.isNull("consumeDate")){
			// The raw consumeDate long is turned into yyyy-MM-dd text through DateUtil, and the
			// long itself is also kept in startDate.
			startTime = DateUtil.getTime("yyyy-MM-dd", json.optLong("consumeDate"));
		}else{
			startTime ="";
		}
		
		//endTime
		if(!json.isNull("nextTimeDate")){
			endTime = DateUtil.getTime("yyyy-MM-dd", json.optLong("nextTimeDate"));
		}else{
			endTime="";
		}
		
		//startDate/nextDate
		startDate = json.optLong("consumeDate");
		// optLong yields 0 when the key is missing or null, so nextDate, like startDate above, is
		// 0 whenever the matching text field is empty.
		nextDate = json.optLong("nextTimeDate");
		
		//items
		if(!json.isNull("itemName")){
			items = json.optString("itemName");
		}else{
			items = "";
		}
		
		//clientMobile
		if(!json.isNull("mobile")){
			clientMobile = json.optString("mobile");
		}else{
			clientMobile = "";
		}
		
		//mnemonics
		if(!json.isNull("consumeAmount")){
			// Holds the consumeAmount value as text, so a number 128.5 is stored as "128.5".
			mnemonics = json.optString("consumeAmount");
		}else{
			mnemonics = "";
		}
		
		//code
		if(!json.isNull("helpCode")){
			code = json.optString("helpCode");
		}else{
			code = "";
		}
		
		//customerId
		if(!json.isNull("memberId")){
			// The int fields and isAllow are assigned only when their key is present. Otherwise
			// they keep their earlier values, which are 0 and false on a new object.
			customerId = json.optInt("memberId");
		}
		//billId
		if(!json.isNull("billId")){
			billId = json.optInt("billId");
		}
		//remindId
		if(!json.isNull("remindId")){
			remindId = json.optInt("remindId");
		}
		//isAllow
		if(!json.isNull("isAllow")){
			isAllow = json.optBoolean("isAllow");
		}
		
		if(!json.isNull("isDeal")){
			// Only the number 1 means true. A value of 0 or 2, or a non-numeric value (optInt
			// gives 0), sets isDeal to false.
			int deal = json.optInt("isDeal");
			if(deal==1){
				isDeal = true;
			}else{
				isDeal = false;
			}
		}
		 
	}
	/**
	 * 构造列表
	 * @throws Exception
	 */
	public static List<Reminds> constructStatuses(String jsonString)
		 throws Exception {
		 List<Reminds> statuses;
		 try {
			 JSONArray json = new JSONArray(jsonString);
			 int size = json.length();
			 // Order follows the array, and an empty array yields an empty list. Malformed array
			 // text is rethrown with the raw JSON, as in the constructor.
			 statuses = new ArrayList<Reminds>();
			 for (int i = 0; i < size; i++)
				 statuses.add(new Reminds(json.optJSONObject(i)));
			 } catch (JSONException e) {
			 throw new Exception(e.getMessage() + ":" + jsonString, e);
		 }
		 return statuses;
	}
	
	  /**
	   * Gson matches keys to the field names, so this expects keys such as clientName and
	   * startTime, not the server keys read by constructJson.
	   */
	  public static Reminds fromJson(String jsonString) {
		  	Gson gson = new Gson();
		    return gson.fromJson(jsonString, Reminds.class);
	  } 
	  
	  public static Reminds fromRecentCursor(Cursor cursor) {
			// Reads the text in the "json" column of the cursor's current row and lets Gson map it
			// by field name.
			String jsonString = cursor.getString(cursor.getColumnIndex("json"));
			Gson gson = new Gson();
			return gson.fromJson(jsonString, Reminds.class);
	   }

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getClientMobile() {
		return clientMobile;
	}

	public void setClientMobile(String clientMobile) {
		this.clientMobile = clientMobile;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getMnemonics() {
		return mnemonics;
	}

	public void setMnemonics(String mnemonics) {
		this.mnemonics = mnemonics;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCustomerImage() {
		return customerImage;
	}

	public void setCustomerImage(String customerImage) {
		this.customerImage = customerImage;
	}

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public boolean isDeal() {
		return isDeal;
	}

	public void setDeal(boolean isDeal) {
		this.isDeal = isDeal;
	}

	public boolean isAllow() {
		return isAllow;
	}

	public void setAllow(boolean isAllow) {
		this.isAllow = isAllow;
	}

	public int getRemindId() {
		return remindId;
	}

	public void setRemindId(int remindId) {
		this.remindId = remindId;
	}

	
}
