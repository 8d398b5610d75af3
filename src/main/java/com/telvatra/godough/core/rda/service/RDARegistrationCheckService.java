/*
 * Checks the provider status for the lowercased name of the user's RDA type, then fetches the RDA
 * registration status and returns it under RDA_DATA. A GoDoughFeatureDisabledException does not
 * reach the base class's exception path. It is turned into a response whose status is
 * FEATURE_DISABLED_LOCAL and whose message is taken from the exception, so the receiver gets data
 * in that case too.
 */
package com.telvatra.godough.core.rda.service;

import android.content.Intent;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.MobileApiRDA;
import com.telvatra.godough.core.rda.model.RDAVerificationStatusResponse;
import com.telvatra.godough.core.service.AbstractGoDoughIntentService;
import com.telvatra.godough.error.GoDoughFeatureDisabledException;

public class RDARegistrationCheckService extends AbstractGoDoughIntentService {

    /**
     * Extra key under which the status response is placed in the returned intent.
     */
    public static final String RDA_DATA = "RDA_DATA";

    public RDARegistrationCheckService() {
        super(RDARegistrationCheckService.class.getSimpleName());
    }

    @Override
    public Intent processHTTPRequest(Intent mIntent) {
        MobileApiRDA mobileApiRDA = new MobileApiRDA();
        Intent returnIntent = new Intent();
        // Created up front so the catch block has an object to fill when the feature check throws
        // before the status fetch runs.
        RDAVerificationStatusResponse rdaVerificationStatusResponse = new RDAVerificationStatusResponse();
        try {
            // If this check throws, the status fetch on the next line is skipped and the empty
            // response built above is used.
            mobileApiRDA.checkFeatureProviderStatus(GoDoughApp.getUserSettings().getUserMenu().getRda().getType().name().toLowerCase());
            rdaVerificationStatusResponse = mobileApiRDA.getRDARegistrationStatus();
            returnIntent.putExtra(RDA_DATA, rdaVerificationStatusResponse);
            returnIntent.putExtra(SERVICE_RESULT_HAS_DATA, true);
        } catch (GoDoughFeatureDisabledException e) {
            rdaVerificationStatusResponse.setMessage(e.getMessage());
            rdaVerificationStatusResponse.setStatus("FEATURE_DISABLED_LOCAL");
        }
        // Reached on both paths; these puts overwrite the same keys set in the try block, so the
        // success and disabled cases produce the same extras.
        returnIntent.putExtra(RDA_DATA, rdaVerificationStatusResponse);
        returnIntent.putExtra(SERVICE_RESULT_HAS_DATA, true);
        return returnIntent;
    }
}
