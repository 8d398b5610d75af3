/*
 * Covers Remember my ID and biometric sign-in, with HostBiometricPrompt reporting when the
 * fingerprint prompt shows and answering it with a known finger. The first test stores the ID,
 * then reopens login to find it masked and locked. The second declines enrolment with Back, opts
 * in from the login form, enrols, and finally signs in by fingerprint from a fresh login page.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.testing.HostBiometricPrompt;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telvatra.godough.core.login.LoginStepsTest.next;
import static com.telvatra.godough.core.login.LoginStepsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Remember my ID, and biometric sign-in: opting in, enrolment with the device's prompt, sign-in from the stored token. */
@RunWith(RobolectricTestRunner.class)
public class RememberAndBiometricTest {

    @Test
    public void rememberedIdIsShownMaskedAndSignsInWithThePasswordOnly() {
        LoginFragmentActivity login = StandIn.openLogin();
        type(login, R.id.etxtUserId, "demo");
        type(login, R.id.etxtPwd, "Demo1234!");
        ((CheckBox) login.findViewById(R.id.remember_me_checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(next(login) instanceof AccountsFragmentActivity);
        // DATA2 is read straight from preferences. It must not be null here, or the contains check
        // throws.
        String stored = new PrefHandler(GoDoughApp.getApp()).getPreference("DATA2", null);
        assertFalse(stored, stored.contains("demo")); // encrypted in the secure store

        LoginFragmentActivity again = StandIn.openLogin();
        EditText id = again.findViewById(R.id.etxtUserId);
        // "demo" appears with only its first three letters, as "dem*****".
        assertEquals("dem*****", id.getText().toString());
        // The field is disabled, so only the password is typed.
        assertFalse(id.isEnabled());
        type(again, R.id.etxtPwd, "Demo1234!");
        again.findViewById(R.id.btn_login).performClick();
        assertTrue(next(again) instanceof AccountsFragmentActivity);
    }

    @Test
    public void optedInUserEnrolsWithTheFingerprintThenSignsInWithIt() throws Exception {
        Activity enrol = StandIn.signIn("bio.login", "Start1234");
        assertTrue(enrol instanceof BiometricEnrollmentFragmentActivity);
        enrol.onBackPressed(); // declining by Back signs out and asks again next time
        StandIn.awaitDialog("Cancel biometric login setup?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started service is run before the next screen is checked.
        StandIn.runStartedService();
        assertTrue(next(enrol) instanceof LoginFragmentActivity);

        LoginFragmentActivity login = StandIn.openLogin();
        ((CheckBox) login.findViewById(R.id.use_biometric_checkbox)).setChecked(true);
        type(login, R.id.etxtUserId, "bio.login");
        type(login, R.id.etxtPwd, "Start1234");
        login.findViewById(R.id.btn_login).performClick();
        Activity again = next(login);
        assertTrue(again instanceof BiometricEnrollmentFragmentActivity); // the opt-in outweighs the earlier "no"
        StandIn.waitFor(() -> again.findViewById(R.id.btn_continue) != null);
        again.findViewById(R.id.btn_continue).performClick();
        // Waits for the prompt to show, then answers it with a finger the prompt knows.
        StandIn.waitFor(HostBiometricPrompt::showing);
        HostBiometricPrompt.knownFinger();
        StandIn.awaitDialog("Biometric login is now set up on this device.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(again) instanceof AccountsFragmentActivity);

        LoginFragmentActivity back = StandIn.openLogin(); // the prompt opens by itself
        StandIn.waitFor(HostBiometricPrompt::showing);
        HostBiometricPrompt.knownFinger();
        // No password is typed, and the fingerprint alone leads to accounts.
        assertTrue(next(back) instanceof AccountsFragmentActivity);
    }
}
