/*
 * Passes the text straight to HashUtils.hashString and returns its digest.
 */
package com.bravavik.android.fxwfXeD5B;

import com.bravavik.android.util2.HashUtils;

public class MD5 {
    public static String hexdigest(String text) {
        return HashUtils.hashString(text);
    }
}
