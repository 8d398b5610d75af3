/*
 * Runs every queued started service synchronously on the test thread. Each intent is taken from
 * the application's shadow, its component class is loaded by name, and the service is built with
 * Robolectric and handed the intent. Services started while one is being handled are picked up by
 * the same loop.
 */
package com.telvatra.godough.core.rda;

import android.app.IntentService;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Runs the intent services the app has started, as the system would, one after another. */
public final class Services {
    private Services() {
    }

    @SuppressWarnings("unchecked")
    public static void runStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // The intent must name a component, because its class is looked up by that name.
                Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
