/*
 * Loads the Zelle recipient list in the background. When the flag is set, it first caches the
 * user's Zelle accounts through the same MobileApiZelle instance.
 */
package com.telvatra.godough.core.zelle.common.recipient;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;

import java.util.List;

public class ZelleRecipientsLoader extends AbstractGoDoughLoader<List<ZelleRecipient>> {
	private boolean cacheAcccounts = false;

	public ZelleRecipientsLoader(Context context, boolean cacheAcccounts) {
		super(context);
		this.cacheAcccounts = cacheAcccounts;
	}

	@Override
	protected List<ZelleRecipient> onBackgroundLoad() {
		MobileApiZelle zelle = new MobileApiZelle();
		// With the flag false, only the recipients call is made. With it true, caching always runs
		// before the recipients are fetched.
		if (cacheAcccounts) {
			zelle.cacheZelleAccounts();
		}
		return zelle.getZelleRecipients();
	}
}
