/*
 * Drives the forgot-password flow from the login page: choose e-mail delivery, enter the user,
 * address and subject, type the code LoginRoutes records as sent, answer the security question,
 * then set a new password. Both tests use the helpers shown, type and next from LoginStepsTest,
 * plus the local click, which waits for a view to be visible before pressing it. One test replaces
 * the running screen through recreate while the answer is being checked, to see that the question
 * can still be answered. The other walks through a refused address and the password help page, and
 * ends by signing in with the new password.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LoginRoutes;

import static com.telvatra.godough.core.login.LoginStepsTest.next;
import static com.telvatra.godough.core.login.LoginStepsTest.shown;
import static com.telvatra.godough.core.login.LoginStepsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /** Waits for the view and clicks it. */
    static void click(Activity activity, int id) {
        // Polls through StandIn.waitFor until the view exists and isShown, so a press never lands
        // on a screen that is still loading or hidden. findViewById is called again after the wait
        // because the lambda's result is not kept.
        StandIn.waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    @Test
    public void turningThePhoneWhileTheAnswerIsCheckedLetsTheUserAnswerAgain() {
        LoginFragmentActivity login = StandIn.openLogin();
        login.findViewById(R.id.btn_forgot_password).performClick();
        // The screen is built through a controller from the Intent that login started, not through
        // next(), so the test can later call recreate, pause, stop and destroy on it.
        ActivityController<ForgotPasswordFragmentActivity> forgot =
                Robolectric.buildActivity(ForgotPasswordFragmentActivity.class, StandIn.awaitStarted(login)).setup();
        // The radio button is only present once the first step has loaded, so the test waits for
        // it before checking it.
        StandIn.waitFor(() -> forgot.get().findViewById(R.id.radio_email) != null);
        ((RadioButton) forgot.get().findViewById(R.id.radio_email)).setChecked(true);
        click(forgot.get(), R.id.btn_continue);
        StandIn.waitFor(() -> forgot.get().findViewById(R.id.delivery_id) != null);
        type(forgot.get(), R.id.current_username, "forgot.user");
        type(forgot.get(), R.id.delivery_id, "forgot.user@example.com");
        type(forgot.get(), R.id.subject_content, "Password reset");
        click(forgot.get(), R.id.btn_continue);
        // The wait also holds until LoginRoutes reports a code for this user, so the token typed
        // on the next line is never null.
        StandIn.waitFor(() -> forgot.get().findViewById(R.id.token_entry) != null && LoginRoutes.sentCode("forgot.user") != null);
        type(forgot.get(), R.id.token_entry, LoginRoutes.sentCode("forgot.user"));
        click(forgot.get(), R.id.btn_continue);
        StandIn.waitFor(() -> shown(forgot.get()).contains("What was the name of your first pet?"));
        type(forgot.get(), R.id.challenge_answer, "Rex");
        // Pressed without the click helper's wait, so that recreate runs straight after the press.
        forgot.get().findViewById(R.id.btn_continue).performClick();
        forgot.recreate(); // the phone is turned while the answer is checked
        // After recreate, forgot.get() returns the new instance, so the test waits for that
        // instance to load and to show the question again, then types the answer into it.
        StandIn.awaitLoaded(forgot.get());
        StandIn.waitFor(() -> shown(forgot.get()).contains("What was the name of your first pet?"));
        type(forgot.get(), R.id.challenge_answer, "Rex");
        click(forgot.get(), R.id.btn_continue);
        // A visible new-password field shows that the answer given after recreation was accepted.
        StandIn.waitFor(() -> forgot.get().findViewById(R.id.new_password) != null && forgot.get().findViewById(R.id.new_password).isShown());
        // Closes both activities so that nothing from this test is left running.
        forgot.pause().stop().destroy();
        login.finish();
    }

    @Test
    public void codeByEmailSecurityAnswerAndNewPasswordSignIn() {
        LoginFragmentActivity login = StandIn.openLogin();
        type(login, R.id.etxtUserId, "forgot.user");
        login.findViewById(R.id.btn_forgot_password).performClick();
        // next() waits for the Intent that login started and starts that activity, so the check
        // that follows confirms which screen the button opens.
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPasswordFragmentActivity);
        StandIn.waitFor(() -> forgot.findViewById(R.id.radio_email) != null);
        ((RadioButton) forgot.findViewById(R.id.radio_email)).setChecked(true);
        click(forgot, R.id.btn_continue);

        StandIn.waitFor(() -> forgot.findViewById(R.id.delivery_id) != null);
        type(forgot, R.id.current_username, "forgot.user");
        // A mismatched address is entered on purpose, to draw the records-mismatch dialog once
        // Continue is pressed.
        type(forgot, R.id.delivery_id, "someone.else@example.com");
        // The subject is required: Continue waits for it, and its hint says so.
        assertFalse(forgot.findViewById(R.id.btn_continue).isEnabled());
        assertEquals("Message subject (required)", ((EditText) forgot.findViewById(R.id.subject_content)).getHint().toString());
        type(forgot, R.id.subject_content, "Password reset");
        assertTrue(forgot.findViewById(R.id.btn_continue).isEnabled());
        click(forgot, R.id.btn_continue);
        // After the dialog is dismissed the user stays on the same step. Only the address is
        // retyped, and the user and subject entered earlier are still used by the next Continue.
        StandIn.awaitDialog("The details you entered do not match our records.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(forgot, R.id.delivery_id, "forgot.user@example.com");
        click(forgot, R.id.btn_continue);

        StandIn.waitFor(() -> forgot.findViewById(R.id.token_entry) != null && LoginRoutes.sentCode("forgot.user") != null);
        type(forgot, R.id.token_entry, LoginRoutes.sentCode("forgot.user"));
        click(forgot, R.id.btn_continue);

        StandIn.waitFor(() -> shown(forgot).contains("What was the name of your first pet?"));
        type(forgot, R.id.challenge_answer, "Rex");
        click(forgot, R.id.btn_continue);

        StandIn.waitFor(() -> forgot.findViewById(R.id.new_password) != null && forgot.findViewById(R.id.new_password).isShown()
                && !forgot.findViewById(R.id.original_pin).isShown()); // the rules are loaded: no current password asked
        // The help icon opens a separate activity. The test then goes on typing into forgot, which
        // is still present.
        forgot.findViewById(R.id.password_change_help_icon).performClick();
        Activity help = next(forgot);
        assertTrue(help instanceof PasswordChangeHelpFragmentActivity);
        assertTrue(shown(help).contains("at least one letter and one number"));

        // The same value goes into both fields and contains letters and digits, as the help text
        // just checked requires.
        type(forgot, R.id.new_password, "Found2024x");
        type(forgot, R.id.re_enter_password, "Found2024x");
        click(forgot, R.id.btn_continue);
        // The new password is proved twice: Continue lands on accounts, and a fresh StandIn.signIn
        // with it lands there too.
        assertTrue(next(forgot) instanceof AccountsFragmentActivity);
        assertTrue(StandIn.signIn("forgot.user", "Found2024x") instanceof AccountsFragmentActivity);
    }
}
