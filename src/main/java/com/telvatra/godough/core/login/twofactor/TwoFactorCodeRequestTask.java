/*
 * Background task that sends a two-factor code request through MobileApiTwoFactor and passes the
 * response to its callback. The request object is held from construction, and the API call stamps
 * the request token onto it.
 */
package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequest;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeRequestResponse;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class TwoFactorCodeRequestTask extends AbstractSubmitTask<TwoFactorCodeRequestResponse> {

	private TwoFactorCodeRequest twoFactorCodeRequest;
	
	public TwoFactorCodeRequestTask(TwoFactorCodeRequest twoFactorCodeRequest, Callback<TwoFactorCodeRequestResponse> callback) {
		super(null, callback);
		this.twoFactorCodeRequest = twoFactorCodeRequest;
	}

	@Override
	protected TwoFactorCodeRequestResponse performInBackground(Void... params) {
		// A fresh API client is made on each run.
		MobileApiTwoFactor mobileApi = new MobileApiTwoFactor();
		return mobileApi.requestTwoFactorCode(twoFactorCodeRequest);
	}
}
