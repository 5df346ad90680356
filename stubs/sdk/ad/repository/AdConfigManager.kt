// Stand-in for the ad SDK: an ad service is not rebuilt here; answers come from the sdkInfo map
// given to AdViewFactory.init: ad name -> extend values as a query string ("interval=30&max=3"),
// and the key "black_config" marks a black config.
package ad.repository

import magicx.ad.AdViewFactory

object AdConfigManager {
    const val BLACK_CONFIG = "black_config"

    private var entries: Map<String, String>? = null
    val preLoaded = mutableSetOf<String>()

    fun config(refresh: Boolean) {
        if (refresh || entries == null) {
            entries = AdViewFactory.config?.let { HashMap(it.sdkInfo) }
        }
    }

    private fun entries(): Map<String, String> {
        config(false)
        return entries ?: emptyMap()
    }

    fun hasConfig(name: String): Boolean = entries().containsKey(name)

    /** The strategy scripts are valid once a config is loaded; a name without one then fails. */
    fun hasValidScripts(name: String): Boolean {
        config(false)
        return entries != null
    }

    fun hasBlackConfig(): Boolean = entries().containsKey(BLACK_CONFIG)

    fun getExtendString(sspName: String, key: String): String? {
        val query = entries()[sspName] ?: return null
        for (pair in query.split('&')) {
            val parts = pair.split('=', limit = 2)
            if (parts[0] == key) return parts.getOrElse(1) { "" }
        }
        return null
    }

    fun preLoadSSPConfig(name: String) {
        config(false)
        preLoaded.add(name)
    }
}
