package com.garletro.client.charting;

import java.text.DecimalFormat;

/**
 * One column of a BarGraph. The graph draws it at its value and animates that value toward the
 * goal value; the text above the column is prefix + value string + suffix.
 */
public class Bar {

	private static final DecimalFormat FORMAT = new DecimalFormat("0.##");

	/**
	 * Marks a bar for the next animation: 1 widens it in from nothing, 2 narrows it out. The
	 * callers' animation listeners read this when the animation ends and reset it to 0.
	 */
	public int mAnimateSpecial;

	int mColor = 0xFF33B5E5;
	int mSelectedColor;
	int mLabelColor = 0xFF666666;
	String mName = "";
	private float mValue;
	private float mGoalValue;
	private String mValueString;
	private String mValuePrefix = "";
	private String mValueSuffix = "";

	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * Drawn over the bar while it is pressed.
	 */
	public void setSelectedColor(int selectedColor) {
		mSelectedColor = selectedColor;
	}

	/**
	 * Colour of the value text and of the name.
	 */
	public void setLabelColor(int labelColor) {
		mLabelColor = labelColor;
	}

	public void setName(String name) {
		mName = name == null ? "" : name;
	}

	public float getValue() {
		return mValue;
	}

	/**
	 * A changed value replaces the value string by the value itself, so the text follows the bar
	 * while it animates.
	 */
	public void setValue(float value) {
		if (value != mValue) {
			mValueString = null;
		}
		mValue = value;
	}

	/**
	 * Text shown for the value until the value changes again.
	 */
	public void setValueString(String valueString) {
		mValueString = valueString;
	}

	public void setValuePrefix(String valuePrefix) {
		mValuePrefix = valuePrefix == null ? "" : valuePrefix;
	}

	public void setValueSuffix(String valueSuffix) {
		mValueSuffix = valueSuffix == null ? "" : valueSuffix;
	}

	public float getGoalValue() {
		return mGoalValue;
	}

	public void setGoalValue(float goalValue) {
		mGoalValue = goalValue;
	}

	String getValueText() {
		String value = mValueString != null ? mValueString : FORMAT.format(mValue);
		return mValuePrefix + value + mValueSuffix;
	}
}
