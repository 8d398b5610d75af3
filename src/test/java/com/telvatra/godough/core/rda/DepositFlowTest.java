/*
 * Robolectric tests of the remote deposit flows reached from the drawer's deposit item. They cover
 * sign-up through the terms, registration and account choice up to the limits screen; a status
 * that only shows a message; the history list and a deposit's details with its image; capturing,
 * rotating and submitting a check; refusal over the daily limit; the deposit information screen;
 * and the purge of leftover check files at sign-in. Screens are started from the Intents their
 * callers requested. Results from the capture screen and the deposit form are delivered by hand
 * with receiveResult, and Services.runStarted is called after screens start.
 */
package com.telvatra.godough.core.rda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.rda.model.GoDoughCheck;
import com.telvatra.godough.core.rda.registration.RDAMessageFragmentActivity;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.core.rda.registration.RDAVelocityFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DepositFlowTest {

    /** Signs in and opens the drawer's deposit item; the status check runs. */
    private static Activity openDeposits(String user, String password) {
        // The cast is needed because onButtonClicked is called on AbstractActivity.
        AbstractActivity landing = (AbstractActivity) StandIn.signIn(user, password);
        landing.onButtonClicked(GoDoughMenuItem.Type.RDA);
        Activity review = StandIn.startActivity(StandIn.awaitStarted(landing));
        // Called after the review screen starts; the tests then read what that screen shows or
        // launches next.
        Services.runStarted();
        return review;
    }

    private static String screen(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /**
     * Wraps the wait so that a failure names the missing text and prints the whole screen, keeping
     * the original error as its cause.
     */
    private static void waitText(Activity activity, String text) {
        try {
            StandIn.waitFor(() -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in:\n" + screen(activity), e);
        }
    }

    @Test
    public void signUpAcceptsTermsRegistersAndShowsTheLimits() {
        Activity review = openDeposits("jordan", "Jordan1234!");
        Intent terms = StandIn.awaitStarted(review);
        // The first launch carries REDIRECT_TO 1; the launch after the terms are accepted carries
        // 2.
        assertEquals(1, terms.getIntExtra("REDIRECT_TO", 0));
        Activity termsScreen = StandIn.startActivity(terms);
        CheckBox agree = termsScreen.findViewById(R.id.agree_checkbox);
        // The box is checked only once it has become enabled.
        StandIn.waitFor(agree::isEnabled);
        agree.setChecked(true);
        termsScreen.findViewById(R.id.btn_continue).performClick();

        Intent registration = StandIn.awaitStarted(termsScreen);
        assertEquals(2, registration.getIntExtra("REDIRECT_TO", 0));
        Activity info = StandIn.startActivity(registration);
        EditText email = info.findViewById(R.id.edtEmail);
        // The email is filled in for this user; waiting for it keeps the typed fields from being
        // entered before that fill is done.
        StandIn.waitFor(() -> "jordan.blake@example.com".equals(email.getText().toString()));
        ((EditText) info.findViewById(R.id.edtFirstName)).setText("Jordan");
        ((EditText) info.findViewById(R.id.edtLastName)).setText("Blake");
        ((EditText) info.findViewById(R.id.edtConfirmEmail)).setText("jordan.blake@example.com");
        info.findViewById(R.id.btn_continue).performClick();

        // The same Activity goes on to show an account list with two rows for this user, and the
        // first one is chosen.
        StandIn.waitFor(() -> info.findViewById(R.id.rda_accounts_list) != null
                && ((RecyclerView) info.findViewById(R.id.rda_accounts_list)).getChildCount() == 2);
        ((CheckBox) ((RecyclerView) info.findViewById(R.id.rda_accounts_list)).getChildAt(0)).setChecked(true);
        info.findViewById(R.id.btn_continue).performClick();
        // Continuing requests two launches: the first awaited is the limits screen and the next is
        // the deposit review.
        Activity limits = StandIn.startActivity(StandIn.awaitStarted(info));
        assertTrue(limits instanceof RDAVelocityFragmentActivity);
        assertEquals(DepositReviewFragmentActivity.class.getName(), StandIn.awaitStarted(info).getComponent().getClassName());
        // A new enrollment shows none of its daily count or amount used.
        assertTrue(screen(limits), screen(limits).contains("0 of 3") && screen(limits).contains("$0.00 of $2,500.00"));
    }

    @Test
    public void aStatusOtherThanEnrolledEnabledShowsItsMessage() {
        // For this user the status check leads to the message screen, and the review screen
        // finishes itself.
        Activity review = openDeposits("riley", "Riley1234!");
        Activity message = StandIn.startActivity(StandIn.awaitStarted(review));
        assertTrue(message instanceof RDAMessageFragmentActivity);
        waitText(message, "Mobile deposit is on hold for your accounts.");
        assertTrue(review.isFinishing());
    }

    @Test
    public void historyListsDepositsAndOpensTheirDetailsWithImages() {
        Activity review = openDeposits("demo", "Demo1234!");
        waitText(review, "$250.00");
        assertTrue(screen(review).contains("$1,800.00"));
        ListView list = review.findViewById(R.id.list);
        // Position 0 is clicked, and its details screen is then read.
        list.performItemClick(list.getChildAt(0), 0, 0); // the newest first
        Activity details = StandIn.startActivity(StandIn.awaitStarted(review));
        waitText(details, "RDA-1");
        assertTrue(screen(details).contains("Everyday Checking") && screen(details).contains("Deposited"));
        ImageView front = details.findViewById(R.id.deposit_front_image);
        // The front image is checked after the text, by waiting for the view to have a drawable.
        StandIn.waitFor(() -> front.getDrawable() != null);
    }

    /** Captures one side through the MiSnap stand-in and hands its result back to the form. */
    private static void capture(Activity form, int prompt) {
        // Tapping the side's prompt requests the camera Activity, which is built and set up
        // directly; its result is passed back against the form's request because Robolectric does
        // not deliver it on its own.
        form.findViewById(prompt).performClick();
        Intent camera = StandIn.awaitStarted(form);
        Activity misnap = Robolectric.buildActivity(
                com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2.class, camera).setup().get();
        shadowOf(form).receiveResult(camera, shadowOf(misnap).getResultCode(), shadowOf(misnap).getResultIntent());
    }

    @Test
    public void depositsACheckWithItsRotatedFrontAndTheHistoryShowsIt() {
        // The camera feature is reported present before the review screen opens, and the deposit
        // button is then expected to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity review = openDeposits("casey", "Casey1234!");
        View fab = review.findViewById(R.id.deposit_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent depositIntent = StandIn.awaitStarted(review);
        Activity form = StandIn.startActivity(depositIntent);
        Spinner accounts = form.findViewById(R.id.accountSpinner);
        // This user's account spinner holds three entries once loaded.
        StandIn.waitFor(() -> accounts.getCount() == 3);

        capture(form, R.id.check_front);
        capture(form, R.id.check_back);
        assertEquals(3, GoDoughCheck.checkImagesExists());
        form.findViewById(R.id.check_front_thumbnail).performClick();
        // The front thumbnail opens a popup menu; the item at index 3 is the one this test calls
        // right, and its listener is called directly.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem right = menu.getMenu().getItem(3);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(right);
        byte[] sent = GoDoughCheck.retrieveCheckImage(GoDoughCheck.CHECK_IMAGE_FRONT);
        // inJustDecodeBounds reads only the size, so the stored front bytes are checked to be
        // taller than wide after the rotation.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
        assertTrue("rotated image is sent: " + size.outWidth + "x" + size.outHeight, size.outHeight > size.outWidth);

        // Position 1 in the spinner is the account that the confirmation names.
        accounts.setSelection(1);
        ((EditText) form.findViewById(R.id.amount_edit)).setText("43.21");
        form.findViewById(R.id.btn_deposit).performClick();
        // The confirmation shows a reference starting with RDA-, together with the account and the
        // amount.
        waitText(form, "RDA-");
        assertTrue(screen(form).contains("Casey Checking") && screen(form).contains("$43.21"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's OK result is handed to the review screen, which then lists the new deposit.
        shadowOf(review).receiveResult(depositIntent, Activity.RESULT_OK, null);
        waitText(review, "$43.21");
    }

    @Test
    public void aDepositOverTheDailyLimitIsRefusedWithTheServersMessage() {
        AbstractActivity landing = (AbstractActivity) StandIn.signIn("casey", "Casey1234!");
        // Launching with an account opens the deposit form directly, with that account as the
        // data.
        Intent quick = com.telvatra.godough.core.navigation.FeatureNavigatorFascade.getLaunchPageWithData(
                newAccount("5002", "Casey Savings"), com.telvatra.godough.core.navigation.model.NavigationConfig.NavType.RDA, landing);
        Activity form = StandIn.startActivity(quick);
        Services.runStarted();
        Spinner accounts = form.findViewById(R.id.accountSpinner);
        // The passed account ends up selected at spinner position 2.
        StandIn.waitFor(() -> accounts.getSelectedItemPosition() == 2);
        capture(form, R.id.check_front);
        capture(form, R.id.check_back);
        ((EditText) form.findViewById(R.id.amount_edit)).setText("3000.00");
        // The amount is above the $2,500.00 daily limit, so submitting brings up the dialog with
        // the server's refusal.
        form.findViewById(R.id.btn_deposit).performClick();
        StandIn.awaitDialog("This deposit would pass your daily limit of 3 deposits or $2,500.00.");
    }

    private static com.telvatra.godough.core.model.GoDoughAccount newAccount(String id, String name) {
        com.telvatra.godough.core.model.GoDoughAccount account = new com.telvatra.godough.core.model.GoDoughAccount();
        account.setId(id);
        account.setName(name);
        return account;
    }

    @Test
    public void depositInformationShowsTheLimitsUsedAndTheTerms() {
        Activity review = openDeposits("demo", "Demo1234!");
        waitText(review, "$250.00");
        // Opened directly by intent rather than through a menu.
        Intent infoIntent = new Intent(review, RDADepositInformationFragmentActivity.class);
        Activity info = StandIn.startActivity(infoIntent);
        Services.runStarted();
        waitText(info, "0 of 3");
        waitText(info, "Terms and conditions");
        // The daily and the second amount limit both appear with how much of each is used.
        assertTrue(screen(info).contains(" of $2,500.00") && screen(info).contains(" of $10,000.00"));
    }

    @Test
    public void signingInPurgesLeftoverCheckImagesAndTheSerial() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // One file whose name has the check-image prefix and one without it, to show that the
        // purge removes only the first.
        java.io.File leftover = new java.io.File(app.getFilesDir(), "JHA-RDA-Image-1");
        java.io.File other = new java.io.File(app.getFilesDir(), "keep.txt");
        assertTrue(leftover.createNewFile() && other.createNewFile());
        // A saved serial is expected to be cleared by signing in.
        new com.telvatra.godough.core.util.Prefs(app).setRDASerialID("serial-1");
        StandIn.signIn("demo", "Demo1234!");
        assertTrue(!leftover.exists() && other.exists());
        assertEquals(null, new com.telvatra.godough.core.util.Prefs(app).getRDASerialID());
    }
}
