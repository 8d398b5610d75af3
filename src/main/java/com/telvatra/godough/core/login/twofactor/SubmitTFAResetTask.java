/*
 * Runs the two-factor reset call off the main thread and hands its Boolean result to the callback.
 */
package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class SubmitTFAResetTask extends AbstractSubmitTask<Boolean> {
	public SubmitTFAResetTask(Callback<Boolean> callback) {
		super(false, callback);
	}

	@Override
	protected Boolean performInBackground(Void... params) {
		// submitTFAReset returns true whenever its GET completes without throwing.
		return new MobileApiTwoFactor().submitTFAReset();
	}
}
