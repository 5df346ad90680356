package com.bravavik.android.report

import com.bravavik.android.utils.AppParams

/**
 * The app's switches for the third-party platforms: each is on unless the app's params set it
 * to "false".
 */
object FeatureGate {
    @JvmStatic
    val instance: FeatureGate
        get() = this

    private fun isOn(key: String) = AppParams.getParam(key) != "false"

    fun isBuglyAllowed(): Boolean = isOn("BUGLY_ENABLED")

    fun isUmengAllowed(): Boolean = isOn("UMENG_ENABLED")

    fun isPushAllowed(): Boolean = isOn("PUSH_ENABLED")

    @JvmStatic
    fun isAdEnabled(): Boolean = isOn("AD_ENABLED")

    @JvmStatic
    fun isHotfixEnabled(): Boolean = isOn("HOTFIX_ENABLED")
}
