/*
 * Submits acceptance of the RDA terms in the background. It then fetches the current registration
 * status and attaches it to the response, so the callback gets both in one result.
 */
package com.telvatra.godough.core.rda.registration;

import com.telvatra.godough.core.rda.MobileApiRDA;
import com.telvatra.godough.core.rda.model.RDARegistrationTermsResponse;
import com.telvatra.godough.core.tasks.AbstractTask;
import com.telvatra.godough.core.tasks.Callback;

/**
 * SubmitRDATandC task.
 */
public class SubmitRDATandCTask extends AbstractTask<Void, RDARegistrationTermsResponse> {

	/**
	 * Set by the constructor. It is sent to the server and also recorded on the response.
	 */
	boolean tAndCCollect = false;

	public SubmitRDATandCTask(Callback<RDARegistrationTermsResponse> callback, boolean tcCollect) {
		super(callback);
		tAndCCollect = tcCollect;
	}

	@Override
	protected RDARegistrationTermsResponse performInBackground(Void... params) {
		MobileApiRDA service = new MobileApiRDA();
		// The two calls run one after the other on the same client. The status request is made
		// after the terms submission, so it reflects that submission.
		RDARegistrationTermsResponse rdaRegistrationTermsResponse = service.submitRDATermsAndConditions(tAndCCollect);
		rdaRegistrationTermsResponse.setTandCCollect(tAndCCollect);
		// Always sets the status response. RDATermsAndConditionsFragment relies on this when it
		// reads the velocity.
		rdaRegistrationTermsResponse.setRdaUserStatusResponse(service.getRDARegistrationStatus());
		return rdaRegistrationTermsResponse;
	}

}
