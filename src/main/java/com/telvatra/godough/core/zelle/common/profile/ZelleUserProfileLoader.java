/*
 * Background loader that returns the ZelleUserProfile. Before fetching the profile, it calls
 * cacheZelleAccounts on the same MobileApiZelle instance.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleUserProfile;

public class ZelleUserProfileLoader extends AbstractGoDoughLoader<ZelleUserProfile> {
	public ZelleUserProfileLoader(Context context) {
		super(context);
	}

	@Override
    protected ZelleUserProfile onBackgroundLoad() {
	    MobileApiZelle zelleApi = new MobileApiZelle();
        // The account caching runs first, inside the same background load and before the profile
        // request.
        zelleApi.cacheZelleAccounts();

        ZelleUserProfile p = zelleApi.getZelleUserProfile();
        return p;
	}
}
