/*
 * Builds a month calendar as a fixed grid: the title, weekday row and 42 cells are created once in
 * the constructor. showMonth rewrites the cells' text, colours and CardGridItems whenever mMonth
 * changes. mCells and mItems share indexes, so a cell's click listener finds its date by its
 * position. The arrows shift mMonth by a month and redraw, and redrawing sets the check again from
 * today.
 */
package com.garletro.client.ui.view.calendarcard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month card: a title with the month and arrows to the previous and next month, a row of weekday
 * names and six weeks of day cells starting on Sunday. It opens on the current month with today
 * checked; a tap on a day checks it and reports it to the OnCellItemClick.
 */
public class CalendarCard extends LinearLayout {

	private static final int WEEKS = 6;
	private static final int DAYS = 7;

	/**
	 * Always held on day 1 of the shown month; showMonth steps back from that day to find the
	 * grid's first Sunday.
	 */
	private final Calendar mMonth = Calendar.getInstance();
	/**
	 * mCells and mItems are parallel: the item at an index holds the date shown in the cell at
	 * that index.
	 */
	private final CheckableLayout[] mCells = new CheckableLayout[WEEKS * DAYS];
	private final CardGridItem[] mItems = new CardGridItem[WEEKS * DAYS];
	private TextView mTitle;
	private OnCellItemClick mOnCellItemClick;

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Moving to the 1st makes showMonth's first row start on the Sunday on or before the 1st.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		initTitle(context);
		initGrid(context);
		showMonth();
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		mOnCellItemClick = onCellItemClick;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources()
				.getDisplayMetrics());
	}

	private TextView newText(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		return textView;
	}

	private void initTitle(Context context) {
		LinearLayout title = new LinearLayout(context);
		TextView prev = newText(context, "<");
		TextView next = newText(context, ">");
		mTitle = newText(context, "");
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.addView(prev, new LayoutParams(dp(48), dp(48)));
		title.addView(mTitle, new LayoutParams(0, dp(48), 1));
		title.addView(next, new LayoutParams(dp(48), dp(48)));
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMonth.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void initGrid(Context context) {
		LinearLayout weekdays = new LinearLayout(context);
		// getShortWeekdays is indexed by the Calendar day constants 1 to 7, which is why the loop
		// runs from SUNDAY to SATURDAY.
		String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			TextView name = newText(context, names[day]);
			name.setTextColor(Color.GRAY);
			weekdays.addView(name, new LayoutParams(0, dp(32), 1));
		}
		addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int week = 0; week < WEEKS; week++) {
			LinearLayout row = new LinearLayout(context);
			for (int day = 0; day < DAYS; day++) {
				// Row-major position, e.g. the third week's Saturday is 2 * 7 + 6 = 20.
				final int index = week * DAYS + day;
				CheckableLayout cell = new CheckableLayout(context, null);
				cell.setGravity(Gravity.CENTER);
				// showMonth reads this TextView back as child 0 of the cell.
				cell.addView(newText(context, ""));
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						check(index);
						if (mOnCellItemClick != null) {
							// mItems is read at click time, so the item belongs to the month
							// currently shown.
							mOnCellItemClick.onCellClick(v, mItems[index]);
						}
					}
				});
				mCells[index] = cell;
				row.addView(cell, new LayoutParams(0, dp(40), 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Unchecks every other cell; an index of -1 unchecks them all.
	 */
	private void check(int index) {
		for (int i = 0; i < mCells.length; i++) {
			mCells[i].setChecked(i == index);
		}
	}

	/**
	 * Fills the cells with the days of the month in mMonth, with the end of the month before and
	 * the start of the month after in grey.
	 */
	private void showMonth() {
		mTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mMonth.getTime()));
		Calendar today = Calendar.getInstance();
		Calendar day = (Calendar) mMonth.clone();
		// If the 1st is a Wednesday (DAY_OF_WEEK 4), this adds 1 - 4 = -3 days to reach the Sunday
		// before. If it is a Sunday, nothing changes.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		// Stays -1 when today is not in the shown month, so moving months clears any checked cell.
		int checked = -1;
		for (int i = 0; i < mCells.length; i++) {
			boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
			// A clone, because day keeps advancing and each item must keep its own date.
			mItems[i] = new CardGridItem((Calendar) day.clone());
			TextView text = (TextView) mCells[i].getChildAt(0);
			text.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			text.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
			if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) && inMonth) {
				checked = i;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		check(checked);
	}
}
