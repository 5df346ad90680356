/*
 * One constant, SH, which EventReporter.reportShow sends as its event name.
 */
package com.bravavik.android.analytics

object ShKeys {
    const val SH = "sh"
}
