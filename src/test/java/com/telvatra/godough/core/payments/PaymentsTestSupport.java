package com.telvatra.godough.core.payments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
}
