/*
 * Form-encodes text over its UTF-8 bytes. A space becomes "+" and reserved characters become %XX,
 * so "a b&c" gives "a+b%26c".
 */
package com.bravavik.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
    /**
     * URL-encodes as UTF-8; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
