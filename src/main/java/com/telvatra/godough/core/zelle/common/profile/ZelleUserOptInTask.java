/*
 * Sends a ZelleUserTokenOptIn through MobileApiZelle on a background task and delivers the
 * resulting ZellePostResponse to the callback. It follows the same pattern as the other submit
 * tasks here, with null as the first base argument.
 */
package com.telvatra.godough.core.zelle.common.profile;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenOptIn;

public class ZelleUserOptInTask extends AbstractSubmitTask<ZellePostResponse> {

    ZelleUserTokenOptIn zelleUserTokenOptIn;

    public ZelleUserOptInTask(ZelleUserTokenOptIn zelleUserTokenOptIn, Callback<ZellePostResponse> callback) {
        super(null, callback);

        this.zelleUserTokenOptIn = zelleUserTokenOptIn;
    }

    @Override
    protected ZellePostResponse performInBackground(Void... voids) {
        // The opt-in object stored by the constructor is posted as is, using a fresh API instance.
        return new MobileApiZelle().postZelleUserTokenOptIn(zelleUserTokenOptIn);
    }
}
