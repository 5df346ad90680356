package com.bravavik.android.device;

/**
 * Supplies the answer to whether privacy-sensitive data may be read.
 */
public interface PrivacyChecker2 {
    boolean canAccessPrivacy();
}
