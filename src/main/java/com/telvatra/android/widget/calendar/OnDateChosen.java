package com.telvatra.android.widget.calendar;

import java.util.Calendar;

/**
 * A day was picked in the calendar.
 */
public interface OnDateChosen {
	void onDateChosen(Calendar date);
}
