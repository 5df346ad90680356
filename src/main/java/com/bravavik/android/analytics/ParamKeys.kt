/*
 * Five string constants whose values are their names in lowercase.
 */
package com.bravavik.android.analytics

object ParamKeys {
    const val BOAU = "boau"
    const val AGR = "agr"
    const val CS = "cs"
    const val CA = "ca"

    const val REF = "ref"
}
