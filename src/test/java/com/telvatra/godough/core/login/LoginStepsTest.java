package com.telvatra.godough.core.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.telvatra.godough.core.accounts.AccountsFragmentActivity;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The steps the stand-in asks for after a good password, each through its screen to the landing page. */
@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest {

    static String shown(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Activity next(Activity activity) {
        return StandIn.startActivity(StandIn.awaitStarted(activity));
    }

    @Test
    public void mfaChallengeAnsweredRightLandsOnAccounts() {
        Activity mfa = StandIn.signIn("mfa.challenge", "Start1234");
        assertTrue(mfa instanceof MFAChallengeFragmentActivity);
        StandIn.waitFor(() -> shown(mfa).contains("What was the name of your first pet?"));
        assertTrue(shown(mfa).contains("In what city were you born?"));
        type(mfa, R.id.first_question_edit, "rex");
        type(mfa, R.id.second_question_edit, "Springfield ");
        mfa.findViewById(R.id.btn_continue).performClick();
        assertTrue(next(mfa) instanceof AccountsFragmentActivity);
    }

    @Test
    public void wrongMfaAnswersAskAgainThenBlock() {
        Activity mfa = StandIn.signIn("mfa.block", "Start1234");
        for (int i = 1; i <= 2; i++) {
            StandIn.waitFor(() -> mfa.findViewById(R.id.first_question_edit) != null);
            type(mfa, R.id.first_question_edit, "wrong");
            type(mfa, R.id.second_question_edit, "Springfield");
            mfa.findViewById(R.id.btn_continue).performClick();
            StandIn.awaitDialog("Your answers are not correct. Please try again.")
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        type(mfa, R.id.first_question_edit, "wrong");
        type(mfa, R.id.second_question_edit, "Springfield");
        mfa.findViewById(R.id.btn_continue).performClick();
        StandIn.awaitDialog("Your account is locked after too many wrong answers.");
    }
}
