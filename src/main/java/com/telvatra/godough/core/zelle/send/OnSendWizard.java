/*
 * Steps of the send wizard: add a recipient, review and send either a ZelleSend or a
 * ZelleRequestSend, handle the response, and finish.
 */
package com.telvatra.godough.core.zelle.send;

import com.telvatra.godough.core.zelle.model.ZelleRequestSend;
import com.telvatra.godough.core.zelle.model.ZelleSend;
import com.telvatra.godough.core.zelle.model.ZelleSendResponse;

public interface OnSendWizard
{
    void onAddRecipient();

    void onReview(ZelleSend send);

    void onSend(ZelleSend send);

    void onReview(ZelleRequestSend send);

    void onSend(ZelleRequestSend send);

    void onSent(ZelleSendResponse response);

    void onDone();

}
