package com.telvatra.godough.core.accounts;

import android.app.Activity;

import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountsFragmentActivityTest {

    @Test
    public void signInLandsOnTheAccountsOverview() {
        Activity landing = StandIn.signIn("demo", "Demo1234!");
        assertTrue(landing instanceof AccountsFragmentActivity);
        StandIn.waitFor(() -> StandIn.texts(landing.getWindow().getDecorView(), new StringBuilder())
                .indexOf("Everyday Checking\n  $5,497.68") >= 0);
    }
}
