/*
 * Helpers that step through the transfer screens the way a user does. They sign in and open a menu
 * item, read all text on a screen, pick adapter rows by their text, reach the calendar dialog and
 * a day cell in it, and pass a finished screen's result back. Every read waits with
 * StandIn.waitFor, because lists, dialogs and selections fill in after the action that causes
 * them.
 */
package com.telvatra.godough.core.transfers;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telvatra.android.widget.calendar.CalendarGrid;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Steps through the transfer, ACH and wire screens as a user does. */
public final class Screens {

    private Screens() {
    }

    /** Signs in and opens the drawer item of that type; returns the screen it starts. */
    public static Activity open(String user, String password, GoDoughMenuItem.Type item) {
        // The landing screen must be an AbstractActivity; onButtonClicked opens the item as a
        // drawer tap would.
        AbstractActivity landing = (AbstractActivity) StandIn.signIn(user, password);
        landing.onButtonClicked(item);
        return StandIn.startActivity(StandIn.awaitStarted(landing));
    }

    public static String shown(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Waits until the adapter view lists the text, then selects that row. */
    public static void choose(AdapterView<?> view, String text) {
        // A one-element array lets the lambda record the matching position.
        int[] at = { -1 };
        StandIn.waitFor(() -> {
            // Until the adapter is set the loop finds nothing, so the wait simply keeps going.
            for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                Object item = view.getAdapter().getItem(i);
                View row = view.getAdapter().getView(i, null, (ViewGroup) view.getParent());
                // Rows with a null item are skipped. There is no break, so when several rows
                // match, the last one is selected.
                if (item != null && StandIn.texts(row, new StringBuilder()).indexOf(text) >= 0) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        view.setSelection(at[0]);
        // The test waits for the selection to take effect before moving on.
        StandIn.waitFor(() -> view.getSelectedItemPosition() == at[0]);
        StandIn.waitFor(() -> true);
    }

    /** The shown month of the open calendar dialog. */
    public static CalendarGrid calendar(FragmentActivity activity) {
        // The calendar dialog is found by its fragment tag SELECT_DIALOG, and it must be showing
        // before its views are read.
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SELECT_DIALOG") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SELECT_DIALOG");
        StandIn.waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        ViewFlipper flipper = find(dialog.getDialog().getWindow().getDecorView(), ViewFlipper.class);
        // The flipper's current child is the month on show.
        return (CalendarGrid) flipper.getCurrentView();
    }

    /** The enabled (choosable) cell of that day in the shown month, or null. */
    public static TextView day(CalendarGrid grid, Calendar date) {
        // A cell matches when it is enabled and its text is the day number, for example "5" for
        // the 5th. Disabled cells are skipped, and if several enabled cells match, the last one is
        // returned.
        TextView found = null;
        for (TextView cell : cells(grid)) {
            if (cell.isEnabled() && cell.getText().toString().equals(String.valueOf(date.get(Calendar.DAY_OF_MONTH)))) {
                found = cell;
            }
        }
        return found;
    }

    /**
     * Collects TextViews depth first, in child order. It does not look inside a TextView, and any
     * TextView subclass counts as a cell.
     */
    private static java.util.List<TextView> cells(View view) {
        java.util.List<TextView> cells = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            cells.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells.addAll(cells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cells;
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Delivers the result the finished screen set to the screen that started it. */
    public static void returnResult(Activity from, Activity to) {
        // Takes the next for-result intent that to started and delivers from's result code and
        // data for it.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
    }
}
