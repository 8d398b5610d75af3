/*
 * Submits the user's RDA registration data in the background and returns the server's response to
 * the callback given at construction.
 */
package com.telvatra.godough.core.rda.registration;

import com.telvatra.godough.core.rda.MobileApiRDA;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationResponse;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

/**
 * SubmitRDARegistration task.
 */
public class SubmitRDARegistrationTask extends AbstractTask<Void, RDAUserRegistrationResponse> {

	/**
	 * Set by the constructor and sent unchanged to submitRDARegistration.
	 */
	RDAUserRegistrationData registrationData;

	public SubmitRDARegistrationTask(RDAUserRegistrationData data, Callback<RDAUserRegistrationResponse> callback) {
		super(callback);
		this.registrationData = data;
	}

	@Override
	protected RDAUserRegistrationResponse performInBackground(Void... params) {
		// Each run uses a new MobileApiRDA client.
		return new MobileApiRDA().submitRDARegistration(registrationData);
	}

}
