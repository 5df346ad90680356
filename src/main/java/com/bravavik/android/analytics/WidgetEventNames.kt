/*
 * String event names; EventReporter.reportWdP sends WD_P with one null parameter.
 */
package com.bravavik.android.analytics

/**
 * 事件名
 */
object WidgetEventNames {
    const val WD_S = "wd_s"
    const val ON_C = "on_c"

    const val WD_P = "wd_p"
}
