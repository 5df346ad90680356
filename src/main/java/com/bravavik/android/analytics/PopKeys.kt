/*
 * Two string constants whose values are their names in lowercase.
 */
package com.bravavik.android.analytics

object PopKeys {
    const val POP = "pop"
    const val WP = "wp"
}
