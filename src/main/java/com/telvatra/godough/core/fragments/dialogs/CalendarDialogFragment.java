/*
 * Shows a month calendar in a dialog. Two CalendarGrid pages sit in a ViewFlipper, and each month
 * change loads the target month into the hidden page and then flips to it. Callers set the bounds,
 * the selected date, the valid dates and the listeners before the view is created, because
 * initializeGrids copies those values into both grids. The grids send taps and month-change
 * requests back to this fragment. The outer listener hears only OK, which sends the current
 * selection, or Cancel, which sends the selection captured by setSelectedDate. The instance is
 * retained, so all these fields survive configuration changes.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.telvatra.android.commons.CalendarUtil;
import com.telvatra.android.widget.calendar.CalendarGrid;
import com.telvatra.android.widget.calendar.OnDateChangeRequest;
import com.telvatra.android.widget.calendar.OnDateChosen;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarDialogFragment extends DialogFragment implements OnDateChangeRequest, OnDateChosen {

    /**
     * The month currently on screen. It is also the source of the title text and of the dialog's
     * accessibility message.
     */
    Calendar currentMonth;
    Calendar endDate;
    /**
     * A copy of the date from setSelectedDate, kept so Cancel can report it unchanged.
     */
    Calendar origSelectedDate;
    Calendar selectedDate;
    Calendar startDate;
    Button btnCancel;
    Button btnOk;
    RelativeLayout container;
    TextView monthYear;
    ImageButton nextMonthBtn;
    ImageButton previousMonth;
    ViewFlipper viewFlipper;
    private boolean allowViewBeforeMinimum;
    private boolean allowViewPastMaximum;
    private CalendarGrid dayGridViewOne;
    private CalendarGrid dayGridViewTwo;
    private boolean isWeekendSelectable;
    private OnDateChosen onDateChosen;
    private DialogInterface.OnDismissListener onDismiss;
    /**
     * True while the flipper shows dayGridViewOne. It decides which grid is loaded on the next
     * month change.
     */
    private boolean showingFirstView = true;
    private List<Calendar> validDates;
    private Set<String> validDatesList;

    /**
     * Hides the next button when the 1st of the following month falls after endDate. For example,
     * if endDate is the 20th of the current month, next month's 1st falls after it, so the button
     * is hidden.
     */
    private int getNextMonthVisibility() {
        Calendar temp = (Calendar) currentMonth.clone();
        CalendarUtil.setTimeStartOfDay(temp);
        // Adding a month before setting the day avoids skipping a month. From the 31st, the add
        // clamps the day to the next month's last day, and then the day is reset to the 1st.
        temp.add(Calendar.MONTH, 1);
        temp.set(Calendar.DAY_OF_MONTH, 1);
        if (this.endDate != null && temp.after(this.endDate)) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Hides the previous button when even the last day of the prior month falls before startDate.
     * If startDate is the 1st of the current month, the prior month's last day is earlier, so the
     * button is hidden.
     */
    private int getPreviousMonthVisibility() {
        Calendar temp = (Calendar) currentMonth.clone();
        CalendarUtil.setTimeStartOfDay(temp);
        temp.add(Calendar.MONTH, -1);
        temp.set(Calendar.DAY_OF_MONTH, temp.getActualMaximum(Calendar.DATE));
        if (this.startDate != null && temp.before(this.startDate)) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Both grids get the same bounds, selection and valid dates, because either grid can end up on
     * screen.
     */
    private void initializeGrids() {
        dayGridViewOne = (CalendarGrid) container.findViewById(R.id.calendar_grid_first);
        dayGridViewTwo = (CalendarGrid) container.findViewById(R.id.calendar_grid_second);
        dayGridViewOne.setStartDate(startDate);
        dayGridViewOne.setEndDate(endDate);
        dayGridViewOne.setWeekendSelectable(isWeekendSelectable);
        dayGridViewTwo.setStartDate(startDate);
        dayGridViewTwo.setEndDate(endDate);
        dayGridViewTwo.setWeekendSelectable(isWeekendSelectable);
        if (selectedDate != null) {
            dayGridViewOne.setSelectedDate(selectedDate);
            dayGridViewTwo.setSelectedDate(selectedDate);
        }
        if (validDates != null) {
            dayGridViewOne.setValidDates(validDates);
            dayGridViewTwo.setValidDates(validDates);
            // With valid dates and no selection, the view opens on the month of the first entry in
            // the list, not on today.
            if(dayGridViewOne.getSelectedDate() == null && !validDates.isEmpty()) {
                currentMonth = (Calendar) validDates.get(0).clone();
                dayGridViewOne.onDateChanged(currentMonth);
                dayGridViewTwo.onDateChanged(currentMonth);
            }
        }
        // Resets to the first page to match the flipper's starting child. The second grid is
        // loaded one month ahead, so a forward flip is ready at once.
        showingFirstView = true;
        Calendar nextMonth = (Calendar) currentMonth.clone();
        nextMonth.add(Calendar.MONTH, 1);
        dayGridViewOne.onDateChanged(currentMonth);
        dayGridViewTwo.onDateChanged(nextMonth);
        dayGridViewOne.setOnDateChangeRequest(this);
        dayGridViewTwo.setOnDateChangeRequest(this);
        dayGridViewOne.setOnDateChosen(this);
        dayGridViewTwo.setOnDateChosen(this);
        updateMonthDisplay();
    }

    private void initializeNavigationButtons() {
        this.nextMonthBtn = (ImageButton) container.findViewById(R.id.calendar_next_month);
        this.nextMonthBtn.setColorFilter(ContextCompat.getColor(getContext(),R.color.fiColorPrimary));
        this.nextMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateChangeRequest(Calendar.MONTH, 1);
                updateControls();
            }
        });
        this.previousMonth = (ImageButton) container.findViewById(R.id.calendar_previous_month);
        this.previousMonth.setColorFilter(ContextCompat.getColor(getContext(),R.color.fiColorPrimary));
        this.previousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDateChangeRequest(Calendar.MONTH, -1);
                updateControls();
            }
        });
    }

    private void updateControls() {
        // The buttons are null until onCreateView has run, so calls made before that do nothing.
        if(nextMonthBtn != null && previousMonth != null) {
            nextMonthBtn.setVisibility(getNextMonthVisibility());
            previousMonth.setVisibility(getPreviousMonthVisibility());
        }
    }

    private void updateMonthDisplay() {
        if (monthYear != null) {
            // Always uses US English month names, for example a full month name, a space, then the
            // year.
            String month = currentMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " +
                    currentMonth.get(Calendar.YEAR);
            monthYear.setText(month);
        }
    }

    public boolean isWeekendSelectable() {
        return isWeekendSelectable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment survives configuration changes, so the dates and listeners set by the
        // caller are kept when the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public AccessibilityDialog onCreateDialog(Bundle savedInstanceState) {
        AccessibilityDialog dialog = new AccessibilityDialog(getActivity(), getTheme());

        // Defaults to today, normalized by CalendarUtil.setTimeStartOfDay, when setSelectedDate
        // was not called. onCreateView applies the same guard.
        if (currentMonth == null) {
            currentMonth = Calendar.getInstance();
            CalendarUtil.setTimeStartOfDay(currentMonth);
        }

        // The message is fixed when the dialog is built, so later month flips do not change it.
        // Those flips are announced separately in onDateChangeRequest.
        String a11yMessage = currentMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " +
                currentMonth.get(Calendar.YEAR);
        dialog.setAccessibilityMessage(a11yMessage);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // requestFeature must come before content is added to the window, so it runs before the
        // layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (currentMonth == null) {
            currentMonth = Calendar.getInstance();
            CalendarUtil.setTimeStartOfDay(currentMonth);
        }
        // Passing parent attaches the layout and returns the parent, so the cast expects that
        // parent to be a RelativeLayout.
        this.container = (RelativeLayout) inflater.inflate(R.layout.calendar_dialog_fragment, parent);
        this.monthYear = (TextView) container.findViewById(R.id.calendar_month_year);
        this.btnOk = (Button) container.findViewById(R.id.btn_ok);
        this.viewFlipper = (ViewFlipper) container.findViewById(R.id.day_flipper);
        // Grid setup reads monthYear, so monthYear must be looked up before this call.
        initializeGrids();
        this.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateChosen != null) {
                    // Sends the latest selection, which may be null if nothing was chosen or set.
                    onDateChosen.onDateChosen(selectedDate);
                }
            }
        });
        this.btnCancel = (Button) container.findViewById(R.id.btn_cancel);
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateChosen != null) {
                    onDateChosen.onDateChosen(origSelectedDate);
                }
            }
        });
        initializeNavigationButtons();
        updateControls();
        return container;
    }

    @Override
    public void onDateChangeRequest(int field, int dir) {
        if (startDate != null || endDate != null) {
            Calendar temp = (Calendar) currentMonth.clone();
            CalendarUtil.setTimeStartOfDay(temp);
            temp.add(field, dir);
            temp.set(Calendar.DAY_OF_MONTH, temp.getActualMaximum(Calendar.DATE));
            if (startDate != null && !allowViewBeforeMinimum && startDate.after(temp)) {
                return;
            }
            // The same clone is reused for the end check, now moved to the 1st of the target
            // month.
            temp.set(Calendar.DAY_OF_MONTH, 1);
            if (endDate != null && !allowViewPastMaximum && endDate.before(temp)) {
                return;
            }
        }

        Animation inAnim;
        Animation outAnim;
        // Month moves slide sideways. Any other field slides vertically, and dir 1 chooses the
        // left or up animations.
        if (field == Calendar.MONTH) {
            if (dir == 1) {
                inAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_left_in);
                outAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_left_out);
            } else {
                inAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_right_in);
                outAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_right_out);
            }
        } else if (dir == 1) {
            inAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_up_in);
            outAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_up_out);
        } else {
            inAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_down_in);
            outAnim = AnimationUtils.loadAnimation(GoDoughApp.getApp().getApplicationContext(), R.anim.push_down_out);
        }
        currentMonth.add(field, dir);
        this.viewFlipper.setInAnimation(inAnim);
        this.viewFlipper.setOutAnimation(outAnim);
        // With two children, both showNext and showPrevious land on the other grid. The hidden
        // grid is loaded first, so the new month is already in place when it appears.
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
        // Reads the new month aloud for screen-reader users, because the dialog's own message does
        // not change.
        if (monthYear != null) {
            monthYear.announceForAccessibility(monthYear.getText().toString());
        }
    }

    @Override
    public void onDateChosen(Calendar dateChosen) {
        // Marks the date on both grids so the selection is still visible after a flip. The outer
        // listener is only told when OK or Cancel is pressed.
        this.dayGridViewOne.setSelectedDate(dateChosen);
        this.dayGridViewTwo.setSelectedDate(dateChosen);
        this.selectedDate = dateChosen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismiss != null) {
            onDismiss.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // When the view is torn down for a retained instance, the old dialog may still be
        // dismissed. Clearing its listener keeps that dismissal from reaching onDismiss and the
        // caller's listener.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    public void setMaximumDate(Calendar endDate) {
        if (endDate == null) {
            this.endDate = endDate;
            return;
        }
        // Clones the bound so later changes by the caller do not move it, then normalizes the time
        // with CalendarUtil.setTimeStartOfDay.
        this.endDate = (Calendar) endDate.clone();
        CalendarUtil.setTimeStartOfDay(this.endDate);
    }

    public void setMinimumDate(Calendar startDate) {
        if (startDate == null) {
            this.startDate = null;
            return;
        }
        this.startDate = (Calendar) startDate.clone();
        CalendarUtil.setTimeStartOfDay(this.startDate);
    }

    public void setOnDateChosen(OnDateChosen onDateChosen) {
        this.onDateChosen = onDateChosen;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismiss) {
        this.onDismiss = onDismiss;
    }

    public void setSelectedDate(Calendar selectedDate) {
        // selectedDate must not be null. All three fields get separate clones, so choosing a new
        // date does not change the value Cancel reports.
        this.origSelectedDate = (Calendar) selectedDate.clone();
        this.selectedDate = (Calendar) selectedDate.clone();
        this.currentMonth = (Calendar) selectedDate.clone();
        // Only the title updates here. The grids pick up the selection when initializeGrids runs.
        updateMonthDisplay();
    }

    public void setTitle(String title) {
    }

    public void setValidDates(List<Calendar> validDates) {
        this.validDates = validDates;
        // validDates must not be null. Each date is stored as a zero-padded year-month-day string
        // using US formatting.
        this.validDatesList = new HashSet<>(validDates.size());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Calendar date : validDates) {
            this.validDatesList.add(dateFormat.format(date.getTime()));
        }
    }

    public void setWeekendSelectable(boolean weekendSelectable) {
        this.isWeekendSelectable = weekendSelectable;
    }
}
