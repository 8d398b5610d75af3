/*
 * Loader that first runs the login tasks, then fetches app Settings and notifications through
 * MobileApiLaunch, returning both in one Settings object.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.launch.MobileApiLaunch;
import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.tasks.TaskRunner;

public class SettingsLoader extends AbstractGoDoughLoader<Settings> {

    public SettingsLoader(Context context){
        super(context);
    }

    @Override
    protected Settings onBackgroundLoad() {
        TaskRunner taskRunner = new TaskRunner();
        // Runs to completion before any launch call, so the settings fetch happens after the login
        // tasks.
        taskRunner.runLoginTasks();

        MobileApiLaunch mobileApiLaunch = new MobileApiLaunch();

        Settings settings = mobileApiLaunch.getSettings();
        // Attaching notifications to the settings lets a single loader result carry both.
        settings.setNotifications(mobileApiLaunch.getNotifications());
        return settings;
    }

}
