/*
 * Reads typed values from org.json objects, treating an empty string or the text "null" as absent,
 * and parses date strings. Each pattern gets one GMT, English-locale SimpleDateFormat, kept in a
 * shared map.
 */
package com.garletro.client.util;

import java.text.ParseException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * Keyed by pattern; read and written only inside the synchronized parseDate, because
	 * SimpleDateFormat is not thread-safe.
	 */
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

	/**
	 * JSONObject.getString throws JSONException for a missing key; any text other than "true",
	 * ignoring case, yields false.
	 */
	public static boolean getBoolean(String key, JSONObject json)
			throws JSONException {
		String value = json.getString(key);
		return value == null || "".equals(value) || "null".equals(value) ? false
				: Boolean.valueOf(value);
	}

	public static int getInt(String key, JSONObject json) throws JSONException {
		String value = json.getString(key);
		// -1 marks an absent value, so a stored -1 cannot be told apart from it; non-numeric text
		// throws NumberFormatException.
		return value == null || "".equals(value) || "null".equals(value) ? -1
				: Integer.parseInt(value);
	}

	public static long getLong(String key, JSONObject json)
			throws JSONException {
		String value = json.getString(key);
		return value == null || "".equals(value) || "null".equals(value) ? -1
				: Long.parseLong(value);
	}

	public static String getString(String key, JSONObject json)
			throws JSONException {
		// Returns null for a missing key or a JSON null instead of throwing.
		return json.isNull(key) ? null : json.getString(key);
	}

	public static Date parseDate(String date) throws Exception {
		// a 10-digit value is a Unix timestamp in seconds
		if (date.length() == 10) {
			// For example, "1500000000" becomes 1500000000000 ms.
			return new Date(Long.parseLong(date) * 1000);
		}
		return parseDate(date, "EEE, d MMM yyyy HH:mm:ss z");
	}

	/**
	 * A ParseException is rethrown as a plain Exception that includes the input text.
	 */
	public static synchronized Date parseDate(String date, String format) throws Exception {
		if (date == null || "".equals(date) || "null".equals(date))
			return null;
		SimpleDateFormat tmpFormat = formatMap.get(format);
		if (tmpFormat == null) {
			tmpFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			tmpFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			formatMap.put(format, tmpFormat);
		}

		try {
			return tmpFormat.parse(date);
		} catch (ParseException ex) {
			throw new Exception("Unexpected format(" + date + ")");
		}
	}
}
