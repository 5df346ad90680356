package com.bravavik.android.device;

/**
 * The black list's answer to whether privacy-sensitive data may be read; it can only veto what
 * PrivacyChecker allows.
 */
public interface BlackListPrivacyChecker {
    /**
     * True means only that there is no veto. Access also needs PrivacyChecker to allow it.
     */
    boolean canAccessPrivacy();
}
