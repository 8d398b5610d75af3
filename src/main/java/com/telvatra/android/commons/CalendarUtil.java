/*
 * Static day-boundary helpers on Calendar: a same-day test, and two setters that move a Calendar
 * in place to the first or last millisecond of its day while keeping its date.
 */
package com.telvatra.android.commons;

import java.util.Calendar;

public class CalendarUtil {

	private CalendarUtil() {
	}

	/**
	 * True when both are the same calendar day; false when either is null.
	 */
	public static boolean isSameDay(Calendar first, Calendar second) {
		return first != null && second != null && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	public static void setTimeStartOfDay(Calendar calendar) {
		// HOUR_OF_DAY, unlike HOUR, gives midnight whatever the AM_PM field holds.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public static void setTimeEndOfDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
	}
}
