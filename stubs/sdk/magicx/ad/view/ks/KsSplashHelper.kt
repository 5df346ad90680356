// Stand-in for the ad SDK: an ad service is not rebuilt here; the splash gets a placeholder.
package magicx.ad.view.ks

import ad.AdPoolFactory
import android.view.ViewGroup
import base.repository.AdInfo

object KsSplashHelper {
    /** Puts a placeholder for [any] (its ssp name when it is an AdInfo, else "splash") into the group. */
    fun wrapper(viewGroup: ViewGroup, any: Any) {
        val name = (any as? AdInfo)?.sspName ?: "splash"
        AdPoolFactory.loadAd(AdInfo(name, true), viewGroup)
    }
}
