/*
 * Shows one month as a six-week grid of 42 day cells inflated from a layout, lets the user pick a
 * day, and turns swipes into month or year change requests. A caller sets the range, the weekend
 * rule, the valid dates, the selected date and the listeners through the setters, then calls
 * onDateChanged, which stores the month and redraws every cell; none of the setters redraw on
 * their own. Tapping an enabled cell stores its date as the selection, redraws, and passes a copy
 * to the OnDateChosen listener. Touch events go to a GestureDetector, whose fling callback asks
 * the OnDateChangeRequest listener to move by one month or one year.
 */
package com.telvatra.android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatra.android.commons.CalendarUtil;
import com.telvatra.godough.core.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as its own gesture listener and as the OnDateChanged target, so the host drives redraws
 * through onDateChanged while flings only send requests back out; the grid never changes its own
 * month.
 */
public class CalendarGrid extends RelativeLayout implements GestureDetector.OnGestureListener, OnDateChanged {

    // Month we're showing, plus the optional selectable range.
    Calendar currentMonth, startDate, endDate;

    /**
     * Holds the same object as this, because inflating with this as root returns the root; it is
     * kept as the view that the cell ids are looked up in.
     */
    CalendarGrid container;

    /**
     * Holds the 42 cells in id order; index i receives the day that falls i days after the grid's
     * first Sunday, so list order decides where each date lands.
     */
    ArrayList<GridCell> arrCalendarItems = new ArrayList<>();

    /**
     * Holds dates as yyyy-MM-dd strings; null means no whitelist, while a non-null set, even an
     * empty one, limits in-month choices to its members.
     */
    private Set<String> validDateItems;

    /**
     * Set by setSelectedDate or by a tap; each redraw compares it with every in-month valid day,
     * and getSelectedDate returns it uncopied.
     */
    private Calendar selectedDate;

    private OnDateChangeRequest dateChangeRequest;

    private OnDateChosen onDateChosen;

    private GestureDetector gestureScanner;

    /**
     * Formats dates into the same yyyy-MM-dd key used when the whitelist is built, so lookups in
     * isValidDate match; the US locale keeps the digits ASCII.
     */
    private SimpleDateFormat dateFormatSet = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Defaults to false, so Saturdays and Sundays are rejected unless setWeekendSelectable(true)
     * is called.
     */
    private boolean isWeekendSelectable;

    public CalendarGrid(Context context) {
        super(context);
        initDayGrid(context, null, 0);
    }

    public CalendarGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDayGrid(context, attrs, 0);
    }

    public CalendarGrid(Context context, AttributeSet attrs, int startupStyle) {
        super(context, attrs, startupStyle);
        initDayGrid(context, attrs, startupStyle);
    }

    /*
     * load our calendar_grid and inflate our layout
     */
    private void initDayGrid(Context context, AttributeSet attrs, int startupStyle) {
        // Created before inflation; onTouchEvent feeds it, and it calls back onDown, onFling and
        // the other listener methods below.
        gestureScanner = new GestureDetector(context, this);
        // Inflating into this attaches the calendar_grid children directly under this layout
        // before the cells are looked up.
        container = (CalendarGrid) RelativeLayout.inflate(getContext(),
                R.layout.calendar_grid, this);
        enumerateCalendarItems();

    }

    /**
     * Get the weekday_month_year views and save them to the lists
     */
    private void enumerateCalendarItems() {
        // Clearing first keeps the list at 42 entries if this ever runs again.
        arrCalendarItems.clear();
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date1)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date2)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date3)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date4)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date5)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date6)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date7)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date8)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date9)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date10)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date11)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date12)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date13)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date14)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date15)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date16)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date17)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date18)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date19)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date20)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date21)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date22)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date23)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date24)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date25)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date26)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date27)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date28)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date29)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date30)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date31)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date32)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date33)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date34)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date35)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date36)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date37)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date38)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date39)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date40)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date41)));
        arrCalendarItems.add(new GridCell((TextView) container
                .findViewById(R.id.calendar_date42)));
    }

    /**
     * Find the first day and enable from there
     */
    private void initializeCalendarItems() {
        // Needs currentMonth to be set, which onDateChanged does before calling here.
        final int currentCalendarMonth = currentMonth.get(Calendar.MONTH);
        // Works on a copy, so stepping day by day leaves currentMonth unchanged.
        final Calendar tempDayCalendar = (Calendar) currentMonth.clone();
        tempDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Sets the day of month to 2 minus the 1st's weekday; a lenient Calendar rolls zero or
        // negative days back into the previous month, landing on the Sunday on or before the 1st.
        // Example: if the 1st is a Wednesday (weekday 4), the day becomes -2, three days before
        // the 1st, a Sunday; if the 1st is a Sunday (1), the day becomes 1 and the grid starts on
        // the 1st.
        tempDayCalendar.set(Calendar.DAY_OF_MONTH,
                -(tempDayCalendar.get(Calendar.DAY_OF_WEEK) - 1 - 1));

        // Walk every cell; days outside this month are shown but disabled.
        for (int i = 0; i < arrCalendarItems.size(); i++) {
            GridCell cell = arrCalendarItems.get(i);
            // Compares only the month field, so leading and trailing days from neighbouring months
            // are drawn grey and disabled; disabling is what blocks taps, even if a listener from
            // an earlier redraw is still attached.
            if (tempDayCalendar.get(Calendar.MONTH) != currentCalendarMonth) { // This is a day from another month, lets disable the view!
                cell.tv.setText(String.valueOf(tempDayCalendar.get(Calendar.DAY_OF_MONTH)));
                cell.tv.setEnabled(false);
                cell.tv.setTextColor(getResources().getColor(R.color.secondaryText));
                cell.tv.setBackgroundColor(Color.TRANSPARENT);
                cell.tv.setContentDescription(getContext().getString(R.string.accessibility_not_valid_selection));
            } else {
                // In-month days go through isValidDate; a day that fails keeps its number but is
                // greyed, disabled and described as not available.
                if (isValidDate(tempDayCalendar)) {
                    boolean selected = CalendarUtil.isSameDay(tempDayCalendar, selectedDate);
                    cell.tv.setText(String.valueOf(tempDayCalendar.get(Calendar.DAY_OF_MONTH)));
                    // The selected cell gets the highlight drawable, light text and a spoken
                    // announcement on every redraw that shows it; other valid days get the
                    // transparent selector.
                    if (selected) {
                        cell.tv.announceForAccessibility(getContext().getString(R.string.accessibility_date_is_selected, String.valueOf(tempDayCalendar.get(Calendar.DAY_OF_MONTH))));
                        cell.tv.setContentDescription(getContext().getString(R.string.accessibility_date_is_selected, String.valueOf(tempDayCalendar.get(Calendar.DAY_OF_MONTH))));
                        cell.tv.setBackgroundResource(R.drawable.calendar_day_selected);
                        cell.tv.setTextColor(ContextCompat.getColor(getContext(), R.color.textIcon));
                    } else {
                        cell.tv.setContentDescription(getContext().getString(R.string.accessibility_date_is_available, String.valueOf(tempDayCalendar.get(Calendar.DAY_OF_MONTH))));
                        cell.tv.setBackgroundResource(R.drawable.btn_transparent_selector);
                        cell.tv.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryText));
                    }
                    cell.tv.setTypeface(null, Typeface.NORMAL);
                    // A new listener is attached on each redraw and captures this cell; it reads
                    // cell.date at tap time, so it uses the date stored below.
                    setupClickListener(cell);
                    cell.tv.setEnabled(true);
                    cell.tv.setFocusable(true);
                } else {
                    // Date is not valid
                    cell.tv.setText(String.valueOf(tempDayCalendar.get(Calendar.DAY_OF_MONTH)));
                    cell.tv.setTextColor(getResources().getColor(R.color.secondaryText));
                    cell.tv.setContentDescription(getContext().getString(R.string.accessibility_date_is_not_available, String.valueOf(tempDayCalendar.get(Calendar.DAY_OF_MONTH))));
                    cell.tv.setTypeface(null, Typeface.NORMAL);
                    cell.tv.setEnabled(false);
                    cell.tv.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Each cell keeps its own copy, because tempDayCalendar then advances one day per
            // cell, giving 42 consecutive days.
            cell.date = (Calendar) tempDayCalendar.clone();
            tempDayCalendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Runs the checks in order: before start, after end, weekend, then whitelist; the first
     * failing check rejects the date. before and after compare full instants, so the time of day
     * carried over from currentMonth counts against startDate and endDate.
     */
    private boolean isValidDate(Calendar date) {
        if (startDate != null && date.before(startDate))
            return false;
        if (endDate != null && date.after(endDate))
            return false;
        if (!isWeekendSelectable && (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))
            return false;
        // With a whitelist, a date that passed the earlier checks is valid only if its yyyy-MM-dd
        // key is in the set; without one it is valid.
        if (validDateItems != null)
            return validDateItems.contains(dateFormatSet.format(date.getTime()));
        return true;
    }

    /**
     * Set a click listener that selects the cell's date
     *
     * @param cell the grid cell to make selectable
     */
    private void setupClickListener(final GridCell cell) {
        cell.tv
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view instanceof TextView) {
                            // Stores the cell's own copy; the redraw below gives every cell a new
                            // copy, so no cell shares this reference afterwards.
                            selectedDate = cell.date;
                            // Redrawing moves the highlight to the tapped day before the listener
                            // is told.
                            initializeCalendarItems();
                            // The listener gets a copy, so any change it makes leaves the stored
                            // selection alone.
                            onDateChosen.onDateChosen((Calendar) selectedDate.clone());
                        }
                    }
                });
    }

    /**
     * Returns the stored object itself, not a copy.
     */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void onDateChanged(Calendar newDate) {
        // Copies the date so later changes to the caller's Calendar don't move the grid; the
        // redraw is what applies all earlier setter calls.
        currentMonth = (Calendar) newDate.clone();
        initializeCalendarItems();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true claims the gesture at ACTION_DOWN, so the detector sees the later moves
        // and can report a fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (dateChangeRequest != null) {
            // Subtracts the end point from the start point: a leftward swipe gives a positive
            // value and requests +1 month, a rightward one -1; an upward swipe gives +1 year, a
            // downward one -1. Example: moving from x 300 to x 100 with 20 pixels of vertical
            // travel gives a horizontal value of 200, which beats 20, so the request is MONTH, +1.
            float horizontal = e1.getX() - e2.getX();
            float vertical = e1.getY() - e2.getY();
            float absHorizontal = Math.abs(horizontal);
            float absVertical = Math.abs(vertical);
            // When horizontal and vertical travel are equal, the year branch is taken.
            if (absHorizontal > absVertical) {
                dateChangeRequest.onDateChangeRequest(Calendar.MONTH, horizontal < 0 ? -1 : 1); //Change month
            } else {
                dateChangeRequest.onDateChangeRequest(Calendar.YEAR, vertical < 0 ? -1 : 1); //Change year
            }
        }
        // The fling is consumed even when no listener is set.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) { }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) { }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Class to house the weekday_month_year text and Calendar variable
     */
    class GridCell {

        /**
         * The cell pairs a day view with the date it showed at the last redraw; date stays null
         * until the first onDateChanged.
         */
        public TextView tv;

        public Calendar date;

        public GridCell(TextView view) {
            this.tv = view;
            this.date = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { // Inner layer must pass on the events
        // Every touch on the grid's own area goes through the detector, and its return value
        // decides whether the event is consumed.
        return gestureScanner.onTouchEvent(event);
    }

    /**
     * This and the other range and selection setters only store values; the change shows after the
     * next onDateChanged call or tap-triggered redraw.
     */
    public void setStartDate(Calendar date) {
        startDate = date;
    }

    public void setEndDate(Calendar date) {
        endDate = date;
    }

    public void setWeekendSelectable(boolean selectable) {
        isWeekendSelectable = selectable;
    }

    public void setOnDateChangeRequest(OnDateChangeRequest onChange) {
        dateChangeRequest = onChange;
    }

    public void setOnDateChosen(OnDateChosen onSelect) {
        onDateChosen = onSelect;
    }

    public void setSelectedDate(Calendar date) {
        selectedDate = date;
    }

    public void setValidDates(List<Calendar> validDates) {
        // A null list returns early and keeps any earlier whitelist; an empty list installs an
        // empty set, which makes every in-month day invalid.
        if (validDates == null) return;
        validDateItems = new HashSet<>(validDates.size());
        // Uses a local formatter with the same pattern as the field, so keys built here match
        // those looked up in isValidDate.
        SimpleDateFormat dateFormatSet = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Calendar date : validDates) {
            validDateItems.add(dateFormatSet.format(date.getTime()));
        }
    }
}
