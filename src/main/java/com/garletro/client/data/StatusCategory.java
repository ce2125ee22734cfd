/*
 * Four timeline categories with display labels; publicTimeline and bulletinTimeline share the same
 * label, so a label alone does not identify a constant.
 */
package com.garletro.client.data;

public enum StatusCategory {

	publicTimeline("公告"), friendsTimeline("关注"), hotsTimeline("热门"),bulletinTimeline("公告");

	private String mDisplayName = "";

	StatusCategory(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
