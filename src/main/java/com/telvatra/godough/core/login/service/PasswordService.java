/*
 * Background service that loads password-change settings from the mobile API and returns them in a
 * result Intent flagged as carrying data.
 */
package com.telvatra.godough.core.login.service;

import android.content.Intent;

import com.telvatra.godough.core.login.MobileApiLogin;
import com.telvatra.godough.core.service.AbstractGoDoughIntentService;

public class PasswordService extends AbstractGoDoughIntentService {

	public PasswordService() {
		super(PasswordService.class.getSimpleName());
	}

	@Override
	public Intent processHTTPRequest(Intent intent)
	{
		Intent returnVal = new Intent();

		MobileApiLogin mobileApi = new MobileApiLogin();
		returnVal.putExtra("EXTRA_PASSWORD_CHANGE_SETTINGS", mobileApi.getPasswordChangeSettings(true));
		returnVal.putExtra("SERVICE_RESULT_HAS_DATA", true);
		// The result carries the same action as the request Intent.
		returnVal.setAction(intent.getAction());

		return returnVal;
	}
}
