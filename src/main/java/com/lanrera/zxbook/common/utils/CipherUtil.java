package com.lanrera.zxbook.common.utils;

import android.util.Base64;

import com.lanrera.zxbook.common.log.Logger;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of what the app keeps on the device (the access token, cached chapters) and the
 * signature of stats uploads.
 * <ul>
 * <li>encrypt: AES/CBC/PKCS5Padding with a random 16-byte IV; the result is
 * Base64(IV + ciphertext) without line breaks. decrypt reverses it.</li>
 * <li>sign: lowercase hex of HMAC-SHA256 over timestamp + body.</li>
 * </ul>
 * Both use the app's own key, {@link #APP_KEY}: the AES key is the first 16 bytes of its SHA-256,
 * the HMAC key is its UTF-8 bytes.
 */
public class CipherUtil {

    private static final String APP_KEY = "com.lanrera.miaogeng/zxbook-app-key";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * One shared generator for all IVs; SecureRandom can be used from several threads.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Returns null for null input or when encryption fails.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV per call makes the same text encrypt differently each time; decrypt reads
            // the IV back from the first 16 bytes.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
            // For "abc", the 3 bytes pad to a 16-byte block, so out is 16 + 16 = 32 bytes, or 44
            // Base64 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Logger.error("encrypt: ", e);
            return null;
        }
    }

    /**
     * Returns null for null input and for text that encrypt did not produce with this key.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            // Data no longer than the IV holds no cipher block, so it is rejected before the
            // cipher is set up.
            if (data.length <= IV_LENGTH) {
                Logger.error("decrypt: data too short");
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(), new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Logger.error("decrypt: ", e);
            return null;
        }
    }

    /**
     * Signature of a request body sent with the given timestamp; the server computes the same to
     * check it.
     */
    public static String sign(String body, String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_KEY.getBytes(UTF_8), "HmacSHA256"));
            // The timestamp goes in before the body, and the server must use the same order.
            // String.valueOf turns a null into "null", so null arguments still produce a
            // signature.
            mac.update(String.valueOf(timestamp).getBytes(UTF_8));
            mac.update(String.valueOf(body).getBytes(UTF_8));
            return HexUtils.bytesToHex(mac.doFinal());
        } catch (GeneralSecurityException e) {
            // Thrown only when HmacSHA256 is unavailable; it fails loudly instead of returning no
            // signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * Worked out again on each call, always giving the same key. The first 16 of the 32 digest
     * bytes make an AES-128 key.
     */
    private static SecretKeySpec aesKey() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(APP_KEY.getBytes(UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
