/*
 * Encrypts and decrypts byte arrays with AES-128 under a key derived from a string seed. Each
 * public call derives the key again, then builds a new cipher for that one operation, storing the
 * key, spec and cipher in static fields that every call overwrites.
 */
package com.jallaren.mobileguard.cooling;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static Cipher decryptCipher;
    private static Cipher encryptCipher;
    private static SecretKeySpec keySpec;
    private static byte[] secretKey;

    /**
     * Decryption gets the plaintext back only when the seed, the platform default charset used by
     * getBytes and the derivation branch chosen by API level all match those used to encrypt. Data
     * encrypted below API 24 yields a different key from API 24 on.
     */
    public static byte[] decrypt(String seed, byte[] rawKeyData) throws Exception {
        AesCrypto.secretKey = deriveKey(seed.getBytes());
        return decryptWithKey(AesCrypto.secretKey, rawKeyData);
    }

    private static byte[] decryptWithKey(byte[] raw, byte[] encrypted) throws Exception {
        keySpec = new SecretKeySpec(raw, "AES");
        decryptCipher = Cipher.getInstance("AES");
        // The bare "AES" transformation uses the provider's default mode and padding, matching
        // encrypt.
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
        return decryptCipher.doFinal(encrypted);
    }

    public static byte[] encrypt(String seed, byte[] rawKeyData) throws Exception {
        secretKey = deriveKey(seed.getBytes());
        return encryptWithKey(secretKey, rawKeyData);
    }

    private static byte[] encryptWithKey(byte[] raw, byte[] clear) throws Exception {
        keySpec = new SecretKeySpec(raw, "AES");
        encryptCipher = Cipher.getInstance("AES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return encryptCipher.doFinal(clear);
    }

    /**
     * Below API 24 the key depends on the seed only because SHA1PRNG is seeded before any output;
     * from API 24, where the "Crypto" provider that made it is gone, PBKDF2 derives it.
     */
    private static byte[] deriveKey(byte[] seed) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The seed bytes serve as both password and salt, with 1000 iterations and 128 bits of
            // output, the same key size as the KeyGenerator branch.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(new String(seed).toCharArray(), seed, 1000, 128)).getEncoded();
        }
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(seed);
        kgen.init(128, sr);
        return kgen.generateKey().getEncoded();
    }
}
