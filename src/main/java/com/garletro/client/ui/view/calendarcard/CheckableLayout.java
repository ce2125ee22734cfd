package com.garletro.client.ui.view.calendarcard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A day cell of CalendarCard that can be checked; a checked cell is shown on a filled background.
 */
public class CheckableLayout extends LinearLayout implements Checkable {

	private static final int CHECKED_COLOR = Color.rgb(0xE9, 0x1E, 0x63);

	private boolean mChecked = false;

	public CheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		setBackgroundColor(checked ? CHECKED_COLOR : Color.TRANSPARENT);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
