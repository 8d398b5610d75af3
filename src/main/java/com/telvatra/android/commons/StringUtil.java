package com.telvatra.android.commons;

import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StringUtil {

	private StringUtil() {
	}

	/**
	 * True when the text is a well-formed e-mail address.
	 */
	public static boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * The date as MM/dd/yyyy.
	 */
	public static String formatCalendarAsDate(Calendar calendar) {
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime());
	}

	/**
	 * The amount with the given number of decimals and no grouping separators, e.g. 1234.5 with 2
	 * gives "1234.50".
	 */
	public static String formatDecimalAmount(double amount, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", amount);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean notEmpty(String text) {
		return !isEmpty(text);
	}
}
