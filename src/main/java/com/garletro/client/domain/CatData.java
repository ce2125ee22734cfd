package com.garletro.client.domain;

import java.io.Serializable;

/**
 * 产品分类表中的一条目录数据
 *
 */
public class CatData extends ListViewItemData implements Serializable {
																		
	
	private static final long serialVersionUID = -3869449375096349858L;
	
	// short field names: i is the category id, n the category name
	private long i;
	private String n;
	
	/**
	 * Until the setters run, i stays 0 and n stays null.
	 */
	public CatData(){
	}
	
	public CatData(long catid,String catname){
		this.i = catid;
		this.n = catname;
	}

	public long getI() {
		return i;
	}

	public String getN() {
		return n;
	}

	public void setI(long catId) {
		this.i = catId;
	}

	public void setN(String catName) {
		this.n = catName;
	}
}
