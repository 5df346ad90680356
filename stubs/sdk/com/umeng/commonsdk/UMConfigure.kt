// Stand-in for the Umeng analytics SDK (not served by any registry): it keeps the calls it got,
// in order, and sends nothing.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    val calls = mutableListOf<String>()

    @JvmStatic
    fun preInit(context: Context?, appKey: String?, channel: String?) {
        calls.add("preInit:$appKey:$channel")
    }

    @JvmStatic
    fun init(context: Context?, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        calls.add("init:$appKey:$channel:$deviceType")
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        calls.add("log:$enabled")
    }
}
