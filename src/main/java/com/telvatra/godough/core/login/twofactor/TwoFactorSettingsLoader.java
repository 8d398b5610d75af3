package com.telvatra.godough.core.login.twofactor;

import android.content.Context;

import com.telvatra.godough.core.login.twofactor.model.TwoFactorSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * Fetches the two-factor settings through MobileApiTwoFactor for the settings loader that
 * TwoFactorFragment starts.
 */
public class TwoFactorSettingsLoader extends AbstractGoDoughLoader<TwoFactorSettings> {

	public TwoFactorSettingsLoader(Context context) {
		super(context);
	}


	@Override
	protected TwoFactorSettings onBackgroundLoad() {
		return new MobileApiTwoFactor().getTwoFactorSettings();
	}

}
