/*
 * Encrypts byte values with AES and keeps them as Base64 strings in app preferences under
 * caller-given field keys, such as the DATA constants below. Each read or write goes through
 * doAesEncryption. It takes the RSA-wrapped AES key and IV from AESKeyFactory, unwraps the key,
 * and returns an AES cipher in the requested mode. When a read or write fails, the stored value
 * for that field is deleted and the exception rethrown.
 */
package com.telvatra.godough.core.util.StorageBundle;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.util.StorageBundle.Keys.AESKeyFactory;
import com.telvatra.godough.core.util.StorageBundle.crypto.AESCipherHelper;
import com.telvatra.godough.core.util.StorageBundle.crypto.RSACipherHelper;
import com.telvatra.godough.error.GoDoughException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SecureDataHelper {

    public static final String REMEMBER_ME_USERNAME = "DATA2";
    public static final String FAVORITE_ORDER = "DATA3";
    public static final String BIOMETRIC_TOKEN = "DATA5";
    public static final String USER_GREETING = "DATA6";

    /**
     * Optional cipher used to unwrap the AES key; when it is null, a new RSACipherHelper is used
     * instead.
     */
    Cipher cipher;

    public SecureDataHelper() {
    }

    public SecureDataHelper(Cipher cipher) {
        this.cipher = cipher;
    }

    /**
     * Serves both directions: mode picks encrypt or decrypt, while authenticationRequired selects
     * which stored AES key blob AESKeyFactory reads.
     */
    private Cipher doAesEncryption(int mode, boolean authenticationRequired)
            throws GoDoughException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] key;
        //gen or get aes key which is encrypted by rsa
        AESKeyFactory.AESKeyIV aesKeyIV = new AESKeyFactory().getAesKey(authenticationRequired);
        //decrypt key so we can use it.
        if (cipher!=null) {
            // A supplied cipher must already be initialised for RSA decryption with the matching
            // private key; it is used for both authenticated and unauthenticated keys.
            key = cipher.doFinal(aesKeyIV.getAeskey());
        } else {
            RSACipherHelper rsaCipherHelper = new RSACipherHelper();
            // The fallback always initialises without authentication, whatever
            // authenticationRequired is.
            rsaCipherHelper.initCipher(Cipher.DECRYPT_MODE,false);
            key = rsaCipherHelper.handleData(aesKeyIV.getAeskey());
        }

        //now use aes key to set up the data cipher
        AESCipherHelper aesCipherHelper = new AESCipherHelper();
        // The IV comes from the same stored blob as the key and is paired with the unwrapped key.
        aesCipherHelper.initCipher(mode, aesKeyIV.getIv(), key);
        return aesCipherHelper.getCipher();
    }

    public byte[] getValueFromStorageBundle(String fieldKey)
            throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return getValueFromStorageBundle(fieldKey, false);
    }

    /**
     * Returns null when nothing is stored under fieldKey, without touching any key. Any failure,
     * such as a wrong key or damaged ciphertext, deletes the stored value before rethrowing, so
     * the value is lost.
     */
    public byte[] getValueFromStorageBundle(String fieldKey, boolean authenticationRequired)
            throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] returnValue = null;


        PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
        try {
            String tempVal = pref.getPreference(fieldKey, null);
            if (tempVal != null) {
                Cipher aesCipher = doAesEncryption(Cipher.DECRYPT_MODE, authenticationRequired);
                returnValue = aesCipher.doFinal(Base64.decode(tempVal.getBytes("UTF-8"), Base64.DEFAULT));
            }
        } catch (Exception e) {
            pref.removePreference(fieldKey);
            // Rethrowing a caught Exception compiles because Java's precise rethrow limits it to
            // the checked exceptions the try block can throw.
            throw e;
        }
        return returnValue;
    }

    public void removeValue(String fieldKey) {
        PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
        pref.removePreference(fieldKey);
    }

    public void saveValueToStorageBundle(String fieldKey, byte[] value)
            throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        saveValueToStorageBundle(fieldKey, value, false);
    }

    /**
     * A null fieldKey stores nothing and raises no error.
     */
    public void saveValueToStorageBundle(String fieldKey, byte[] value, boolean authenticationRequired)
            throws GoDoughException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
        try {
            if (fieldKey != null) {
                Cipher aesCipher = doAesEncryption(Cipher.ENCRYPT_MODE, authenticationRequired);
                // The encrypted bytes are Base64-encoded, and getValueFromStorageBundle reverses
                // these steps in the opposite order.
                pref.setPreference(fieldKey, new String(Base64.encode(aesCipher.doFinal(value), Base64.DEFAULT), "UTF-8"));
            }
        } catch (Exception e) {
            pref.removePreference(fieldKey);
            throw e;
        }
    }

}
