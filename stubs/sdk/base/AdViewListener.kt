// Stand-in for the ad SDK: an ad service is not rebuilt here; these are the view events only.
package base

interface AdViewListener {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onAdClose() {}
    fun onTimeOut() {}
    fun onAdViewEmpty() {}
    fun onVideoComplete() {}
    fun onSkipSplashAd() {}
    fun onNoAD() {}
    fun onReward() {}
}
