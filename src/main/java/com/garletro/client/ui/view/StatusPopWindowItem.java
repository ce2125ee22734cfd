/*
 * Holds the title, icon and counter for one popup entry, taking the title and icon from resources
 * or from values passed in.
 */
package com.garletro.client.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class StatusPopWindowItem {

	public CharSequence mTitle;
	public Drawable mDrawable;
	public int drawableId;
	public int titleid;
	public long count = 0;

	/**
	 * drawableId stays 0 here because the Drawable is passed in directly.
	 */
	public StatusPopWindowItem(Context context, int titleId, Drawable drawable) {
		mTitle = context.getString(titleId);
		mDrawable = drawable;
		titleid = titleId;
	}

	public StatusPopWindowItem(Context context, int titleId, int drawableId) {
		mTitle = context.getString(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
		this.drawableId = drawableId;
		this.titleid = titleId;
	}

	/**
	 * titleid stays 0 because the title is a literal string.
	 */
	public StatusPopWindowItem(Context context, String titleStr, int drawableId) {
		mTitle = titleStr;
		mDrawable = context.getResources().getDrawable(drawableId);
		this.drawableId = drawableId;
	}
}
