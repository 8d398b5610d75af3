/*
 * Base class for the cipher helpers. It holds one javax.crypto.Cipher that subclasses create and
 * initialise, and handleData runs a single doFinal over a whole input buffer with it. The mode
 * constants match the JCA encrypt and decrypt mode values, so they can be passed straight to
 * Cipher.init.
 */
package com.telvatra.godough.core.util.StorageBundle.crypto;

import com.telvatra.godough.error.GoDoughException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class CipherHelper {

    public final static int MODE_ENCRYPT = 1;
    public final static int MODE_DECRYPT = 2;

    /**
     * Set by a subclass through setCipher and left null until then; the cipher must be initialised
     * before handleData is called.
     */
    private Cipher mCipher;

    public Cipher getCipher() {
        return mCipher;
    }

    /**
     * Any exception from doFinal is printed and rethrown unchanged. This includes a
     * NullPointerException when no cipher has been set.
     */
    public byte[] handleData(byte[] input) throws GoDoughException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            return mCipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void setCipher(Cipher cipher) {
        mCipher = cipher;
    }
}
