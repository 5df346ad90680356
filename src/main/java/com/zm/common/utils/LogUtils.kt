package com.zm.common.utils

import android.util.Log

/**
 * A small logger over android.util.Log.
 */
object LogUtils {
    private const val TAG = "LogUtils"

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun i(msg: String) {
            Log.i(tag, msg)
        }

        fun d(t: Throwable) {
            Log.d(tag, t.message, t)
        }
    }
}
