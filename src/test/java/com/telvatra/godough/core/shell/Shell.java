package com.telvatra.godough.core.shell;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telvatra.godough.core.R;
import com.telvatra.godough.testing.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Moves through the signed-in shell as a user does: drawer taps, list taps, background services. */
final class Shell {
    static final String PASSWORD = "Shell1234!";

    private Shell() {
    }

    static String text(Activity screen) {
        return StandIn.texts(screen.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Waits until the screen shows that text. */
    static void awaitText(Activity screen, String text) {
        StandIn.waitFor(() -> text(screen).contains(text));
    }

    /** Opens the drawer, taps the item with that label and returns the screen it opens. */
    static Activity tapDrawer(Activity screen, String label) {
        tapDrawerItem(screen, label);
        return StandIn.startActivity(StandIn.awaitStarted(screen));
    }

    static void tapDrawerItem(Activity screen, String label) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT, false);
        tapRow(screen.findViewById(R.id.left_drawer), label);
        // Robolectric draws nothing, so the closing slide (which the tap waits for) is ended here.
        drawer.closeDrawer(Gravity.LEFT, false);
    }

    /** The text of every row of the list, as its adapter builds them. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StandIn.texts(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    /** Taps the row of the list that shows the label. */
    static void tapRow(ListView list, String label) {
        StandIn.waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StandIn.texts(row, new StringBuilder()).indexOf("  " + label + "\n") >= 0) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no row " + label);
    }

}
