/*
 * Loads the P2P account list from the mobile API during the base loader's background step.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;

import com.telvatra.godough.core.p2p.model.P2PAccountsResponse;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

/**
 * Loads the accounts available for P2P payments
 */
public class P2PAccountsLoader extends AbstractGoDoughLoader<P2PAccountsResponse>
{

	public P2PAccountsLoader(Context context)
	{
		super(context);
	}

	@Override
	protected P2PAccountsResponse onBackgroundLoad() throws GoDoughFeatureDisabledException
	{
		// A fresh API object is made for each load, and the declared
		// GoDoughFeatureDisabledException passes to whoever calls onBackgroundLoad.
		MobileApiP2P api = new MobileApiP2P();
		return api.getP2PAccounts();
	}

}
