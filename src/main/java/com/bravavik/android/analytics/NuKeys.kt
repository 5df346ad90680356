/*
 * Two string constants whose values are their names in lowercase.
 */
package com.bravavik.android.analytics

object NuKeys {
    const val NUD = "nud"
    const val NU = "nu"
}
