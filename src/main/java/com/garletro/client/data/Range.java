/*
 * Four period constants from Annual to Monthly, each carrying a fixed display label for
 * getDisplayName.
 */
package com.garletro.client.data;

public enum Range {

	Annual("年度"), SemiAnnual("半年度"), Seasonal("季度"), Monthly("月度");

	private String mDisplayName = "";

	Range(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
