/*
 * Per-feature hooks that TaskRunner instantiates and calls at login and logout.
 */
package com.telvatra.godough.core.tasks;

import android.content.Context;

public interface GoDoughFeatureTask {
    void runLoginTask(Context context);
    void runLogoutTask(Context context);
}
