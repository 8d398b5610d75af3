/*
 * Loads the RDA terms and conditions in the background from MobileApiRDA, passing along the
 * collect flag given at construction.
 */
package com.telvatra.godough.core.rda.registration;

import android.content.Context;

import com.telvatra.godough.core.rda.MobileApiRDA;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * RDATermsAndConditions loader.
 *
 */
public class RDATermsAndConditionsLoader extends AbstractGoDoughLoader<RDATermsAndConditions> {

	/**
	 * Set only by the constructor. It is forwarded as is to getTermsAndConditions.
	 */
	boolean tAndCCollect = false;

	public RDATermsAndConditionsLoader(Context ctx, boolean tcCollect) {
		super(ctx);
		tAndCCollect = tcCollect;
	}

	@Override
	protected RDATermsAndConditions onBackgroundLoad() {
		return new MobileApiRDA().getTermsAndConditions(tAndCCollect);
	}

}
