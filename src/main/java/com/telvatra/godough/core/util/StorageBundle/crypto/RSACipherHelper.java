/*
 * Encrypts or decrypts with an RSA key pair taken from RSAKeyFactory, under one of two alias names
 * chosen by the biometric flag. On API 23 and above it starts with OAEP (SHA-256) padding, and
 * below that with PKCS#1 v1.5 padding. initCipher records the mode and flag, loads the keys and
 * initialises the cipher. handleData runs doFinal and, on IllegalBlockSizeException, switches to
 * the other padding, rebuilds the cipher from the recorded mode and flag, and retries a bounded
 * number of times.
 */
package com.telvatra.godough.core.util.StorageBundle.crypto;

import android.os.Build;

import com.telvatra.godough.core.util.StorageBundle.Keys.RSAKeyFactory;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RSACipherHelper extends CipherHelper {

    private static final String RSA_ALGORITHM_V23 = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String RSA_ALGORITHM = "RSA/NONE/PKCS1Padding";
    /**
     * Not final, because handleData flips it between the two transformations when a block-size
     * error occurs.
     */
    private String cipherAlgo = (Build.VERSION.SDK_INT >= 23) ? RSA_ALGORITHM_V23 : RSA_ALGORITHM;
    private static final int MAX_TRIES = 2;
    /**
     * Counts retries over the whole life of this helper and is never reset. With MAX_TRIES 2, at
     * most two retries happen in total.
     */
    private int tries = 0;
    private int mCipherMode;
    private boolean mIsBiometric;
    private KeyStore keyStore;

    public RSACipherHelper() throws NoSuchAlgorithmException, NoSuchPaddingException {
        setupRSACipher();
    }

    /**
     * Depends on initCipher having run before, since it reuses the stored mode and biometric flag.
     * The caller must first clear the cipher so that setupRSACipher builds one for the new
     * transformation.
     */
    private void reinitCipher() throws GoDoughException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        setupRSACipher();
        initCipher(mCipherMode, mIsBiometric);
    }

    private void setupRSACipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        if (getCipher() == null) setCipher(Cipher.getInstance(cipherAlgo));
    }

    @Override
    public byte[] handleData(byte[] input) throws GoDoughException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            return getCipher().doFinal(input);
        } catch (IllegalBlockSizeException e) {
            // Switch to the other padding scheme and retry a limited number of times
            cipherAlgo = cipherAlgo.equals(RSA_ALGORITHM) ? RSA_ALGORITHM_V23 : RSA_ALGORITHM;
            // Clearing the cipher is required, because setupRSACipher only creates a new instance
            // when none is set.
            setCipher(null);
            reinitCipher();
            if (tries < MAX_TRIES) {
                tries++;
                return handleData(input);
            } else {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Encryption uses the public key and any other mode uses the private key. The key pair is
     * fetched through RSAKeyFactory.initializeKeys on every call, including each retry in
     * handleData.
     */
    public void initCipher(int mode, boolean isBiometric) throws GoDoughException, InvalidAlgorithmParameterException, InvalidKeyException {
        mCipherMode = mode;
        mIsBiometric = isBiometric;
        String alias = isBiometric ? "BIOMETRIC_KEYSTORE_ALIAS" : "Default";
        Key key;
        KeyPair keyPair =  new RSAKeyFactory(alias).initializeKeys(isBiometric);
        JHALogger.warning("Key Generated");
        if (mode == MODE_ENCRYPT) {
            key = keyPair.getPublic();
        } else {
            key = keyPair.getPrivate();
        }

        // Only encryption under the OAEP transformation gets an explicit OAEPParameterSpec;
        // decryption is initialised with the provider's default parameters.
        if (cipherAlgo.equals(RSA_ALGORITHM_V23) && mode == MODE_ENCRYPT) {
            // OAEP with SHA-256 digest and SHA-1 for MGF1
            OAEPParameterSpec oaepSpec = new OAEPParameterSpec(
                "SHA-256",
                "MGF1",
                MGF1ParameterSpec.SHA1,
                PSource.PSpecified.DEFAULT);
            getCipher().init(mode, key, oaepSpec);
        } else {
            getCipher().init(mode, key);
        }
    }


}
