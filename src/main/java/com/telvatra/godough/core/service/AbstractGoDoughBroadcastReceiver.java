/*
 * Base receiver for results broadcast by AbstractGoDoughIntentService. Each delivery first removes
 * the result tracked by GoDoughApp under the intent's action. If the intent carries the
 * HTTP-exception marker, the serialized GoDoughException goes to a GoDoughExceptionHandler built
 * from the fragment, runnable and callback given at construction. Otherwise the intent goes to
 * processResponse, which subclasses override.
 */
package com.telvatra.godough.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughExceptionHandler;
import com.telvatra.godough.error.GoDoughException;

/**
 * Parent of any Broadcast receivers which use our buildin exception handling
 */
public class AbstractGoDoughBroadcastReceiver extends BroadcastReceiver {

    Fragment fragment;
    AbstractActivity.SerializableRunnable runnable;
    /**
     * Passed to processException so the feature using this receiver can react to the exception.
     */
    private final GoDoughExceptionHandler.FeatureExceptionHandlerCallBack callback;

    public AbstractGoDoughBroadcastReceiver(Fragment fragment, AbstractActivity.SerializableRunnable runnable, GoDoughExceptionHandler.FeatureExceptionHandlerCallBack callback) {
        this.fragment = fragment;
        this.runnable = runnable;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clears the result the service stored for this action before the result is handled here.
        GoDoughApp.removeServiceTracker(intent.getAction());
        // The exception branch runs only when SERVICE_RESULTS equals the HTTP-exception marker; a
        // missing extra or SERVICE_RESULT_OK falls through to processResponse.
        if (intent.hasExtra(AbstractGoDoughIntentService.SERVICE_RESULTS)
                && intent.getStringExtra(AbstractGoDoughIntentService.SERVICE_RESULTS)
                .equals(AbstractGoDoughIntentService.SERVICE_RESULTS_HTTP_EXCEPTION)) {

            GoDoughException godoughException = (GoDoughException) intent
                    .getSerializableExtra(AbstractGoDoughIntentService.SERVICE_RESULT_EXCEPTION);
            // A new handler is built for each delivery from the fragment and runnable stored at
            // construction.
            GoDoughExceptionHandler handler = new GoDoughExceptionHandler(fragment, runnable);
            handler.processException(callback, godoughException);
        } else {
            processResponse(intent);
        }
    }

    /**
     * This method is overridden to process the response in
     * designated manner.
     */
    public void processResponse(Intent intent) {
        // implemented individually per usage.
        // custom handle broadcast
    }
}
