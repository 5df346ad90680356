// Stand-in for the output of the Kotlin Android Extensions plugin (gone from current Kotlin) for
// layout_view_netspeed: one View extension per view of the layout, found by id.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.layout_view_netspeed.view

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zm.module.clean.R
import com.zm.module.clean.view.SpeedProgressView

private fun <T : View> View.find(id: Int): T = findViewById<View>(id) as T

val View.rel_addSpeed_content: RelativeLayout get() = find(R.id.rel_addSpeed_content)
val View.ll_endSpeed: LinearLayout get() = find(R.id.ll_endSpeed)
val View.lottie_trophy: LottieAnimationView get() = find(R.id.lottie_trophy)
val View.tv_curSpeed: TextView get() = find(R.id.tv_curSpeed)
val View.tv_curSpeed_unit: TextView get() = find(R.id.tv_curSpeed_unit)
val View.tv_addSpeed: TextView get() = find(R.id.tv_addSpeed)
val View.tv_addSpeed_unit: TextView get() = find(R.id.tv_addSpeed_unit)
val View.tv_endSpeed: TextView get() = find(R.id.tv_endSpeed)
val View.tv_endSpeed_unit: TextView get() = find(R.id.tv_endSpeed_unit)
val View.tv_net_desc: TextView get() = find(R.id.tv_net_desc)
val View.tv_add_percent: TextView get() = find(R.id.tv_add_percent)
val View.speedProgressView: SpeedProgressView get() = find(R.id.speedProgressView)
