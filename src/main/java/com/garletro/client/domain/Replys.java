/*
 * Holds one reply record (name, content, reply id and comment id) parsed from server JSON into
 * four text fields. Both JSON constructors go through constructJson, and constructStatuses does
 * the same for each array element. fromJson and fromRecentCursor use Gson with keys matched to the
 * field names instead.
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

public class Replys extends BaseType implements Serializable {

	private String replyName;
	
	private String replyContent;

	private String replyId;

	private String commentId;
	
	private static final long serialVersionUID = 1608000492860584608L;
	


	public Replys() {
	}

	public Replys(String jsonString) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonString);
			constructJson(json);
		} catch (JSONException e) {
			// Malformed text is rethrown as a plain Exception with the raw JSON after a colon, and
			// the cause is kept.
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public Replys(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Builds a Replys from the nested "addressbook" object, or returns null when that key is
	 * missing or not an object.
	 */
	public static Replys constructAddressBook(String jsonString)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject addressBookJSON = jsonObject
					.optJSONObject("addressbook");
			return addressBookJSON != null ? new Replys(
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
		// optString returns "" for a missing key, and empty text falls back to "" here. So each of
		// the four fields ends up as text and never as null, and the getters need no null check.
		if(!Utils.isEmpty(json.optString("name"))){
			replyName = json.optString("name");
		}else{
			replyName = "";
		}
		if(!Utils.isEmpty(json.optString("content"))){
			replyContent = json.optString("content");
		}else{
			replyContent = "";
		}
		// Numeric ids are turned into text, so a replyId of 42 is stored as "42".
		if(!Utils.isEmpty(json.optString("replyId"))){
			replyId = json.optString("replyId");
		}else{
			replyId = "";
		}
		if(!Utils.isEmpty(json.optString("commentId"))){
			commentId = json.optString("commentId");
		}else{
			commentId = "";
		} 
		 
	}
	/**
	 * 构造列表
	 * @throws Exception
	 */
	public static List<Replys> constructStatuses(String jsonString)
		 throws Exception {
		 List<Replys> statuses;
		 try {
			 JSONArray json = new JSONArray(jsonString);
			 int size = json.length();
			 // Objects are added in array order, and an empty array gives an empty list.
			 statuses = new ArrayList<Replys>();
			 for (int i = 0; i < size; i++)
				 statuses.add(new Replys(json.optJSONObject(i)));
			 } catch (JSONException e) {
			 throw new Exception(e.getMessage() + ":" + jsonString, e);
		 }
		 return statuses;
	}
	
	  public static Replys fromJson(String jsonString) {
		  	Gson gson = new Gson();
		    return gson.fromJson(jsonString, Replys.class);
	  } 
	  
	  public static Replys fromRecentCursor(Cursor cursor) {
			// Reads the text in the "json" column of the cursor's current row and maps it by field
			// name with Gson.
			String jsonString = cursor.getString(cursor.getColumnIndex("json"));
			Gson gson = new Gson();
			return gson.fromJson(jsonString, Replys.class);
	   }

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	
}
