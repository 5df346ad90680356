/*
 * Gates all ad work on the global ad switch, checks each slot's strategy scripts through
 * AdConfigManager, and asks AdViewFactory for ad data. Feed ads take one of two routes. showAd
 * observes the returned LiveData and, on success, has AdPoolFactory load the view straight into
 * the given container. requestAd instead hands the raw AdInfo back in an AdViewHolder, so the
 * caller can pass it to loadAd later. Splash ads use a separate watcher that reports each change
 * through onRequestAd. Results reach callers through the abstract AdListener, RequestAdCallback
 * and AdViewCallback classes, whose methods all default to empty bodies.
 */
package com.bravavik.android.ad

import ad.AdPoolFactory
import ad.repository.AdConfigManager
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import base.data.AdStatusWatcher
import base.repository.AdInfo
import com.gl.lib_ad.AdConfigs
import com.bravavik.android.listener.BaseAdViewListener
import com.zm.common.utils.LogUtils
import magicx.ad.AdViewFactory
import magicx.ad.view.ks.KsSplashHelper

/**
 * Every entry point first checks AdConfigs.showAd; when it is false, calls do nothing, report
 * onFailAd to a request callback, or return a fixed fallback value.
 */
object AdLoader {
    fun preLoadAd() {
        if (!AdConfigs.showAd) {
            return
        }
        AdViewFactory.preLoad();
    }

    fun wrapSplash(viewGroup: ViewGroup, any: Any) {
        if (!AdConfigs.showAd) {
            return
        }
        KsSplashHelper.wrapper(viewGroup, any)
    }

    fun hasValidScripts(sspName: String): Boolean {
        if (!AdConfigs.showAd) {
            return false
        }
        return AdConfigManager.hasValidScripts(sspName)
    }

    fun hasConfig(sspName: String): Boolean {
        if (!AdConfigs.showAd) {
            return false
        }
        return AdConfigManager.hasConfig(sspName);
    }

    /**
     * Unlike the other checks, the disabled case answers true here, as if a black config were
     * present.
     */
    fun hasBlackConfig(): Boolean {
        if (!AdConfigs.showAd) {
            return true
        }
        return AdConfigManager.hasBlackConfig();
    }

    /**
     * Returns -1 when ads are off or when the stored string is null or empty; otherwise it returns
     * the parsed number, e.g. "5" gives 5.
     */
    fun getExtendInt(sspName: String, key: String): Int {
        if (!AdConfigs.showAd) {
            return -1
        }
        val str = AdConfigManager.getExtendString(sspName, key)
        if (str != null && str.isNotEmpty()) {
            return str.toInt()
        }
        return -1
    }

    fun preLoadConfig(sspName: String) {
        if (!AdConfigs.showAd) {
            return
        }
        AdConfigManager.preLoadSSPConfig(sspName)
    }

    fun updateInfo(map: Map<String, String>) {
        if (!AdConfigs.showAd) {
            return
        }
        AdViewFactory.updateInfo(map)
    }

    /**
     * Same as showAd with a null listener, so no-fill and display events go unreported.
     */
    fun showAdWithoutCallback(
        owner: LifecycleOwner,
        adName: String,
        viewGroup: ViewGroup,
        hideViewGroup: Boolean = true
    ) {
        showAd(owner, adName, viewGroup, null, hideViewGroup)
    }

    /**
     * hideViewGroup decides whether the container is set GONE when ads are off or the strategy
     * check fails. With false, the container keeps its visibility in the first case and stays
     * VISIBLE in the second.
     */
    fun showAd(
        owner: LifecycleOwner,
        adName: String,
        viewGroup: ViewGroup,
        outerAdCallback: AdListener?,
        hideViewGroup: Boolean = true
    ) {
        LogUtils.e("尝试请求信息流广告：$adName")

        try {
            if (!AdConfigs.showAd) {
                if (hideViewGroup) {
                    viewGroup.visibility = View.GONE;
                }
                LogUtils.e("is review ui，not allow to show ad, adName:" + adName);
                return;
            }

            // The container is made visible before the script check, and hidden again when the
            // strategy is invalid.
            viewGroup.visibility = View.VISIBLE
            if (!AdConfigManager.hasValidScripts(adName)) {
                LogUtils.e("invaild ssp strategy :" + adName);
                if (hideViewGroup) {
                    viewGroup.visibility = View.GONE
                }
                return
            }

            // 拿到名字返回广告数据
            val liveData = AdViewFactory.requestAd(adName);
            // When requestAd returns null, nothing is observed and outerAdCallback hears nothing.
            // The observer is bound to owner's lifecycle, so updates stop once owner is destroyed.
            liveData?.observe(owner, ViewAdObserver(viewGroup, adName, outerAdCallback))
        } catch (t: Throwable) {
            // Any Throwable, including one from the visibility changes, is only printed, so the
            // caller gets no callback.
            t.printStackTrace();
        }
    }

    /**
     * 闪屏使用
     */
    fun requestSplashAd(adName: String, onRequestAdCallback: RequestAdCallback?) {
        if (!AdConfigs.showAd) {
            LogUtils.e("is review ui，not allow to show ad, adName:" + adName);
            onRequestAdCallback?.onFailAd()
            return
        }
        // No strategy-script check and no lifecycle owner here; the watcher receives every splash
        // result the factory emits.
        val liveData = AdViewFactory.requestSplash(adName);
        liveData.watch(SplashAdWatcher(onRequestAdCallback))
    }

    /**
     * 用于单独获取广告信息 ， 配合 loadAd 使用
     */
    fun requestAd(owner: LifecycleOwner, adName: String, onRequestAdCallback: RequestAdCallback?) {
        LogUtils.e("尝试请求信息流广告：$adName")
        try {
            if (!AdConfigs.showAd) {
                LogUtils.e("is review ui，not allow to show ad, adName:" + adName);
                onRequestAdCallback?.onFailAd()
                return;
            }

            // A failed script check reports onFailAd at once, so callers get the same signal for
            // ads disabled, no valid strategy and an unsuccessful result.
            if (!AdConfigManager.hasValidScripts(adName)) {
                LogUtils.e("invaild ssp strategy :" + adName);
                onRequestAdCallback?.onFailAd()
                return
            }

            // 拿到名字返回广告数据
            val liveData = AdViewFactory.requestAd(adName);
            liveData?.observe(owner, RequestAdObserver(onRequestAdCallback))
        } catch (t: Throwable) {
            t.printStackTrace();
        }
    }

    /**
     * 主动添加广告
     */
    fun loadAd(
        workInfo: AdInfo,
        container: ViewGroup,
        outerAdCallback: AdListener?,
        adViewCallback: AdViewCallback?
    ) {
        LogUtils.e("尝试加载信息流广告")
        try {
            if (!AdConfigs.showAd) {
                LogUtils.e("is review ui，not allow to show ad, adName:")
                return;
            }
            // The view is loaded into container at once from the given AdInfo, such as the adInfo
            // of a holder delivered by requestAd.
            val adView = AdPoolFactory.loadAd(workInfo, container) // 实际执行factory

            val listener =
                object : BaseAdViewListener(adView, 0, workInfo.sspName, outerAdCallback) {
                }

            // The holder handed back here carries only adView, and its adInfo stays null.
            val adViewHolder = AdViewHolder() // 业务层使用的 holder
            adViewHolder.adView = adView
            adViewCallback?.getAdViewManager(adViewHolder)
        } catch (t: Throwable) {
            t.printStackTrace();
        }
    }

    /**
     * Every event has an empty default body, so a subclass overrides only the events it needs.
     */
    abstract class AdListener {
        open fun onAdShow() {
        }

        open fun onAdClick() {
        }

        open fun onAdClose() {
        }

        open fun onTimeOut() {

        }

        open fun onAdViewEmpty() {

        }

        open fun onVideoComplete() {

        }

        open fun onSkipSplashAd() {

        }

        open fun onNoAD() {

        }

        open fun onReward() {
        }

    }

    /**
     * Performs the same load as loadAd, but passes the requested adName rather than the result's
     * sspName to the listener.
     */
    private class ViewAdObserver(
        val viewGroup: ViewGroup,
        val adName: String,
        val outerAdCallback: AdListener?,
    ) : Observer<AdInfo?> {
        /**
         * Null or unsuccessful results are passed to outerAdCallback as onNoAD.
         */
        override fun onChanged(t: AdInfo?) {
            if (t != null && t.success) {
                // 加载
                val adView = AdPoolFactory.loadAd(t, viewGroup) // 实际执行factory
                val listener =
                    object : BaseAdViewListener(adView, 0, adName, outerAdCallback) {

                    }
            } else {
                outerAdCallback?.onNoAD()
            }
        }
    }


    private class RequestAdObserver(private val requestCallback: RequestAdCallback?) :
        Observer<AdInfo?> {
        override fun onChanged(t: AdInfo?) {
            // t?.success == true treats a null AdInfo as a failure, matching ViewAdObserver's null
            // check.
            if (t?.success == true) {
                val adViewHolder = AdViewHolder() // 业务层使用的 holder
                adViewHolder.adInfo = t

                requestCallback?.onRequestAd(adViewHolder)
            } else {
                requestCallback?.onFailAd()
            }

        }
    }

    private class SplashAdWatcher(private val requestCallback: RequestAdCallback?) :
        AdStatusWatcher<AdInfo?> {
        /**
         * Every splash update goes to onRequestAd inside a holder, including null or unsuccessful
         * ones. onFailAd is never called from here, so the receiver has to inspect adInfo itself.
         */
        override fun onChanged(info: AdInfo?) {
            val adViewHolder = AdViewHolder() // 业务层使用的 holder
            adViewHolder.adInfo = info

            requestCallback?.onRequestAd(adViewHolder)
        }
    }

    /**
     * loadAd calls getAdViewManager once per load that does not throw, with a holder whose adView
     * is set.
     */
    abstract class AdViewCallback {
        open fun getAdViewManager(adViewManager: AdViewHolder?) {
        }
    }

    /**
     * For requestAd, onRequestAd's holder always has a successful adInfo set. The splash path may
     * deliver a null or unsuccessful one.
     */
    abstract class RequestAdCallback {
        public open fun onFailAd() {

        }

        /**
         * 请求到广告
         */
        public open fun onRequestAd(adViewManager: AdViewHolder?) {
        }
    }
}
