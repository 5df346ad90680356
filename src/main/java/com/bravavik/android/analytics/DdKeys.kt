/*
 * String constants; EventReporter.reportDdP sends DD_P as its event name.
 */
package com.bravavik.android.analytics

object DdKeys {
    const val DD_C = "dd_c_"

    const val DD_P = "dd_p"

    const val DD_S = "dd_s"
}
