package com.bravavik.android.device

import com.bravavik.android.oaid.SysInfo

object IdProvider {
    /**
     * The device identifier is the unique device id (udi).
     */
    fun getDeviceIdentifier(): String = DeviceInfo.getUniqueDeviceId().orEmpty()

    /**
     * Without OAID permission this returns "", and SysInfo is never asked.
     */
    fun getOaid(): String =
        if (DeviceInfo.isOaidAllowed()) SysInfo.getOaid(DeviceStore.appContext).orEmpty() else ""
}
