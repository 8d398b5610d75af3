/*
 * Login-redirect task that sends the chosen carrier, phone number and text-message preference
 * through MobileApiLogin to complete self enrollment.
 */
package com.telvatra.godough.core.login;

import com.telvatra.godough.core.login.model.Carrier;
import com.telvatra.godough.core.tasks.Callback;

public class SubmitSelfEnrollmentTask extends AbstractLoginRedirectTask<Void> {

    private Carrier carrier;
    private String phoneNumber;
    /**
     * Whether the user agreed to receive text messages, sent as given.
     */
    private boolean receiveTxtMsgs;

    public SubmitSelfEnrollmentTask(Carrier carrier, String phoneNumber, boolean receiveTxtMsgs, Callback<Void> callback) {
        super(callback);
        this.carrier = carrier;
        this.phoneNumber = phoneNumber;
        this.receiveTxtMsgs = receiveTxtMsgs;
    }

    @Override
    Void runLoginTask(Void... voids) {
        // The call's result is ignored; the callback receives a null Void.
        new MobileApiLogin().submitSelfEnrollment(carrier, phoneNumber, receiveTxtMsgs);
        return null;
    }
}
