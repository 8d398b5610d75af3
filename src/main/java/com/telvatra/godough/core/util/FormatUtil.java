package com.telvatra.godough.core.util;

import android.annotation.SuppressLint;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.CurrencyFormat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds shared formatters and currency settings for the whole app. initFormatUtil can replace the
 * currency patterns and the negative color at runtime.
 */
@SuppressLint({"SimpleDateFormat"})
public class FormatUtil {
    public static final String DATE_FORMAT_SHORT = "MM/dd/yyyy";
    public static final String DATE_FORMAT_LONG = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT_LONG_W_TZ = "yyyy-MM-dd'T'HH:mm:ssz";
    public static final String DATE_FORMAT_TIME = "h:mm a z";
    public static final String DATE_FORMAT_MON_DAY_YEAR = "MMM dd, yyyy";
    public static final String DATE_FORMAT_DW_SHORT = "EEEE, MMMM d, yyyy";
    public static final String DATE_FORMAT_DW_LONG = "EEEE, MMMM d, yyyy 'at' h:mm a";
    private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SHORT);
    private static SimpleDateFormat dwf = new SimpleDateFormat(DATE_FORMAT_DW_SHORT);
    private static SimpleDateFormat mdf = new SimpleDateFormat(DATE_FORMAT_MON_DAY_YEAR);
    private static SimpleDateFormat dtf = new SimpleDateFormat(DATE_FORMAT_DW_LONG);
    private static List<String> validNegativeCurrencyColor = Arrays.asList("red", "black");
    private static List<String> validNegativeCurrencyFormat = Arrays.asList("($#,##0.00)", "(#,##0.00)", "-$#,##0.00", "-#,##0.00");
    private static List<String> validPositiveCurrencyFormat = Arrays.asList("$#,##0.00", "#,##0.00");
    private static List<String> validZeroCurrencyFormat = Arrays.asList("$#,##0.00", "#,##0.00");

    // These are resolved when the class loads, so GoDoughApp.getApp() must already return a
    // context the first time this class is touched.
    private static int positiveCurrencyColor = ContextCompat.getColor(GoDoughApp.getApp(), R.color.positiveAmount);
    private static int negativeCurrencyColor = ContextCompat.getColor(GoDoughApp.getApp(), R.color.negativeAmount);

    // The default is "$#,##0.00;-$#,##0.00". For example, 1234 cents gives "$12.34" and -1234
    // cents gives "-$12.34".
    private static DecimalFormat currencyFormat = new DecimalFormat(validPositiveCurrencyFormat.get(0) + ";" + validNegativeCurrencyFormat.get(2));
    private static DecimalFormat zeroCurrencyFormat = new DecimalFormat(validZeroCurrencyFormat.get(0));

    public static int amountColor(long amount) {
        return (amount < 0) ? negativeCurrencyColor : positiveCurrencyColor;
    }

    // The sign comes only from isPositive; the sign of amount is ignored. For example, amount -5
    // with isPositive true gets the positive color.
    public static int amountColor(long amount, boolean isPositive) {
        // normalize to absolute value
        if (!isPositive) {
            amount = Math.abs(amount) * -1;
        } else {
            amount = Math.abs(amount);
        }

        return amountColor(amount);
    }

    // Moves each RGB channel toward 255 by perc and keeps alpha. A perc of 0 leaves the color
    // unchanged and 1 gives white. For example, red 55 at 0.5 becomes 55 + 200 * 0.5 = 155.
    public static int tintColor(int color, float perc) {
        int red = (int) (((255 - Color.red(color)) * perc)) + Color.red(color);
        int blue = (int) (((255 - Color.blue(color)) * perc)) + Color.blue(color);
        int green = (int) (((255 - Color.green(color)) * perc)) + Color.green(color);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Converts the passed dollar value into a cent's value stored in a long.
     *
     * @param dollar dollar which is to be converted into a cent's value.
     * @return long of cent's value.
     */
    public static long convertToCents(double dollar) {
        final double cent = 100;
        // Rounds to the nearest cent. For example, 12.349 gives 1235 and -1.999 gives -200.
        return Math.round(dollar * cent);
    }

    /**
     * Returns a dollar formatted string value of the cent's value.
     *
     * @param cents cent's value to be turned into a dollar sign followed by a dollar formatted cent's value.
     * @return a dollar formatted string value of the cent's value.
     */
    public static String formatToDollar(long cents) {
        // Zero always uses the zero pattern, so it never picks up the negative subpattern.
        return (cents == 0 ? zeroCurrencyFormat : currencyFormat).format(cents / 100.0);
    }

    // As with amountColor, isPositive alone decides the sign. For example, (-500, true) formats as
    // "$5.00".
    public static String formatToDollar(long cents, boolean isPositive) {
        // normalize to absolute value
        if (!isPositive) {
            cents = Math.abs(cents) * -1;
        } else {
            cents = Math.abs(cents);
        }

        return formatToDollar(cents);
    }

    // A null argument changes nothing. A pattern is applied only if it is exactly one of the
    // listed strings. The positive/negative pair is rebuilt if either one is listed, and the
    // unlisted side falls back to its default. If neither is listed, the current pair is kept.
    public static void initFormatUtil(CurrencyFormat currencyFormat) {

        if (currencyFormat != null) {

            if (validZeroCurrencyFormat.contains(currencyFormat.getZeroCurrencyFormat())) {
                FormatUtil.zeroCurrencyFormat = new DecimalFormat(currencyFormat.getZeroCurrencyFormat());
            }

            if (validPositiveCurrencyFormat.contains(currencyFormat.getPositiveCurrencyFormat()) || validNegativeCurrencyFormat.contains(currencyFormat.getNegativeCurrencyFormat())) {
                String positive = validPositiveCurrencyFormat.contains(currencyFormat.getPositiveCurrencyFormat()) ? currencyFormat.getPositiveCurrencyFormat() : validPositiveCurrencyFormat.get(0);
                String negative = validNegativeCurrencyFormat.contains(currencyFormat.getNegativeCurrencyFormat()) ? currencyFormat.getNegativeCurrencyFormat() : validNegativeCurrencyFormat.get(2);
                // For example, "#,##0.00" with "(#,##0.00)" formats -1234 cents as "(12.34)".
                FormatUtil.currencyFormat = new DecimalFormat(positive + ";" + negative);
            }

            // "black" in any case makes negatives use the positiveAmount color. Any other value,
            // including null, restores negativeAmount.
            if (currencyFormat.getNegativeCurrencyColor() != null
                    && currencyFormat.getNegativeCurrencyColor().toLowerCase().equals(validNegativeCurrencyColor.get(1))) {

                negativeCurrencyColor = ContextCompat.getColor(GoDoughApp.getApp(), R.color.positiveAmount);
            } else {
                negativeCurrencyColor = ContextCompat.getColor(GoDoughApp.getApp(), R.color.negativeAmount);
            }
        }
    }

    /**
     * Formats the passed calendar into a String [MM/DD/YYYY].
     *
     * @param date date to format
     * @return String Date formatted [MM/DD/YYYY]
     */
    public static String format(Calendar date) {
        if(date == null) {
            return "";
        }

        return sdf.format(date.getTime());
    }
    
    public static String formatDw(Calendar date) {
        if(date == null) {
            return "";
        }
        
        return dwf.format(date.getTime());
    }
    
    // The output has no time part; it uses the same "MMM dd, yyyy" pattern as formatMonDayYear.
    public static String formatDateWithTime(Calendar date) {
        if(date == null) {
            return "";
        }
        
        return mdf.format(date.getTime());
    }

    /**
     * Formats the passed calendar into a String [DayOfTheWeek, Month DD, YYYY]
     *
     * @param date
     *            date calendar to format
     * @return c formatted date
     */
    public static String formatDWT(Calendar date) {

        if (date == null) {
            return "";
        }

        // Only hour and minute are checked, so 00:00 with nonzero seconds still prints date only.
        if (date.get(Calendar.HOUR_OF_DAY) == 0 && date.get(Calendar.MINUTE) == 0) {
            return dwf.format(date.getTime());
        } else {
            return dtf.format(date.getTime());
        }
    }

    /**
     * Formats the date time, and provides a String[] containing date at index 0 and time at index 1.
     *
     * @param sourceDate the source date to format
     * @return the date and time formatted, index 0 holds the date, index 1 holds the time.
     */
    public static String[] formatDateTime(String sourceDate) {
        // If parsing fails, both entries stay null. Both the date and the time are rendered in
        // America/Chicago.
        String[] dateAndTime = new String[2];
        // The input must carry a zone after the seconds, for example "...T10:15:00CST".
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_LONG_W_TZ);
        Date d;
        try {
            d = format.parse(sourceDate);

            SimpleDateFormat dsdf = new SimpleDateFormat(DATE_FORMAT_SHORT);
            dsdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            dateAndTime[0] = dsdf.format(d);

            SimpleDateFormat tsdf = new SimpleDateFormat(DATE_FORMAT_TIME);
            tsdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
            dateAndTime[1] = tsdf.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateAndTime;
    }

    /**
     * Formats the passed calendar into a string with this format yyyy-MM-dd'T'HH:mm:ss.
     *
     * @param date - date calendar to format
     * @return formatted date
     */
    public static String formatLong(Calendar date) {
        if (date == null) {
            return "";
        }
        // The shared sdf is switched temporarily and restored, so format() keeps producing
        // MM/dd/yyyy afterwards.
        sdf.applyPattern(DATE_FORMAT_LONG);
        String formattedDate = sdf.format(date.getTime());
        sdf.applyPattern(DATE_FORMAT_SHORT);
        return formattedDate;
    }

    /**
     * Formats the passed calendar into a String [Mon DD, YYYY]
     *
     * @param date
     *            date calendar to format
     * @return c formatted date
     */
    public static String formatMonDayYear(Calendar date) {
        if(date == null) {
            return "";
        }
        
        return mdf.format(date.getTime());
    }

}
