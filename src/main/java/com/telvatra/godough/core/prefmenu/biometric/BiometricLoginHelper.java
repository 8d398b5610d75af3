/*
 * Runs one BiometricPrompt round that unlocks an RSA decrypt cipher. In enroll mode it uses the
 * cipher to save the token into secure storage; in any other mode it reads the token back. Callers
 * build the helper with a fragment, a listener, a mode and cancel text, may adjust the dialog
 * texts and token, and then call process. Results arrive through BiometricLoginHelperResults on
 * the main executor: onBiometricContinue on success, onBiometricFailed for a rejected attempt, and
 * onBiometricError otherwise. wipeKeys is true only after this class itself has wiped the keys.
 */
package com.telvatra.godough.core.prefmenu.biometric;

import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.R;
import com.telvatra.godough.core.util.StorageBundle.SecureDataHelper;
import com.telvatra.godough.core.util.StorageBundle.crypto.RSACipherHelper;
import com.telvatra.godough.utils.JHALogger;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

public class BiometricLoginHelper {

    public static final String MODE_ENROLL = "MODE_ENROLL";
    public static final String MODE_AUTH = "MODE_AUTH";
    private BiometricPrompt.CryptoObject cryptoObject;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    private Context context;
    private Fragment frag;
    private BiometricLoginHelperResults biometricLoginHelperResults;

    private String cancelButton;
    private String mode;
    /**
     * In enroll mode this must be set before authentication succeeds, because its UTF-8 bytes are
     * what gets saved.
     */
    private String token;

    private String dialogSubtitle;
    private String dialogTitle;

    public BiometricLoginHelper(Fragment fragment, BiometricLoginHelperResults biometricLoginHelperResults, String mode, String cancelButton) {
        this.biometricLoginHelperResults = biometricLoginHelperResults;
        context = fragment.getContext();
        frag = fragment;
        this.mode = mode;
        this.cancelButton = cancelButton;

        executor = ContextCompat.getMainExecutor(context);
        // The callback runs on the main-thread executor, so listener methods may update the UI
        // directly.
        biometricPrompt = new BiometricPrompt(fragment, executor, new BiometricCallback());

        // These are defaults; the setters can replace them before process builds the PromptInfo.
        dialogTitle = context.getString(R.string.biometric_swipe_text);
        dialogSubtitle = context.getString(R.string.biometric_login_title);
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public String getDialogSubtitle() {
        return dialogSubtitle;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getToken() {
        return token;
    }

    public void process() {
        try {
            RSACipherHelper RSACipherHelper = new RSACipherHelper();
            // The cipher is initialized before the device check. A key that can no longer be used
            // therefore raises an exception here, and the keys are wiped even on devices that fail
            // the check.
            RSACipherHelper.initCipher(Cipher.DECRYPT_MODE, true);
            cryptoObject = new BiometricPrompt.CryptoObject(RSACipherHelper.getCipher());


            // If the device cannot authenticate, process returns without calling the listener at
            // all.
            if(BiometricUtils.doesDeviceSupportBiometricLogin(context)) {
                promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(dialogTitle)
                        .setSubtitle(dialogSubtitle)
                        .setNegativeButtonText(cancelButton)
                        .build();

                biometricPrompt.authenticate(promptInfo, cryptoObject);
            }

            // The early return keeps a successful setup from falling through to the fatal error
            // report after the catch blocks.
            return;

        } catch (InvalidKeyException ex) {
            // Both catch branches behave the same way: the keys are wiped, then a fatal error with
            // code 0 and wipeKeys true is reported.
            BiometricUtils.wipeBiometricKeys();
            ex.printStackTrace();
        }
        catch (Exception ex) {
            //Invalidate any saved biometric data we may have tried to keep
            ex.printStackTrace();
            BiometricUtils.wipeBiometricKeys();
        }

        biometricLoginHelperResults.onBiometricError(0, frag.getString(R.string.biometric_fatal_error_msg), true);
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setDialogSubtitle(String dialogSubtitle) {
        this.dialogSubtitle = dialogSubtitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public interface BiometricLoginHelperResults {
        void onBiometricError(int errorCode, String errorString, boolean wipeKeys);
        void onBiometricFailed();
        void onBiometricContinue(String token);
    }

    private class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);

            JHALogger.warning("Auth Error " + errorCode + " String: " + errString.toString());
            // Prompt errors, including the user pressing the negative button, are passed on with
            // wipeKeys false, and the stored keys are kept.
            biometricLoginHelperResults.onBiometricError(errorCode, errString.toString(), false);

        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // A non-matching biometric does not end the prompt; the listener is told, and the user
            // can try again.
            biometricLoginHelperResults.onBiometricFailed();
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
            if (authenticationResult.getCryptoObject() != null) {
                Cipher cipher = authenticationResult.getCryptoObject().getCipher();
                try {
                    // Only an exact MODE_ENROLL stores the token. Every other mode, including
                    // MODE_AUTH, reads it.
                    if(mode.equals(MODE_ENROLL)) {
                        SecureDataHelper secureDataHelper = new SecureDataHelper(cipher);
                        secureDataHelper.saveValueToStorageBundle("DATA5", token.getBytes(StandardCharsets.UTF_8), true);
                        // Enrollment reports null because the caller already holds the token it
                        // supplied.
                        biometricLoginHelperResults.onBiometricContinue(null);
                    } else {
                        SecureDataHelper secureDataHelper = new SecureDataHelper(cipher);
                        // The "DATA5" entry written during enrollment is decrypted with the
                        // unlocked cipher and decoded as UTF-8.
                        String finalToken = new String(secureDataHelper.getValueFromStorageBundle("DATA5", true), StandardCharsets.UTF_8);
                        biometricLoginHelperResults.onBiometricContinue(finalToken);
                    }
                    return;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // This point is reached when no crypto object came back or the storage access threw;
            // the keys are then wiped and a fatal error is reported.
            BiometricUtils.wipeBiometricKeys();
            biometricLoginHelperResults.onBiometricError(0, frag.getString(R.string.biometric_fatal_error_msg), true);
        }
    }
}
