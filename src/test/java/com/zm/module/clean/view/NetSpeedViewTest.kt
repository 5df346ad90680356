/*
 * Drives NetSpeedView's speed-up animation with frames paused, so time moves only through idle.
 * Each run passes a start speed, a 0.5 gain and two timing values. It counts calls to the start
 * callback and collects the result texts from the end callback. The tests follow one run to its
 * end panel, cancel runs before and after they start, and replace a pending run with a new one.
 */
package com.zm.module.clean.view

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.layout_view_netspeed.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetSpeedViewTest {
    // Frames follow the clock, so an animation runs over idleFor instead of at once.
    private val frames = ShadowChoreographer.setPaused(true)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val view = NetSpeedView(activity).also { activity.setContentView(it) }
    private var starts = 0
    private val results = mutableListOf<String>()

    private fun run(startNet: Float) =
        view.setNetSpeedData(startNet, 0.5f, 100, 300, { starts++ }, { results += it })

    /**
     * Advances in 10 ms steps so that each step gets a frame; 250 ms is 25 steps.
     */
    private fun idle(ms: Long) = repeat((ms / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

    @Test
    fun runsTheSpeedUpToTheEndPanel() {
        run(10f)
        assertEquals("10.0", view.tv_curSpeed.text.toString())
        // A gain of 0.5 on a start of 10 adds 5.0, so the run ends at 15.0 and +50.0%.
        assertEquals("5.0", view.tv_addSpeed.text.toString())
        assertEquals("正在分析网络带宽", view.tv_net_desc.text.toString())
        idle(250)
        assertEquals(1, starts)
        assertEquals("正在提升上网速度", view.tv_net_desc.text.toString())
        // Mid-run, the current speed lies between the start and end values.
        assertTrue(view.tv_curSpeed.text.toString().toFloat() in 10.05f..14.95f)
        idle(1000)
        assertEquals("+50.0%", view.tv_add_percent.text.toString())
        assertEquals("15.0", view.tv_endSpeed.text.toString())
        assertEquals("恭喜您，加速成功！", view.tv_net_desc.text.toString())
        assertEquals(View.GONE, view.rel_addSpeed_content.visibility)
        assertEquals(View.VISIBLE, view.ll_endSpeed.visibility)
        assertEquals(View.VISIBLE, view.lottie_trophy.visibility)
        assertEquals(listOf("优化后速度+50.0%"), results)
    }

    @Test
    fun cancelStopsPendingAndRunningAndRepeatRestarts() {
        run(10f)
        idle(50)
        view.cancelAnimations()
        idle(1000)
        // Cancelled before starting, so the start callback never ran.
        assertEquals(0, starts)

        run(10f)
        idle(250)
        view.cancelAnimations()
        idle(1000)
        assertEquals(1, starts)
        // Cancelled after starting: the start callback ran, but no result was delivered.
        assertEquals(emptyList<String>(), results)

        run(10f)
        idle(50)
        // Rerunning at 20 before the pending run starts replaces it, so one result arrives and the
        // end speed is 20 times 1.5, or 30.0. starts reaches 2 because it also counts the earlier
        // cancelled run.
        run(20f)
        idle(1000)
        assertEquals(2, starts)
        assertEquals(listOf("优化后速度+50.0%"), results)
        assertEquals("30.0", view.tv_endSpeed.text.toString())

        run(20f)
        // A new run resets the panel at once: the speed content is shown, the end panel and trophy
        // are hidden, and the end text is cleared.
        assertEquals(View.VISIBLE, view.rel_addSpeed_content.visibility)
        assertEquals(View.GONE, view.ll_endSpeed.visibility)
        assertEquals(View.GONE, view.lottie_trophy.visibility)
        assertEquals("", view.tv_endSpeed.text.toString())
    }
}
