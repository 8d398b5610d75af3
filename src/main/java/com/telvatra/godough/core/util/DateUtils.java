package com.telvatra.godough.core.util;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;

import java.util.Calendar;

/**
 * The DateUtils class is used by other methods to retrieve various information about dates.
 *
 */
public class DateUtils {

    /**
     * Calculate the first valid weekday between now and the next seven days
     *
     * @param startWithToday - This sets the start date.
     * @return a calendar representing the first valid date between now and the next 7 days
     */
    public static Calendar getFirstWeekeday(boolean startWithToday) {
        // Uses the device's default time zone and locale. The time of day stays the current time.
        Calendar startWithToday1 = Calendar.getInstance();
        // move the start date up one day if we aren't including today in the search
        if (!startWithToday) {
            startWithToday1.add(Calendar.DAY_OF_YEAR, 1);
        }

        Calendar validDate = null;
        while (validDate == null) {
            // skip Sundays (1) and Saturdays (7)
            if ((startWithToday1.get(Calendar.DAY_OF_WEEK) != 1) && (startWithToday1.get(Calendar.DAY_OF_WEEK) != 7)) {
                // Returns the same Calendar object that was advanced, not a new one.
                validDate = startWithToday1;
            } else {
                startWithToday1.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        return validDate;
    }

    public static String getLocalizedCurrentTime() {
        // Formats only the time of day, in the device locale.
        Long time = System.currentTimeMillis();
        return android.text.format.DateUtils.formatDateTime(GoDoughApp.getApp(), time, android.text.format.DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Method to return the given time as a localized numeric date including the year.
     *
     * @param context   Context
     * @param dateInMilliseconds Date
     * @return String value of the localized date.
     */
    public static String getLocalizedDate(Context context, Long dateInMilliseconds) {
        // Numeric date with year and no time, in the order the device locale uses.
        return android.text.format.DateUtils.formatDateTime(context, dateInMilliseconds,
                android.text.format.DateUtils.FORMAT_SHOW_YEAR | android.text.format.DateUtils.FORMAT_NUMERIC_DATE | android.text.format.DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * This method checks whether the before date is at or after the midnight that ends the day of the check date,
     * ignoring the timestamp of the check date.
     *
     * @param checkDate - Date to be compared.
     * @param beforeDate - Date for comparing against.
     * @return true if before date falls on a later day than check date, false otherwise
     */
    public static boolean isDateAfterMidnight(Calendar checkDate, Calendar beforeDate) {
        // For checkDate 10 Mar 15:30, after is 11 Mar 00:00. A beforeDate of 11 Mar 00:00 or later
        // returns true, and 10 Mar 23:59 returns false.
        Calendar after = setCalendartoMidnight(checkDate);

        return after.getTimeInMillis() <= beforeDate.getTimeInMillis();
    }

    /**
     * This method converts the given Calendar object to a Calendar object representing the beginning (midnight) of the same day.
     *
     * @param calendar Calendar that should be converted to the beginning of the day
     * @return a copy of the calendar set to the beginning of the day
     */
    public static Calendar setCalendarToDayStart(Calendar calendar) {
        // Cloned so the caller's calendar is not changed.
        Calendar beginningOfDay = (Calendar) calendar.clone();
        beginningOfDay.set(Calendar.MILLISECOND, 0);
        beginningOfDay.set(Calendar.SECOND, 0);
        beginningOfDay.set(Calendar.MINUTE, 0);
        beginningOfDay.set(Calendar.HOUR_OF_DAY, 0);
        return beginningOfDay;
    }

    /**
     * Returns a copy of the given Calendar set to the midnight at the end of its day (start of the next day).
     *
     * @param date - Calendar
     */
    public static Calendar setCalendartoMidnight(Calendar date) {
        Calendar retDate = (Calendar) date.clone();
        retDate.set(Calendar.MILLISECOND, 0);
        retDate.set(Calendar.SECOND, 0);
        retDate.set(Calendar.MINUTE, 0);
        retDate.set(Calendar.HOUR_OF_DAY, 0);
        // Adding a day rolls over month and year. 31 Dec becomes 1 Jan of the next year.
        retDate.add(Calendar.DATE, 1);
        return retDate;
    }
}
