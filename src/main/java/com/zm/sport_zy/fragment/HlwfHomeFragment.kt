/*
 * Shows a home screen with the current network's name and icon, a download and upload speed
 * readout and three network figures, and posts a low-priority notification once the view is set
 * up. onActivityCreated binds the views, picks a starting WifiState through initView and registers
 * two WifiHelper listeners. Each connection change moves the state through applyWifiState and then
 * refreshes the readout with initConnectState. Speed values are random numbers posted to
 * speedHandler; handleMessage shows each one and posts the next a second later, so the readout
 * keeps ticking until those messages are removed. onDestroyView releases the helper and drops
 * pending speed messages.
 */
package com.zm.sport_zy.fragment

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationCompat

import app.SysNotifyReceiver

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bravavik.android.notification.NotificationHelper
import com.bravavik.android.wifi.NetworkInfoUtil
import com.bravavik.android.wifi.WifiConnectListener
import com.bravavik.android.wifi.WifiHelper
import com.bravavik.android.wifi.WifiListListener
import com.bravavik.android.wifiinfo.WifiInfoProvider
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.module.clean.data.Wifi
import com.zm.sport_zy.R

/**
 * ARouter resolves this path to create the fragment, the same way SafeTestClickListener opens its
 * screen by path.
 */
@Route(path = "/module_flavors/home")
class HlwfHomeFragment : BaseFragment(), Handler.Callback {

    /**
     * Lazy because requireActivity throws until the fragment is attached. The first access is in
     * initView during onActivityCreated, and onDestroyView calls destroy on the same instance.
     */
    private val wifiManagerDelegate = lazy { WifiHelper.getInstance(requireActivity()) }
    private val wifiManager by wifiManagerDelegate

    private val wifiList = mutableListOf<Wifi>()

    /**
     * Tick counter for animationProgress, reset to 0 each time the state switches to kConnecting;
     * nothing else reads it.
     */
    private var animationStep = 0
    /**
     * Built with no arguments, so it posts to the looper of the thread that creates the fragment.
     */
    private val animationHandler = Handler()

    /**
     * Starts at kList, which is neither kScan nor kOpen, so the first applyWifiState call from
     * initView is never skipped by its same-state check.
     */
    private var wifiState: WifiState = WifiState.kList

    enum class WifiState {
        /**
         * 显示wifi列表
         */
        kList,

        /**
         * 正在连接
         */
        kConnecting,

        /**
         * 连接成功
         */
        kConnectSuccess,

        /**
         * 连接失败
         */
        kConnectFail,
        /**
         * Set when Wi-Fi is on at start, or after kOpen once a connection change arrives with
         * Wi-Fi on; a non-empty list then moves it to kList.
         */
        kScan,
        /**
         * Reached only from kScan, when the list comes back empty or Wi-Fi reports as not enabled.
         */
        kScanFail,
        /**
         * Set at start, or on any connection change while the helper reports Wi-Fi off, whatever
         * the current state.
         */
        kOpen
    }

    private fun animationProgress() {
        // Returns at once if the state has left kConnecting, so a tick posted earlier ends the
        // chain.
        if (wifiState != WifiState.kConnecting) {
            return
        }
        // Example: from 0 the ticks reach 1 and 2, and each posts again after 1000 ms; the tick
        // that reaches 3 posts nothing, so one run spans three calls over about two seconds.
        animationStep++
        if (animationStep < 3) {
            animationHandler.postDelayed(object : Runnable {
                override fun run() {
                    animationProgress()
                }
            }, 1000L)
        }
    }

    private fun applyWifiState(wifiState: WifiState) {
        // Same-state calls return here, so re-entering kConnecting does not restart the counter.
        if (this.wifiState == wifiState) {
            return
        }
        this.wifiState = wifiState
        // Only kConnecting has a side effect; every other state just records the value.
        when (wifiState) {
            WifiState.kConnecting -> {
                animationStep = 0
                animationProgress()
            }

            else -> {

            }
        }
    }

    /**
     * Bound in onActivityCreated and null before that; every write uses ?. so a message handled
     * earlier updates nothing.
     */
    private var tvDownloadSpeed: AppCompatTextView? = null
    private var tvDownloadUnit: AppCompatTextView? = null
    private var tvUploadSpeed: AppCompatTextView? = null
    private var tvUploadUnit: AppCompatTextView? = null

    private fun showNotification() {
        // Broadcast to SysNotifyReceiver with requestCode 106; FLAG_UPDATE_CURRENT lets a repeat
        // call reuse a matching PendingIntent with new extras. If building it throws, an intent
        // with no target is tried instead.
        val pendingIntent = try {
            val intent = Intent(BaseApplication.app, SysNotifyReceiver::class.java)
            PendingIntent.getBroadcast(BaseApplication.app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } catch (e: Exception) {
            PendingIntent.getBroadcast(BaseApplication.app, requestCode, Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // Skipped when the fragment has no context, for example after it is detached.
        context?.apply {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelName = getString(R.string.project_name)
            // Uses channel id wifi_channel, with the project name string as both the channel name
            // and the title.
            val instance = NotificationHelper.NotificationBuilder(this, manager, "wifi_channel", channelName, R.mipmap.icon_launcher)
            instance.setContentTitle(getString(R.string.project_name))
                    .setContentText("您附近有新的可连wifi哦")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setServiceCategory()
                    .setTicker(getString(R.string.project_name))
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setColor()
                    .setOnlyAlertOnce(true)
                    .build().notify(2023)
        }
    }

    private val speedHandler = Handler(this)

    @SuppressLint("SetTextI18n")
    private fun showDelayTime() {
        view?.findViewById<TextView>(com.cm.findwf.R.id.net_delay_time)?.text = (20..50).random().toString()
        view?.findViewById<TextView>(com.cm.findwf.R.id.net_optimize_time)?.text = (6..10).random().toString()
        view?.findViewById<TextView>(com.cm.findwf.R.id.net_stable_factor)?.text = (20..40).random().toString()
    }

    @SuppressLint("SetTextI18n")
    private fun initConnectState() {
        // With Wi-Fi off, no Wi-Fi counts as connected; the mobile-data and no-network branches
        // still run.
        val connectedWifi = if (NetworkInfoUtil.isWifiEnabled(BaseApplication.app)) {
            WifiInfoProvider.getConnectedWifi(requireContext())
        } else {
            null
        }

        // Set first, and overwritten with the not-connected text only in the no-network branch.
        view?.findViewById<TextView>(R.id.net_connect)?.text = "已连接"

        if (connectedWifi != null) {
            view?.findViewById<ImageView>(R.id.net_wifi)?.setImageResource(com.cm.findwf.R.drawable.hlwf_home_wifi)
            view?.findViewById<TextView>(R.id.net_name)?.text = connectedWifi.name
            scheduleSpeedUpdates()
        } else {
            // Reached when Wi-Fi is off or no Wi-Fi is connected; mobile data then gets the signal
            // icon and a fixed label.
            if (NetworkInfoUtil.isMobileDataConnected(requireContext())) {
                view?.findViewById<ImageView>(R.id.net_wifi)?.setImageResource(com.cm.findwf.R.drawable.hlwf_network_signal)
                view?.findViewById<TextView>(R.id.net_name)?.text = "4G数据流量"
                scheduleSpeedUpdates()
            } else {
                view?.findViewById<TextView>(R.id.net_connect)?.text = "未连接"
                view?.findViewById<ImageView>(R.id.net_wifi)?.setImageResource(com.cm.findwf.R.drawable.hlwf_home_wifi)
                view?.findViewById<TextView>(R.id.net_name)?.text = ""
                // Zeroes the numbers but leaves the unit labels as last shown.
                tvDownloadSpeed?.text = "0"
                tvUploadSpeed?.text = "0"
                // removeMessages drops every queued message with that code, which ends all chains
                // however many were started.
                speedHandler.removeMessages(MSG_DOWNLOAD_SPEED)
                speedHandler.removeMessages(MSG_UPLOAD_SPEED)
            }
        }
    }

    private fun initListener() {
        // Every callback, whatever the change, ends in initConnectState, so the readout follows
        // the current connection.
        wifiManager.setConnectChangedListener(object : WifiConnectListener {
            override fun onConnectChanged(connect: Boolean) {
                // Wi-Fi off takes precedence over every other case: the state goes to kOpen even
                // while connecting.
                if (!wifiManager.isWifiOn()) {
                    applyWifiState(WifiState.kOpen)
                } else {
                    if (connect && (wifiState == WifiState.kConnecting || wifiState == WifiState.kConnectFail)) {
                        // 连接成功
                        applyWifiState(WifiState.kConnectSuccess)
                    } else {
                        when (wifiState) {
                            WifiState.kConnecting -> {
                                if (connect) {
                                    // 连接成功
                                    applyWifiState(WifiState.kConnectSuccess)
                                } else {
                                    // 连接失败
                                    applyWifiState(WifiState.kConnectFail)
                                }
                            }

                            // A change with Wi-Fi on after kOpen moves to kScan, where the list
                            // listener then chooses between kList and kScanFail.
                            WifiState.kOpen -> {
                                applyWifiState(WifiState.kScan)
                            }

                            else -> {

                            }
                        }
                    }

                }

                initConnectState()
            }
        })

        // Moves the state only out of kScan or kOpen; kList and the connecting and result states
        // are left alone.
        wifiManager.setWifiChangedListener(object : WifiListListener {
            override fun onWifiChanged(wifiList: List<Wifi>) {
                if (wifiManager.isWifiOn()) {

                    if (wifiList.isNotEmpty() && NetworkInfoUtil.isWifiEnabled(requireContext())) {
                        // wifi显示已开启且网络列表不为空
                        if (wifiState == WifiState.kScan || wifiState == WifiState.kOpen) {
                            applyWifiState(WifiState.kList)
                        }
                    } else {
                        // 网络列表为空或wifi不可用
                        if (wifiState == WifiState.kScan) {
                            applyWifiState(WifiState.kScanFail)
                        }
                    }
                } else {
                    // Qualified because the parameter wifiList shadows the field, so this clears
                    // the fragment's own list, not the one passed in.
                    this@HlwfHomeFragment.wifiList.clear()
                }
            }
        })
    }

    private fun initView() {
        // Picks the start state from the helper's Wi-Fi flag; because the field starts at kList,
        // this call always takes effect.
        if (wifiManager.isWifiOn()) {
            applyWifiState(WifiState.kScan)
        } else {
            applyWifiState(WifiState.kOpen)
        }

        showDelayTime()

    }

    /**
     * Shared by both PendingIntent.getBroadcast calls in showNotification.
     */
    private val requestCode = 106

    companion object {
        private const val MSG_DOWNLOAD_SPEED = 2
        private const val MSG_UPLOAD_SPEED = 3
    }

    private fun sendMessage(what: Int, speed: Double) {
        // Message.obtain reuses a pooled Message; obj carries the boxed Double that handleMessage
        // casts back.
        val obtain = Message.obtain()
        obtain.what = what
        obtain.obj = speed
        // The 1000 ms delay paces each chain to one update per second.
        speedHandler.sendMessageDelayed(obtain, 1000)
    }

    /**
     * Each call starts another pair of delayed chains. The no-network branch of initConnectState
     * and onDestroyView clear queued messages.
     */
    private fun scheduleSpeedUpdates() {
        // Random byte counts range from 50 * 1024 = 51200 to 2 * 1024 * 1024 = 2097152 for
        // download and from 51200 to 1048576 for upload; handleMessage draws later values from the
        // same ranges.
        sendMessage(MSG_DOWNLOAD_SPEED, (50 * 1024..2 * 1024 * 1024).random().toDouble())
        sendMessage(MSG_UPLOAD_SPEED, (50 * 1024..1024 * 1024).random().toDouble())
    }

    @SuppressLint("WrongViewCast")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so view is the inflated layout; the four speed views are cached
        // for handleMessage.
        tvDownloadSpeed = view?.findViewById(com.cm.findwf.R.id.tv_download_speed)
        tvDownloadUnit = view?.findViewById(com.cm.findwf.R.id.tv_download_unit)
        tvUploadSpeed = view?.findViewById(com.cm.findwf.R.id.tv_upload_speed)
        tvUploadUnit = view?.findViewById(com.cm.findwf.R.id.tv_upload_unit)

        view?.findViewById<AppCompatImageView>(com.cm.findwf.R.id.iv_help)?.apply {
            setOnClickListener {
                toast("注：实时网速检测可能网速波动影响存在数据偏差，此为正常现象")
            }
        }

        // initView sets the start state before initListener registers callbacks that compare
        // against it.
        initView()
        view?.findViewById<Button>(R.id.safe_test)?.setOnClickListener(SafeTestClickListener)
        initListener()
        // Posted once per onActivityCreated call.
        showNotification()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(com.cm.findwf.R.layout.hlwf_fragment_home, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Rechecks the connection on every resume, so a change made while paused shows up.
        initConnectState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the helper created by the lazy delegate, which holds both listeners set in
        // initListener, and ends the speed chains; onResume starts them again.
        wifiManager.destroy()
        speedHandler.removeMessages(MSG_DOWNLOAD_SPEED)
        speedHandler.removeMessages(MSG_UPLOAD_SPEED)
    }

    /**
     * Each handled message posts the next one of the same kind, so values refresh every second.
     * The chain only ends when the messages are removed in initConnectState or onDestroyView. It
     * returns true so the message counts as consumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_DOWNLOAD_SPEED -> {
                // formatSpeed returns a pair whose first value goes to the unit view and whose
                // second goes to the number view. The cast holds because sendMessage only ever
                // sets a Double.
                val speed = NetworkInfoUtil.formatSpeed(msg.obj as Double)
                tvDownloadUnit?.text = speed.first.toString()
                tvDownloadSpeed?.text = speed.second
                sendMessage(MSG_DOWNLOAD_SPEED, (50 * 1024..2 * 1024 * 1024).random().toDouble())
            }

            MSG_UPLOAD_SPEED -> {
                val speed = NetworkInfoUtil.formatSpeed(msg.obj as Double)
                tvUploadUnit?.text = speed.first.toString()
                tvUploadSpeed?.text = speed.second
                sendMessage(MSG_UPLOAD_SPEED, (50 * 1024..1024 * 1024).random().toDouble())
            }
        }
        return true
    }

    /**
     * A singleton object, so it holds no reference to the fragment. It opens the route with a
     * fixed net_name string rather than the connected network's name.
     */
    object SafeTestClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance()
                    .build("/wfglds/SafeTestActivity")
                    .withString("net_name", "example-5G")
                    .navigation()
        }
    }
}
