/*
 * String field keys; EventReporter.reportList writes KEY_ON into its log line.
 */
package com.bravavik.android.analytics

/**
 * 上报字段
 */
object FieldKeys {
    const val KEY_ON = "on"
    const val KEY_O = "o"
    const val KEY_L = "l"
    const val KEY_I = "i"
    const val KEY_A = "a"
}
