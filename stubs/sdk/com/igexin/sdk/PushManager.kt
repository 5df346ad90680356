// Stand-in for the Getui push SDK (not served by any registry): a push service is not rebuilt;
// it keeps the context it was initialised with.
package com.igexin.sdk

import android.content.Context

class PushManager private constructor() {
    companion object {
        private val INSTANCE = PushManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context
    }
}
