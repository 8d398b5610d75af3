package com.telvatra.godough.testing;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * The host's fingerprint prompt: keeps the prompt the app shows and, when the test lays a known
 * finger on it, answers as a device does, with the crypto object the app gave (Robolectric's own
 * shadow answers without it). Installed for all tests by robolectric.properties, so that every test
 * class shares one sandbox (and the stand-in's statics).
 */
@Implements(BiometricPrompt.class)
public class HostBiometricPrompt {
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
            BiometricPrompt.AuthenticationCallback callback) {
        HostBiometricPrompt.crypto = crypto;
        HostBiometricPrompt.executor = executor;
        HostBiometricPrompt.callback = callback;
    }

    public static boolean showing() {
        return callback != null;
    }

    /** A known finger: the prompt closes with success and hands back the app's crypto object. */
    public static void knownFinger() {
        BiometricPrompt.AuthenticationCallback answer = callback;
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto),
                ClassParameter.from(int.class, 2 /* AUTHENTICATION_RESULT_TYPE_BIOMETRIC */));
        callback = null;
        executor.execute(() -> answer.onAuthenticationSucceeded(result));
    }
}
