/*
 * Configures and starts the ad SDK as a platform gated by the ad feature flag. init builds a
 * MagicAdConfig from app identifiers, the current sdkInfo and mock value, and SSP endpoint paths
 * read from the environment config, then hands that config to AdViewFactory. setAdKeyMaps stores
 * sdkInfo and the mock value, then asks BasePlatform to run init once. Because init reads those
 * fields, they must be set before the first successful init.
 */
package com.bravavik.android.hotfix

import magicx.ad.AdViewFactory
import ad.repository.AdConfigManager
import base.MagicAdConfig
import com.android.sdk.oun.infomation.InformationCenter
import com.bravavik.android.utils.AppParams
import com.bravavik.android.utils.Logger
import com.bravavik.android.utils.UrlEncoder
import com.bravavik.android.environment.AppEnvironment
import com.bravavik.android.platform.BasePlatform
import com.bravavik.android.report.FeatureGate

object AdPlatform: BasePlatform() {
    @JvmField
    var sdkInfo: Map<String, String> = HashMap()

    fun allowReadAppList() {
        try {
            if (isAllowInit()) {
                AdViewFactory.allowReadAppList(InformationCenter.isAllowReadAppList())
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Returns the configured SSP base URL, or an empty string when none is set, and logs whichever
     * one is used.
     */
    fun getSspUrl(): String {
        return AppEnvironment.getEnvConfig().ssp.url?.also {
            Logger.log("ssp domain:" + it)
        }?: "".also {
            Logger.log("ssp domain:" + it)
        }
    }

    override fun init() {
        allowReadAppList()
        val builder = MagicAdConfig.Builder()
                .openDebug(AppEnvironment.isDebug())
                .appInfo(HashMap<String?, String?>().apply {
                    put("app_id", AppParams.getAppId())
                    put("zm_app_id", AppParams.getParam("ZM_APP_ID"))
                    put("pro_name", AppParams.getParam("PRO_NAME"))
                    put("uid", InformationCenter.getUid())
                    getMockValue()?.also {
                        put("mock", it)
                    }
                }).sdkInfo(sdkInfo)

        // Each SSP path is URL-encoded and given a leading slash. If any step throws, the
        // remaining setters are skipped, but the SDK is still initialized below.
        try {
                builder.setSspUrl(getSspUrl())
                builder.setSspAdConfig("/${UrlEncoder.encode(AppEnvironment.getEnvConfig().ssp.adConfig)}")
                builder.setSspAdConfigV2("/${UrlEncoder.encode(AppEnvironment.getEnvConfig().ssp.adConfigV2)}")
                builder.setSspAdSingleConfig("/${UrlEncoder.encode(AppEnvironment.getEnvConfig().ssp.adSingleConfig)}")
                builder.setSspAdSingleConfigV2("/${UrlEncoder.encode(AppEnvironment.getEnvConfig().ssp.adSingleConfigV2)}")
        } catch (t: Throwable) {
            Logger.logError(t)
        }

        getApplication()?.let {
                AdViewFactory.init(it, builder.builder())
        }
    }


    override fun isAllowInit(): Boolean {
        return FeatureGate.isAdEnabled()
    }

    override fun getPlatformId(): Int {
        return 1
    }

    override fun onUpdateConfig() {
        AdConfigManager.config(true)
    }

    @JvmField
    var mockValue: String? = null

    fun getMockValue(): String? {
        return mockValue
    }
    /**
     * 设置广告参数
     */
    fun setAdKeyMaps(mockValue: String?, keyMaps: Map<String, String>) {
        this.mockValue = mockValue
        // An empty map only logs a warning. It is still stored, and init still proceeds.
        if (keyMaps == null || keyMaps.size <= 0) {
            Logger.warn("=== adKeyMaps keyMaps is null ===")
        }
        this.sdkInfo = keyMaps
        // Once inited is true, this call skips init. Later keyMaps then only replace the field and
        // do not reach an SDK that is already initialized.
        initIfAllowed()
    }
}
