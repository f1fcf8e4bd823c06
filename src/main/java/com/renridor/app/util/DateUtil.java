/*
 * Converts between server time text and Date, creating a new SimpleDateFormat on each call because
 * a shared one is not thread-safe. Parsing and the calendar fields both use the device's default
 * time zone.
 */
package com.renridor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: the server writes times as "yyyy-MM-dd HH:mm:ss", some dates without the time.
 */
public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String dateToString(Date date) {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when it is neither. */
	public static Date strToDate(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Text after the seconds is ignored, and the parser is lenient, so out-of-range fields
			// roll over instead of failing. A date-only string fails here and is parsed below as
			// midnight.
			return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(str.trim());
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(str.trim());
			} catch (ParseException e2) {
				return null;
			}
		}
	}

	public static int getYear(Date date) {
		return field(date, Calendar.YEAR);
	}

	/** 1 for January, as it is shown. */
	public static int getMonth(Date date) {
		// Calendar.MONTH counts from 0.
		return field(date, Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return field(date, Calendar.DAY_OF_MONTH);
	}

	/** Whether the given time is still ahead. */
	public static boolean stillHasTime(String time) {
		Date date = strToDate(time);
		// A null or unreadable time counts as already past.
		return date != null && date.after(new Date());
	}

	private static int field(Date date, int field) {
		// Uses the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}
}
