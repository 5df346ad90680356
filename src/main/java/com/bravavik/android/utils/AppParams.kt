/*
 * Looks up manifest meta-data by key through the package manager on every call, with no caching.
 * getAppId returns the APP_ID entry.
 */
package com.bravavik.android.utils

import android.content.pm.PackageManager
import com.android.sdk.oun.component.HLBaseApplication

/**
 * The app's params: the `<meta-data>` entries of the manifest's application.
 */
object AppParams {
    @JvmStatic
    val instance: AppParams
        get() = this

    @JvmStatic
    fun getParam(key: String): String {
        val app = HLBaseApplication.getInstance()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // A missing bundle or key gives an empty string, and values that are not strings are
        // turned into text.
        return info.metaData?.get(key)?.toString().orEmpty()
    }

    @JvmStatic
    fun getAppId(): String = getParam("APP_ID")
}
