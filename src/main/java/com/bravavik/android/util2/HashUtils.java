/*
 * Each call takes its own MessageDigest, so calls on different threads share no digest state. Both
 * public methods end in hex.
 */
package com.bravavik.android.util2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one MD5 implementation: lower-case hex digests of text (UTF-8) and of streams.
 */
public class HashUtils {
    public static String hashString(String text) {
        MessageDigest digest = md5();
        return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String hashStream(InputStream input) throws IOException {
        MessageDigest digest = md5();
        // The stream is closed here even when reading fails, so callers cannot reuse it
        // afterwards.
        try (InputStream in = input) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        return hex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception so that callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking stops sign extension, so byte -1 becomes 255 and prints "ff". That gives two
            // characters per byte, 32 in all for an MD5 digest.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
