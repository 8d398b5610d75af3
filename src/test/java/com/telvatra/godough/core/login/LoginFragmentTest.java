/*
 * Exercises the login form: wrong passwords leading to a locked account, a killed login coming
 * back without its error dialog, and the contact screen's details and dial action. attempt types a
 * user and password and presses the login button for the first two tests. shown, type and next
 * come from LoginStepsTest.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.telvatra.godough.core.login.LoginStepsTest.next;
import static com.telvatra.godough.core.login.LoginStepsTest.shown;
import static com.telvatra.godough.core.login.LoginStepsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login form: password sign-in and its refusals, contact the bank. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Returns as soon as the button is pressed. The caller then either checks that nothing started
     * or waits for the dialog the server's answer brings.
     */
    private static void attempt(LoginFragmentActivity login, String user, String password) {
        type(login, R.id.etxtUserId, user);
        type(login, R.id.etxtPwd, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emptyFieldIsNotSentWrongPasswordsFailThenTheUserIsBlocked() {
        LoginFragmentActivity login = StandIn.openLogin();
        attempt(login, "lock.user", " ");
        assertNull(shadowOf(login).getNextStartedActivity()); // refused on the phone: the stand-in counts no failure
        // Two wrong passwords each bring the not-correct dialog, which is dismissed before the
        // next try. The third wrong password, below, brings the lock dialog instead.
        for (int i = 0; i < 2; i++) {
            attempt(login, "lock.user", "Wrong1234");
            StandIn.awaitDialog("The user ID or password you entered is not correct.")
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        attempt(login, "lock.user", "Wrong1234");
        StandIn.awaitDialog("Your account is locked").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different password after the lock still gets only the lock dialog.
        attempt(login, "lock.user", "Start1234");
        StandIn.awaitDialog("Your account is locked");
    }

    @Test
    public void aLoginKilledWhileItsErrorShowsComesBackWithoutTheError() {
        LoginFragmentActivity login = StandIn.openLogin();
        attempt(login, "no.such.user", "Wrong1234");
        StandIn.awaitDialog("The user ID or password you entered is not correct.");
        Bundle saved = new Bundle();
        // State is saved while the error dialog is up, as the system does before killing an
        // activity, and then the original is finished.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(login, saved);
        login.finish();
        // A new activity is built from the same Intent and restored from that Bundle. The wait
        // passes only once its fragment manager holds no DialogFragment, which shows the error was
        // not restored.
        ActivityController<LoginFragmentActivity> back =
                Robolectric.buildActivity(LoginFragmentActivity.class, login.getIntent()).setup(saved);
        StandIn.waitFor(() -> back.get().getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof DialogFragment));
        assertNotNull(back.get().findViewById(R.id.etxtUserId));
        back.pause().stop().destroy();
    }

    @Test
    public void contactUsShowsTheBanksDetailsAndDials() {
        LoginFragmentActivity login = StandIn.openLogin();
        login.findViewById(R.id.btn_contact_us).performClick();
        Activity contact = next(login);
        assertTrue(contact instanceof ContactUsFragmentActivity);
        // The collected text is also passed as the assertion message, so a failure prints what was
        // on screen.
        String text = shown(contact);
        assertTrue(text, text.contains("(555) 010-4417") && text.contains("help@example.com")
                && text.contains("100 Main Street, Springfield, MO 65801"));
        contact.findViewById(R.id.contact_phone_number_section).performClick();
        // The phone section starts an ACTION_DIAL Intent, which opens the dialer with the number
        // filled in rather than placing the call. Its scheme-specific part is the number exactly
        // as displayed.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("(555) 010-4417", dial.getData().getSchemeSpecificPart());
    }
}
