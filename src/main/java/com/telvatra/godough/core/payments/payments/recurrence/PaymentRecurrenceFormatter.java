package com.telvatra.godough.core.payments.payments.recurrence;

import android.content.Context;
import android.content.res.Resources;

import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.util.FormatUtil;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a PaymentRecurrence into words for the user and into the server's recurring info, and the
 * server's frequency and weekday names into the app's codes.
 */
public class PaymentRecurrenceFormatter {

	/** The server's frequency names, indexed by the app's frequency code. */
	static final List<String> FREQUENCIES = Arrays.asList("Weekly", "BiWeekly", "EveryFourWeeks", "TwiceMonthly",
			"Monthly", "BiMonthly", "Quarterly", "SemiAnnually", "Annually");

	/** The server's weekday names, Calendar.DAY_OF_WEEK - 1 order. */
	static final List<String> WEEKDAYS = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday");

	/** RRULE interval (weeks, months or years) of each frequency code. */
	public static final Map<Integer, Integer> intervals = new HashMap<Integer, Integer>();

	static {
		int[] values = { 1, 2, 4, 1, 1, 2, 3, 6, 1 };
		for (int freq = 0; freq < values.length; freq++) {
			intervals.put(freq, values[freq]);
		}
	}

	/** The frequency code of a server frequency name (case ignored); -1 if unknown. */
	public static int frequencyFromAPI(String recurringFrequency) {
		for (int i = 0; i < FREQUENCIES.size(); i++) {
			if (FREQUENCIES.get(i).equalsIgnoreCase(recurringFrequency)) {
				return i;
			}
		}
		return -1;
	}

	/** The day constant (PaymentRecurrence.SU..SA) of a server weekday name (case ignored). */
	public static int dowFromAPI(String paymentDayOfWeek) {
		for (int i = 0; i < WEEKDAYS.size(); i++) {
			if (WEEKDAYS.get(i).equalsIgnoreCase(paymentDayOfWeek)) {
				return PaymentRecurrence.DAYS[i];
			}
		}
		throw new IllegalArgumentException("Unknown day of week: " + paymentDayOfWeek);
	}

	/** The RFC 2445 date (yyyyMMdd) of a day; null for null. */
	public static String calendarToRfc2445(Calendar date) {
		return date == null ? null : new SimpleDateFormat("yyyyMMdd", Locale.US).format(date.getTime());
	}

	/** The day of an RFC 2445 date or date-time; null if there is none. */
	public static Calendar rfc2445ToCalendar(String date) {
		if (date == null || date.length() < 8) {
			return null;
		}
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date.substring(0, 8)));
			return cal;
		} catch (ParseException e) {
			return null;
		}
	}

	private static String monthDay(Resources r, int day) {
		return day == -1 ? r.getString(R.string.recurrence_last_business_day) : r.getString(R.string.recurrence_day_of_month, day);
	}

	/**
	 * The series in words, e.g. "Every 2 weeks on Friday, 6 payments" or "Monthly on day 15, until
	 * Jun 30, 2027"; includeEnd adds how the series ends.
	 */
	public static String getRepeatString(Context context, Resources r, PaymentRecurrence recurrence, boolean includeEnd) {
		recurrence.fillDays();
		String when;
		if (recurrence.freq <= 2) {
			when = recurrence.bydayCount == 0 ? "" : new DateFormatSymbols().getWeekdays()[PaymentRecurrence.day2CalendarDay(recurrence.byday[0])];
		} else if (recurrence.freq == 3) {
			when = r.getString(R.string.recurrence_and, monthDay(r, recurrence.bymonthday[0]), monthDay(r, recurrence.bymonthday[1]));
		} else if (recurrence.freq == 8) {
			when = r.getString(R.string.recurrence_month_and_day, new DateFormatSymbols().getMonths()[recurrence.bymonth[0] - 1],
					monthDay(r, recurrence.bymonthday[0]));
		} else {
			when = monthDay(r, recurrence.bymonthday[0]);
		}
		String repeat = r.getString(R.string.recurrence_on, r.getStringArray(R.array.recurrence_frequencies)[recurrence.freq], when);
		if (!includeEnd) {
			return repeat;
		}
		if (recurrence.count > 0) {
			return r.getQuantityString(R.plurals.recurrence_end_count, recurrence.count, repeat, recurrence.count);
		}
		Calendar until = rfc2445ToCalendar(recurrence.until);
		return until == null ? r.getString(R.string.recurrence_end_never, repeat)
				: r.getString(R.string.recurrence_end_until, repeat, FormatUtil.format(until));
	}

	/** The series as the server's recurring info. */
	public static PaymentRecurringInfo getRecurrenceInfo(Context context, Resources r, PaymentRecurrence recurrence) {
		recurrence.fillDays();
		PaymentRecurringInfo info = new PaymentRecurringInfo();
		info.setRecurringFrequency(FREQUENCIES.get(recurrence.freq));
		if (recurrence.freq <= 2) {
			info.setPaymentDayOfWeek(WEEKDAYS.get(PaymentRecurrence.day2CalendarDay(recurrence.byday[0]) - 1));
		} else if (recurrence.freq == 3) {
			info.setDayArrayForTwiceMonthly(recurrence.bymonthday);
		} else {
			info.setDayInfoForMonthlyFrequencies(recurrence.bymonthday[0]);
		}
		info.setIsSeriesInfinite(recurrence.count == 0 && recurrence.until == null);
		info.setNumberOfPayments(recurrence.count > 0 ? recurrence.count : null);
		info.setSeriesExpirationDate(recurrence.count > 0 ? null : rfc2445ToCalendar(recurrence.until));
		return info;
	}
}
