package com.garletro.client.ui.view.calendarcard;

import java.util.Calendar;

/**
 * One day cell of a CalendarCard, holding its date.
 */
public class CardGridItem {

	private final Calendar mDate;

	CardGridItem(Calendar date) {
		mDate = date;
	}

	public Calendar getDate() {
		return mDate;
	}
}
