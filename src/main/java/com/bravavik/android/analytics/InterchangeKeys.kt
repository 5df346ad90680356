/*
 * String constants; ON holds the same value as FieldKeys.KEY_ON, which EventReporter.reportList
 * puts in its log line.
 */
package com.bravavik.android.analytics

object InterchangeKeys {
    const val INTERCHANGE1 = "interchange1"
    const val INTERCHANGE2 = "interchange2"
    const val INTERCHANGE3 = "interchange3"
    const val INTERCHANGE4 = "interchange4"

    const val PB_CHA = "pb_cha"
    const val ON = "on"
    const val UI_R= "ui_r"
    const val UI_RE= "ui_re"
}
