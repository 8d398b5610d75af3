/*
 * Template for background services. onHandleIntent runs the subclass's processHTTPRequest on
 * IntentService's worker thread and tags the returned intent with SERVICE_RESULTS. It then stores
 * the intent with GoDoughApp under the request's action and broadcasts it locally with that same
 * action. AbstractGoDoughBroadcastReceiver reads the same keys to choose between its exception
 * path and its response path.
 */
package com.telvatra.godough.core.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.error.GoDoughRedirectException;

public abstract class AbstractGoDoughIntentService extends IntentService {

    public static final String SERVICE_RESULTS = "SERVICE_RESULTS";
    public static final String SERVICE_RESULTS_HTTP_EXCEPTION = "SERVICE_HTTP_EXCEPTION";
    public static final String SERVICE_RESULT_EXCEPTION = "SERVICE_RESULT_EXCEPTION";
    public static final String SERVICE_RESULT_OK = "SERVICE_RESULT_OK";
    public static final String SERVICE_RESULT_HAS_DATA = "SERVICE_RESULT_HAS_DATA";
    public static final String PASSWORD_SERVICE = "com.telvatra.godough.core.login.service.PasswordService";
    public static final String MFA_SERVICE = "com.telvatra.godough.core.login.service.MFAService";

    public AbstractGoDoughIntentService(String serviceName) {
        super(serviceName);
    }

    @Override
    protected void onHandleIntent(Intent mIntent) {
        // Any older stored result for this action is cleared before the new request runs.
        GoDoughApp.removeServiceTracker(mIntent.getAction());

        // A fresh intent, so the catch block has somewhere to put the exception when
        // processHTTPRequest throws instead of returning.
        Intent returnIntent = new Intent();

        try {
            returnIntent = processHTTPRequest(mIntent);
            returnIntent.putExtra(SERVICE_RESULTS, SERVICE_RESULT_OK);
        } catch (GoDoughException e) {
            returnIntent.putExtra(SERVICE_RESULTS, SERVICE_RESULTS_HTTP_EXCEPTION);
            returnIntent.putExtra(SERVICE_RESULT_EXCEPTION, e);
        }
        // Stored before broadcasting so a screen whose receiver was not registered when the
        // broadcast fired can still look up the result by action later.
        GoDoughApp.storeServiceTracker(mIntent.getAction(), returnIntent);
        // The action is set after processHTTPRequest returns, so whatever intent the subclass
        // built carries the request's action, which receivers filter on.
        returnIntent.setAction(mIntent.getAction());
        LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
    }

    /**
     * Runs on the worker thread; the returned intent must not be null, because extras are added to
     * it right after the call.
     */
    public abstract Intent processHTTPRequest(Intent mIntent) throws GoDoughRedirectException;
}
