/*
 * Checks the card-management list reached through Settings, each card's actions screen, and the
 * round trip that changes a card's status. Rows are tapped through the list's item-click path by
 * matching the card-number suffix. The started intent is turned into the actions activity by hand,
 * and that screen's result is delivered back to the list explicitly.
 */
package com.telvatra.godough.core.cards;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageCardsTest {

    @Test
    public void manageCardsListsEachCardWithItsStatus() {
        Activity manage = CardScreens.manageCards("demo", "Demo1234!");
        assertTrue(manage instanceof ManageCardsFragmentActivity);
        // Waiting for the last expected suffix means the list has loaded; each row shows holder,
        // suffix and status on consecutive lines.
        String shown = CardScreens.await(manage, "Ending (2208)");
        assertTrue(shown, shown.contains("Alex Morgan\n  Ending (4417)\n  Active"));
        assertTrue(shown, shown.contains("Alex Morgan\n  Ending (2208)\n  Lost/Stolen"));
    }

    @Test
    public void aDisabledProviderShowsItsMessageInPlaceOfTheList() {
        // For this user the card provider is off, so the screen shows the provider's message and
        // neither the cards nor the empty-list text.
        Activity manage = CardScreens.manageCards("cardsoff", "Cards1234!");
        String shown = CardScreens.await(manage, "Card management is closed for upgrades until Friday.");
        assertFalse(shown, shown.contains("Ending (5150)") || shown.contains("No cards were found."));
        // In this case the list view is absent from the layout altogether, not merely empty.
        assertTrue(manage.findViewById(R.id.list) == null);
    }

    /**
     * Taps the row whose card ends in the suffix and returns the intent that the tap started,
     * leaving the launch to the caller.
     */
    private static Intent tapCard(Activity manage, String suffix) {
        ListView list = manage.findViewById(R.id.list);
        // The type check skips any row that is not a card.
        CardScreens.tapRow(list, item -> item instanceof Card && suffix.equals(((Card) item).getCardNumberSuffix()));
        return StandIn.awaitStarted(manage);
    }

    private static Activity openActions(Activity manage, String suffix) {
        return StandIn.startActivity(tapCard(manage, suffix));
    }

    @Test
    public void eachStatusOffersOnlyItsActions() {
        Activity manage = CardScreens.manageCards("demo", "Demo1234!");
        // Each status gets its own actions screen opened from the same list; an active card offers
        // suspend and report but not activate or reorder.
        String active = CardScreens.await(openActions(manage, "4417"), "Report card lost or stolen");
        assertTrue(active, active.contains("Suspend card") && !active.contains("Activate card") && !active.contains("Reorder card"));
        // A suspended card offers activate instead of suspend.
        String suspended = CardScreens.await(openActions(manage, "8842"), "Report card lost or stolen");
        assertTrue(suspended, suspended.contains("Activate card") && !suspended.contains("Suspend card"));
        // A lost or stolen card offers reorder and none of the other three actions.
        String lost = CardScreens.await(openActions(manage, "2208"), "Reorder card");
        assertFalse(lost, lost.contains("Activate card") || lost.contains("Suspend card") || lost.contains("Report card"));
    }

    @Test
    public void activatingACardReloadsTheListWithItsNewStatus() {
        Activity manage = CardScreens.manageCards("demo", "Demo1234!");
        CardScreens.await(manage, "Jordan Morgan\n  Ending (1203)\n  Inactive");
        // The intent is kept so the result can be delivered for that same request.
        Intent started = tapCard(manage, "1203");
        Activity actions = StandIn.startActivity(started);
        ListView list = actions.findViewById(R.id.list);
        // The actions list holds action values rather than text, so the row is matched by
        // identity.
        CardScreens.tapRow(list, item -> item == com.telvatra.godough.core.cards.model.CardActions.Action.ACTIVATE);
        // Choosing activate must finish the actions screen with an OK result.
        StandIn.waitFor(actions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(actions).getResultCode());
        // Only after this result is handed to the list screen does it show the new status.
        shadowOf(manage).receiveResult(started, Activity.RESULT_OK, null);
        CardScreens.await(manage, "Jordan Morgan\n  Ending (1203)\n  Active");
    }
}
