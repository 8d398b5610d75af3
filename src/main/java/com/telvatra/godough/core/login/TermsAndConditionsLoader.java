package com.telvatra.godough.core.login;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

/**
 * A loader implementation for loading the terms and conditions
 */
public class TermsAndConditionsLoader extends AbstractGoDoughLoader<String>
{
	/**
	 * Standard implementation of an {@link AbstractGoDoughLoader}
	 * 
	 * @param context
	 *            The context for the current activity.
	 */
	public TermsAndConditionsLoader(Context context)
	{
		super(context);
	}

	@Override
	protected String onBackgroundLoad()
	{
		// Called by the base loader for each load; a new MobileApiLogin is created every time, so
		// no terms text is kept between loads.
		MobileApiLogin mobileApiLogin = new MobileApiLogin();

		return (mobileApiLogin.getTermsAndConditions());
	}

}
