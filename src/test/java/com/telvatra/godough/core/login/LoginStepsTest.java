/*
 * Signs in with several user IDs, each leading to a different step after the password, and drives
 * that step's screen to the accounts page. The steps are security questions, two-factor codes, a
 * forced password change, terms and e-mail, self-enrolment, biometric enrolment and new security
 * questions. The three static helpers are shared with the other login tests: shown gathers the
 * window's text, type fills an EditText, and next waits for the Intent an activity started and
 * starts it. Most tests begin with StandIn.signIn, which returns the screen that follows the
 * password. The one that needs recreate builds its screen through an ActivityController instead.
 */
package com.telvatra.godough.core.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.LoginRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps the stand-in asks for after a good password, each through its screen to the landing page. */
@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest {

    static String shown(Activity activity) {
        // Starts from the decor view, so the whole window's text is collected into one string that
        // the tests search with contains.
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /**
     * Casts without a check, so the id must name an EditText present in the activity, or the cast
     * or the setText call throws.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Activity next(Activity activity) {
        // Waits until the activity has started another one, then creates that one and returns it.
        return StandIn.startActivity(StandIn.awaitStarted(activity));
    }

    @Test
    public void mfaChallengeAnsweredRightLandsOnAccounts() {
        Activity mfa = StandIn.signIn("mfa.challenge", "Start1234");
        assertTrue(mfa instanceof MFAChallengeFragmentActivity);
        StandIn.waitFor(() -> shown(mfa).contains("What was the name of your first pet?"));
        assertTrue(shown(mfa).contains("In what city were you born?"));
        // The pet answer differs from the "Rex" used elsewhere only in case, and the city has a
        // trailing space. Landing on accounts shows that both still match.
        StandIn.answerMfa(mfa, "rex", "Springfield ");
        assertTrue(next(mfa) instanceof AccountsFragmentActivity);
    }

    @Test
    public void wrongMfaAnswersAskAgainThenBlock() {
        Activity mfa = StandIn.signIn("mfa.block", "Start1234");
        for (int i = 1; i <= 2; i++) {
            // Each round first waits for the question field. Two wrong rounds each bring the
            // try-again dialog, and the third, below, brings the lock.
            StandIn.waitFor(() -> mfa.findViewById(R.id.first_question_edit) != null);
            StandIn.answerMfa(mfa, "wrong", "Springfield");
            StandIn.awaitDialog("Your answers are not correct. Please try again.")
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        StandIn.answerMfa(mfa, "wrong", "Springfield");
        StandIn.awaitDialog("Your account is locked after too many wrong answers.");
    }

    @Test
    public void twoFactorCodeByTextWrongIsRefusedRightLandsOnAccounts() {
        Activity tfa = StandIn.signIn("tfa.user", "Start1234");
        assertTrue(tfa instanceof com.telvatra.godough.core.login.twofactor.TwoFactorFragmentActivity);
        // Waits until both delivery choices are listed before picking one of them.
        StandIn.waitFor(() -> tfa.findViewById(R.id.delivery_method_group) != null
                && ((RadioGroup) tfa.findViewById(R.id.delivery_method_group)).getChildCount() == 2);
        RadioGroup channels = tfa.findViewById(R.id.delivery_method_group);
        for (int i = 0; i < channels.getChildCount(); i++) {
            RadioButton channel = (RadioButton) channels.getChildAt(i);
            // Only the choice whose label contains 4417 is clicked. The other choice is left
            // unselected.
            if (channel.getText().toString().contains("4417")) {
                channel.performClick();
            }
        }
        tfa.findViewById(R.id.btn_continue).performClick();
        StandIn.waitFor(() -> tfa.findViewById(R.id.token_entry) != null && LoginRoutes.sentCode("tfa.user") != null);
        // Types a code sure to differ from the one sent: 000000, unless that was the code sent, in
        // which case 111111.
        type(tfa, R.id.token_entry, "000000".equals(LoginRoutes.sentCode("tfa.user")) ? "111111" : "000000");
        tfa.findViewById(R.id.btn_continue).performClick();
        StandIn.awaitDialog("The code you entered is not correct.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the error is dismissed, the same sent code still works.
        type(tfa, R.id.token_entry, LoginRoutes.sentCode("tfa.user"));
        tfa.findViewById(R.id.btn_continue).performClick();
        assertTrue(next(tfa) instanceof AccountsFragmentActivity);
    }

    @Test
    public void twoFactorBackAfterTurningThePhoneAsksBeforeLeaving() {
        LoginFragmentActivity login = StandIn.openLogin();
        type(login, R.id.etxtUserId, "tfa.user");
        type(login, R.id.etxtPwd, "Start1234");
        login.findViewById(R.id.btn_login).performClick();
        ActivityController<TwoFactorFragmentActivity> tfa =
                Robolectric.buildActivity(TwoFactorFragmentActivity.class, StandIn.awaitStarted(login)).setup();
        StandIn.waitFor(() -> tfa.get().findViewById(R.id.delivery_method_group) != null
                && ((RadioGroup) tfa.get().findViewById(R.id.delivery_method_group)).getChildCount() == 2);
        // After recreate, tfa.get() is the new instance. The dialog that follows Back shows that
        // the confirmation is set up again on that instance.
        tfa.recreate();
        tfa.get().onBackPressed();
        StandIn.awaitDialog("Going back will log you out.");
        tfa.pause().stop().destroy();
        login.finish();
    }

    @Test
    public void forcedPasswordChangeKeepsTheRulesThenTheNewPasswordSignsIn() {
        Activity change = StandIn.signIn("pw.change", "Start1234");
        assertTrue(change instanceof PasswordChangeFragmentActivity);
        // Waits for original_pin to show, because a forced change asks for the current password,
        // unlike the forgot flow.
        StandIn.waitFor(() -> change.findViewById(R.id.new_password) != null && change.findViewById(R.id.original_pin).isShown());
        type(change, R.id.original_pin, "Start1234");
        type(change, R.id.new_password, "short1");
        type(change, R.id.re_enter_password, "short1");
        assertTrue(!change.findViewById(R.id.btn_continue).isEnabled()); // too short for the rules
        // Reusing the current password passes the checks on the phone and is refused only after it
        // is sent, through the dialog below.
        type(change, R.id.new_password, "Start1234");
        type(change, R.id.re_enter_password, "Start1234");
        change.findViewById(R.id.btn_continue).performClick();
        StandIn.awaitDialog("The new password must differ from the current one.")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(change, R.id.new_password, "Renewed2024");
        type(change, R.id.re_enter_password, "Renewed2024");
        change.findViewById(R.id.btn_continue).performClick();
        assertTrue(next(change) instanceof AccountsFragmentActivity);
        // The new password is proved by a fresh sign-in with it.
        assertTrue(StandIn.signIn("pw.change", "Renewed2024") instanceof AccountsFragmentActivity);
    }

    @Test
    public void termsThenTheNextStepEmailRefusesABadAddressAndLands() {
        Activity terms = StandIn.signIn("terms.user", "Start1234");
        assertTrue(terms instanceof TermsAndConditionsFragmentActivity);
        // awaitLoaded is given the terms activity before its checkbox is touched.
        StandIn.awaitLoaded((TermsAndConditionsFragmentActivity) terms);
        ((CheckBox) terms.findViewById(R.id.agree_checkbox)).setChecked(true);
        terms.findViewById(R.id.btn_continue).performClick();
        Activity email = next(terms);
        assertTrue(email instanceof EmailAddressFragmentActivity);
        // The field starts filled with the address on file. Waiting for that exact value also
        // means the screen has loaded.
        StandIn.waitFor(() -> email.findViewById(R.id.email_address) != null
                && "terms.user@example.com".equals(((EditText) email.findViewById(R.id.email_address)).getText().toString()));
        type(email, R.id.email_address, "terry@example.c"); // the app takes it, the bank wants a real top-level domain
        email.findViewById(R.id.btn_continue).performClick();
        StandIn.awaitDialog("Please enter a valid e-mail address.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(email, R.id.email_address, "terry@example.org");
        email.findViewById(R.id.btn_continue).performClick();
        assertTrue(next(email) instanceof AccountsFragmentActivity);
    }

    @Test
    public void selfEnrolmentTermsPhoneCarrierAndTextsLand() {
        // Granted on the application before sign-in, so the permission is already held when the
        // enrolment screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        Activity enroll = StandIn.signIn("enroll.user", "Start1234");
        assertTrue(enroll instanceof EnrollmentFragmentActivity);
        // The cast succeeds, so the enrolment activity is a TermsAndConditionsFragmentActivity and
        // starts with the terms checkbox.
        StandIn.awaitLoaded((TermsAndConditionsFragmentActivity) enroll);
        ((CheckBox) enroll.findViewById(R.id.agree_checkbox)).setChecked(true);
        enroll.findViewById(R.id.btn_continue).performClick();
        StandIn.waitFor(() -> enroll.findViewById(R.id.provider) != null);
        Spinner carriers = enroll.findViewById(R.id.provider);
        carriers.setSelection(2); // after the "choose" entry: Verizon, AT&T
        // getSelectedItem returns a Carrier, and its name confirms that index 2 picked the
        // intended entry.
        assertEquals("AT&T", ((com.telvatra.godough.core.login.model.Carrier) carriers.getSelectedItem()).getName());
        type(enroll, R.id.phone_number, "5551234567");
        enroll.findViewById(R.id.btn_continue).performClick();
        // btn_yes only appears after the phone number is submitted, and pressing it accepts texts.
        StandIn.waitFor(() -> enroll.findViewById(R.id.btn_yes) != null);
        enroll.findViewById(R.id.btn_yes).performClick();
        assertTrue(next(enroll) instanceof AccountsFragmentActivity);
    }

    @Test
    public void biometricEnrolmentDeclinedLands() {
        Activity bio = StandIn.signIn("bio.user", "Start1234");
        assertTrue(bio instanceof BiometricEnrollmentFragmentActivity);
        StandIn.waitFor(() -> bio.findViewById(R.id.btn_cancel) != null);
        bio.findViewById(R.id.btn_cancel).performClick();
        assertTrue(next(bio) instanceof AccountsFragmentActivity);
    }

    @Test
    public void newSecurityQuestionsAndAPhoneAreCollectedThenLand() {
        Activity recollect = StandIn.signIn("mfa.recollect", "Start1234");
        assertTrue(recollect instanceof MFARecollectActivity);
        // Waits until the third spinner holds more than one entry, so that index 1 exists when it
        // is selected below.
        StandIn.waitFor(() -> recollect.findViewById(R.id.question_three_spinner) != null
                && ((Spinner) recollect.findViewById(R.id.question_three_spinner)).getCount() > 1);
        int[] spinners = { R.id.question_one_spinner, R.id.question_two_spinner, R.id.question_three_spinner };
        int[] answers = { R.id.answer_one, R.id.answer_two, R.id.answer_three };
        // Each spinner is set to index 1, and each answer differs by its index, for example
        // "answer 0" for the first question.
        for (int i = 0; i < 3; i++) {
            ((Spinner) recollect.findViewById(spinners[i])).setSelection(1);
            type(recollect, answers[i], "answer " + i);
        }
        recollect.findViewById(R.id.btn_submit).performClick();
        // Submit is pressed twice: first for the questions, then for the phone field that shows
        // afterwards.
        StandIn.waitFor(() -> recollect.findViewById(R.id.phone_number) != null && recollect.findViewById(R.id.phone_number).isShown());
        type(recollect, R.id.phone_number, "5559876543");
        recollect.findViewById(R.id.btn_submit).performClick();
        assertTrue(next(recollect) instanceof AccountsFragmentActivity);
    }
}
