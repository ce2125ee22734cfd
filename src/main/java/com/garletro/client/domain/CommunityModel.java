/*
 * Describes one entry parsed from JSON, made of string and int fields for text, an image path, a
 * count, dimensions and a state. constructJson maps the JSON keys (worksId, nickName, goodCount,
 * coverImagePath and others) onto differently named fields. The constructors, constructAddressBook
 * and constructStatuses all go through it and rethrow JSON syntax errors as Exception with the raw
 * text. fromJson goes through Gson, which matches keys to field names, so it reads a different key
 * set. hashCode depends only on id.
 */
package com.garletro.client.domain;

import com.google.gson.Gson;
import com.garletro.client.data.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 作品实体类
 * @className CommunityModel
 */
public class CommunityModel extends BaseType implements Serializable{
	private static final long serialVersionUID = -5106070072620228641L;
	private String id;
	private String author;
	private int workFlowers;//热度
	private String bgUrl;
	private String belongs;
	/**
	 * constructJson never touches wight, so it stays -1 until setWight is called. It is separate
	 * from width, which comes from the JSON.
	 */
	private int wight=-1;
	private int height;
	private int width;
	private int auditingState;
	
	public   CommunityModel(){}

	public CommunityModel(String json) throws Exception {
		try {
			JSONObject obj = new JSONObject(json);
			constructJson(obj);

		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
}

	public CommunityModel(JSONObject json) throws Exception {
		constructJson(json);
	}
	public  int getWight() {
		return wight;
	}

	public  void setWight(int ws) {
		wight = ws;
		
	}
	
	
	public  int getHeight() {
		return height;
	}

	public void setHeight(int hi) {
		height = hi;
	}

	public static CommunityModel constructAddressBook(String json)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject addressJson = jsonObject.optJSONObject("addressbook");
			CommunityModel addressBook = null;
			if (addressJson != null) {
				addressBook = new CommunityModel(addressJson);
			}

			return addressBook;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	/**
	 * optInt gives 0 for a missing or non-numeric key and optString gives "". A sparse record
	 * therefore still builds, with zero dimensions and an empty id.
	 */
	private void constructJson(JSONObject json) throws Exception {
		
		this.id = json.optString("worksId");
		this.author = json.optString("nickName");
		this.workFlowers = json.optInt("goodCount");
		this.bgUrl=json.optString("coverImagePath");//作品图片
		this.belongs=json.optString("storeName");
		this.auditingState=json.optInt("auditingState");
		this.width=json.optInt("coverImageWidth");
		this.height=json.optInt("coverImageHeight");
		
	}

	/**
	 * Each array element must be a JSON object; a null from optJSONObject makes constructJson
	 * throw NullPointerException.
	 */
	public static List<CommunityModel> constructStatuses(String json)
			throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(json);

			int size = jsonArray.length();
			ArrayList<CommunityModel> statuses = new ArrayList<CommunityModel>(size);
			for (int i = 0; i < size; i++) {
				statuses.add(new CommunityModel(jsonArray
						.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public static CommunityModel fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, CommunityModel.class);
	}

	

	public String getId() {
		return id;
	}
	/**
	 * Requires id to be non-null. Objects built through constructJson always get a non-null id,
	 * but one made with the no-argument constructor and no setId call throws NullPointerException
	 * here.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	@Override
	public String toString() {
		return "Status [createdAt=";
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getWorkFlowers() {
		return workFlowers;
	}

	public void setWorkFlowers(int ss) {
		this.workFlowers = ss;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getBelongs() {
		return belongs;
	}

	public void setBelongs(String belongs) {
		this.belongs = belongs;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getAuditingState() {
		return auditingState;
	}

	public void setAuditingState(int auditingState) {
		this.auditingState = auditingState;
	}
	
	
}
