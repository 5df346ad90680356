/*
 * Sets up Umeng analytics in two stages. onPreInit() calls UMConfigure.preInit, and init() calls
 * UMConfigure.init, both with the UMENG_APP_KEY parameter and the InformationCenter channel.
 * CoreSdkInitTask calls preInit() from its own onPreInit() and initIfAllowed() from its init(), so
 * both stages read the key and channel separately.
 */
package com.bravavik.android.sdkinit

import com.android.sdk.oun.component.HLBaseApplication
import com.android.sdk.oun.infomation.InformationCenter
import com.bravavik.android.environment.AppEnvironment
import com.bravavik.android.utils.AppParams
import com.bravavik.android.platform.BasePlatform
import com.bravavik.android.report.FeatureGate
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * Umeng SDK 初始化器。
 *
 * 双阶段：
 * - onPreInit() → UMConfigure.preInit()
 * - init()      → UMConfigure.init() + setLogEnabled + setPageCollectionMode
 *
 * isAllowInit 走 FeatureGate.isUmengAllowed()。
 *
 * 被 CoreSdkInitTask 串起来跑（见 CoreSdkInitTask）。
 */
object UmengInitTask : BasePlatform() {

    override fun getPlatformId(): Int = 102

    override fun isAllowInit(): Boolean = FeatureGate.instance.isUmengAllowed()

    override fun onPreInit() {
        val app = HLBaseApplication.getApplication()
        UMConfigure.preInit(app, AppParams.instance.getParam("UMENG_APP_KEY"), InformationCenter.instance.channel)
    }

    override fun init() {
        val app = HLBaseApplication.getApplication()

        UMConfigure.init(
            app,
            AppParams.instance.getParam("UMENG_APP_KEY"),
            InformationCenter.instance.channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        // SDK logging follows the debug flag, so release builds run with logging off.
        UMConfigure.setLogEnabled(AppEnvironment.instance.isDebug)

        // 由 InformationCenter 决定是否使用手动页面采集模式
        if (InformationCenter.instance.isLegacyPageMode) {
            // Only switches the mode when the flag is set; otherwise the SDK keeps its default
            // page collection.
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL)
        }
    }
}
