/*
 * Posts the user's acceptance of the Zelle terms from a background thread. On a successful
 * response it loads the stored user profile, clears its request-terms flag and stores it again, so
 * later reads of the stored profile no longer ask for terms. The response is returned either way,
 * and the callback decides what to show.
 */
package com.telvatra.godough.core.zelle.enrollment;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleUserProfile;
import com.telvatra.godough.core.zelle.util.FeatureSettings;

public class ZelleEnrollmentTermsAcceptTask extends AbstractSubmitTask<ZellePostResponse> {

    public ZelleEnrollmentTermsAcceptTask(final Callback<ZellePostResponse> callback) {
        super(null, callback);
    }

    @Override
    protected ZellePostResponse performInBackground(final Void... params) {

        final ZellePostResponse acceptResponse = new MobileApiZelle().postTermsAccept();
        // On failure the stored profile is left unchanged, so the terms are still requested.
        if (acceptResponse.isSuccess()) {
            final ZelleUserProfile profile = FeatureSettings.getZelleUserProfile();
            profile.setRequestTerms(false);
            FeatureSettings.storeZelleUserProfile(profile);
        }
        return acceptResponse;
    }
}
