package com.bravavik.android.analytics

object ReportLogger {
    const val TAG = "BigDataReportV2Log"

    // Logging is disabled; messages are discarded.
    fun log(msg: String, tag: String = TAG) {
    }
}
