/*
 * Two string constants whose values are their names in lowercase.
 */
package com.bravavik.android.analytics

object KkKeys {
    const val KK_P = "kk_p"
    const val KK_S = "kk_s"
}
