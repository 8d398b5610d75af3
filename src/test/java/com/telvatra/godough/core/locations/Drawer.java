/*
 * A test helper that moves between signed-in screens through their side drawer. It finds a drawer
 * row by its menu item type rather than by its text, clicks it through the list's item-click path,
 * and builds the started screen from the recorded intent. It also reads the Alerts row's badge.
 */
package com.telvatra.godough.core.locations;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

/** Opens a screen the way the user does: open the drawer, tap the item, let the drawer close. */
public final class Drawer {
    private Drawer() {
    }

    public static Activity open(Activity activity, GoDoughMenuItem.Type type) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened and closed without animation, so the state changes at once.
        drawer.openDrawer(Gravity.LEFT, false);
        ListView items = activity.findViewById(R.id.left_drawer);
        // Acts on the first row of the given type; when no row matches, the AssertionError names
        // the type.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((GoDoughMenuItem) items.getAdapter().getItem(i)).getType() == type) {
                // No row view is passed, and the list's item listener gets the index as both
                // position and id.
                items.performItemClick(null, i, i);
                drawer.closeDrawer(Gravity.LEFT, false);
                // The drawer is closed first, as the user's sequence has it, and then the new
                // screen is built from the intent the tap started.
                return StandIn.startActivity(StandIn.awaitStarted(activity));
            }
        }
        throw new AssertionError("No drawer item " + type);
    }

    /** The count the drawer's Alerts item shows, "" when it shows none. */
    public static String alertBadge(Activity activity) {
        ListView items = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((GoDoughMenuItem) items.getAdapter().getItem(i)).getType() == GoDoughMenuItem.Type.ALERTS) {
                // Renders the row anew through the adapter to read its badge.
                TextView badge = items.getAdapter().getView(i, null, items).findViewById(R.id.buttonBadge);
                // A hidden badge yields the empty string, whatever text it holds.
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        throw new AssertionError("No Alerts item");
    }
}
