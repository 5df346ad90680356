/*
 * String constants; EventReporter.reportYk sends CODE_YK as its event name.
 */
package com.bravavik.android.analytics

object ChannelTypes {
    const val CODE_YK = "yk"
    const val CODE_C = "c"
    const val CODE_S = "s"
}
