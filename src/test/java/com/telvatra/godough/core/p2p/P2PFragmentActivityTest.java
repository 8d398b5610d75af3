/*
 * Exercises the pay-a-person screen opened from the drawer. It covers scheduling a payment, a
 * large payment that needs step-up MFA, adding a new payee through a dialog, and the error dialogs
 * for a missing payee or one with no payable dates. openPayAPerson signs in, starts the screen and
 * waits until its payee and from-account lists have loaded, because every test selects from those
 * spinners by position. screen joins the texts under the window's decor view into one string, and
 * that string is what the assertions search.
 */
package com.telvatra.godough.core.p2p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class P2PFragmentActivityTest {

    /** Casey's pay-a-person screen from the drawer, once its accounts and payees are in. */
    private static Activity openPayAPerson() {
        // onButtonClicked with the P2P type is the drawer's way into the screen. The intent it
        // starts is only recorded, so it is launched by hand.
        AbstractActivity landing = (AbstractActivity) StandIn.signIn("casey", "Casey1234!");
        landing.onButtonClicked(GoDoughMenuItem.Type.P2P);
        Activity p2p = StandIn.startActivity(StandIn.awaitStarted(landing));
        Spinner payees = p2p.findViewById(R.id.p2p_payee);
        // The wait requires at least four payee entries and exactly two accounts, so the later
        // selections by position land on loaded data.
        StandIn.waitFor(() -> payees.getCount() >= 4 && ((Spinner) p2p.findViewById(R.id.p2p_from_account)).getCount() == 2);
        return p2p;
    }

    private static String screen(Activity activity) {
        // Collects the texts under the activity's decor view into one string for contains and
        // matches checks.
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    @Test
    public void paysAPersonAndPayAnotherClearsTheForm() {
        Activity p2p = openPayAPerson();
        ((Spinner) p2p.findViewById(R.id.p2p_from_account)).setSelection(1);
        ((Spinner) p2p.findViewById(R.id.p2p_payee)).setSelection(2);
        // Picking a payee loads its available dates, and five entries means that list is in.
        Spinner dates = p2p.findViewById(R.id.p2p_date);
        StandIn.waitFor(() -> dates.getCount() == 5);
        assertTrue(screen(p2p).contains("Arrives by"));
        ((EditText) p2p.findViewById(R.id.p2p_amount)).setText("25.00");
        ((EditText) p2p.findViewById(R.id.p2p_memo)).setText("bike lock");
        p2p.findViewById(R.id.p2p_submit).performClick();
        // The appearance of a confirmation starting with P2P- is taken as the sign that the
        // payment was accepted.
        StandIn.waitFor(() -> screen(p2p).contains("P2P-"));
        assertTrue(screen(p2p).contains("Morgan Diaz") && screen(p2p).contains("$25.00") && screen(p2p).contains("bike lock"));

        ((P2PFragmentActivity) p2p).startAnotherTransaction();
        // After startAnotherTransaction, the confirmation must leave the screen and the form must
        // reset, with the payee back at position 0 and the memo empty.
        StandIn.waitFor(() -> !screen(p2p).contains("P2P-"));
        assertEquals(0, ((Spinner) p2p.findViewById(R.id.p2p_payee)).getSelectedItemPosition());
        assertEquals("", ((EditText) p2p.findViewById(R.id.p2p_memo)).getText().toString());
    }

    @Test
    public void aSteppedUpPaymentAsksTheMFAQuestionsThenIsConfirmed() throws Exception {
        Activity p2p = openPayAPerson();
        ((Spinner) p2p.findViewById(R.id.p2p_from_account)).setSelection(1);
        ((Spinner) p2p.findViewById(R.id.p2p_payee)).setSelection(2);
        StandIn.waitFor(() -> ((Spinner) p2p.findViewById(R.id.p2p_date)).getCount() == 5);
        ((EditText) p2p.findViewById(R.id.p2p_amount)).setText("1200.00");
        // Unlike 25.00 above, 1200.00 is expected to need step-up. The submit goes through a
        // started service that must be run before the challenge appears.
        p2p.findViewById(R.id.p2p_submit).performClick();
        StandIn.runStartedService();
        // passStepUp answers the challenge with the given question and answers, after which the
        // payment completes as in the plain case.
        StandIn.passStepUp(p2p, "What was the name of your first pet?", "rex", "Springfield");
        StandIn.waitFor(() -> screen(p2p).contains("P2P-"));
        // The larger amount is shown with a thousands separator.
        assertTrue(screen(p2p).contains("Morgan Diaz") && screen(p2p).contains("$1,200.00"));
    }

    /** Opens "add person" and fills the form. */
    private static void addPerson(Activity p2p, String first, String last, String email, String keyword) {
        ((Spinner) p2p.findViewById(R.id.p2p_payee)).setSelection(1);
        // Position 1 of the payee spinner opens the add dialog. The wait also requires the
        // dialog's e-mail field, so the form's views exist before any typing.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.p2p_email) != null);
        // The dialog is read from ShadowDialog because it has its own window, outside the
        // activity's views.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.p2p_first_name)).setText(first);
        ((EditText) dialog.findViewById(R.id.p2p_last_name)).setText(last);
        ((EditText) dialog.findViewById(R.id.p2p_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.p2p_keyword)).setText(keyword);
        // The positive button submits the form, and any validation error comes back as a separate
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anAddedPersonIsSelectedAndAWrongOneIsRefused() {
        Activity p2p = openPayAPerson();
        addPerson(p2p, "Robin", "Hale", "robin.hale@example", "garden");
        // An address with no top-level domain is refused with the e-mail error.
        StandIn.awaitDialog("Please enter a valid e-mail address.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        addPerson(p2p, "Robin", "Hale", "morgan.diaz@example.com", "garden");
        // An e-mail already on the payee list is refused as a duplicate, so the match is made on
        // the address.
        StandIn.awaitDialog("A person with this e-mail is already on your list.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        addPerson(p2p, "Robin", "Hale", "robin.hale@example.com", "garden");
        Spinner payees = p2p.findViewById(R.id.p2p_payee);
        // An accepted person is added as the fifth entry and selected, which loads dates for that
        // person.
        StandIn.waitFor(() -> payees.getCount() == 5 && payees.getSelectedItemPosition() == 4);
        StandIn.waitFor(() -> ((Spinner) p2p.findViewById(R.id.p2p_date)).getCount() == 5);
        assertTrue(screen(p2p).contains("Robin Hale"));
    }

    @Test
    public void missingPayeeAndMissingDatesAreExplained() {
        Activity p2p = openPayAPerson();
        // Submitting before any payee is chosen gives the choose-or-add dialog.
        p2p.findViewById(R.id.p2p_submit).performClick();
        StandIn.awaitDialog("Choose the person to pay, or add one.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) p2p.findViewById(R.id.p2p_payee)).setSelection(3);
        // Position 3 is a payee with no payable dates. Selecting it brings up the explanation on
        // its own, without a submit.
        StandIn.awaitDialog("This person cannot be paid on any date right now.");
    }
}
