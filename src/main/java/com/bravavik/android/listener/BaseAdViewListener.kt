/*
 * Bridges an AdView's callbacks to an AdLoader listener, and constructing it is enough to attach
 * it. index and adName are public values that the forwarding itself never reads.
 */
package com.bravavik.android.listener

import base.AdView
import base.AdViewListener
import com.bravavik.android.ad.AdLoader

/** Registers itself as [adView]'s listener and forwards every event to [outer]. */
open class BaseAdViewListener(
    adView: AdView?,
    val index: Int,
    val adName: String,
    private val outer: AdLoader.AdListener?,
) : AdViewListener {
    /**
     * A null adView leaves nothing attached, and a null outer turns every callback into a no-op.
     */
    init {
        adView?.listener = this
    }

    override fun onAdShow() { outer?.onAdShow() }
    override fun onAdClick() { outer?.onAdClick() }
    override fun onAdClose() { outer?.onAdClose() }
    override fun onTimeOut() { outer?.onTimeOut() }
    override fun onAdViewEmpty() { outer?.onAdViewEmpty() }
    override fun onVideoComplete() { outer?.onVideoComplete() }
    override fun onSkipSplashAd() { outer?.onSkipSplashAd() }
    override fun onNoAD() { outer?.onNoAD() }
    override fun onReward() { outer?.onReward() }
}
