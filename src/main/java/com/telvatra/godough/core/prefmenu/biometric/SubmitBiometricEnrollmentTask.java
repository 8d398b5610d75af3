/*
 * A background task that either enrolls the device for biometric login or records an opt-out. When
 * setup is requested, it stamps a generated device id, creates a key pair under the biometric
 * keystore alias, and posts the enrollment through MobileApiPrefs. Otherwise it makes no
 * enrollment call and returns a new local response flagged as not set up.
 */
package com.telvatra.godough.core.prefmenu.biometric;

import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollment;
import com.telvatra.godough.core.prefmenu.model.BiometricEnrollmentResponse;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;
import com.telvatra.godough.core.util.InstanceIdGenerator;
import com.telvatra.godough.core.util.StorageBundle.Keys.RSAKeyFactory;
import com.telvatra.godough.core.util.UserSettingsUtils;
import com.telvatra.godough.error.GoDoughException;

public class SubmitBiometricEnrollmentTask extends AbstractSubmitTask<BiometricEnrollmentResponse> {

    private final BiometricEnrollment biometricEnrollment;

    public SubmitBiometricEnrollmentTask(Callback<BiometricEnrollmentResponse> callback, BiometricEnrollment biometricEnrollment) {
        super(new BiometricEnrollmentResponse(), callback);

        this.biometricEnrollment = biometricEnrollment;
    }

    @Override
    protected BiometricEnrollmentResponse performInBackground(Void... params) throws GoDoughException {
        MobileApiPrefs mobileApiPrefs = new MobileApiPrefs();

        BiometricEnrollmentResponse response;

        if(biometricEnrollment.isSetupBiometric()) {
            // A fresh instance id is generated on each setup submission and sent with the
            // enrollment.
            biometricEnrollment.setDeviceId(InstanceIdGenerator.generate());

            //initialize keypair
            RSAKeyFactory RSAKeyFactory = new RSAKeyFactory("BIOMETRIC_KEYSTORE_ALIAS");
            // The keys are created before the POST, so they exist whatever the server replies.
            // They share the alias that BiometricUtils.wipeBiometricKeys deletes.
            RSAKeyFactory.initializeKeys(true);

            response = mobileApiPrefs.submitBiometricLoginEnrollment(biometricEnrollment);
        } else {
            UserSettingsUtils.getUserSettings();
            response = new BiometricEnrollmentResponse();
            response.setSetupBiometric(false);
        }

        return response;
    }
}
