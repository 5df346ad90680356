/*
 * One constant, PK, which EventReporter.reportPk sends as its event name.
 */
package com.bravavik.android.analytics

object PackageEventKeys {
    const val PK = "pk"
}
