/*
 * Holds one entry of a ranking list: organisation and staff identifiers, names, a rank string,
 * completion figures and an avatar reference. Every JSON constructor, plus the addressbook and
 * array helpers, passes server JSON through constructJson. A separate Gson path rebuilds an
 * instance from JSON keyed by the Java field names, for example text kept in a cursor's json
 * column. The two formats share every key except the avatar: constructJson reads it from
 * staffPortrait, while Gson expects top_avatars.
 */
package com.garletro.client.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tops extends BaseType implements Serializable {
	
	private String rank_num;			//名次
	private String orgId;				//所属组织
	private String staffId;				//员工id
	private String name;				//员工名称
	private String parentId;			//上级组织id
	private String orgName;				//上级组织名称
	/**
	 * When constructJson finds these four number keys absent or not numeric, optDouble gives NaN
	 * rather than null. The Gson path leaves them null instead.
	 */
	private Double actualValue;			//本期完成值
	private Double yoyValue;			//同比完成值
	private Double momValue;			//环比完成值
	private Double completionRate;		//同比完成率
	private String top_avatars;			//头像
	
	public Tops(){}
	
	public Tops(String json)throws Exception{
		try {
			
			JSONObject jsonObject = new JSONObject(json);
			
			constructJson(jsonObject);
			
		} catch (JSONException jsone) {
			// The unparsable text is appended to the message so the failure shows both the parser
			// error and the input that caused it.
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
	
	public Tops(JSONObject jsonObject) throws Exception {
		
		constructJson(jsonObject);
	}
	
	/**
	 * Reads only the object under the addressbook key and returns null when that key is missing or
	 * holds something other than an object. Text that is not a JSON object at all throws.
	 */
	public static Tops constructAddressBook(String json) throws Exception{
		JSONObject jsonObject;
		try {
			jsonObject = (new JSONObject(json))
				.optJSONObject("addressbook");
			
			return jsonObject != null ? new Tops(jsonObject) : null;
		}catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
	
	/**
	 * Every key is optional: absent string keys become empty strings and absent number keys become
	 * NaN.
	 */
	private void constructJson(JSONObject json)throws Exception{
		//ranking json
		setRank_num(json.optString("rank_num"));
		setOrgId(json.optString("orgId"));
		setStaffId(json.optString("staffId"));
		setName(json.optString("name"));
		setParentId(json.optString("parentId"));
		setOrgName(json.optString("orgName"));
		setActualValue(json.optDouble("actualValue"));
		setYoyValue(json.optDouble("yoyValue"));
		setMomValue(json.optDouble("momValue"));
		setCompletionRate(json.optDouble("completionRate"));
		
		// The avatar comes from staffPortrait, the only key here that does not match its field's
		// name.
		setTop_avatars(json.optString("staffPortrait"));
		
		
	}
	
	/**
	 * Expects a top-level JSON array and builds entries in array order, so list index i matches
	 * array position i.
	 */
	public static List<Tops> constructStatuses(String jsonstring)
	throws Exception {
		try {
			JSONArray jsonarray = new JSONArray(jsonstring);
			int size = jsonarray.length();

			List<Tops> statuseslist = new ArrayList<Tops>();

			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonarray.optJSONObject(i);
				Tops tops = new Tops(jsonObject);
				statuseslist.add(tops);
			}

			return statuseslist;

		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + jsonstring, jsone);
		}

	}
	
	/**
	 * Gson fills fields by their Java names, so this expects top_avatars rather than staffPortrait
	 * and leaves missing numbers null.
	 */
	public static Tops fromJson(String json) {
		return new Gson().fromJson(json, Tops.class);
	}

	public static Tops fromRecentCursor(Cursor cursor) {
		// Needs a column named json holding text written with the field-name keys that fromJson
		// expects.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, Tops.class);
	}
	
	/**
	 * Rounds a decimal string to two places, half up, on the exact decimal value: 2.005 gives 2.01
	 * and 3.14159 gives 3.14. Non-numeric text throws NumberFormatException.
	 */
	private String getBig2(String numstr){
		BigDecimal de = new BigDecimal(numstr);
		
		BigDecimal two = de.setScale(2, BigDecimal.ROUND_HALF_UP);  
		
		return two + "";
	}

	public Double getActualValue() {
		return actualValue;
	}

	public void setActualValue(Double actualValue) {
		this.actualValue = actualValue;
	}

	public Double getYoyValue() {
		return yoyValue;
	}

	public void setYoyValue(Double yoyValue) {
		this.yoyValue = yoyValue;
	}

	public Double getMomValue() {
		return momValue;
	}

	public void setMomValue(Double momValue) {
		this.momValue = momValue;
	}

	public Double getCompletionRate() {
		return completionRate;
	}

	public void setCompletionRate(Double completionRate) {
		this.completionRate = completionRate;
	}

	public String getRank_num() {
		return rank_num;
	}

	public void setRank_num(String rank_num) {
		this.rank_num = rank_num;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTop_avatars() {
		return top_avatars;
	}

	public void setTop_avatars(String top_avatars) {
		this.top_avatars = top_avatars;
	}

	
	



}
