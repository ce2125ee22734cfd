package com.garletro.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the period presets, as "yyyy-MM-dd" strings (DATE_FORMAT) unless a method returns a
 * Date. Weeks run from Monday to Sunday, so on a Sunday "this week" is the six days before it and
 * that Sunday.
 */
public class DateUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * date as "yyyy-MM-dd".
	 */
	public static String getFormatDate(Date date) {
		return getDate(DATE_FORMAT, date);
	}

	/**
	 * date in the given SimpleDateFormat pattern, e.g. getDate("yyyy-MM", date) gives "2024-03".
	 */
	public static String getDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * A time in milliseconds since 1970 in the given pattern.
	 */
	public static String getTime(String pattern, long millis) {
		return getDate(pattern, new Date(millis));
	}

	/**
	 * "yyyy-MM-dd" from a year, a month counted from 1 and a day: (2024, 3, 7) gives "2024-03-07".
	 */
	public static String formatDate(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * Yesterday.
	 */
	public static String getLastDay() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return getFormatDate(c.getTime());
	}

	public static String getFirstDayOfCMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return getFormatDate(c.getTime());
	}

	public static String getLastDayOfCMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getFormatDate(c.getTime());
	}

	public static String getFirstDayOfPreviousMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -1);
		return getFormatDate(c.getTime());
	}

	public static String getLastDayOfPreviousMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.DAY_OF_MONTH, -1);
		return getFormatDate(c.getTime());
	}

	/**
	 * Monday of the week before date's week.
	 */
	public static String getLastWeekMonday(Date date) {
		return getFormatDate(mondayOf(date, -7));
	}

	/**
	 * Sunday of the week before date's week.
	 */
	public static String getLastWeekSunday(Date date) {
		return getFormatDate(mondayOf(date, -1));
	}

	/**
	 * Monday of date's week.
	 */
	public static String getThisWeekMonday(Date date) {
		return getFormatDate(mondayOf(date, 0));
	}

	/**
	 * Sunday of date's week.
	 */
	public static String getThisWeekSunday(Date date) {
		return getFormatDate(mondayOf(date, 6));
	}

	/**
	 * The Monday of date's week, moved by days.
	 */
	private static Date mondayOf(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar counts SUNDAY as 1 and MONDAY as 2: days since Monday, 0 to 6.
		int sinceMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, days - sinceMonday);
		return c.getTime();
	}

	/**
	 * 1 January of this year, 00:00:00.000.
	 */
	public static Date getCurrentYearStartTime() {
		Calendar c = startOfToday();
		c.set(Calendar.MONTH, Calendar.JANUARY);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	/**
	 * 31 December of this year, 23:59:59.999.
	 */
	public static Date getCurrentYearEndTime() {
		Calendar c = startOfToday();
		c.set(Calendar.MONTH, Calendar.DECEMBER);
		c.set(Calendar.DAY_OF_MONTH, 31);
		return endOfDay(c);
	}

	/**
	 * First day of this quarter (January, April, July or October), 00:00:00.000.
	 */
	public static Date getCurrentQuarterStartTime() {
		Calendar c = startOfToday();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
		return c.getTime();
	}

	/**
	 * Last day of this quarter, 23:59:59.999.
	 */
	public static Date getCurrentQuarterEndTime() {
		Calendar c = startOfToday();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3 + 2);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return endOfDay(c);
	}

	public static int getThisYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Whole days from the "yyyy-MM-dd" date earlier to the date later: negative when later comes
	 * first, and -1 when either does not parse.
	 */
	public static long getDays(String later, String earlier) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		try {
			long millis = format.parse(later).getTime() - format.parse(earlier).getTime();
			// Rounded, as a day across a daylight-saving change is an hour shorter or longer.
			return Math.round(millis / (double) DAY_MILLIS);
		} catch (ParseException e) {
			return -1;
		}
	}

	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static Date endOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}
}
