/*
 * Submit task that, in the background, posts its ZelleOnetimePasswordSender through
 * MobileApiZelle.postZelleVerificationRequest. The returned ZellePostResponse goes to the callback
 * given at construction. The sender is fixed when the task is built, so each request needs a new
 * task.
 */
package com.telvatra.godough.core.zelle.enrollment;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;

public class ZelleOTPSenderTask extends AbstractSubmitTask<ZellePostResponse> {

    ZelleOnetimePasswordSender zelleOnetimePasswordSender;

    public ZelleOTPSenderTask(ZelleOnetimePasswordSender zelleOnetimePasswordSender, Callback<ZellePostResponse> callback){
        super(null, callback);
        this.zelleOnetimePasswordSender = zelleOnetimePasswordSender;
    }

    @Override
    protected ZellePostResponse performInBackground(Void... params) {
        return new MobileApiZelle().postZelleVerificationRequest(zelleOnetimePasswordSender);

    }
}
