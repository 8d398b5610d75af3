package com.telvatra.godough.core.cards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.telvatra.godough.core.cards.summary.CardSummaryFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Reaches the cards screens as a user does: settings row, accounts list, the summary's links. */
final class CardScreens {

    private CardScreens() {
    }

    static String texts(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Waits until the screen shows the text, and returns everything it shows. */
    static String await(Activity activity, String text) {
        try {
            StandIn.waitFor(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError("\"" + text + "\" not shown; the screen shows:\n" + texts(activity)
                    + (dialog == null ? "" : "dialog:\n" + StandIn.texts(dialog.getWindow().getDecorView(), new StringBuilder())), e);
        }
        return texts(activity);
    }

    /** Taps the clickable view that shows this text. */
    static void tap(Activity activity, String text) {
        await(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in as the user and opens Settings → Manage Cards. */
    static Activity manageCards(String user, String password) {
        Activity landing = StandIn.signIn(user, password);
        ((com.telvatra.godough.core.AbstractActivity) landing).onButtonClicked(GoDoughMenuItem.Type.PREFERENCES);
        FragmentActivity settings = (FragmentActivity) StandIn.startActivity(StandIn.awaitStarted(landing));
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        Preference row = prefs.findPreference("MANAGECARDS");
        row.getOnPreferenceClickListener().onPreferenceClick(row);
        return StandIn.startActivity(StandIn.awaitStarted(settings));
    }

    /** Signs in as demo and opens the summary of the named credit card from the accounts list. */
    static Activity summary(String cardName) {
        return summaryController(cardName).get();
    }

    /** The same, with the summary's lifecycle at hand (to pause it while another screen is in front). */
    static ActivityController<CardSummaryFragmentActivity> summaryController(String cardName) {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        tap(accounts, cardName);
        return Robolectric.buildActivity(CardSummaryFragmentActivity.class, StandIn.awaitStarted(accounts)).setup();
    }

    /** Taps the row of the list whose item satisfies the test (a row tap, as the list's own listener gets it). */
    static void tapRow(ListView list, java.util.function.Predicate<Object> item) {
        StandIn.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (item.test(list.getAdapter().getItem(i))) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.test(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
    }
}
