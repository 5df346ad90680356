package com.bravavik.android.wifiinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.zm.module.clean.data.Wifi

object WifiInfoProvider {
    /**
     * The connected Wi-Fi, null when none.
     */
    @JvmStatic
    fun getConnectedWifi(context: Context): Wifi? {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivity.activeNetworkInfo
        if (info == null || !info.isConnected || info.type != ConnectivityManager.TYPE_WIFI) {
            return null
        }
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return Wifi(wifiManager.connectionInfo?.ssid.orEmpty().removeSurrounding("\""))
    }
}
