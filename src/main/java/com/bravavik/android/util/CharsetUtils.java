/*
 * Holds shared Charset constants for six standard encodings, looked up by name once when the class
 * loads. Two helpers fall back to the platform default charset when given null.
 */
package com.bravavik.android.util;

import java.nio.charset.Charset;

public final class CharsetUtils {

    public static final Charset ISO_8859_1;
    public static final Charset US_ASCII;
    public static final Charset UTF_16;
    public static final Charset UTF_16BE;
    public static final Charset UTF_16LE;
    public static final Charset UTF_8;
    public static final String ISO_8859_1_NAME = "ISO-8859-1";
    public static final String US_ASCII_NAME = "US-ASCII";
    public static final String UTF16_NAME = "UTF-16";
    public static final String UTF16BE_NAME = "UTF-16BE";
    public static final String UTF16LE_NAME = "UTF-16LE";
    public static final String UTF8_NAME = "UTF-8";

    static {
        // The Java platform must support all six of these names, so these lookups succeed while
        // the class initializes.
        ISO_8859_1 = Charset.forName(ISO_8859_1_NAME);
        US_ASCII = Charset.forName(US_ASCII_NAME);
        UTF_16 = Charset.forName(UTF16_NAME);
        UTF_16BE = Charset.forName(UTF16BE_NAME);
        UTF_16LE = Charset.forName(UTF16LE_NAME);
        UTF_8 = Charset.forName(UTF8_NAME);
    }

    public static Charset orDefaultCharset(Charset charset) {
        return null == charset ? Charset.defaultCharset() : charset;
    }

    public static Charset charsetOrDefault(String str) {
        // Only null falls back to the default; an unknown or malformed name makes Charset.forName
        // throw.
        return null == str ? Charset.defaultCharset() : Charset.forName(str);
    }
}
