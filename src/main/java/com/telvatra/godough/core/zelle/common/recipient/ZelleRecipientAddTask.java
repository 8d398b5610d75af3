/*
 * Background submit task that posts one ZelleRecipientAdd through MobileApiZelle and hands the
 * ZelleRecipientAddResponse to the callback given at construction.
 */
package com.telvatra.godough.core.zelle.common.recipient;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleRecipientAdd;
import com.telvatra.godough.core.zelle.model.ZelleRecipientAddResponse;

public class ZelleRecipientAddTask extends AbstractSubmitTask<ZelleRecipientAddResponse> {

    private ZelleRecipientAdd zelleRecipientAdd;

    public ZelleRecipientAddTask(ZelleRecipientAdd recipientAdd, Callback<ZelleRecipientAddResponse> cb) {
        super(null, cb);
        this.zelleRecipientAdd = recipientAdd;
    }

    @Override
    protected ZelleRecipientAddResponse performInBackground(Void... params) {
        MobileApiZelle mobileApiZelle = new MobileApiZelle();
        return mobileApiZelle.postRecipientAdd(zelleRecipientAdd);
    }

}
