/*
 * Exception for a broken stored key. It carries an AESKeyFactory.AESKeyIV that the thrower can
 * attach, together with an error code. The two constants separate the case where a replacement key
 * was generated from the case where none could be made.
 */
package com.telvatra.godough.core.util.StorageBundle.error;

import com.telvatra.godough.core.util.StorageBundle.Keys.AESKeyFactory;
import com.telvatra.godough.error.GoDoughException;

public class CorruptKeyException extends GoDoughException {

    private AESKeyFactory.AESKeyIV newKey;
    /**
     * Stored here and also passed to the superclass constructor; this class itself defines no
     * getter for it.
     */
    private int errorCode;

    public static final int GENERATED_NEW_KEY = 1000;
    public static final int FATAL_ERROR_NO_KEY_GENERATED = 2000;

    public CorruptKeyException(String message, AESKeyFactory.AESKeyIV newKey, int errorCode) {
        super(message, errorCode);
        this.newKey = newKey;
        this.errorCode = errorCode;
    }

    public AESKeyFactory.AESKeyIV getNewKey() {
        return newKey;
    }

    public void setNewKey(AESKeyFactory.AESKeyIV newKey) {
        this.newKey = newKey;
    }
}
