/*
 * WifiHelper calls this on each state broadcast with whether a connected Wi-Fi network was found.
 */
package com.bravavik.android.wifi

interface WifiConnectListener {
    fun onConnectChanged(connect: Boolean)
}
