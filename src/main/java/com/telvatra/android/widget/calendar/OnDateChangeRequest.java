package com.telvatra.android.widget.calendar;

/**
 * The calendar asks to move by one unit: field is Calendar.MONTH or Calendar.YEAR, direction +1
 * (forward) or -1 (back).
 */
public interface OnDateChangeRequest {
	void onDateChangeRequest(int field, int direction);
}
