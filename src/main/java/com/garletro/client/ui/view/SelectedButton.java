package com.garletro.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that opens selected: the first of the title bar's two tabs, whose panel the screens show
 * when they open; their taps select and deselect it as before.
 */
public class SelectedButton extends Button {

	public SelectedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelected(true);
	}
}
