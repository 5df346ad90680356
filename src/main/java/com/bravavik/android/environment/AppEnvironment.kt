/*
 * Exposes the debug flag and the SSP settings to Kotlin and Java callers. Both are read again from
 * the running application on each call.
 */
package com.bravavik.android.environment

import android.content.pm.ApplicationInfo
import com.android.sdk.oun.component.HLBaseApplication
import com.bravavik.android.utils.AppParams

/**
 * The app's environment: debug from the app's debuggable flag, the SSP settings from its params.
 * Read both as `AppEnvironment.instance.isDebug` and as `AppEnvironment.isDebug()`.
 */
object AppEnvironment {
    class Ssp(
        @JvmField val url: String?,
        @JvmField val adConfig: String?,
        @JvmField val adConfigV2: String?,
        @JvmField val adSingleConfig: String?,
        @JvmField val adSingleConfigV2: String?
    )

    class EnvConfig(@JvmField val ssp: Ssp)

    @JvmStatic
    val instance: AppEnvironment
        get() = this

    val isDebug: Boolean
        /**
         * The JvmName keeps this getter from clashing with the static isDebug() on the JVM, so
         * Java sees it as debugFlag().
         */
        @JvmName("debugFlag") get() = isDebug()

    @JvmStatic
    fun isDebug(): Boolean =
        HLBaseApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getEnvConfig(): EnvConfig {
        // Blank or missing params become null, so Ssp holds null for any key that is not set. Each
        // param is a separate manifest lookup.
        fun param(key: String) = AppParams.getParam(key).ifEmpty { null }
        return EnvConfig(
            Ssp(
                param("SSP_URL"), param("SSP_AD_CONFIG"), param("SSP_AD_CONFIG_V2"),
                param("SSP_AD_SINGLE_CONFIG"), param("SSP_AD_SINGLE_CONFIG_V2")
            )
        )
    }
}
