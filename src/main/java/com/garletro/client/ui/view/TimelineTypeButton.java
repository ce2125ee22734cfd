/*
 * Compound view that inflates one layout holding an icon, a text label and a details container,
 * and then keeps references to all three. Its setters and getters just forward to these child
 * views.
 */
package com.garletro.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletro.client.R;

/**
 * 对话框控件
 */
public class TimelineTypeButton extends LinearLayout {

	private Context mContext;

	private ImageView icon;
	private TextView text;
	private LinearLayout llItemDetails;

	public TimelineTypeButton(Context context) {
		super(context);
		mContext = context;
		// Inflating into this must come before initLayout, which finds the children by id.
		LayoutInflater.from(context).inflate(R.layout.dialog_timeline_type_item, this);
		// Only the code-built view forces wrap-content size; the XML constructor keeps attribute
		// params.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    setLayoutParams(params);
		initLayout();
	}

	public TimelineTypeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_timeline_type_item, this);
		initLayout();
	}

	private void initLayout() {
		// findViewById returns null for an id the layout lacks, and the setters below would then
		// throw.
		llItemDetails = (LinearLayout) findViewById(R.id.timeline_types_ll_details);
		icon = (ImageView) findViewById(R.id.dialog_timeline_type_icon);
		text = (TextView) findViewById(R.id.dialog_timeline_type_text);
	}
	
	public ImageView getIconView(){
		return icon;
	}
	
	public LinearLayout getItemDetailsLayout(){
		return llItemDetails;
	}

	/**
	 * Works only after initLayout has found the icon.
	 */
	public void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setText(int resId) {
		text.setText(resId);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}
}
