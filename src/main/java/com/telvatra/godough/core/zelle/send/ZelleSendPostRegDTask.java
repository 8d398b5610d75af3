/*
 * Runs the postRegDNoShow call of MobileApiZelle in the background as a submit task and delivers
 * the resulting ZellePostResponse to the given callback.
 */
package com.telvatra.godough.core.zelle.send;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;

public class ZelleSendPostRegDTask extends AbstractSubmitTask<ZellePostResponse> {

    public ZelleSendPostRegDTask(Callback<ZellePostResponse> callback) {
        // Passes null as the first argument to the base task.
        super(null, callback);
    }

    @Override
    protected ZellePostResponse performInBackground(Void... params) {
        ZellePostResponse zelleSendResponse =
                new MobileApiZelle().postRegDNoShow(); //perform the call;
        return zelleSendResponse;
    }
}
