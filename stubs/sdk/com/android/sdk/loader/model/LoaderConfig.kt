// Stand-in for the hotfix loader (not served by any registry): the loader's settings.
package com.android.sdk.loader.model

class LoaderConfig {
    var userAgent: String? = null
    var ydAppId: String? = null
    var qid: String? = null
    var ver: String? = null
    var env: Int = 0
    var baseUrl: String? = null
}
