/*
 * Creates or loads an RSA key pair kept in the Android Keystore under the alias given at
 * construction. initializeKeys checks whether the alias exists. If it does not, genRSAKeySpec
 * builds an API-level-specific spec and the AndroidKeyStore generator creates and stores the pair.
 * If it does, getKeyPair reads the private key and the certificate's public key. The keystore is
 * opened lazily by getKeyStore and cached for the instance, and any exception inside
 * initializeKeys reaches the caller as a GoDoughException with code 1000.
 */
package com.telvatra.godough.core.util.StorageBundle.Keys;

import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.utils.JHALogger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class RSAKeyFactory {

    public static final String DEFAULT_KEYSTORE_ALIAS = "Default";
    public static final String BIOMETRIC_KEYSTORE_ALIAS = "BIOMETRIC_KEYSTORE_ALIAS";

    /**
     * Certificate subject template; %1$s is replaced with the app's name string.
     */
    private static final String X500_String = "CN=%1$s, O=Android Authority";
    /**
     * Certificate validity runs from the moment of creation to this many years later.
     */
    private static final int KEY_AGE_YEARS = 25;
    private static final int RSA_KEY_SIZE = 2048;

    private KeyStore keyStore = null;
    private String alias;

    public RSAKeyFactory(String alias) {
        this.alias = alias;
    }

    /**
     * On API 23+ the key is limited to encrypt and decrypt with OAEP padding and SHA-256 or SHA-1
     * digests, and uses public exponent F4 (65537). It requires user authentication when asked,
     * and on API 24+ it is then also invalidated by a new biometric enrollment. Older APIs use
     * KeyPairGeneratorSpec, which sets no authentication, so authenticationRequired has no effect
     * there.
     */
    private AlgorithmParameterSpec genRSAKeySpec(boolean authenticationRequired) {
        Calendar cal = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, KEY_AGE_YEARS);
        AlgorithmParameterSpec spec = null;
        String appName = GoDoughApp.getApp().getString(R.string.app_name);
        RSAKeyGenParameterSpec rsaKeyGenParameterSpec = new RSAKeyGenParameterSpec(RSA_KEY_SIZE, RSAKeyGenParameterSpec.F4);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                    .setAlgorithmParameterSpec(rsaKeyGenParameterSpec)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setCertificateSubject(new X500Principal(String.format(X500_String, appName)))
                    .setCertificateNotAfter(end.getTime())
                    .setCertificateNotBefore(cal.getTime())
                    .setCertificateSerialNumber(BigInteger.ONE)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(authenticationRequired);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(authenticationRequired);
            }
            spec = builder.build();
        } else {
            spec = new KeyPairGeneratorSpec.Builder(GoDoughApp.getApp())
                    .setAlias(alias)
                    .setSubject(new X500Principal(String.format(X500_String, appName)))
                    .setKeySize(RSA_KEY_SIZE)
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(cal.getTime())
                    .setEndDate(end.getTime())
                    .build();
        }
        return spec;
    }

    /**
     * Reads the private key, for which the Android Keystore takes a null password, and the public
     * key from the alias's certificate. A missing certificate makes getCertificate return null and
     * the call fail with NullPointerException, which initializeKeys converts.
     */
    private KeyPair getKeyPair(String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeySpecException {
        PrivateKey privateKey = (PrivateKey) getKeyStore().getKey(alias, null);
        PublicKey publicKey = getKeyStore().getCertificate(alias).getPublicKey();
        // Rebuilds the public key from its X.509 encoding through a plain KeyFactory for the key's
        // algorithm, giving an ordinary public key object with the same value.
        publicKey = KeyFactory.getInstance(publicKey.getAlgorithm()).generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
        return new KeyPair(publicKey, privateKey);
    }

    /**
     * AndroidKeyStore must be loaded, with a null parameter, before aliases or keys can be read;
     * any load failure becomes a KeyStoreException.
     */
    private KeyStore getKeyStore() throws KeyStoreException {
        if (keyStore == null) {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            try {
                keyStore.load(null);
            } catch (Exception e) {
                e.printStackTrace();
                throw new KeyStoreException("Error accessing Android Key Store");
            }
        }
        return keyStore;
    }

    public KeyPair initializeKeys(boolean authenticationRequired) throws GoDoughException {
        KeyPair keyPair = null;
        try {
            // A pair is generated only when the alias is absent, so a pair created with one
            // authenticationRequired value keeps it on later calls that pass the other.
            if (!getKeyStore().containsAlias(alias)) {
                // Generating through the AndroidKeyStore provider stores the new pair under the
                // alias as part of generateKeyPair.
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                JHALogger.warning("Generating Keys");
                AlgorithmParameterSpec spec = genRSAKeySpec(authenticationRequired);
                if (spec != null) {
                    keyPairGenerator.initialize(spec);
                    keyPair = keyPairGenerator.generateKeyPair();
                } else {
                    throw new GoDoughException(GoDoughApp.getApp().getString(R.string.dg_no_account_msg), 1000);
                }
            } else {
                keyPair = getKeyPair(alias);
            }
        } catch (Exception e) {
            // Any exception raised in the try, including the GoDoughException thrown above, is
            // rewrapped here with the same message and code.
            e.printStackTrace();
            throw new GoDoughException(GoDoughApp.getApp().getString(R.string.dg_no_account_msg), 1000);
        }
        return keyPair;
    }
}
