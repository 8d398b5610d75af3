/*
 * Registers a JCA provider whose three services share one static map of generated RSA entries
 * keyed by alias. A caller first initializes Generator with a KeyGenParameterSpec to fix the alias
 * and size. generateKeyPair then makes a real pair with the host's RSA generator and stores it as
 * an Entry. Store reads that map to give back the wrapped private key and a certificate carrying
 * the public key. Decrypt accepts only that wrapped key, unwraps it, and hands the work to a
 * SunJCE OAEP cipher.
 */
package com.telvatra.godough.testing;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Stands in for the device's "AndroidKeyStore" JCA provider, which the host (Robolectric) lacks:
 * RSA key pairs generated from a KeyGenParameterSpec (alias, key size) and kept in memory by alias
 * for the life of the test JVM. As on a device, the private key never leaves the store: it is an
 * opaque key that only this provider's RSA/OAEP cipher takes, which decrypts with SHA-1 for MGF1
 * (the keystore's default); the public key is an ordinary one that any provider encrypts with.
 */
public final class AndroidKeyStoreStandIn extends Provider {

    public static final String NAME = "AndroidKeyStore";
    /**
     * The transformation Decrypt is registered under; its name says SHA-256 but the default
     * parameters built in Decrypt.init use SHA-1 for MGF1.
     */
    private static final String OAEP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    /**
     * Static, so every Store and Generator instance sees the same entries, and they outlast any
     * single provider object within this class loader.
     */
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "AndroidKeyStore stand-in for the host");
        // JCA instantiates these classes by name through reflection, so each nested service class
        // is public with a no-argument constructor.
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
        put("Cipher." + OAEP, Decrypt.class.getName());
    }

    /** The private key as the store hands it out: usable by Decrypt only. */
    static final class HeldKey implements PrivateKey {
        /**
         * The real key, read only by Decrypt.init; the wrapper exposes no key material itself.
         */
        final PrivateKey key;

        HeldKey(PrivateKey key) {
            this.key = key;
        }

        @Override
        public String getAlgorithm() {
            return "RSA";
        }

        @Override
        public String getFormat() {
            // A null format and a null encoding mean the key cannot be exported through the Key
            // interface.
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    private static final class Entry {
        final HeldKey privateKey;
        final Certificate certificate;
        /**
         * Fixed when the entry is built, i.e. at generation time; this is what
         * engineGetCreationDate returns.
         */
        final Date created = new Date();

        Entry(KeyPair pair) {
            privateKey = new HeldKey(pair.getPrivate());
            PublicKey publicKey = pair.getPublic();
            // A minimal certificate that carries only the public key;
            // getCertificate(alias).getPublicKey() is how callers reach the public half.
            certificate = new Certificate("X.509") {
                @Override
                public PublicKey getPublicKey() {
                    return publicKey;
                }

                @Override
                public byte[] getEncoded() {
                    throw new UnsupportedOperationException("the stand-in keeps no certificate encoding");
                }

                @Override
                public void verify(PublicKey key) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void verify(PublicKey key, String sigProvider) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public String toString() {
                    return "stand-in certificate of " + publicKey;
                }
            };
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; an unknown alias yields null rather than an exception.
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.privateKey;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = ENTRIES.get(alias);
            // The chain always has exactly one certificate.
            return e == null ? null : new Certificate[] { e.certificate };
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry e = ENTRIES.get(alias);
            return e == null ? null : e.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Entries can only be created by Generator, so any import is refused.
            throw new KeyStoreException("keys are made by the KeyPairGenerator only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are made by the KeyPairGenerator only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("keys are made by the KeyPairGenerator only");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            // Removing an absent alias is a no-op.
            ENTRIES.remove(alias);
        }

        @Override
        public java.util.Enumeration<String> engineAliases() {
            // A ConcurrentHashMap key set does not throw ConcurrentModificationException if
            // entries change while the enumeration is read.
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a key entry, so this matches engineContainsAlias.
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : ENTRIES.entrySet()) {
                // Compared by identity, so only the exact certificate object this store handed out
                // matches; an equal copy does not.
                if (e.getValue().certificate == cert) {
                    return e.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the store lives in memory");
        }

        /**
         * KeyStore refuses use until load has run, so this empty body lets load(null, null)
         * succeed.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // nothing to read: the entries live in memory
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        /**
         * Set by initialize; generateKeyPair depends on it having run first.
         */
        private String alias;
        private int keySize;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // Refused because a size alone names no alias to store the key under.
            throw new java.security.InvalidParameterException("a KeyGenParameterSpec naming the alias is required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // Precedence: the spec's own size if positive, else the RSAKeyGenParameterSpec size,
            // else 2048. For example, setKeySize(4096) gives 4096, and a spec with neither gives
            // 2048.
            keySize = spec.getKeySize() > 0 ? spec.getKeySize()
                    : spec.getAlgorithmParameterSpec() instanceof RSAKeyGenParameterSpec
                    ? ((RSAKeyGenParameterSpec) spec.getAlgorithmParameterSpec()).getKeysize() : 2048;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Takes RSA from whichever installed provider ranks first; with keySize still 0
                // (no initialize), initialize rejects it and the catch below reports it.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                rsa.initialize(keySize);
                KeyPair pair = rsa.generateKeyPair();
                Entry entry = new Entry(pair);
                // Replaces any earlier entry under the same alias; an older HeldKey still decrypts
                // because it holds its own key.
                ENTRIES.put(alias, entry);
                // The returned private key is the same HeldKey instance the store hands out.
                return new KeyPair(pair.getPublic(), entry.privateKey);
            } catch (Exception e) {
                // generateKeyPair declares no checked exceptions, so every failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /** RSA OAEP with a key held in the store; the host's own cipher does the arithmetic. */
    public static final class Decrypt extends CipherSpi {
        /**
         * Rebuilt on each init; engineGetParameters reports null until the first init.
         */
        private Cipher cipher;

        private void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            // A plain key, including the public key, is refused here. Encrypting must therefore go
            // through another provider's cipher with the public key.
            if (!(key instanceof HeldKey)) {
                throw new InvalidKeyException("not a key of this store");
            }
            try {
                // The provider is named explicitly so the lookup cannot resolve back to this
                // provider. Its absence is rethrown unchecked.
                cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "SunJCE");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Without caller parameters, OAEP uses SHA-256 with MGF1 over SHA-1 and an empty
            // label. A caller-supplied spec replaces all of these, so ciphertext must have been
            // made with matching parameters.
            cipher.init(opmode, ((HeldKey) key).key, params != null ? params
                    : new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT), random);
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                init(opmode, key, null, random);
            } catch (InvalidAlgorithmParameterException e) {
                // This engineInit overload may only throw InvalidKeyException, so the parameter
                // failure is wrapped.
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            try {
                // Only parameters convertible to OAEPParameterSpec are accepted; anything else
                // becomes InvalidAlgorithmParameterException.
                init(opmode, key, params == null ? null : params.getParameterSpec(OAEPParameterSpec.class), random);
            } catch (java.security.spec.InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        protected void engineSetMode(String mode) throws java.security.NoSuchAlgorithmException {
            // Only ECB is accepted, in any letter case, mirroring the registered transformation
            // name.
            if (!mode.equalsIgnoreCase("ECB")) {
                throw new java.security.NoSuchAlgorithmException(mode);
            }
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            // The only padding accepted is the one in the registered name; the OAEP digests
            // actually used come from init.
            if (!padding.equalsIgnoreCase("OAEPWithSHA-256AndMGF1Padding")) {
                throw new NoSuchPaddingException(padding);
            }
        }

        @Override
        protected int engineGetBlockSize() {
            // Zero is the JCA value for a cipher that is not a block cipher.
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            // Delegates to the inner cipher, so it needs init to have run first.
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            // RSA uses no IV.
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher == null ? null : cipher.getParameters();
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            // The inner cipher buffers the input; the plaintext only appears at doFinal.
            return cipher.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException {
            return cipher.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            // The whole OAEP block is processed here; input longer than the key's modulus fails
            // with IllegalBlockSizeException.
            return cipher.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len, output, outputOffset);
        }
    }
}
