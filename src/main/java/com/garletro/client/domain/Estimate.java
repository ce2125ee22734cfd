/*
 * Turns one comment record from JSON into display-ready text. Dates become yyyy-MM-dd strings, the
 * numeric level becomes a rating label, the consumption text is cut down to its bracketed part,
 * and nested replies are parsed into Replys objects. All JSON entry points go through
 * constructJson, which reads server keys such as commentId and memberName that differ from the
 * field names. fromJson and fromRecentCursor use Gson, which matches Java field names, so they
 * expect JSON shaped like this class rather than the server reply.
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

public class Estimate extends BaseType implements Serializable {

	public String id;
	public String nickname;
	public String cometType;
	public String commContent;
	public String cusTime;
	public String cusContent;
	public String commTime;
	public List<Replys> replyList;
	public String billId;
	public int isAnonymous;

	private static final long serialVersionUID = 1608000492860584608L;

	public Estimate() {
	}

	public Estimate(String jsonString) throws Exception {
		try {
			JSONObject jsonobject = new JSONObject(jsonString);

			constructJson(jsonobject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public Estimate(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static Estimate constructAddressBook(String jsonString)
			throws Exception {
		Estimate o;
		try {
			JSONObject jsonobject = new JSONObject(jsonString);
			jsonobject = jsonobject.optJSONObject("addressbook");
			o = (jsonobject != null) ? new Estimate(jsonobject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
		return o;
	}

	private void constructJson(JSONObject jsonobject) throws Exception {


		id = jsonobject.optString("commentId");
		nickname = jsonobject.optString("memberName");
		// optLong yields 0 when operateDate is missing, and that 0 is what gets passed to
		// DateUtil.
		commTime = DateUtil.getTime("yyyy-MM-dd", jsonobject.optLong("operateDate"));
		
		// Only the levels 2, 1 and 0 set a label; any other value, or an empty string, leaves
		// cometType null.
		String content = jsonobject.optString("commonentLevel");
		if(!Utils.isEmpty(content)){
			if(content.equals("2")){
				cometType = "好评";
			}
			if(content.equals("1")){
				cometType = "中评";
			}
			if(content.equals("0")){
				cometType = "差评";
			}
		}
		commContent = jsonobject.optString("commentContent");
		
		cusTime = DateUtil.getTime("yyyy-MM-dd", jsonobject.optLong("billDate"));
		
		// keep only the text between the brackets
		String tmp = jsonobject.optString("consumeContent");
		if(!Utils.isEmpty(tmp)){
			// Trace: "x[abc]y" gives indexOf("[")=1, so substring(2) is "abc]y", then end=3 keeps
			// "abc". With no "[" the index is -1 and substring(0) keeps the whole text; with no
			// "]" everything after "[" is kept.
			tmp = tmp.substring(tmp.indexOf("[")+1);
			int end = tmp.indexOf("]");
			if(end >= 0){
				tmp = tmp.substring(0,end);
			}
			cusContent = tmp;
		}
		// isNull is true for a missing key and for JSON null, so replyList stays null in those
		// cases; otherwise the array's JSON text is handed to Replys.
		if(!jsonobject.isNull("replys")){
			replyList = Replys.constructStatuses(jsonobject.optString("replys"));
		}
		billId = jsonobject.optString("billId");
		
		// optInt defaults to 0 when the key is missing or not numeric.
		isAnonymous=jsonobject.optInt("isAnonymous");
	}

	public static List<Estimate> constructStatuses(String jsonString)
	throws Exception {
		try {
			// Each array element becomes one Estimate in array order; a JSONException from parsing
			// the outer text is rewrapped with the input appended.
			JSONArray jsonarray = new JSONArray(jsonString);
			int count = jsonarray.length();

			List<Estimate> statuses = new ArrayList<Estimate>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				statuses.add(new Estimate(jsonobject));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public static Estimate fromJson(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Estimate.class);
	}

	public static Estimate fromRecentCursor(Cursor cursor) {
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, Estimate.class);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCometType() {
		return cometType;
	}

	public void setCometType(String cometType) {
		this.cometType = cometType;
	}

	public String getCommContent() {
		return commContent;
	}

	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}

	public String getCusTime() {
		return cusTime;
	}

	public void setCusTime(String cusTime) {
		this.cusTime = cusTime;
	}

	public String getCusContent() {
		return cusContent;
	}

	public void setCusContent(String cusContent) {
		this.cusContent = cusContent;
	}

	public String getCommTime() {
		return commTime;
	}

	public void setCommTime(String commTime) {
		this.commTime = commTime;
	}

	public List<Replys> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<Replys> replyList) {
		this.replyList = replyList;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public int getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(int isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	
}
