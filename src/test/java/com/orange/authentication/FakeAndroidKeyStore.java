package com.orange.authentication;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Robolectric has no "AndroidKeyStore": an in-memory one holding the AES keys and RSA key pairs the SDK generates there. */
public final class FakeAndroidKeyStore {
    static final Map<String, Key> KEYS = new HashMap<>();
    static final Map<String, Certificate> CERTS = new HashMap<>();

    /** Removed again after each test (AuthTestServer), so no other test sees it. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Provider p = new Provider("AndroidKeyStore", 1.0, "test") {};
        p.put("KeyStore.AndroidKeyStore", Store.class.getName());
        p.put("KeyGenerator.AES", AesGen.class.getName());
        p.put("KeyPairGenerator.RSA", RsaGen.class.getName());
        Security.addProvider(p);
    }

    public static class AesGen extends KeyGeneratorSpi {
        String alias;
        protected void engineInit(SecureRandom r) { }
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
        protected void engineInit(int size, SecureRandom r) { }
        protected SecretKey engineGenerateKey() {
            byte[] k = new byte[16];
            new SecureRandom().nextBytes(k);
            SecretKey key = new SecretKeySpec(k, "AES");
            if (alias != null) KEYS.put(alias, key);
            return key;
        }
    }

    /** An RSA pair kept under the spec's alias; its "certificate" only carries the public key. */
    public static class RsaGen extends java.security.KeyPairGeneratorSpi {
        String alias;
        public void initialize(int size, SecureRandom r) { }
        public void initialize(AlgorithmParameterSpec spec, SecureRandom r) { alias = ((android.security.KeyPairGeneratorSpec) spec).getKeystoreAlias(); }
        public java.security.KeyPair generateKeyPair() {
            try {
                java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                g.initialize(1024);
                java.security.KeyPair kp = g.generateKeyPair();
                KEYS.put(alias, kp.getPrivate());
                CERTS.put(alias, new Certificate("X.509") {
                    public byte[] getEncoded() { return kp.getPublic().getEncoded(); }
                    public void verify(java.security.PublicKey k) { }
                    public void verify(java.security.PublicKey k, String p) { }
                    public String toString() { return "test certificate"; }
                    public java.security.PublicKey getPublicKey() { return kp.getPublic(); }
                });
                return kp;
            } catch (Exception e) { throw new IllegalStateException(e); }
        }
    }

    public static class Store extends KeyStoreSpi {
        public Key engineGetKey(String a, char[] pw) { return KEYS.get(a); }
        public java.security.KeyStore.Entry engineGetEntry(String a, java.security.KeyStore.ProtectionParameter p) {
            Key k = KEYS.get(a);
            return k instanceof java.security.PrivateKey ? new java.security.KeyStore.PrivateKeyEntry((java.security.PrivateKey) k, engineGetCertificateChain(a))
                    : k == null ? null : new java.security.KeyStore.SecretKeyEntry((SecretKey) k);
        }
        public Certificate[] engineGetCertificateChain(String a) { return CERTS.containsKey(a) ? new Certificate[]{CERTS.get(a)} : null; }
        public Certificate engineGetCertificate(String a) { return CERTS.get(a); }
        public Date engineGetCreationDate(String a) { return null; }
        public void engineSetKeyEntry(String a, Key k, char[] pw, Certificate[] c) { KEYS.put(a, k); }
        public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { }
        public void engineSetCertificateEntry(String a, Certificate c) { }
        public void engineDeleteEntry(String a) { KEYS.remove(a); CERTS.remove(a); }
        public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        public boolean engineContainsAlias(String a) { return KEYS.containsKey(a); }
        public int engineSize() { return KEYS.size(); }
        public boolean engineIsKeyEntry(String a) { return KEYS.containsKey(a); }
        public boolean engineIsCertificateEntry(String a) { return false; }
        public String engineGetCertificateAlias(Certificate c) { return null; }
        public void engineStore(OutputStream o, char[] pw) { }
        public void engineLoad(InputStream i, char[] pw) { }
    }
}
