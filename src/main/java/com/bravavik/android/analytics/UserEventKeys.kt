/*
 * String constants; SP holds the same value as EventNames.SP.
 */
package com.bravavik.android.analytics

object UserEventKeys {
    const val SP = "sp"
    const val USER_V_T = "user_v_t"
}
