package com.telvatra.godough.core.zelle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** Reaching and reading the Zelle screens as a user does; the seed users of stubs/zelle.json. */
final class ZelleScreens {
    static final String PASSWORD = "Zelle1234!";

    private ZelleScreens() {
    }

    /** Signs in and picks the drawer item; returns the screen it opens. */
    static Activity open(String user, GoDoughMenuItem.Type item) {
        AbstractActivity landing = (AbstractActivity) StandIn.signIn(user, PASSWORD);
        landing.onButtonClicked(item);
        return next(landing);
    }

    /** The screen the activity starts next. */
    static Activity next(Activity activity) {
        return StandIn.startActivity(StandIn.awaitStarted(activity));
    }

    static String screen(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    static void await(Activity activity, String text) {
        try {
            StandIn.waitFor(() -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not on " + activity.getClass().getSimpleName() + ":\n" + screen(activity));
        }
    }

    static void click(Activity activity, int id) {
        StandIn.waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        StandIn.waitFor(() -> activity.findViewById(id) != null);
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a view of the dialog in front (a full-screen dialog fragment's). */
    static void clickInDialog(int id) {
        StandIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Answers the dialog showing the message with its positive button. */
    static void confirm(String message) {
        AlertDialog dialog = StandIn.awaitDialog(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits until a row of the list shows the words (rows off the screen count too). */
    static void awaitRow(Activity activity, int listId, String words) {
        StandIn.waitFor(() -> row((ListView) activity.findViewById(listId), words) >= 0);
    }

    /** Taps the row of the list whose text contains the words. */
    static void tapRow(Activity activity, int listId, String words) {
        StandIn.waitFor(() -> row((ListView) activity.findViewById(listId), words) >= 0);
        ListView list = activity.findViewById(listId);
        int position = row(list, words);
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, list.getAdapter().getItemId(position));
    }

    /** The shown row of the recycler list whose text contains the words, or null. */
    static View child(RecyclerView list, String words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i), new StringBuilder()).indexOf(words) >= 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int row(ListView list, String words) {
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (StandIn.texts(view, new StringBuilder()).indexOf(words) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /** Hands the result the finished activity set back to the one that started it for a result. */
    static void returnResult(Intent request, Activity from, Activity to) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
