// Stand-in for the HL SDK (not served by any registry): the app's facts, answered from the app's
// params, its package info and the project's DeviceInfo.
package com.android.sdk.oun.infomation

import com.android.sdk.oun.component.HLBaseApplication
import com.bravavik.android.channel.ChannelReader
import com.bravavik.android.device.DeviceInfo
import com.bravavik.android.utils.AppParams

object InformationCenter {
    @JvmStatic
    val instance: InformationCenter
        get() = this

    val channel: String
        get() = ChannelReader.readChannel(HLBaseApplication.getInstance())

    val versionName: String
        get() = HLBaseApplication.getInstance().let {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty()
        }

    val deviceId: String
        get() = DeviceInfo.getUniqueDeviceId().orEmpty()

    /** No user signs in within this code, so there is no user id. */
    val userId: String?
        get() = null

    val isLegacyPageMode: Boolean
        get() = AppParams.getParam("LEGACY_PAGE_MODE") == "true"

    @JvmStatic
    fun getUid(): String = deviceId

    @JvmStatic
    fun getYdAppId(): String = AppParams.getAppId()

    @JvmStatic
    fun getQid(): String = DeviceInfo.getChannelQid().orEmpty()

    @JvmStatic
    fun isAllowReadAppList(): Boolean = DeviceInfo.hasPrivacyAccess()
}
