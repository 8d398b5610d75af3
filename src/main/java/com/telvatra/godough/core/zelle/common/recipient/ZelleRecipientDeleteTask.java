/*
 * Deletes one Zelle recipient as a submit task. The constructor stores the recipient and hands the
 * callback to AbstractSubmitTask. performInBackground makes the API call and returns its
 * ZellePostResponse to that base class.
 */
package com.telvatra.godough.core.zelle.common.recipient;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;

public class ZelleRecipientDeleteTask extends AbstractSubmitTask<ZellePostResponse> {

    private ZelleRecipient zelleRecipient;

    public ZelleRecipientDeleteTask(ZelleRecipient zelleRecipient, Callback<ZellePostResponse> callback) {
        super(null, callback);
        this.zelleRecipient = zelleRecipient;
    }

    @Override
    protected ZellePostResponse performInBackground(Void... params) {
        // A new MobileApiZelle is built on each run, so no client state carries over between
        // deletions.
        return new MobileApiZelle().deleteZelleRecipient(zelleRecipient);
    }
}
