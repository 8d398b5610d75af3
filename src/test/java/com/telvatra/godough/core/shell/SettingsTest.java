/*
 * Robolectric tests of the Settings screen, which is a preference fragment. They cover the rows
 * and their summaries, choosing a landing page that the next sign-in uses, turning on fingerprint
 * sign-in through a credentials dialog and a biometric prompt, turning two-factor on after a code
 * check and off again, and changing the password under rules read from a service. Row helpers find
 * the fragment in R.id.layout and wait until it has preferences, because they fill in after the
 * screen starts. Screens opened for a result are started from the intent the tap records, and
 * results are handed back through the shadow.
 */
package com.telvatra.godough.core.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.accounts.statements.StatementFragmentActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.core.prefmenu.LandingPageFragmentActivity;
import com.telvatra.godough.core.prefmenu.PreferenceActivity;
import com.telvatra.godough.core.prefmenu.twofactor.TFAPageFragmentActivity;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.login.PasswordChangeFragmentActivity;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.testing.HostBiometricPrompt;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings activity must be a FragmentActivity whose fragment in R.id.layout is a
     * PreferenceFragmentCompat. The wait covers a screen that is still empty when the activity
     * starts.
     */
    private static PreferenceScreen rows(Activity settings) {
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) ((androidx.fragment.app.FragmentActivity) settings)
                .getSupportFragmentManager().findFragmentById(R.id.layout);
        StandIn.waitFor(() -> prefs.getPreferenceScreen().getPreferenceCount() > 0);
        return prefs.getPreferenceScreen();
    }

    /**
     * Builds one "title | summary" line per preference in order. A null summary is appended as
     * "null" (for example "Manage Cards | null"), and an empty one leaves "Change Password | ". A
     * summary that contains a newline spans two lines.
     */
    private static String summary(PreferenceScreen screen) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            out.append(p.getTitle()).append(" | ").append(p.getSummary()).append('\n');
        }
        return out.toString();
    }

    /** Taps the row; returns the intent of the page it opens for a result. */
    private static Intent tap(Activity settings, PreferenceScreen screen, String key) {
        // The key must exist on the screen, or findPreference returns null and the click fails.
        screen.findPreference(key).performClick();
        return StandIn.awaitStarted(settings);
    }

    @Test
    public void settingsListTheRowsAndTheChosenLandingPageIsWhereTheNextSignInLands() {
        Activity settings = Shell.tapDrawer(StandIn.signIn("demo", "Demo1234!"), "Settings");
        assertTrue(settings instanceof PreferenceActivity);
        assertEquals("Settings", settings.getTitle().toString());
        PreferenceScreen screen = rows(settings);
        assertEquals("Change Password | \nLanding Page | Current: Accounts\nThe page you see after signing in\nManage Cards | null\n"
                + "Two-Factor Authentication | Current: Off\nAsk for a code each time you sign in\nFingerprint Sign In | Sign in with your fingerprint\n", summary(screen));

        Activity chooser = StandIn.startActivity(tap(settings, screen, "custom_landing_page"));
        assertTrue(chooser instanceof LandingPageFragmentActivity);
        // The list is the view of the fragment the layout declares, so it carries that id.
        ListView pages = chooser.findViewById(R.id.dummy);
        // The chooser lists only pages; headers and the rows Settings, About and Sign Out from the
        // drawer are not offered.
        assertEquals("  Accounts\n  Transfers\n  Bill Pay\n  Deposits\n  Pay People\n  Statements\n  Money Management\n  Send Money with Zelle\n  Zelle Activity\n"
                + "  Alerts\n  Locations\n", Shell.rows(pages));
        Shell.tapRow(pages, "Statements");
        // Picking a page closes the chooser; there is no separate save step.
        assertTrue(chooser.isFinishing());

        // Signing in again now lands on the page just chosen.
        assertTrue(StandIn.signIn("demo", "Demo1234!") instanceof StatementFragmentActivity);
    }

    @Test
    public void aDeepLinkLandingTypeComesFirstAndADisabledChoiceFallsBackToAccounts() {
        // A landing type set on the app takes precedence over the saved choice for this sign-in.
        GoDoughApp.setLandingPageType(GoDoughMenuItem.Type.STATEMENTS);
        assertTrue(StandIn.signIn("demo", "Demo1234!") instanceof StatementFragmentActivity);
        // Used once: the next sign-in lands on the chosen page, here one the user does not have.
        new com.telvatra.godough.core.util.PrefHandler(GoDoughApp.getApp()).setPreference(
                GoDoughApp.getApp().getString(R.string.preferences_custom_landing_page_key), String.valueOf(GoDoughMenuItem.Type.WIRES.ordinal()));
        assertTrue(StandIn.signIn("demo", "Demo1234!") instanceof AccountsFragmentActivity);
    }

    @Test
    public void fingerprintSignInTurnsOnWithTheCredentialsSentByTheKeyboardsDone() {
        Activity settings = Shell.tapDrawer(StandIn.signIn("demo", "Demo1234!"), "Settings");
        SwitchPreference fingerprint = rows(settings).findPreference("TOUCHID");
        fingerprint.performClick();
        // The credentials dialog is found as the latest shown dialog that holds the user id field.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etxtUserId) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        EditText id = verify.findViewById(R.id.etxtUserId);
        // Masking with TYPE_MASK_CLASS keeps only the class bits. TYPE_CLASS_TEXT means a letter
        // keyboard, not a number pad.
        assertEquals(InputType.TYPE_CLASS_TEXT, id.getInputType() & InputType.TYPE_MASK_CLASS); // the keyboard offers letters
        id.setText("demo");
        EditText password = verify.findViewById(R.id.etxtPwd);
        password.setText("Demo1234!");
        // The keyboard's Done action submits the credentials; no button is pressed.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(verify.isShowing());
        StandIn.waitFor(HostBiometricPrompt::showing);
        // The prompt is answered through HostBiometricPrompt.knownFinger(), after which the switch
        // should turn on.
        HostBiometricPrompt.knownFinger();
        StandIn.waitFor(fingerprint::isChecked);
        settings.finish();
    }

    @Test
    public void twoFactorTurnsOnAfterACodeCheckAndOffAgain() {
        // The sam user starts with two-factor off.
        Activity settings = Shell.tapDrawer(StandIn.signIn("sam", Shell.PASSWORD), "Settings");
        PreferenceScreen screen = rows(settings);
        Activity tfa = StandIn.startActivity(tap(settings, screen, "tfa_authentication"));
        assertTrue(tfa instanceof TFAPageFragmentActivity);
        TextView status = tfa.findViewById(R.id.tfa_status);
        TextView button = tfa.findViewById(R.id.btn_tfa);
        assertEquals("Current: Off", status.getText().toString());

        // On needs a code confirmed in this session: the server redirects to the code screen.
        button.performClick();
        // The request is kept so the code screen's result can be delivered to the two-factor page
        // for that same request.
        Intent request = StandIn.awaitStarted(tfa);
        Activity code = StandIn.startActivity(request);
        assertTrue(code instanceof TwoFactorFragmentActivity);
        // The test waits until exactly one delivery method is offered, then picks it.
        StandIn.waitFor(() -> code.findViewById(R.id.delivery_method_group) != null
                && ((RadioGroup) code.findViewById(R.id.delivery_method_group)).getChildCount() == 1);
        ((RadioGroup) code.findViewById(R.id.delivery_method_group)).getChildAt(0).performClick();
        code.findViewById(R.id.btn_continue).performClick();
        // The test waits until both the code field is shown and LoginRoutes has a code recorded
        // for sam, then types that code.
        StandIn.waitFor(() -> code.findViewById(R.id.token_entry) != null && LoginRoutes.sentCode("sam") != null);
        ((EditText) code.findViewById(R.id.token_entry)).setText(LoginRoutes.sentCode("sam"));
        code.findViewById(R.id.btn_continue).performClick();
        StandIn.waitFor(code::isFinishing);
        // The result comes back as RESULT_CANCELED with no data. The page still shows On
        // afterwards, so its status does not depend on this result code.
        shadowOf(tfa).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Current: On", status.getText().toString());
        assertEquals("Disable", button.getText().toString());

        // Turning it off needs no code. The status changes only after the request finishes, hence
        // the wait.
        button.performClick();
        StandIn.waitFor(() -> "Current: Off".equals(status.getText().toString()));
        assertEquals("Enable", button.getText().toString());
    }

    @Test
    public void changePasswordGetsTheRulesFromTheServiceThenTheNewPasswordSignsIn() {
        Activity settings = Shell.tapDrawer(StandIn.signIn("pw.settings", "Start1234"), "Settings");
        rows(settings).findPreference("PASSWORDCHANGE").performClick();
        // Opening Change Password starts a service that fetches the password rules, and it has to
        // run before the change screen's intent is awaited.
        StandIn.runStartedService();
        Activity change = StandIn.startActivity(StandIn.awaitStarted(settings));
        // The maximum length of 20 comes from the rules that service returned.
        assertEquals(20, ((PasswordChangeFragmentActivity) change).getCredentialsChangeSettings().getPasswordMaximumLength());
        // The test waits until the current-password field is on screen, which happens once the
        // rules have loaded.
        StandIn.waitFor(() -> change.findViewById(R.id.original_pin) != null && change.findViewById(R.id.original_pin).isShown());
        ((EditText) change.findViewById(R.id.original_pin)).setText("Start1234");
        ((EditText) change.findViewById(R.id.new_password)).setText("Chosen2024");
        ((EditText) change.findViewById(R.id.re_enter_password)).setText("Chosen2024");
        change.findViewById(R.id.btn_continue).performClick();
        StandIn.waitFor(change::isFinishing);
        // Success is shown as a toast with the app's own message string.
        assertEquals(change.getString(R.string.password_change_success_msg), ShadowToast.getTextOfLatestToast());
        // Signing in with the new password lands on accounts.
        assertTrue(StandIn.signIn("pw.settings", "Chosen2024") instanceof AccountsFragmentActivity);
    }
}
