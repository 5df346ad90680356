// Stand-in for the hotfix loader (not served by any registry): the ad caller it would load; it
// keeps what it was given.
package com.android.sdk.loader

import android.app.Application

object AdCaller {
    var debug: Boolean? = null
        private set

    @JvmStatic
    fun init(application: Application, debug: Boolean) {
        this.debug = debug
    }
}
