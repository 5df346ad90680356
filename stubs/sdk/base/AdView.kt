// Stand-in for the ad SDK: an ad service is not rebuilt here; this is a plain placeholder view.
package base

import android.content.Context
import android.widget.TextView

/**
 * Placeholder ad view. Reports onAdShow once, when it is attached to a window with a listener set
 * (or gets a listener while attached), and onAdClick on every click.
 */
open class AdView(context: Context) : TextView(context) {
    private var shown = false

    var listener: AdViewListener? = null
        set(value) {
            field = value
            if (isAttachedToWindow) notifyShow()
        }

    init {
        isClickable = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        notifyShow()
    }

    override fun performClick(): Boolean {
        listener?.onAdClick()
        super.performClick()
        return true
    }

    private fun notifyShow() {
        val l = listener ?: return
        if (!shown) {
            shown = true
            l.onAdShow()
        }
    }
}
