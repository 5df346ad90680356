/*
 * Constructing the helper registers one receiver on the activity for Wi-Fi state, network state,
 * connectivity and scan-result broadcasts. The receiver runs on the main thread and forwards to
 * whichever listeners are set at that moment. Scan results reach the list listener as distinct,
 * non-blank network names, and every other broadcast re-checks whether a Wi-Fi network is
 * connected. destroy() unregisters the receiver and drops both listeners, and it must be called
 * exactly once per helper, since a second unregister throws.
 */
package com.bravavik.android.wifi

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import com.bravavik.android.wifiinfo.WifiInfoProvider
import com.zm.module.clean.data.Wifi

/**
 * The home screen's Wi-Fi manager: it follows the system's Wi-Fi broadcasts and tells its
 * listeners of connect changes and of the scanned networks until it is destroyed.
 */
class WifiHelper private constructor(private val activity: Activity) {
    /**
     * getInstance builds a new helper on every call, and each one has its own receiver to
     * unregister.
     */
    companion object {
        /**
         * A helper for this activity; it listens until destroy().
         */
        @JvmStatic
        fun getInstance(activity: Activity) = WifiHelper(activity)
    }

    private val wifiManager =
        activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private var connectListener: WifiConnectListener? = null
    private var listListener: WifiListListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                // Blank SSIDs are dropped and repeats are merged in first-seen order, so Home, "",
                // Home, Cafe gives Home and Cafe.
                val names = wifiManager.scanResults.orEmpty().mapNotNull { it.SSID?.ifEmpty { null } }
                listListener?.onWifiChanged(names.distinct().map { Wifi(it) })
            } else {
                // Every state broadcast triggers a fresh lookup, so the listener can receive the
                // same value several times in a row.
                connectListener?.onConnectChanged(WifiInfoProvider.getConnectedWifi(activity) != null)
            }
        }
    }

    init {
        val filter = IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        }
        // From API 33 the not-exported flag keeps other apps from sending to this receiver, while
        // system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }
    }

    fun isWifiOn(): Boolean = wifiManager.isWifiEnabled

    fun setConnectChangedListener(listener: WifiConnectListener) {
        connectListener = listener
    }

    fun setWifiChangedListener(listener: WifiListListener) {
        listListener = listener
    }

    fun destroy() {
        activity.unregisterReceiver(receiver)
        connectListener = null
        listListener = null
    }
}
