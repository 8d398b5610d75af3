/*
 * Deletes one enrolled Zelle token. The token given at construction is kept in a field; when the
 * task runs, it is passed to a new MobileApiZelle's deleteZelleEnrolledToken, whose
 * ZellePostResponse becomes the task's result.
 */
package com.telvatra.godough.core.zelle.common.profile;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleToken;

public class ZelleEnrolledTokenDeleteTask extends AbstractSubmitTask<ZellePostResponse> {
    private ZelleToken zelleToken;
    public ZelleEnrolledTokenDeleteTask(ZelleToken zelleToken, Callback<ZellePostResponse> callback) {
        // Only the callback reaches the base; the token stays in this class.
        super(null, callback);
        this.zelleToken = zelleToken;
    }

    @Override
    protected ZellePostResponse performInBackground(Void... voids) {
        MobileApiZelle mobileApiZelle = new MobileApiZelle();
        return mobileApiZelle.deleteZelleEnrolledToken(zelleToken);
    }
}
