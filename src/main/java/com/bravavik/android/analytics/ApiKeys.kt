/*
 * Holds one string constant, API, whose value is its name in lowercase.
 */
package com.bravavik.android.analytics

object ApiKeys {
    const val API = "api"
}
