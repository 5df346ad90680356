/*
 * Answers connectivity questions from the system services and formats transfer speeds in binary
 * units.
 */
package com.bravavik.android.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import java.util.Locale

object NetworkInfoUtil {
    @JvmStatic
    fun isMobileDataConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // True only when the active network is mobile and connected. With Wi-Fi active it is
        // false, even if mobile data is on.
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }

    @JvmStatic
    fun isWifiEnabled(context: Context): Boolean =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled

    /**
     * The speed in its unit: first the unit, second the number with one decimal, e.g. 51200.0
     * gives KB/s and "50.0".
     */
    @JvmStatic
    fun formatSpeed(bytesPerSecond: Double): Pair<String, String> = when {
        // Units step at powers of 1024. Exactly 1024.0 already gives KB/s "1.0", and 1572864.0
        // gives MB/s "1.5".
        bytesPerSecond >= 1024 * 1024 -> "MB/s" to format(bytesPerSecond / (1024 * 1024))
        bytesPerSecond >= 1024 -> "KB/s" to format(bytesPerSecond / 1024)
        else -> "B/s" to format(bytesPerSecond)
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device's locale.
     */
    private fun format(value: Double) = String.format(Locale.US, "%.1f", value)
}
