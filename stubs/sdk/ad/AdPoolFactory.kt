// Stand-in for the ad SDK: an ad service is not rebuilt here; it shows a placeholder view.
package ad

import android.view.ViewGroup
import base.AdView
import base.repository.AdInfo

object AdPoolFactory {
    /** Replaces the container's children with a placeholder for a successful [info]; else null. */
    fun loadAd(info: AdInfo, container: ViewGroup): AdView? {
        if (!info.success) return null
        val view = AdView(container.context)
        view.text = "广告 " + info.sspName
        view.setBackgroundColor(0xFFF2F2F2.toInt())
        container.removeAllViews()
        container.addView(view)
        return view
    }
}
