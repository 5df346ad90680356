package com.bravavik.android.device;

/**
 * The app's answer to whether privacy-sensitive data and the OAID may be read.
 */
public interface PrivacyChecker {
    boolean canAccessPrivacy();

    /**
     * This is asked separately from canAccessPrivacy, so the two answers can differ.
     */
    boolean canAccessOaid();
}
