// Stand-in for the hotfix loader (not served by any registry): a code loader from a server is not
// rebuilt here; it keeps the config it was given and loads nothing.
package com.android.sdk.loader

import android.app.Application
import com.android.sdk.loader.model.LoaderConfig

object MultiDexLoader {
    var config: LoaderConfig? = null
        private set

    @JvmStatic
    fun install(application: Application, loaderConfig: LoaderConfig) {
        config = loaderConfig
    }
}
