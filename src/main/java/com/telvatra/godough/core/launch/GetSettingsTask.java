/*
 * Task that loads Settings through a new MobileApiLaunch in performInBackground and hands the
 * result to the Callback passed to AbstractTask.
 */
package com.telvatra.godough.core.launch;

import com.telvatra.godough.core.model.Settings;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

public class GetSettingsTask extends AbstractTask<Void, Settings> {
    public GetSettingsTask(Callback<Settings> service) {
        super(service);
    }

    @Override
    protected Settings performInBackground(Void... params) {
        return new MobileApiLaunch().getSettings();
    }
}
