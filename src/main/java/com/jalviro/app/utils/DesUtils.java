/*
 * Encrypts strings with DES and wraps the cipher bytes in Base64 text, and decryption reverses
 * both steps, so the same secret must be used on both sides. Strings become bytes in the platform
 * default charset.
 */
package com.jalviro.app.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.jalviro.qmqzzs.utils.request.Base64Utils;

public class DesUtils {
    public static String desEncrypt(String content, String secret) throws Exception {
        return new String(Base64Utils.encode(encryptBytes(content.getBytes(), secret.getBytes()), 0));
    }

    private static byte[] encryptBytes(byte[] content, byte[] key) throws Exception {
        SecureRandom secureRandom = new SecureRandom();
        // DESKeySpec uses the first 8 bytes of the secret and throws InvalidKeyException if it has
        // fewer.
        DESKeySpec dESKeySpec = new DESKeySpec(key);
        SecretKey generateSecret = SecretKeyFactory.getInstance("DES").generateSecret(dESKeySpec);
        Cipher instance = Cipher.getInstance("DES");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        instance.init(1, generateSecret, secureRandom);
        return instance.doFinal(content);
    }

    public static String desDecrypt(String content, String secret) throws Exception {
        // A null input returns null instead of throwing.
        if (content == null) {
            return null;
        }
        return new String(decryptBytes(Base64Utils.decode(content.getBytes(), 0), secret.getBytes()));
    }

    private static byte[] decryptBytes(byte[] content, byte[] key) throws Exception {
        SecureRandom secureRandom = new SecureRandom();
        DESKeySpec dESKeySpec = new DESKeySpec(key);
        SecretKey generateSecret = SecretKeyFactory.getInstance("DES").generateSecret(dESKeySpec);
        Cipher instance = Cipher.getInstance("DES");
        // Mode 2 is Cipher.DECRYPT_MODE; any error from doFinal propagates to the caller.
        instance.init(2, generateSecret, secureRandom);
        return instance.doFinal(content);
    }
}
