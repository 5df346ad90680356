/*
 * Installs the multidex hotfix loader when the hotfix feature flag allows it, using a LoaderConfig
 * built from app and device identifiers. After the install, AdCaller initialization is posted to
 * the launcher handler, so it runs later rather than inside init.
 */
package com.bravavik.android.hotfix

import com.android.sdk.loader.AdCaller
import com.android.sdk.loader.MultiDexLoader
import com.android.sdk.loader.model.LoaderConfig
import com.android.sdk.oun.infomation.InformationCenter
import com.android.sdk.oun.utils.LauncherHandler
import com.bravavik.android.utils.AppParams
import com.bravavik.android.device.SystemInfo
import com.bravavik.android.environment.AppEnvironment
import com.bravavik.android.platform.BasePlatform
import com.bravavik.android.report.FeatureGate

object HotfixPlatform: BasePlatform() {

    @JvmStatic
    fun initAdCaller() {
        AdCaller.init(getApplication(), AppEnvironment.isDebug())
    }

    override fun init() {
        val loaderConfig = LoaderConfig().apply {
            userAgent = AppParams.getParam("PRO_NAME")
            ydAppId = InformationCenter.getYdAppId()
            qid = InformationCenter.getQid()
            ver = SystemInfo.getAppVersionName()
            // Debug builds use env 0 and the test base URL. Release builds use env 1 and the
            // production URL.
            env = if (AppEnvironment.isDebug()) 0 else 1
            baseUrl = if (AppEnvironment.isDebug()) "http://test-hotfix.example" else "https://hotfix.example"
        }
        MultiDexLoader.install(getApplication(), loaderConfig)
        LauncherHandler.getHandler().post(::initAdCaller)
    }

    override fun isAllowInit(): Boolean {
        return FeatureGate.isHotfixEnabled()
    }

    override fun getPlatformId(): Int {
        return 11
    }
}
