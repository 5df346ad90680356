package com.zm.sport_zy

import com.alibaba.android.arouter.launcher.ARouter
import com.bravavik.android.ad.AdLoader
import com.bravavik.android.device.DeviceInfo
import com.bravavik.android.device.DeviceRepository
import com.bravavik.android.device.PrivacyChecker
import com.bravavik.android.device.SdkConfig
import com.bravavik.android.device.SystemInfo
import com.bravavik.android.environment.AppEnvironment
import com.bravavik.android.hotfix.AdPlatform
import com.bravavik.android.hotfix.HotfixPlatform
import com.bravavik.android.report2.ReportConfig
import com.bravavik.android.report2.ReportFacade
import com.bravavik.android.report2.ReportParams
import com.bravavik.android.sdkinit.CoreSdkInitTask
import com.bravavik.android.sdkinit.PushInitTask
import com.bravavik.android.utils.AppParams
import com.bravavik.android.utils.Logger
import com.zm.common.BaseApplication

/**
 * The start: wires device identity, reporting (before registration, so that its events are
 * kept), device registration, routing, the third-party platforms and the ads. There is no consent screen in this code, so privacy access is allowed.
 */
class App : BaseApplication(), PrivacyChecker, DeviceRepository.SettingsProvider, ReportParams {

    override fun onCreate() {
        super.onCreate()
        val channel = AppParams.getParam("CHANNEL")
        DeviceInfo.initFull(this, channel, AppParams.getAppId(), this, null)

        ReportFacade.init(this, ReportConfig().apply {
            appId = AppParams.getAppId()
            this.channel = channel
            host = AppParams.getParam("REPORT_API_URL")
        }, this)
        ReportFacade.startScheduler()

        val sdkConfig = SdkConfig.SdkConfigBuilder(
            AppParams.getParam("DEVICE_API_URL"), channel, AppParams.getParam("STATE_API_URL"),
            channel, AppParams.getAppId(), AppParams.getParam("DEBUG_SIGN_KEY"),
            AppEnvironment.isDebug(), false
        ).build()
        DeviceRepository.init(this, sdkConfig) { DeviceInfo.getUuid(true) }
        DeviceRepository.registerSyncListener { _, params ->
            @Suppress("UNCHECKED_CAST")
            AdLoader.updateInfo(params as Map<String, String>)
            AdPlatform.updateConfig()
        }
        DeviceRepository.attachSettingsProvider(this)
        DeviceRepository.fetchUdi { Logger.log("udi: " + DeviceInfo.getUniqueDeviceId()) }

        ARouter.init(this)

        CoreSdkInitTask.preInit()
        CoreSdkInitTask.initIfAllowed()
        PushInitTask.initIfAllowed()
        HotfixPlatform.initIfAllowed()
        AdPlatform.setAdKeyMaps(null, mapOf("home_feed" to "interval=30&max=3", "splash" to ""))
        AdLoader.preLoadAd()
    }

    override fun canAccessPrivacy() = true

    override fun canAccessOaid() = true

    override fun getPullStateValue() = 1

    override fun getRequestTimeoutMs() = 5000L

    override fun getOverrideUdi(): String = DeviceInfo.getUniqueDeviceId()

    override fun getChannel(): String = AppParams.getParam("CHANNEL")

    override fun getUid(): String = DeviceInfo.getUniqueDeviceId()

    override fun getExtras(): HashMap<String, String> = hashMapOf("version" to SystemInfo.getAppVersionName())
}
