package com.telvatra.godough.core.accounts;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

/** Finds what the accounts screens show, and taps through them as a user does. */
public final class Screens {

    private Screens() {
    }

    /** The visible texts of the activity, one a line. */
    public static String text(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Waits until the activity shows the text. */
    public static void awaitText(Activity activity, String text) {
        StandIn.waitFor(() -> text(activity).contains(text));
    }

    /** The visible text view under the root that shows exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest ancestor of the view (or itself) that reacts to taps. */
    public static View clickable(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Scrolls the account groups until the account shows, and returns its row (the area around its name). */
    public static View accountRow(Activity accounts, String name) {
        RecyclerView groups = (RecyclerView) accounts.findViewById(com.telvatra.godough.core.accounts.R.id.account_recycler_view);
        StandIn.waitFor(() -> groups.getAdapter().getItemCount() > 0);
        for (int i = 0; find(accounts.getWindow().getDecorView(), name) == null; i++) {
            groups.scrollToPosition(i);
            int group = i;
            StandIn.waitFor(() -> !groups.isLayoutRequested() || group >= groups.getAdapter().getItemCount());
        }
        return clickable(find(accounts.getWindow().getDecorView(), name));
    }

    /** Taps the drawer item of that menu type and returns the screen it opens. */
    public static Activity drawer(Activity activity, GoDoughMenuItem.Type type) {
        tapDrawer(activity, type);
        return StandIn.startActivity(StandIn.awaitStarted(activity));
    }

    /** Opens the drawer and taps the item of that menu type. */
    public static void tapDrawer(Activity activity, GoDoughMenuItem.Type type) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT, false);
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GoDoughMenuItem) list.getAdapter().getItem(i)).getType() == type) {
                list.performItemClick(list, i, i);
                drawer.closeDrawer(Gravity.LEFT, false); // the item's action runs once the drawer is closed
                return;
            }
        }
        throw new AssertionError("no drawer item " + type);
    }
}
