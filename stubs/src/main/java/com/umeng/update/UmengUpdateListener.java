// Stand-in: plain replacement for Umeng's update SDK (com.umeng.update), written from the project's calls.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus: 0 update found, 1 no update, 2 no wifi, 3 time out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
