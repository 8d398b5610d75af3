package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.telvatra.godough.testing.StandIn;

/** Finds rows by their text on the payments screens. */
final class PaymentsTestSupport {
    private PaymentsTestSupport() {
    }

    static String screen(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** The deepest clickable view (found first in the tree) whose texts contain the text; null if none. */
    static View clickableWith(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() && StandIn.texts(view, new StringBuilder()).indexOf(text) >= 0 ? view : null;
    }

    /** Waits for a row with that text and taps it. */
    static void tap(Activity activity, String text) {
        StandIn.waitFor(() -> clickableWith(activity.getWindow().getDecorView(), text) != null);
        clickableWith(activity.getWindow().getDecorView(), text).performClick();
    }

    /** The list row (the view holding its action icon) that shows the text. */
    static View row(View root, String text) {
        StandIn.waitFor(() -> clickableWith(root, text) != null);
        View row = clickableWith(root, text);
        while (row.findViewById(R.id.action_icon_area) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Opens the row's actions and taps the one with that id. */
    static void rowAction(View root, String text, int action) {
        View row = row(root, text);
        row.findViewById(R.id.action_icon_area).performClick();
        while (row.findViewById(action) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(action).performClick();
    }

    /** Opens the payees tab and returns its view once the list shows. */
    static View openPayees(PaymentsTabsFragmentActivity payments) {
        ((ViewPager) payments.findViewById(R.id.payments_view_pager)).setCurrentItem(1);
        StandIn.waitFor(() -> payments.adapter.getPayeesFragment() != null && payments.adapter.getPayeesFragment().getView() != null
                && StandIn.texts(payments.adapter.getPayeesFragment().getView(), new StringBuilder()).indexOf("Dr. Avery Quinn") >= 0);
        return payments.adapter.getPayeesFragment().getView();
    }
}
