/*
 * Holds two string constants, KEY_R and ZMFK, as compile-time values.
 */
package com.bravavik.android.analytics

object MiscKeys {
    const val KEY_R = "r"
    const val ZMFK = "zmfk"
}
