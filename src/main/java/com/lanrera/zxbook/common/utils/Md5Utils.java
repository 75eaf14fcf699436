/*
 * Computes MD5 digests of strings, byte arrays and files as hexadecimal text. The string and byte
 * forms convert through HexUtils and turn a missing charset or algorithm into RuntimeException.
 * The file form streams the file in 4 KB chunks and returns null on any failure.
 */
package com.lanrera.zxbook.common.utils;

import android.support.annotation.NonNull;

import com.lanrera.zxbook.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Encodes with the platform default charset. Use hashStringWithCharset when the bytes must
     * match a specific encoding.
     */
    public static String hashString(@NonNull String input) {
        return hashBytes(input.getBytes());
    }

    public static String hashStringWithCharset(@NonNull String input, String charset) {
        try {
            return hashBytes(input.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String hashBytes(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return HexUtils.bytesToHex(messageDigest.digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


    public static String hashFile(File file) {
        MessageDigest digest;
        FileInputStream inputStream = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes BigInteger read the 16 digest bytes as unsigned, and %032x pads the
            // result to 32 lowercase hex digits, so leading zero bytes are kept.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            Logger.error("getMd5: ", e);
        } finally {
            // inputStream is still null here if opening the file failed.
            FileUtils.closeQuietly(inputStream);
        }
        return null;
    }

}
