/*
 * Sends an add-payee request in the background through a new MobileApiP2P, passing it the
 * inherited mResult and returning the payee the API sends back.
 */
package com.telvatra.godough.core.p2p;

import com.telvatra.godough.core.p2p.model.P2PPayee;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class SubmitP2PAddPayeeTask extends AbstractSubmitTask<P2PPayee> {
	public SubmitP2PAddPayeeTask(P2PPayee input, Callback<P2PPayee> callback) {
		super(input, callback);
	}

	@Override
	protected P2PPayee performInBackground(Void... params) {
		return new MobileApiP2P().submitAddP2PPayee(mResult);
	}
}
