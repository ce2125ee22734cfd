/*
 * Four shop categories, each storing a fixed Chinese display label set in its constructor and
 * returned by getDisplayName.
 */
package com.garletro.client.data;

/**
 * 门店
 */
public enum ShopCategory {

	labourShop("门店劳动业绩"), cashShop("门店现金业绩"), customerShop("门店客数业绩"), singlePointShop("门店单点业绩");

	private String mDisplayName = "";

	ShopCategory(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
