/*
 * Loads biometric login enrollment details through AbstractGoDoughLoader. Each onBackgroundLoad
 * call builds a new MobileApiPrefs client and returns its getBiometricLoginEnrollment result.
 */
package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.prefmenu.model.BiometricDetails;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class BiometricLoginLoader extends AbstractGoDoughLoader<BiometricDetails> {

	public BiometricLoginLoader(Context context) {
		super(context);
	}

	@Override
	protected BiometricDetails onBackgroundLoad() {
		return new MobileApiPrefs().getBiometricLoginEnrollment();
	}
}
