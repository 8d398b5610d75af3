package com.telvatra.godough.core.payments.payments.recurrence;

import java.util.Arrays;
import java.util.Calendar;

/**
 * A payment series as an RFC 2445 RRULE. freq holds the app's frequency code (0 weekly,
 * 1 every 2 weeks, 2 every 4 weeks, 3 twice a month, 4 monthly, 5 every 2 months, 6 quarterly,
 * 7 every 6 months, 8 yearly), which toString writes as FREQ and INTERVAL; byday holds day
 * constants (SU..SA), bymonthday -1 for the last business day. count 0 and until null mean the
 * series has no end.
 */
public class PaymentRecurrence {

	public static final int SU = 0x10000;
	public static final int MO = 0x20000;
	public static final int TU = 0x40000;
	public static final int WE = 0x80000;
	public static final int TH = 0x100000;
	public static final int FR = 0x200000;
	public static final int SA = 0x400000;

	static final int[] DAYS = { SU, MO, TU, WE, TH, FR, SA };
	private static final String[] DAY_NAMES = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	public int freq;
	public String until;
	public int count;
	public int interval;
	public int wkst = MO;
	public int[] byday;
	public int bydayCount;
	public int[] bymonthday;
	public int bymonthdayCount;
	public int[] bymonth;
	public int bymonthCount;

	private Calendar startDate;

	/** The first payment date; it gives the day (of week, month or year) a rule leaves out. */
	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	/** Day constant (SU..SA) of a Calendar.DAY_OF_WEEK value. */
	public static int calendarDay2Day(int calendarDay) {
		return DAYS[calendarDay - 1];
	}

	/** Calendar.DAY_OF_WEEK value of a day constant (SU..SA). */
	public static int day2CalendarDay(int day) {
		return Arrays.binarySearch(DAYS, day) + 1;
	}

	/**
	 * Reads a rule written by toString (or by a picker that follows RFC 2445). A null or empty rule
	 * leaves the recurrence as it is.
	 */
	public void parse(String rule) {
		if (rule == null || rule.isEmpty()) {
			return;
		}
		String frequency = null;
		freq = 0;
		interval = 1;
		count = 0;
		until = null;
		byday = null;
		bydayCount = 0;
		bymonthday = null;
		bymonthdayCount = 0;
		bymonth = null;
		bymonthCount = 0;
		for (String part : rule.replaceFirst("^RRULE:", "").split(";")) {
			String[] kv = part.split("=", 2);
			String value = kv.length > 1 ? kv[1] : "";
			switch (kv[0].toUpperCase()) {
				case "FREQ":
					frequency = value.toUpperCase();
					break;
				case "INTERVAL":
					interval = Integer.parseInt(value);
					break;
				case "COUNT":
					count = Integer.parseInt(value);
					break;
				case "UNTIL":
					until = value;
					break;
				case "WKST":
					wkst = DAYS[Arrays.asList(DAY_NAMES).indexOf(value.toUpperCase())];
					break;
				case "BYDAY":
					String[] days = value.split(",");
					byday = new int[days.length];
					for (int i = 0; i < days.length; i++) {
						byday[i] = DAYS[Arrays.asList(DAY_NAMES).indexOf(days[i].toUpperCase())];
					}
					bydayCount = days.length;
					break;
				case "BYMONTHDAY":
					bymonthday = numbers(value);
					bymonthdayCount = bymonthday.length;
					break;
				case "BYMONTH":
					bymonth = numbers(value);
					bymonthCount = bymonth.length;
					break;
			}
		}
		if ("WEEKLY".equals(frequency)) {
			freq = interval >= 4 ? 2 : interval - 1;
		} else if ("MONTHLY".equals(frequency)) {
			freq = bymonthdayCount >= 2 ? 3 : interval >= 6 ? 7 : interval >= 3 ? 6 : interval == 2 ? 5 : 4;
		} else if ("YEARLY".equals(frequency)) {
			freq = 8;
		} else {
			throw new IllegalArgumentException("Unsupported recurrence: " + rule);
		}
		interval = PaymentRecurrenceFormatter.intervals.get(freq);
		fillDays();
	}

	/**
	 * Days the series lacks for its frequency come from the start date (today if none), as a calendar
	 * does for its events.
	 */
	void fillDays() {
		Calendar startDate = this.startDate != null ? this.startDate : Calendar.getInstance();
		// Fields the frequency does not use are dropped first.
		if (freq <= 2) {
			bymonthdayCount = 0;
			bymonthCount = 0;
		} else {
			bydayCount = 0;
			bymonthdayCount = freq != 3 ? Math.min(bymonthdayCount, 1) : bymonthdayCount;
			bymonthCount = freq != 8 ? 0 : bymonthCount;
		}
		if (freq <= 2 && bydayCount == 0) {
			byday = new int[] { calendarDay2Day(startDate.get(Calendar.DAY_OF_WEEK)) };
			bydayCount = 1;
		}
		if (freq >= 3 && bymonthdayCount < (freq == 3 ? 2 : 1)) {
			bymonthday = freq == 3 ? new int[] { startDate.get(Calendar.DAY_OF_MONTH), -1 }
					: new int[] { startDate.get(Calendar.DAY_OF_MONTH) };
			bymonthdayCount = bymonthday.length;
		}
		if (freq == 8 && bymonthCount == 0) {
			bymonth = new int[] { startDate.get(Calendar.MONTH) + 1 };
			bymonthCount = 1;
		}
	}

	private static int[] numbers(String value) {
		String[] parts = value.split(",");
		int[] out = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			out[i] = Integer.parseInt(parts[i].trim());
		}
		return out;
	}

	/** The RRULE, e.g. FREQ=MONTHLY;INTERVAL=3;WKST=MO;BYMONTHDAY=15;COUNT=4. */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("FREQ=").append(freq <= 2 ? "WEEKLY" : freq == 8 ? "YEARLY" : "MONTHLY");
		s.append(";INTERVAL=").append(PaymentRecurrenceFormatter.intervals.get(freq));
		s.append(";WKST=").append(DAY_NAMES[Arrays.binarySearch(DAYS, wkst)]);
		if (count > 0) {
			s.append(";COUNT=").append(count);
		} else if (until != null) {
			s.append(";UNTIL=").append(until);
		}
		for (int i = 0; i < bydayCount; i++) {
			s.append(i == 0 ? ";BYDAY=" : ",").append(DAY_NAMES[Arrays.binarySearch(DAYS, byday[i])]);
		}
		for (int i = 0; i < bymonthdayCount; i++) {
			s.append(i == 0 ? ";BYMONTHDAY=" : ",").append(bymonthday[i]);
		}
		for (int i = 0; i < bymonthCount; i++) {
			s.append(i == 0 ? ";BYMONTH=" : ",").append(bymonth[i]);
		}
		return s.toString();
	}

	/** Same series: same frequency, end and days (the start date is not compared). */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PaymentRecurrence)) {
			return false;
		}
		PaymentRecurrence r = (PaymentRecurrence) o;
		return freq == r.freq && interval == r.interval && count == r.count && wkst == r.wkst
				&& (until == null ? r.until == null : until.equals(r.until))
				&& Arrays.equals(head(byday, bydayCount), head(r.byday, r.bydayCount))
				&& Arrays.equals(head(bymonthday, bymonthdayCount), head(r.bymonthday, r.bymonthdayCount))
				&& Arrays.equals(head(bymonth, bymonthCount), head(r.bymonth, r.bymonthCount));
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	private static int[] head(int[] values, int n) {
		return values == null ? new int[0] : Arrays.copyOf(values, n);
	}
}
