/*
 * Background submit task that sends the ZelleRequestSend given at construction through
 * MobileApiZelle.putRequestSend. It passes the resulting ZelleSendResponse to the callback
 * supplied alongside it.
 */
package com.telvatra.godough.core.zelle.send;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSendResponse;

public class ZelleRequestSendTask extends AbstractSubmitTask<ZelleSendResponse>
{
    private ZelleRequestSend zelleRequestSend;

    public ZelleRequestSendTask(ZelleRequestSend zelleRequestSend, Callback<ZelleSendResponse> callback)
    {
        super(null, callback);
        this.zelleRequestSend = zelleRequestSend;
    }

    /**
     * Each run creates a new API client and submits the request object that was passed to the
     * constructor.
     */
    @Override
    protected ZelleSendResponse performInBackground(Void... params)
    {
        MobileApiZelle zelleApi = new MobileApiZelle();
        return zelleApi.putRequestSend(zelleRequestSend);
    }
}
