package com.bravavik.android.ad

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import base.AdView
import base.repository.AdInfo
import com.bravavik.android.hotfix.AdPlatform
import com.gl.lib_ad.AdConfigs
import magicx.ad.AdViewFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val listener = object : AdLoader.AdListener() {
        override fun onAdShow() { events += "show" }
        override fun onAdClick() { events += "click" }
    }
    private var holder: AdViewHolder? = null
    private val requestCallback = object : AdLoader.RequestAdCallback() {
        override fun onRequestAd(adViewManager: AdViewHolder?) { holder = adViewManager; events += "request" }
        override fun onFailAd() { events += "fail" }
    }
    private val viewCallback = object : AdLoader.AdViewCallback() {
        override fun getAdViewManager(adViewManager: AdViewHolder?) { holder = adViewManager; events += "view" }
    }

    private fun container() = FrameLayout(activity).also { activity.setContentView(it); it.visibility = View.GONE }

    @After
    fun adsOn() {
        AdConfigs.showAd = true
    }

    @Test
    fun showsAndRequestsConfiguredAdsAfterStart() {
        assertTrue(AdViewFactory.preLoadCount > 0)
        val group = container()
        AdLoader.showAd(activity, "home_feed", group, listener)
        assertEquals(View.VISIBLE, group.visibility)
        assertTrue(group.getChildAt(0).performClick())
        assertEquals(listOf("show", "click"), events)

        events.clear()
        AdLoader.requestAd(activity, "home_feed", requestCallback)
        val info = holder!!.adInfo!!
        assertEquals("home_feed", info.sspName)
        val other = container()
        AdLoader.loadAd(info, other, listener, viewCallback)
        assertSame(other.getChildAt(0), holder!!.adView)
        AdLoader.requestAd(activity, "unknown_feed", requestCallback)
        assertEquals(listOf("request", "show", "view", "fail"), events)

        AdLoader.requestSplashAd("splash", requestCallback)
        assertTrue(holder!!.adInfo!!.success)
    }

    @Test
    fun adsOffGatesEveryCall() {
        AdConfigs.saveShowAd(false)
        val prefs = activity.application.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("show_ad_and_syh", true))
        val group = container().apply { visibility = View.VISIBLE }
        AdLoader.showAd(activity, "home_feed", group, listener)
        assertEquals(View.GONE, group.visibility)
        assertEquals(0, group.childCount)
        assertFalse(AdLoader.hasConfig("home_feed"))
        assertFalse(AdLoader.hasValidScripts("home_feed"))
        assertTrue(AdLoader.hasBlackConfig())
        assertEquals(-1, AdLoader.getExtendInt("home_feed", "interval"))
        AdLoader.requestAd(activity, "home_feed", requestCallback)
        AdLoader.requestSplashAd("splash", requestCallback)
        AdLoader.loadAd(AdInfo("home_feed", true), group, listener, viewCallback)
        AdLoader.updateInfo(mapOf("qid" to "off"))
        assertEquals(listOf("fail", "fail"), events)
        assertNull(holder)
        assertNull(AdViewFactory.info["qid"])

        AdConfigs.saveShowAd(true)
        assertTrue(AdLoader.hasConfig("home_feed"))
        assertFalse(AdLoader.hasBlackConfig())
        AdLoader.updateInfo(mapOf("qid" to "on"))
        assertEquals("on", AdViewFactory.info["qid"])
        assertTrue(AdConfigs.consumeShowAd())
        assertFalse(AdLoader.hasConfig("home_feed"))
    }

    @Test
    fun extendIntParsesNumbersAndEmptyIsMinusOne() {
        assertEquals(30, AdLoader.getExtendInt("home_feed", "interval"))
        assertEquals(-1, AdLoader.getExtendInt("home_feed", "missing"))
        val start = AdPlatform.sdkInfo
        try {
            AdPlatform.inited = false
            AdPlatform.setAdKeyMaps(null, mapOf("home_feed" to "interval=&max=3", "black_config" to ""))
            assertEquals(-1, AdLoader.getExtendInt("home_feed", "interval"))
            assertEquals(3, AdLoader.getExtendInt("home_feed", "max"))
            assertTrue(AdLoader.hasBlackConfig())
        } finally {
            AdPlatform.inited = false
            AdPlatform.setAdKeyMaps(null, start)
        }
    }
}
