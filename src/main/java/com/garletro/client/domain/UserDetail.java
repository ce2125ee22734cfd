/*
 * Carries a user's account details: identifiers, organisation and company names, role and state
 * strings, staff type, a rate-display flag, phone and device id. Server JSON goes through init,
 * which both JSON constructors and the two constructUser helpers reach. The Gson-based fromJson
 * and fromCursor instead read keys named after the Java fields. Several server keys differ from
 * the field names (shortCompanyName, displayHotDyeRate, phone), so the two formats are not
 * interchangeable. init never fills profileImageUrl or deviceId.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail extends BaseType implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -6345893237975349030L;

	static final String[] POSSIBLE_ROOT_NAMES = new String[] { "user",
			"sender", "recipient", "retweeting_user", };
	
	public String shortName;
	
	public String companyName;
	
	public String realName;

	public String userId;
	public String orgId;
	public String roles;
	public String state;
	public String userName;
	public String visitId;
	public String orgName;
	
	public String profileImageUrl;
	
	public String staffId;
	public String tenantId;
	public int staffType;
	
	public String version;
	public boolean isHotDryRate;
	public String businessType;
	public String mobileNumber;
		
	public String deviceId;


	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public UserDetail() {}

	/**
	 * A JSONException from malformed text is dropped here, so every field keeps its default: null
	 * strings, staffType 0 and isHotDryRate false.
	 */
	public UserDetail(String json) throws Exception {

		try {
			JSONObject obj = new JSONObject(json);
			init(obj);
		} catch (JSONException e) {
		}

	}

	public UserDetail(JSONObject obj) throws Exception {

		init(obj);
	}
	
	
	/**
	 * Malformed text throws, with the input appended to the message. A valid object that has no
	 * users key, or whose users value is not an array, yields an empty list rather than null.
	 */
	public static List<UserDetail> constructUser(String json) throws Exception {
		JSONArray userlist;
		try {
			userlist = (new JSONObject(json)).optJSONArray("users");
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
		if (userlist == null) {
			return new ArrayList<UserDetail>();
		}

		int size = userlist.length();
		List<UserDetail> users = new ArrayList<UserDetail>(size);
		for (int i = 0; i < size; i++) {
			
			// optJSONObject returns null for entries that are not objects, and init skips a null
			// object. Such entries therefore still add a UserDetail with default fields, which
			// keeps list positions aligned with the array.
			JSONObject user = userlist.optJSONObject(i);
			users.add(new UserDetail(user));
		}

		return users;
	}

	/**
	 * Applies the same per-element mapping as the string overload, for callers that already hold
	 * the users array. The list is presized to the array length.
	 */
	public static List<UserDetail> constructUser(JSONArray jsonArray) throws Exception {

		int size = jsonArray.length();
		List<UserDetail> users = new ArrayList<UserDetail>(size);
		for (int i = 0; i < size; i++) {
			
			JSONObject user = jsonArray.optJSONObject(i);
			users.add(new UserDetail(user));
		}

		return users;
	}
	
	/**
	 * Expects a json column whose text uses the Java field names, such as shortName and
	 * mobileNumber, not the server keys that init reads.
	 */
	public static UserDetail fromCursor(Cursor cursor) {
		Gson g = new Gson();
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return g.fromJson(json, UserDetail.class);
	}

	public static UserDetail fromJson(String json) {
		return new Gson().fromJson(json, UserDetail.class);
	}

	/**
	 * A null object leaves every field untouched. Otherwise each key is optional: absent strings
	 * become empty, staffType becomes 0 and the flag becomes false.
	 */
	private void init(JSONObject jsonObject) throws Exception {
		
		if( jsonObject != null ){
			userId = jsonObject.optString("userId");
			orgId = jsonObject.optString("orgId");
			roles = jsonObject.optString("roles");
			state = jsonObject.optString("state");
			userName = jsonObject.optString("userName");
			visitId = jsonObject.optString("visitId");
			staffId = jsonObject.optString("staffId");
			tenantId = jsonObject.optString("tenantId");
			
			version = jsonObject.optString("version");
			companyName = jsonObject.optString("companyName");
			// The server key name differs from the field name here, and likewise for
			// displayHotDyeRate and phone below.
			shortName = jsonObject.optString("shortCompanyName");
			realName = jsonObject.optString("realName");
			staffType = jsonObject.optInt("staffType");
			
			orgName = jsonObject.optString("orgName");
			
			isHotDryRate = jsonObject.optBoolean("displayHotDyeRate");
			
			businessType = jsonObject.optString("businessType");
			
			mobileNumber = jsonObject.optString("phone");
		}

	}

	@Override
	public boolean equals(Object o) {
		
		return false;
	}
	
	
	/**
	 * Returns null when profileImageUrl does not parse as a URL. init never sets that field, so it
	 * holds a value only if assigned directly or restored by Gson.
	 */
	public URL getProfileImageURL() {
		URL url = null;
		try {
			url = new URL(profileImageUrl);
		} catch (MalformedURLException e) {
		}
		return url;
	}


	public URL getURL() {
		
		return null;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public int getStaffType() {
		return staffType;
	}

	public void setStaffType(int staffType) {
		this.staffType = staffType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public boolean isHotDryRate() {
		return isHotDryRate;
	}

	public void setHotDryRate(boolean isHotDryRate) {
		this.isHotDryRate = isHotDryRate;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

}
