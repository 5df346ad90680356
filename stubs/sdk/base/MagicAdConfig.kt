// Stand-in for the ad SDK: an ad service is not rebuilt here; this only keeps what it is given.
package base

/** Read-only result of [Builder.builder]. */
class MagicAdConfig(
    val openDebug: Boolean,
    val appInfo: Map<String?, String?>,
    val sdkInfo: Map<String, String>,
    val sspUrl: String?,
    val sspAdConfig: String?,
    val sspAdConfigV2: String?,
    val sspAdSingleConfig: String?,
    val sspAdSingleConfigV2: String?,
) {
    class Builder {
        private var debug = false
        private var app: Map<String?, String?> = emptyMap()
        private var sdk: Map<String, String> = emptyMap()
        private var url: String? = null
        private var adConfig: String? = null
        private var adConfigV2: String? = null
        private var singleConfig: String? = null
        private var singleConfigV2: String? = null

        fun openDebug(debug: Boolean): Builder = apply { this.debug = debug }
        fun appInfo(info: Map<String?, String?>): Builder = apply { app = HashMap(info) }
        fun sdkInfo(info: Map<String, String>): Builder = apply { sdk = HashMap(info) }
        fun setSspUrl(url: String): Builder = apply { this.url = url }
        fun setSspAdConfig(path: String): Builder = apply { adConfig = path }
        fun setSspAdConfigV2(path: String): Builder = apply { adConfigV2 = path }
        fun setSspAdSingleConfig(path: String): Builder = apply { singleConfig = path }
        fun setSspAdSingleConfigV2(path: String): Builder = apply { singleConfigV2 = path }

        fun builder(): MagicAdConfig = MagicAdConfig(
            debug, app, sdk, url, adConfig, adConfigV2, singleConfig, singleConfigV2
        )
    }
}
