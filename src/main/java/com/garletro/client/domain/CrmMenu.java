/*
 * Pairs a drawable resource id and a title with the listener for that entry; there are no setters,
 * so the constructor is the public way to set them.
 */
package com.garletro.client.domain;

import android.view.View;

public class CrmMenu {

	int icon;
	String title;
	CrmMenuListener listener;

	public CrmMenu(int icon, String title, CrmMenuListener listener) {
		super();
		this.icon = icon;
		this.title = title;
		this.listener = listener;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public CrmMenuListener getListener() {
		return listener;
	}

	public interface CrmMenuListener {
		void onCrmMenuClick(View view);
	}
}
