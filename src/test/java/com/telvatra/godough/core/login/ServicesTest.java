/*
 * Checks two sign-in related services by starting each one as an ordinary Android service and
 * reading the reply it posts through LocalBroadcastManager. The ask helper registers a receiver
 * for the request's action before it starts the service. It then runs the started service, waits
 * for the reply and asserts the OK result extra, and the test reads each service's own extras from
 * that reply. The test signs in first, so both requests run inside a session.
 */
package com.telvatra.godough.core.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.model.CredentialsChangeSettings;
import com.telvatra.godough.core.service.AbstractGoDoughIntentService;
import com.telvatra.godough.core.service.model.ServiceConfig;
import com.telvatra.godough.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The MFA check and the password rules, answered by local broadcast as transfers, bill pay and the preferences ask. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Starts the service as its callers do (class name from ServiceConfig, their action) and returns its broadcast answer. */
    private static Intent ask(ServiceConfig.ServiceType type, String action) throws Exception {
        // A one-element array lets the anonymous receiver hand the reply back, since an inner
        // class can only capture effectively final locals.
        Intent[] answer = new Intent[1];
        // The receiver is registered before the start so a reply posted while the service runs is
        // caught. The filter holds only the request's action, so the service must answer with that
        // same action string.
        LocalBroadcastManager.getInstance(GoDoughApp.getApp()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = intent;
            }
        }, new IntentFilter(action));
        Intent request = new Intent(action);
        // The service class is chosen by the name ServiceConfig maps the type to, so changing that
        // mapping changes which service this reaches.
        request.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(type));
        GoDoughApp.getApp().startService(request);
        // Under Robolectric, startService only records the intent, so the service is run here
        // before the wait.
        StandIn.runStartedService();
        StandIn.waitFor(() -> answer[0] != null);
        // Every reply must carry SERVICE_RESULT_OK under SERVICE_RESULTS. An error reply fails
        // here, before any of its extras are read.
        assertEquals(AbstractGoDoughIntentService.SERVICE_RESULT_OK, answer[0].getStringExtra(AbstractGoDoughIntentService.SERVICE_RESULTS));
        return answer[0];
    }

    @Test
    public void mfaCheckSaysNotChallengedAndPasswordServiceGivesTheRules() throws Exception {
        StandIn.signIn("demo", "Demo1234!");
        Intent mfa = ask(ServiceConfig.ServiceType.MFA, "CHECK_MFA");
        // HAS_DATA false means the MFA check found no challenge pending for this signed-in user.
        assertFalse(mfa.getBooleanExtra(AbstractGoDoughIntentService.SERVICE_RESULT_HAS_DATA, false));

        Intent rules = ask(ServiceConfig.ServiceType.PASSWORDCHANGE, "INITIATE_PASSWORD");
        assertTrue(rules.getBooleanExtra(AbstractGoDoughIntentService.SERVICE_RESULT_HAS_DATA, false));
        // The rules arrive as a Serializable extra. If that extra is absent, settings is null and
        // the next line throws a NullPointerException.
        CredentialsChangeSettings settings = (CredentialsChangeSettings) rules.getSerializableExtra("EXTRA_PASSWORD_CHANGE_SETTINGS");
        assertTrue(settings.getCurrentPasswordRequired());
        assertEquals(20, settings.getPasswordMaximumLength());
    }
}
