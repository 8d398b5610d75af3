/*
 * Robolectric tests of the transaction detail screen and the check image viewer. They open an
 * account's history, find a transaction by description (paging the list until it appears) and
 * start the detail activity it launches. The first test follows the check images: it opens the
 * viewer, switches checks and sides, and detects each new image by comparing Bitmap references.
 * The second test checks that a transaction without checks hides the check parts.
 */
package com.telvatra.godough.core.accounts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvatra.godough.core.accounts.model.AccountTransaction;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transaction detail with the first check's front, and the check images viewer. */
@RunWith(RobolectricTestRunner.class)
public class AccountTransactionDetailActivityTest {

    /** Opens the history of the account and taps the transaction, paging on until it is there. */
    private static Activity detail(Activity history, String description) {
        ListView list = (ListView) history.findViewById(R.id.list);
        for (;;) {
            // The list counts as loaded once its first item is an AccountTransaction.
            StandIn.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof AccountTransaction);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof AccountTransaction && description.equals(((AccountTransaction) item).getDescription())) {
                    // The click passes no view and uses the position as the id.
                    list.performItemClick(null, i, i);
                    return StandIn.startActivity(StandIn.awaitStarted(history));
                }
            }
            // When the description is not found, selecting the last row makes the list load the
            // next page, and the loop waits for the count to grow. The loop ends only when the
            // description is found.
            int count = list.getAdapter().getCount();
            list.setSelection(count - 1);
            StandIn.waitFor(() -> list.getAdapter().getCount() > count);
        }
    }

    private static Bitmap shown(Activity activity) {
        // This returns null until the image view has a drawable.
        BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.check_image)).getDrawable();
        return image == null ? null : image.getBitmap();
    }

    @Test
    public void detailShowsTheTransactionAndTheFirstCheckAndOpensTheViewer() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Screens.awaitText(accounts, "Everyday Checking");
        Screens.accountRow(accounts, "Everyday Checking").performClick();
        Activity history = StandIn.startActivity(StandIn.awaitStarted(accounts));

        Activity detail = detail(history, "MOBILE DEPOSIT");
        Screens.awaitText(detail, "MOBILE DEPOSIT");
        String shown = Screens.text(detail);
        assertTrue(shown, shown.contains("$250.00"));
        assertTrue(shown, shown.contains("MD-4410"));
        // Two items match the viewer's two checks below: $100.00 plus $150.00 is the $250.00
        // deposit.
        assertTrue(shown, shown.contains("Number of Items\n  2\n"));
        StandIn.waitFor(() -> shown(detail) != null);

        detail.findViewById(R.id.check_image).performClick();
        Activity viewer = StandIn.startActivity(StandIn.awaitStarted(detail));
        assertTrue(viewer instanceof CheckImageFragmentActivity);
        Screens.awaitText(viewer, "$100.00");
        assertTrue(Screens.text(viewer).contains("$150.00"));
        StandIn.waitFor(() -> shown(viewer) != null);
        // Later waits compare against this reference, so a different Bitmap object counts as a new
        // image.
        Bitmap firstFront = shown(viewer);

        ListView items = (ListView) viewer.findViewById(R.id.check_list);
        // Tapping the second check should load its front image.
        items.performItemClick(null, 1, 1);
        StandIn.waitFor(() -> shown(viewer) != null && shown(viewer) != firstFront);
        Bitmap secondFront = shown(viewer);
        // The front button is disabled while the front is shown. After switching, the back button
        // is disabled.
        assertFalse(viewer.findViewById(R.id.btn_front).isEnabled());
        viewer.findViewById(R.id.btn_back).performClick();
        StandIn.waitFor(() -> shown(viewer) != null && shown(viewer) != secondFront);
        assertFalse(viewer.findViewById(R.id.btn_back).isEnabled());
        viewer.findViewById(R.id.btn_front).performClick();
        assertEquals(secondFront, shown(viewer)); // kept, not fetched again

        viewer.onBackPressed();
        detail.onBackPressed();
        // The detail activity finishes with result code 300 after its back press.
        assertEquals(300, shadowOf(detail).getResultCode());
    }

    @Test
    public void aTransactionWithoutChecksHidesTheImageAndItemCount() {
        Activity accounts = StandIn.signIn("demo", "Demo1234!");
        Screens.awaitText(accounts, "Everyday Checking");
        Screens.accountRow(accounts, "Everyday Checking").performClick();
        Activity history = StandIn.startActivity(StandIn.awaitStarted(accounts));
        Activity detail = detail(history, "COFFEE HOUSE #212");
        Screens.awaitText(detail, "COFFEE HOUSE #212");
        // The image view is GONE, not only INVISIBLE.
        assertEquals(View.GONE, detail.findViewById(R.id.check_image).getVisibility());
        assertFalse(Screens.text(detail).contains("Number of Items"));
        assertFalse(Screens.text(detail).contains("Reference Number"));
    }
}
