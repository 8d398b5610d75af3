/*
 * Requests an MFA reset through MobileApiLogin and hands the Boolean result to the callback.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class SubmitMFAResetTask extends AbstractSubmitTask<Boolean> {

    /**
     * The redirect flag goes straight to AbstractSubmitTask.
     */
    public SubmitMFAResetTask(Boolean redirect, Callback<Boolean> callback) {
        super(redirect, callback);
    }

    @Override
    protected Boolean performInBackground(Void... voids) {
        // Returns the server's result as is.
        return new MobileApiLogin().submitMFAReset();
    }

}
