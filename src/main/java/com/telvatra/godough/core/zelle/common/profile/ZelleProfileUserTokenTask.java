/*
 * Posts a ZelleUserToken through MobileApiZelle on AbstractSubmitTask's background path and hands
 * the resulting ZelleUserTokenResponse to the supplied callback. The constructor passes null as
 * the first base argument.
 */
package com.telvatra.godough.core.zelle.common.profile;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleUserToken;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenResponse;

public class ZelleProfileUserTokenTask extends AbstractSubmitTask<ZelleUserTokenResponse> {
    ZelleUserToken zelleUserToken;

    public ZelleProfileUserTokenTask(ZelleUserToken zelleUserToken, Callback<ZelleUserTokenResponse> callback) {
        super(null, callback);

        this.zelleUserToken = zelleUserToken;
    }

    @Override
    protected ZelleUserTokenResponse performInBackground(Void... voids) {
        // A new MobileApiZelle is created for each run; the token given to the constructor is sent
        // unchanged.
        return new MobileApiZelle().postZelleUserToken(zelleUserToken);
    }
}
