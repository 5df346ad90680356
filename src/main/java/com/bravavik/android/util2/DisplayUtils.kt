/*
 * Converts between dp and px using the system display density, and reads the screen size in pixels
 * from the application context's display metrics.
 */
package com.bravavik.android.util2

import android.content.Context
import android.content.res.Resources

object DisplayUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dpToPxFloat(dpValue: Float): Float {
        // Uses the system Resources rather than a Context, so no Context is needed.
        val scale = Resources.getSystem().displayMetrics.density
        return dpValue * scale
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun pxToDpFloat(pxValue: Float): Float {
        val scale = Resources.getSystem().displayMetrics.density
        return pxValue / scale
    }


    /**
     * Rounds by adding 0.5 and truncating: at density 2.75, 10dp is 27.5px and becomes 28.
     */
    fun dpToPx(dpValue: Float): Int {
        return (dpToPxFloat(dpValue) + 0.5f).toInt()
    }


    fun pxToDp(pxValue: Float): Int {
        return (pxToDpFloat(pxValue) + 0.5f).toInt()
    }


    fun getScreenWidth(context: Context): Int {
        return context.applicationContext.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.applicationContext.resources.displayMetrics.heightPixels
    }
}
