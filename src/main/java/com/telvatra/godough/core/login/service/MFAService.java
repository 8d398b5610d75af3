/*
 * Background service that asks the mobile API for the MFA state and returns any pending challenge
 * in a result Intent. A redirect exception naming MFA is retried by recursion, bounded by a
 * per-request counter that processHTTPRequest resets. Any other redirect, or one still raised on
 * the fifth attempt, propagates to the caller.
 */
package com.telvatra.godough.core.login.service;

import android.content.Intent;

import com.telvatra.godough.core.login.MobileApiLogin;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.model.GoDoughRedirect;
import com.telvatra.godough.core.service.AbstractGoDoughIntentService;
import com.telvatra.godough.error.GoDoughRedirectException;

import java.util.Locale;

public class MFAService extends AbstractGoDoughIntentService {
	
	/**
	 * Attempts made for the current request; set back to zero on each processHTTPRequest.
	 */
	private int mfaCounter;
	private static final int MAX_MFA_CHECKS = 5;

	public MFAService() {
		super(MFAService.class.getSimpleName());
		mfaCounter = 0;
	}

	private Intent runMFA() throws GoDoughRedirectException
	{
		Intent returnVal = new Intent();
		try
		{
			// The counter rises before the call. With MAX_MFA_CHECKS at 5, failures on attempts 1
			// to 4 retry, and a failure on attempt 5 rethrows because 5 < 5 is false.
			mfaCounter++;
			MobileApiLogin mobileApi = new MobileApiLogin();
			MFA mfa = mobileApi.getMFA();
			if(mfa.isChallenged())
			{
				returnVal.putExtra("EXTRA_MFA", mfa);
				returnVal.putExtra("EXTRA_MFA_DESTINATION", 2);
				returnVal.putExtra("SERVICE_RESULT_HAS_DATA", true);
			}
		}catch(GoDoughRedirectException e) {
			// The message is upper-cased with Locale.US so the enum lookup does not vary with
			// device locale.
			if(GoDoughRedirect.RedirectType.getEnum(e.getMessage().toUpperCase(Locale.US)) == GoDoughRedirect.RedirectType.MFA
					&& mfaCounter < MAX_MFA_CHECKS)
			{
				return runMFA();
			}else {
				throw e;
			}
		}
		// When there is no challenge this is an empty Intent, with no SERVICE_RESULT_HAS_DATA
		// extra.
		return returnVal;
	}

	@Override
	public Intent processHTTPRequest(Intent intent) throws GoDoughRedirectException {
		mfaCounter = 0;
		return runMFA();
	}
}
