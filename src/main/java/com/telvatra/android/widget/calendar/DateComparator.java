package com.telvatra.android.widget.calendar;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders dates from the earliest to the latest.
 */
public class DateComparator implements Comparator<Calendar> {

	@Override
	public int compare(Calendar first, Calendar second) {
		return first.compareTo(second);
	}
}
