/*
 * String event names; EventReporter.reportZzP sends ZZ_P with one null parameter.
 */
package com.bravavik.android.analytics

/**
 * 事件name
 */
object PageEventNames {
    const val SI_S = "si_s"
    const val ZZ_S = "zz_s"
    const val PD_C = "pd_c"
    const val ZZ_P = "zz_p"
}
