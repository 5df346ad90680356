/*
 * String extensions that log the receiver at an Android log level, under DEFAULT_TAG unless a tag
 * is passed. Each of them goes through printLog, which drops the message while the file-level
 * enabled flag, set by setEnabled, is false.
 */
package com.bravavik.android.util2

import android.util.Log
import com.agile.frame.utils.LEVEL

/**
 * 如需自行打印Log,请统一使用此日志工具类
 */
private var enabled = true
const val DEFAULT_TAG = "AgileFrame"
fun setEnabled(value: Boolean) {
    enabled = value
}

fun isEnabled(): Boolean {
    return enabled
}


fun String.logv(tag: String = DEFAULT_TAG) {
    printLog(LEVEL.V, tag, this)
}
fun String.logw(tag: String = DEFAULT_TAG) {
    printLog(LEVEL.W, tag, this)
}
fun String.logd(tag: String = DEFAULT_TAG) {
    printLog(LEVEL.D, tag, this)
}

fun String.logi(tag: String = DEFAULT_TAG) {
    printLog(LEVEL.I, tag, this)
}
fun String.loge(tag: String = DEFAULT_TAG) {
    printLog(LEVEL.E, tag, this)
}

private fun printLog(level: LEVEL, tag: String, msg: String) {
    if (!enabled){
        return
    }
    // Any level not matched here falls into the empty else branch and is not logged.
    when (level) {
        LEVEL.V -> {
            Log.v(tag, msg)
        }
        LEVEL.W -> {
            Log.w(tag, msg)
        }
        LEVEL.D -> {
            Log.d(tag, msg)
        }
        LEVEL.I -> {
            Log.i(tag, msg)
        }
        LEVEL.E -> {
            Log.e(tag, msg)
        }
        else -> {
        }
    }
}
