package com.telvatra.godough.core.payments;

import android.app.Activity;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.model.GoDoughMenuItem;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTabsFragmentActivityTest {

    /** Signs in and taps Payments in the drawer; returns the payments screen once its list shows. */
    static PaymentsTabsFragmentActivity openPayments() {
        Activity landing = StandIn.signIn("demo", "Demo1234!");
        ((AbstractActivity) landing).onButtonClicked(GoDoughMenuItem.Type.PAYMENTS);
        PaymentsTabsFragmentActivity payments = (PaymentsTabsFragmentActivity) StandIn.startActivity(StandIn.awaitStarted(landing));
        StandIn.waitFor(() -> screen(payments).contains("Pending"));
        return payments;
    }

    static String screen(Activity activity) {
        return StandIn.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    @Test
    public void listsPendingThenPastPayments() {
        PaymentsTabsFragmentActivity payments = openPayments();
        String shown = screen(payments);
        assertTrue(shown, shown.matches("(?s).*Pending.*Rent\n  \\$1,250.00\n  One time\n  Scheduled"
                + ".*Electric\n  \\$84.50\n  Recurring\n  Scheduled.*Past.*"));
    }
}
