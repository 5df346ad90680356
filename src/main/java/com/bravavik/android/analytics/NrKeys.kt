/*
 * String constants; EventReporter.reportNr sends NR as its event name.
 */
package com.bravavik.android.analytics

object NrKeys {
    /**
     * en: nr
     */
    const val NR = "nr"
    const val CODE_S= "s"
    const val CODE_C = "c"
}
