package com.garletro.client.charting;

/**
 * One slice of a PieGraph: its share of the circle is its value over the sum of all values; the
 * graph animates the value toward the goal value.
 */
public class PieSlice {

	int mColor = 0xFF33B5E5;
	int mSelectedColor;
	float mValue;
	float mGoalValue;
	String mTitle;

	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * Drawn over the slice while the graph is pressed.
	 */
	public void setSelectedColor(int selectedColor) {
		mSelectedColor = selectedColor;
	}

	public void setValue(float value) {
		mValue = value;
	}

	public void setGoalValue(float goalValue) {
		mGoalValue = goalValue;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
