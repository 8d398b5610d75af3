/*
 * Loads the user's RDA registration information in the background, using a new MobileApiRDA client
 * for each load.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Context;

import com.telvatra.godough.core.rda.MobileApiRDA;
import com.telvatra.godough.core.rda.model.RDAUserRegistrationData;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * RDAUserRegistrationData loader.
 */
public class RDAUserRegistrationDataLoader extends AbstractGoDoughLoader<RDAUserRegistrationData> {

	public RDAUserRegistrationDataLoader(Context ctx) {
		super(ctx);
	}

	@Override
	protected RDAUserRegistrationData onBackgroundLoad() {
		// The loader's result is whatever getUserInformation returns.
		return new MobileApiRDA().getUserInformation();
	}

}
