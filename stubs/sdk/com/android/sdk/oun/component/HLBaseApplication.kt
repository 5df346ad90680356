// Stand-in for the HL SDK (not served by any registry): the Application base the app extends.
package com.android.sdk.oun.component

import android.app.Application

open class HLBaseApplication : Application() {
    companion object {
        private var application: Application? = null

        @JvmStatic
        fun getInstance(): Application = application!!

        fun getApplication(): Application? = application
    }

    override fun onCreate() {
        application = this
        super.onCreate()
    }
}
