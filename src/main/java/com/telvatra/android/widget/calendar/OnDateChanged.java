package com.telvatra.android.widget.calendar;

import java.util.Calendar;

/**
 * The month to show changed to the one containing newDate.
 */
public interface OnDateChanged {
	void onDateChanged(Calendar newDate);
}
