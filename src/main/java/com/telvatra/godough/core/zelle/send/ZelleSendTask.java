/*
 * Sends a ZelleSend payment off the main thread by posting it through MobileApiZelle and handing
 * the ZelleSendResponse back through AbstractSubmitTask to the callback given at construction.
 */
package com.telvatra.godough.core.zelle.send;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.model.ZelleSendResponse;


public class ZelleSendTask extends AbstractSubmitTask<ZelleSendResponse> {

    private ZelleSend zelleSend;

    public ZelleSendTask(ZelleSend zellePayment, Callback<ZelleSendResponse> callback) {
        super(null, callback);

        zelleSend = zellePayment;
    }


    @Override
    protected ZelleSendResponse performInBackground(Void... params) {
        // A new MobileApiZelle is created for each run, and its response is returned unchanged.
        ZelleSendResponse sendResponse = new MobileApiZelle().postSend(zelleSend);

        return sendResponse;
    }
}
