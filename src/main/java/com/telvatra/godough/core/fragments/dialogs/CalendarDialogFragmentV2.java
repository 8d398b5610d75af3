/*
 * Shows a month calendar in a dialog where the user picks one day, optionally limited by minimum
 * and maximum dates and by a list of valid dates. Callers set these through the setters before the
 * dialog is shown. onCreateView then builds two CalendarGrid views inside a ViewFlipper and copies
 * the bounds, selection and weekend flag into both. Month navigation, from the arrow buttons or
 * from a grid's own request, moves the shared currentMonth, loads it into the hidden grid and
 * flips to that grid, so the two grids take turns being visible. A chosen day is marked on both
 * grids and passed to the listener given to setOnDateChosen.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.android.commons.CalendarUtil;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.android.widget.calendar.CalendarGrid;
import com.telvatra.android.widget.calendar.OnDateChangeRequest;
import com.telvatra.android.widget.calendar.OnDateChosen;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarDialogFragmentV2 extends DialogFragment implements OnDateChangeRequest,
        OnDateChosen {

    Button btnOk;
    Button btnCancel;
    RelativeLayout container;
    ImageButton nextMonthBtn;
    ImageButton previousMonth;

    /**
     * The month on screen. It falls back to the start of today when setSelectedDate was not
     * called, and onDateChangeRequest changes it in place.
     */
    Calendar currentMonth;
    Calendar selectedDate;
    Calendar origSelectedDate;
    Calendar startDate;
    Calendar endDate;
    private OnDateChosen onDateChosen;
    TextView monthYear;
    private List<Calendar> validDates;
    private Set<String> validDatesList;
    private boolean allowViewPastMaximum;
    private boolean allowViewBeforeMinimum;

    ViewFlipper viewFlipper;

    private CalendarGrid dayGridViewOne;
    private CalendarGrid dayGridViewTwo;
    private boolean isWeekendSelectable = false;

    /**
     * True while dayGridViewOne is the visible grid. onDateChangeRequest uses it to pick which
     * grid receives the new month, then flips it.
     */
    private boolean showingFirstView = true;

    private DialogInterface.OnDismissListener onDismiss;

    public CalendarDialogFragmentV2() {
    }

    /**
     * Checks the first day of the next month against endDate. For example, with currentMonth in
     * May and endDate on May 31, June 1 is after endDate, so the arrow is hidden. A null endDate
     * always leaves the arrow visible.
     */
    private int getNextMonthVisibility() {
        Calendar baseCalendar = (Calendar) currentMonth.clone();
        CalendarUtil.setTimeStartOfDay(baseCalendar);
        baseCalendar.add(Calendar.MONTH, 1);
        baseCalendar.set(Calendar.DAY_OF_MONTH, 1);

        if (endDate != null) {
            if (baseCalendar.after(endDate)) {
                return View.INVISIBLE;
            }
        }

        return View.VISIBLE;
    }

    /**
     * Checks the last day of the previous month against startDate. For example, with currentMonth
     * in March and startDate on March 1, the last day of February is before it, so the arrow is
     * hidden. A null startDate makes Calendar.before return false, so the arrow stays visible.
     */
    private int getPreviousMonthVisibility() {
        Calendar baseCalendar = (Calendar) currentMonth.clone();
        CalendarUtil.setTimeStartOfDay(baseCalendar);
        baseCalendar.add(Calendar.MONTH, -1);
        baseCalendar.set(Calendar.DAY_OF_MONTH, baseCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        if (baseCalendar.before(startDate)) {
            return View.INVISIBLE;
        }

        return View.VISIBLE;
    }

    /**
     * Reads the fields set by the setters, so bounds, weekend flag and valid dates reach the grids
     * only if they were set before the view was created.
     */
    private void initializeGrids() {

        dayGridViewOne = (CalendarGrid) container.findViewById(R.id.calendar_grid_first);
        dayGridViewOne.setStartDate(getStartDate());
        dayGridViewOne.setEndDate(getEndDate());
        dayGridViewOne.setWeekendSelectable(isWeekendSelectable());

        dayGridViewTwo = (CalendarGrid) container.findViewById(R.id.calendar_grid_second);
        dayGridViewTwo.setStartDate(getStartDate());
        dayGridViewTwo.setEndDate(getEndDate());
        dayGridViewTwo.setWeekendSelectable(isWeekendSelectable());

        if (selectedDate != null) {
            dayGridViewOne.setSelectedDate(selectedDate);
            dayGridViewTwo.setSelectedDate(selectedDate);
        }

        if (validDates != null) {
            dayGridViewOne.setValidDates(validDates);
            dayGridViewTwo.setValidDates(validDates);

            // With valid dates but no selection, the calendar jumps to the month of the first
            // valid date. This replaces currentMonth before the month is loaded into the grids
            // below.
            if (dayGridViewOne.getSelectedDate() == null && !validDates.isEmpty()) {
                currentMonth = (Calendar) validDates.get(0).clone();
                dayGridViewOne.onDateChanged(currentMonth);
                dayGridViewTwo.onDateChanged(currentMonth);
            }
        }

        // After a fresh build, grid one holds currentMonth and counts as the visible grid, which
        // keeps the flip logic in step.
        showingFirstView = true;
        // The month is cloned so that adding one month for grid two leaves currentMonth unchanged.
        Calendar nextMonth =(Calendar) currentMonth.clone();
        nextMonth.add(Calendar.MONTH, 1);

        dayGridViewOne.onDateChanged(currentMonth);
        dayGridViewTwo.onDateChanged(nextMonth);

        dayGridViewOne.setOnDateChangeRequest(this);
        dayGridViewTwo.setOnDateChangeRequest(this);

        dayGridViewOne.setOnDateChosen(this);
        dayGridViewTwo.setOnDateChosen(this);

        updateMonthDisplay();
    }

    /**
     * Each arrow steps one month through the same path a grid's own request takes, so the bounds
     * checks and animations are shared.
     */
    private void initializeNavigationButtons() {
        nextMonthBtn = (ImageButton) container.findViewById(R.id.calendar_next_month);
        nextMonthBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.fiColorPrimary));
        nextMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDateChangeRequest(Calendar.MONTH, 1);
                updateControls();
            }
        });

        previousMonth = (ImageButton) container.findViewById(R.id.calendar_previous_month);
        previousMonth.setColorFilter(ContextCompat.getColor(getContext(), R.color.fiColorPrimary));
        previousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDateChangeRequest(Calendar.MONTH, -1);
                updateControls();
            }
        });

    }

    /**
     * The null guard covers calls made before initializeNavigationButtons has run, for example a
     * grid request raised while the grids are being set up.
     */
    private void updateControls() {
        if (nextMonthBtn != null && previousMonth != null) {
            nextMonthBtn.setVisibility(getNextMonthVisibility());
            previousMonth.setVisibility(getPreviousMonthVisibility());
        }
    }

    /**
     * Called from onStart, once the dialog's window exists. It stretches the window to full width
     * and wraps its height.
     */
    private void updateDialog(Integer theme) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getDialog().getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Writes the month name in US English followed by the year. Before the view exists, monthYear
     * is null and nothing is written.
     */
    private void updateMonthDisplay() {
        if (monthYear != null) {
            String month = currentMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
            month += " " + currentMonth.get(Calendar.YEAR);
            monthYear.setText(month);
        }
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public boolean isWeekendSelectable() {
        return isWeekendSelectable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the dates, flags and listener fields across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public AccessibilityDialog onCreateDialog(Bundle savedInstanceState) {
        final AccessibilityDialog dialog = new AccessibilityDialog(getActivity(), getTheme());
        if (currentMonth == null) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            currentMonth = (Calendar) c.clone();
            CalendarUtil.setTimeStartOfDay(currentMonth);
        }

        String month = currentMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        month += " " + currentMonth.get(Calendar.YEAR);
        dialog.setAccessibilityMessage(month);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requesting a window feature has to happen before the dialog's content is set, which is
        // why it is done first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (currentMonth == null) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            currentMonth = (Calendar) c.clone();
            CalendarUtil.setTimeStartOfDay(currentMonth);
        }

        this.container = (RelativeLayout) inflater.inflate(R.layout.calendar_dialog_fragment_v2,
                container);
        monthYear = (TextView) this.container.findViewById(R.id.calendar_month_year);

        viewFlipper = (ViewFlipper) this.container.findViewById(R.id.day_flipper);

        // The grids are built before the arrow buttons, and updateControls runs last because it
        // needs both buttons.
        initializeGrids();
        initializeNavigationButtons();

        updateControls();

        return this.container;
    }

    @Override
    public void onDateChangeRequest(int field, int direction) {
        // With a bound set, startDate is checked against the last day of the target month and
        // endDate against its first day. For example, moving back from March when startDate is
        // March 1 gives a last day in February that is before startDate, so the move is refused
        // without animating.
        if (startDate != null || endDate != null) {
            Calendar baseCalendar = (Calendar) currentMonth.clone();
            baseCalendar.add(field, direction);
            baseCalendar.set(Calendar.DAY_OF_MONTH, baseCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            if (startDate != null && startDate.after(baseCalendar)) {
                return;
            }

            baseCalendar.set(Calendar.DAY_OF_MONTH, 1);
            if (endDate != null && endDate.before(baseCalendar)) {
                return;
            }
        }

        // Movement by MONTH slides horizontally and any other field slides vertically. A direction
        // of 1 uses the forward animation, and any other value uses the backward one.
        Animation in = null;
        Animation out = null;

        if (field == Calendar.MONTH) {
            if (direction == 1) {
                in = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_left_in);
                out = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_left_out);
            } else {
                in = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_right_in);
                out = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_right_out);
            }
        } else {
            if (direction == 1) {
                in = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_up_in);
                out = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_up_out);
            } else {
                in = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_down_in);
                out = AnimationUtils.loadAnimation(
                        GoDoughApp.getApp().getApplicationContext(), R.anim.push_down_out);
            }
        }

        // currentMonth is advanced before it is handed to the hidden grid, so that grid shows the
        // target month when it flips in.
        currentMonth.add(field, direction);

        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
        if (showingFirstView) {
            dayGridViewTwo.onDateChanged(currentMonth);
            viewFlipper.showNext();
        } else {
            dayGridViewOne.onDateChanged(currentMonth);
            viewFlipper.showPrevious();
        }
        showingFirstView = !showingFirstView;
        updateMonthDisplay();

        updateControls();

        // Reads the new month label aloud for accessibility services after each move.
        if (monthYear != null) {
            monthYear.announceForAccessibility(monthYear.getText().toString());
        }
    }

    @Override
    public void onDateChosen(Calendar date) {
        // Both grids are marked so the selection shows whichever grid is visible. The listener is
        // called without a null check, so setOnDateChosen must be called before a day can be
        // tapped.
        dayGridViewOne.setSelectedDate(date);
        dayGridViewTwo.setSelectedDate(date);
        selectedDate = date;
        onDateChosen.onDateChosen(selectedDate);
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, the dismiss listener is cleared so tearing down the view on a
        // configuration change is not reported to the fragment as a dismiss.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateDialog(null);
    }

    /**
     * A null date is ignored, so the old value stays. Unlike setMaximumDate, this copies the time
     * of day as given and cannot clear the bound.
     */
    public void setEndDate(Calendar date) {
        if (date != null) {
            endDate = (Calendar) date.clone();
        }
    }

    /**
     * A null value clears the upper bound. Otherwise the copy is set to the start of its day, so
     * the bound compares by date alone.
     */
    public void setMaximumDate(Calendar maximumDate) {
        if (maximumDate == null) {
            endDate = null;
        } else {
            endDate = (Calendar) maximumDate.clone();
            CalendarUtil.setTimeStartOfDay(endDate);
        }
    }

    /**
     * A null value clears the lower bound. Otherwise the copy is set to the start of its day.
     */
    public void setMinimumDate(Calendar minimumDate) {
        if (minimumDate == null) {
            startDate = null;
        } else {
            startDate = (Calendar) minimumDate.clone();
            CalendarUtil.setTimeStartOfDay(startDate);
        }
    }

    public void setOnDateChosen(OnDateChosen chosenListener) {
        onDateChosen = chosenListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        onDismiss = onDismissListener;
    }

    /**
     * The date must not be null. Each field gets its own clone, so later month navigation does not
     * change the selection or the caller's object.
     */
    public void setSelectedDate(Calendar date) {
        origSelectedDate = (Calendar) date.clone();
        selectedDate = (Calendar) date.clone();
        currentMonth = (Calendar) date.clone();
        updateMonthDisplay();
    }

    public void setStartDate(Calendar date) {
        if (date != null) {
            startDate = (Calendar) date.clone();
        }
    }

    public void setTitle(String dialogTitle) {
    }

    /**
     * Keeps the list reference as given and also builds a set of its days as yyyy-MM-dd strings. A
     * null list throws at dates.size().
     */
    public void setValidDates(List<Calendar> dates) {
        validDates = dates;
        validDatesList = new HashSet<String>(dates.size());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        for (Calendar calendar : dates) {
            validDatesList.add(formatter.format(calendar.getTime()));
        }
    }

    public void setWeekendSelectable(boolean isAvailable) {
        isWeekendSelectable = isAvailable;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
