package com.garletro.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletro.client.R;

/**
 * One tab of FooterMenuView: an icon over a label, with a details layout for extra marks.
 */
public class FooterMenuItemButton extends LinearLayout {

	private ImageView icon;
	private TextView text;
	private LinearLayout llItemDetails;

	public FooterMenuItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.footer_menu_item, this);
		initLayout();
	}

	private void initLayout() {
		llItemDetails = (LinearLayout) findViewById(R.id.footer_menu_item_details);
		icon = (ImageView) findViewById(R.id.footer_menu_item_icon);
		text = (TextView) findViewById(R.id.footer_menu_item_text);
	}

	/**
	 * Returns the live child view, so callers change this button directly.
	 */
	public ImageView getIconView(){
		return icon;
	}

	public LinearLayout getItemDetailsLayout(){
		return llItemDetails;
	}

	public void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

	public void setText(int resId) {
		text.setText(resId);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}
}
