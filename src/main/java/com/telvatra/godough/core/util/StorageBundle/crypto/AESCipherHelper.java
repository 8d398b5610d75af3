/*
 * Wraps a JCA AES cipher in CBC mode with PKCS7 padding for the shared CipherHelper flow. The
 * constructor creates the cipher, and then initCipher must set the mode, key and IV before
 * handleData in the base class can run doFinal on it.
 */
package com.telvatra.godough.core.util.StorageBundle.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The mode passed to initCipher can be CipherHelper.MODE_ENCRYPT or MODE_DECRYPT, which equal
 * Cipher.ENCRYPT_MODE (1) and Cipher.DECRYPT_MODE (2).
 */
public class AESCipherHelper extends CipherHelper {

    private static final String AES_ALGO = "AES/CBC/PKCS7Padding";

    public AESCipherHelper() throws NoSuchAlgorithmException, NoSuchPaddingException {
        setupAESCipher();
    }

    /**
     * For CBC the IV must be one AES block (16 bytes), or Cipher.init throws
     * InvalidAlgorithmParameterException; keyBits must be a valid AES key length, or it throws
     * InvalidKeyException.
     */
    public void initCipher(int mode, byte[] ivBits, byte[] keyBits) throws InvalidAlgorithmParameterException, InvalidKeyException {
        IvParameterSpec iv = new IvParameterSpec(ivBits);
        SecretKeySpec key = new SecretKeySpec(keyBits, AES_ALGO);
        getCipher().init(mode, key, iv);
    }

    public void setupAESCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // The null check keeps an existing cipher, so calling this again never replaces one that
        // is already set up.
        if (getCipher() == null) {
            setCipher(Cipher.getInstance(AES_ALGO));
        }
    }

}
