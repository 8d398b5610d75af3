/*
 * Loads the person-to-person payee list off the main thread by asking a new MobileApiP2P for it
 * each time the loader's background hook runs.
 */
package com.telvatra.godough.core.p2p;

import android.content.Context;

import com.telvatra.godough.core.p2p.model.P2PPayees;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class P2PPayeesLoader extends AbstractGoDoughLoader<P2PPayees> {
	public P2PPayeesLoader(Context context) {
		super(context);
	}

	@Override
	protected P2PPayees onBackgroundLoad() {
		return new MobileApiP2P().getP2PPayees();
	}
}
