/*
 * Submits an entered two-factor code and fails with GodoughTwoFactorException when the response is
 * null or reports failure, carrying the server message or an empty string. SneakyThrows lets that
 * checked exception leave runPublicTask without a throws clause. For a PREF_ENROLL check it flips
 * the stored TfaEnabled option.
 */
package com.telvatra.godough.core.login.twofactor;

import com.telvatra.godough.core.login.AbstractLoginRedirectTaskAccessor;
import com.telvatra.godough.core.login.twofactor.model.GodoughTwoFactorException;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheck;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorCodeCheckResponse;
import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.prefmenu.useroptions.UserOptionsUtils;
import com.telvatra.godough.core.tasks.Callback;

import lombok.SneakyThrows;

public class TwoFactorTokenCheckTask extends AbstractLoginRedirectTaskAccessor<String> {

	private final TwoFactorCodeCheck twoFactorTokenCheck;

	public TwoFactorTokenCheckTask(TwoFactorCodeCheck twoFactorTokenCheck, Callback<String> callback) {
		super(callback);
		this.twoFactorTokenCheck = twoFactorTokenCheck;
	}

	@Override
	@SneakyThrows
	public String runPublicTask(Void... params)
	{
		
		TwoFactorCodeCheckResponse result = new MobileApiTwoFactor().submitTwoFactorTokenCheck(twoFactorTokenCheck);
		if (result == null || !result.isSuccess()) {
			String message = "";
			if (result != null)
			{				
				message = result.getMessage();
			}
			throw new GodoughTwoFactorException(message);
		}
        // The option is read with a default of false and written back negated, so an unset or
        // false value becomes "true" and a true value becomes "false".
        if (twoFactorTokenCheck.getCodeRequestType().equals(TwoFactorSettings.CodeRequestType.PREF_ENROLL)) {
            UserOptionsUtils.updateProfileSettings("TfaEnabled",
                    String.valueOf(!UserOptionsUtils.getBooleanOption("TfaEnabled", false)));
        }
		// Success is signalled by returning without an exception; the result is always null.
		return null;
	}

}
