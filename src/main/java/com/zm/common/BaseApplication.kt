package com.zm.common

import com.android.sdk.oun.component.HLBaseApplication

/**
 * The common Application base: `app` is the running application.
 */
open class BaseApplication : HLBaseApplication() {
    companion object {
        @JvmStatic
        lateinit var app: BaseApplication
    }

    override fun onCreate() {
        app = this
        super.onCreate()
    }
}
