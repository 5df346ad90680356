package com.bravavik.android.wifi

import com.zm.module.clean.data.Wifi

interface WifiListListener {
    fun onWifiChanged(wifiList: List<Wifi>)
}
