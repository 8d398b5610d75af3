/*
 * Submits a one-time password check. When the task runs, the ZelleOnetimePasswordValidator given
 * at construction is posted through a new MobileApiZelle's postOTPValidator, and the
 * ZellePostResponse it returns is the task's result.
 */
package com.telvatra.godough.core.zelle.common.profile;

import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordValidator;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;

public class ZelleOTPValidatorTask extends AbstractSubmitTask<ZellePostResponse> {

    /**
     * Package-visible and set only by the constructor; read once per run.
     */
    ZelleOnetimePasswordValidator zelleOnetimePasswordValidator;

    public ZelleOTPValidatorTask(ZelleOnetimePasswordValidator zelleOnetimePasswordValidator, Callback<ZellePostResponse> callback) {
        super(null, callback);
        this.zelleOnetimePasswordValidator = zelleOnetimePasswordValidator;
    }

    @Override
    protected ZellePostResponse performInBackground(Void... params) {
        return new MobileApiZelle().postOTPValidator(zelleOnetimePasswordValidator);
    }
}
