/*
 * String constants; EventReporter.reportFd sends FD as its event name.
 */
package com.bravavik.android.analytics

object FdKeys {
    /**
     * en: fd
     */
    const val FD = "fd"
    const val F_S = "f_s"
    const val F_C = "f_c"
}
