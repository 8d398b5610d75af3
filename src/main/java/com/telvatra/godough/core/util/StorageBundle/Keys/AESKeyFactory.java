/*
 * Creates, stores and reads back an AES key and IV, with the key part wrapped by RSA before it is
 * saved. getAesKey looks up a Base64 preference and, when none exists, builds a fresh blob through
 * genIvAndKeyBytes and encodeKeys. It then splits the blob with decodeKeys into the IV and the
 * still-encrypted key. On failure it clears the preference and retries by recursion, counting
 * attempts in init_tries, so one instance's counter spans the whole chain of retries.
 */
package com.telvatra.godough.core.util.StorageBundle.Keys;

import android.text.TextUtils;
import android.util.Base64;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.util.PrefHandler;
import com.telvatra.godough.core.util.StorageBundle.crypto.RSACipherHelper;
import com.telvatra.godough.core.util.StorageBundle.error.CorruptKeyException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import lombok.SneakyThrows;

public class AESKeyFactory {

    private static final int AES_KEY_SIZE = 256;
    /**
     * Length in bytes of the IV, and of the prefix decodeKeys strips from a stored blob; changing
     * it makes existing blobs split at the wrong place.
     */
    public static int CIPHER_LENGTH = 16;
    private static final int MAX_INIT_TRY = 2;
    /**
     * Counts failed attempts across every getAesKey call on this instance.
     */
    private int init_tries = 0;

    public AESKeyFactory() {
        init_tries = 0;
    }

    /**
     * Splits a blob laid out as IV then encrypted key: the first CIPHER_LENGTH bytes become the IV
     * and every remaining byte the key, so a 272-byte blob gives a 16-byte IV and a 256-byte key.
     * A blob shorter than CIPHER_LENGTH throws BufferUnderflowException.
     */
    private AESKeyIV decodeKeys(byte[] decodeBytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(decodeBytes);

        byte[] iv = new byte[CIPHER_LENGTH];
        byteBuffer.get(iv, 0, iv.length);

        byte[] aesKey = new byte[byteBuffer.remaining()];
        byteBuffer.get(aesKey, 0, aesKey.length);

        return new AESKeyIV(aesKey, iv);
    }

    private byte[] encodeKeys(byte[] iv, byte[] encryptedKey) {

        ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + encryptedKey.length);
        byteBuffer.put(iv);
        byteBuffer.put(encryptedKey);

        // The puts leave the position at the end, so rewinding lets get copy from the start
        // instead of underflowing.
        byteBuffer.rewind();

        byte[] encodeBytes = new byte[iv.length + encryptedKey.length];
        byteBuffer.get(encodeBytes);
        return encodeBytes;
    }

    /**
     * Lombok rethrows any checked exception from the RSA or key-generation calls unchecked, so
     * getAesKey's catch block handles it.
     */
    @SneakyThrows
    private byte[] genIvAndKeyBytes(int ivSize, boolean authenticationRequired) {

        /*Initialize RSA =============*/
        RSACipherHelper rsaCipher = new RSACipherHelper();
        // The RSA cipher wraps the raw AES key bytes, so only the encrypted form reaches the
        // stored blob.
        rsaCipher.initCipher(Cipher.ENCRYPT_MODE, authenticationRequired);
        /*==============================*/

        /*Generate AES Key===========*/
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(AES_KEY_SIZE);

        SecretKey secretKey = keyGenerator.generateKey();
        /*==============================*/

        /*Generate IV======================*/
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[ivSize];
        random.nextBytes(iv);
        /*==================================*/

        return encodeKeys(iv, rsaCipher.handleData(secretKey.getEncoded()));
    }

    @SneakyThrows
    public AESKeyIV getAesKey(boolean authenticationRequired) {
        int array_len = CIPHER_LENGTH;
        byte[] encryptedAESBytes = null;
        String tempVal = null;

        // Authenticated and unauthenticated keys live under separate preferences, so each mode
        // keeps its own blob.
        String prefKey = (authenticationRequired) ? "DATA4" : "DATA";

        PrefHandler pref = new PrefHandler(GoDoughApp.getApp());
        try {
            tempVal = pref.getPreference(prefKey, null);
            if (tempVal != null) {
                // Trimming removes surrounding whitespace, such as the trailing newline
                // Base64.DEFAULT writes, so a whitespace-only value counts as empty below.
                tempVal = tempVal.trim();
            }

            // When the value is missing or blank, this clears any leftover, then creates, stores
            // and uses a new blob.
            if (TextUtils.isEmpty(tempVal)) {
                pref.removePreference(prefKey);
                encryptedAESBytes = genIvAndKeyBytes(array_len, authenticationRequired);
                pref.setPreference(prefKey, new String(Base64.encode(encryptedAESBytes, Base64.DEFAULT)));
            } else {
                encryptedAESBytes = Base64.decode(tempVal.getBytes("UTF-8"), Base64.DEFAULT);
            }
            return decodeKeys(encryptedAESBytes);
        } catch (Exception e) {
            e.printStackTrace();

            // Trace: failures raise init_tries from 0 to 1, 2 and 3, and the fourth failure sees 3
            // > 2 and throws. The code is 1000 when bytes were read or made in that attempt and
            // 2000 otherwise.
            if (init_tries > MAX_INIT_TRY) {


                AESKeyIV keysAndIV = null;

                if (encryptedAESBytes != null) {
                    keysAndIV = decodeKeys(encryptedAESBytes);
                }

                throw new CorruptKeyException("Cannot retrieve key. Generated new Key", keysAndIV, ((keysAndIV == null) ? 2000 : 1000));
            }
            init_tries++;
            // Dropping the stored blob makes the next attempt generate a new key.
            pref.removePreference(prefKey);
            return getAesKey(authenticationRequired);
        }
    }

    /**
     * Holds the IV and the RSA-encrypted AES key; callers must unwrap getAeskey before using it as
     * an AES key.
     */
    public class AESKeyIV {
        private byte[] aeskey;
        private byte[] iv;

        public AESKeyIV(byte[] aeskey, byte[] iv) {
            this.aeskey = aeskey;
            this.iv = iv;
        }

        public byte[] getAeskey() {
            return aeskey;
        }

        public byte[] getIv() {
            return iv;
        }

        public void setAeskey(byte[] aeskey) {
            this.aeskey = aeskey;
        }

        public void setIv(byte[] iv) {
            this.iv = iv;
        }
    }
}
