/*
 * Starts the push SDK through PushManager with the application from getApplication(), in a single
 * stage gated by FeatureGate.isPushAllowed().
 */
package com.bravavik.android.sdkinit

import com.igexin.sdk.PushManager
import com.bravavik.android.platform.BasePlatform
import com.bravavik.android.report.FeatureGate

/**
 * 个推 SDK 初始化器。
 *
 * 单阶段（不覆写 onPreInit）。
 *
 * isAllowInit 走 FeatureGate.isPushAllowed()。
 */
object PushInitTask : BasePlatform() {

    override fun getPlatformId(): Int = 104

    override fun isAllowInit(): Boolean = FeatureGate.instance.isPushAllowed()

    override fun init() {
        PushManager.getInstance().initialize(getApplication())
    }
}
