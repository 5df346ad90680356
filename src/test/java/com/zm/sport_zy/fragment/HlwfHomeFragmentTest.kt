/*
 * Drives MainActivity's home fragment under Robolectric by setting the shadow Wi-Fi and
 * connectivity services, sending the system broadcasts the fragment listens for, and moving the
 * main looper's fake clock by hand. A network is arranged before the activity is built, since the
 * header is already asserted right after setup. broadcast() idles afterwards so receivers have run
 * before each assertion. The tests cover the header, speed ticker and notification at start, the
 * header's reaction to connectivity broadcasts with receivers released on destroy, and the private
 * Wi-Fi state following the radio and scan results.
 */
package com.zm.sport_zy.fragment

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.SysNotifyReceiver
import com.zm.sport_zy.MainActivity
import com.zm.sport_zy.R
import com.zm.sport_zy.fragment.HlwfHomeFragment.WifiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HlwfHomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val radio = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val wifi = shadowOf(radio)
    private val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * A null type clears the active network. Any other type yields a connected, available
     * NetworkInfo of that type with subtype 0.
     */
    private fun network(type: Int?) = connectivity.setActiveNetworkInfo(type?.let {
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
    })

    /**
     * The radio, the SSID in the connection info and the active network type are set together, so
     * every source the fragment may consult agrees.
     */
    private fun connectToWifi(ssid: String) {
        radio.setWifiEnabled(true)
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
        network(ConnectivityManager.TYPE_WIFI)
    }

    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action))
        idle()
    }

    /**
     * With the default 0, only tasks already due run. A larger value moves the fake clock, so
     * delayed posts up to that far ahead also run without real waiting.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.state(): WifiState {
        // The state has no view of its own; it is read from the fragment.
        val fragment = (this as MainActivity).supportFragmentManager.fragments.single()
        // The private field is found by its name "wifiState", so renaming it breaks this helper
        // only at run time. The single() call above throws unless the activity holds exactly one
        // fragment.
        return HlwfHomeFragment::class.java.getDeclaredField("wifiState").apply { isAccessible = true }
            .get(fragment) as WifiState
    }

    @Test
    fun startShowsConnectedWifiTicksSpeedsAndPostsNotification() {
        connectToWifi("HomeNet")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        assertEquals("已连接", activity.text(R.id.net_connect))
        assertEquals("HomeNet", activity.text(R.id.net_name))
        // toInt throws on non-numeric text, which fails the test before the inclusive range 20..50
        // is checked.
        assertTrue(activity.text(R.id.net_delay_time).toInt() in 20..50)

        idle(1000)
        for ((speed, unit) in listOf(R.id.tv_download_speed to R.id.tv_download_unit, R.id.tv_upload_speed to R.id.tv_upload_unit)) {
            assertNotEquals("0", activity.text(speed))
            assertTrue(activity.text(speed).toDouble() > 0)
            assertTrue(activity.text(unit) in setOf("KB/s", "MB/s"))
        }

        // 2023 is the notification ID the start is expected to post under. With none posted, the
        // lookup gives null and reading channelId throws.
        val posted = shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(2023)
        assertEquals("wifi_channel", posted.channelId)
        assertEquals(SysNotifyReceiver::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        activity.findViewById<View>(R.id.iv_help).performClick()
        assertEquals("注：实时网速检测可能网速波动影响存在数据偏差，此为正常现象", ShadowToast.getTextOfLatestToast())
        // ARouter was initialised by the start: the unregistered route is answered, not thrown.
        activity.findViewById<View>(R.id.safe_test).performClick()

        // Leaving the screen while connected ends the speed ticker.
        val speed = activity.findViewById<TextView>(R.id.tv_download_speed)
        controller.pause().stop().destroy()
        // The marker text survives the three fake seconds below only if no speed update reaches
        // the view after destroy.
        speed.text = "left"
        idle(3000)
        assertEquals("left", speed.text.toString())
    }

    @Test
    fun connectBroadcastsRerunHeaderAndDestroyReleasesReceivers() {
        connectToWifi("HomeNet")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle(1000)

        radio.setWifiEnabled(false)
        // With the radio off and mobile as the active network, the header should still show the
        // connected label, but with the mobile-network name text in place of an SSID.
        network(ConnectivityManager.TYPE_MOBILE)
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION)
        assertEquals("已连接", activity.text(R.id.net_connect))
        assertEquals("4G数据流量", activity.text(R.id.net_name))

        // The empty network is announced with a different action than the one above, so both
        // actions must reach the fragment's receiver. Afterwards the name is empty, and three fake
        // seconds later both speeds read "0".
        network(null)
        broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        assertEquals("未连接", activity.text(R.id.net_connect))
        assertEquals("", activity.text(R.id.net_name))
        idle(3000)
        assertEquals("0", activity.text(R.id.tv_download_speed))
        assertEquals("0", activity.text(R.id.tv_upload_speed))

        controller.pause().stop().destroy()
        // none{} is also true on an empty list, so this passes whenever no receiver for this
        // action is still registered.
        assertTrue(shadowOf(app).registeredReceivers.none {
            it.intentFilter.hasAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        })
    }

    @Test
    fun wifiStatesFollowRadioAndScanResults() {
        radio.setWifiEnabled(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(WifiState.kOpen, activity.state())

        radio.setWifiEnabled(true)
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION)
        assertEquals(WifiState.kScan, activity.state())

        // A hidden network (no SSID) is no list entry: the scan failed.
        wifi.setScanResults(listOf(scan("")))
        broadcast(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        assertEquals(WifiState.kScanFail, activity.state())

        radio.setWifiEnabled(false)
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION)
        assertEquals(WifiState.kOpen, activity.state())
        // The radio comes back on without a state broadcast, so the state goes from kOpen straight
        // to kList on a scan result that names a network.
        radio.setWifiEnabled(true)
        wifi.setScanResults(listOf(scan("Cafe")))
        broadcast(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        assertEquals(WifiState.kList, activity.state())
    }

    /**
     * Only the SSID varies. The BSSID, the empty capabilities, level -50 and frequency 2412 are
     * fixed.
     */
    private fun scan(ssid: String): ScanResult = ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "", -50, 2412)
}
