/*
 * Background submit task that posts the takeover choice through
 * MobileApiZelle.postZelleUserTokenTakeover. ZelleProfileTransferTokenFragment creates one per
 * button tap and receives the ZelleUserTokenResponse in its callback.
 */
package com.telvatra.godough.core.zelle.common.profile;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenResponse;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenTakeover;

public class ZelleUserTokenTakeoverTask extends AbstractSubmitTask<ZelleUserTokenResponse> {
    ZelleUserTokenTakeover zelleUserTokenTakeover;

    public ZelleUserTokenTakeoverTask(ZelleUserTokenTakeover zelleUserTokenTakeover, Callback<ZelleUserTokenResponse> callback) {
        super(null, callback);

        this.zelleUserTokenTakeover = zelleUserTokenTakeover;
    }

    @Override
    protected ZelleUserTokenResponse performInBackground(Void... voids) {
        // Runs off the main thread; the callback's onSuccess or onError then decides what the
        // fragment shows.
        return new MobileApiZelle().postZelleUserTokenTakeover(zelleUserTokenTakeover);
    }
}
