/*
 * Supplies a String value on demand through one no-argument method.
 */
package com.bravavik.android.device;

public interface ValueProvider {
    String getValue();
}
