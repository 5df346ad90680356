/*
 * A compound view that animates a displayed network speed rising from a start value by a given
 * fraction, then shows a result panel with a trophy animation. setNetSpeedData resets the views
 * and fills in the start figures. After a delay, it hands control to speedProgressView, whose
 * three callbacks handle the start, each progress step and the finish. The shared handler holds
 * the delayed start, and cancelAnimations clears it and stops both animations.
 */
package com.zm.module.clean.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.zm.module.clean.R
import kotlinx.android.synthetic.main.layout_view_netspeed.view.*
import java.text.DecimalFormat

class NetSpeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val MSG_PRE = "正在分析网络带宽"
    val MSG_DOIN = "正在提升上网速度"
    val MSG_END = "恭喜您，加速成功！"

    /**
     * The no-argument Handler binds to the looper of the thread that first touches this lazy
     * value, so first use must be on a looper thread such as the main thread.
     */
    private val mHandler by lazy { Handler() }

    /**
     * Keeps one decimal place, so 12.34 is shown as "12.3".
     */
    private val df by lazy { DecimalFormat("0.0") }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_view_netspeed, this, true)
        initViews()
    }

    private fun resetViews() {
        rel_addSpeed_content.visibility = View.VISIBLE
        ll_endSpeed.visibility = View.GONE
        lottie_trophy.visibility = View.GONE
        lottie_trophy.cancelAnimation()
        tv_curSpeed.text = ""
        tv_curSpeed_unit.text = "MB/s"
        tv_addSpeed.text = ""
        tv_addSpeed_unit.text = "MB/s"
        tv_endSpeed.text = ""
        tv_endSpeed_unit.text = "MB/s"

        speedProgressView.setProgress(0f, true)
    }

    private fun initViews() {
        resetViews()
    }

    /**
     * 清除延时任务
     */
    fun cancelAnimations() {
        mHandler.removeCallbacksAndMessages(null)
        lottie_trophy?.cancelAnimation()
        speedProgressView?.stopAnimation()
    }

    /**
     * 主动传参
     * @param startNet 初始网速值
     * @param addedPercent 加速比例值。如50%就是 0.5f
     * @param delay 延时时间。
     * @param duration 加速动画时长
     *
     */
    fun setNetSpeedData(
        startNet: Float,
        addedPercent: Float,
        delay: Long,
        duration: Long,
        startAnim: () -> Unit = {},
        finishAnim: (resultTitle: String) -> Unit = {}
    ) {
        resetViews()
        tv_curSpeed.text = df.format(startNet)
        // Shows the absolute gain rather than a percentage: startNet 10 and addedPercent 0.5 give
        // "5.0".
        tv_addSpeed.text = df.format(startNet * addedPercent)
        tv_net_desc.text = MSG_PRE

        // Drops a still-pending start from an earlier call, so only the latest data starts the
        // animation.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(
            {
                speedProgressView.startSpeedAnimation(
                    addedPercent, duration,
                    {
                        lottie_trophy.visibility = View.GONE
                        lottie_trophy.cancelAnimation()
                        startAnim()
                    },
                    { progressProcess ->
                        rel_addSpeed_content.visibility = View.VISIBLE
                        ll_endSpeed.visibility = View.GONE
                        // The speed grows as startNet × (1 + progress); with startNet 10 and
                        // progress 0.25 it reads "12.5".
                        tv_curSpeed.text = df.format(startNet * (1 + progressProcess))
                        tv_addSpeed.text = df.format(startNet * addedPercent)
                        tv_net_desc.text = MSG_DOIN
                    },
                    {
                        rel_addSpeed_content.visibility = View.GONE
                        ll_endSpeed.visibility = View.VISIBLE
                        lottie_trophy.visibility = View.VISIBLE
                        lottie_trophy.playAnimation()
                        // With addedPercent 0.5 this is "50.0", so resultPercent becomes "+50.0%".
                        val addPercent = df.format(addedPercent * 100)
                        val resultPercent = "+$addPercent%"
                        tv_add_percent.text = resultPercent
                        // The final speed is the start scaled by the full gain: 10 with 0.5 gives
                        // "15.0".
                        tv_endSpeed.text = df.format(startNet * (1 + addedPercent))
                        tv_net_desc.text = MSG_END
                        finishAnim("优化后速度$resultPercent")
                    }
                )
            }, delay
        )
    }
}
