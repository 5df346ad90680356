/*
 * saveShowAd writes the ad flag both to the GLOBAL_SP preferences and to an in-memory field, which
 * consumeShowAd then reads and clears.
 */
package com.gl.lib_ad

import android.content.Context
import android.content.SharedPreferences

import com.zm.common.BaseApplication
import com.zm.common.Kue

class AdConfigs {
    companion object {

        /**
         * Starts true when the class loads, whatever value is saved in preferences.
         */
        var showAd: Boolean = true

        /**
         * Created on first use, so BaseApplication.app must already be set by then.
         */
        private val prefs by lazy {
            BaseApplication.app.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE)
        }

        fun saveShowAd(showAd: Boolean) {
            val editor = getSharedPrefs(Kue.kue).edit()
            editor.putBoolean("show_ad_and_syh", showAd)
            editor.apply()
            // Updated right after apply, so the in-memory flag matches the value just saved.
            this.showAd = showAd
        }

        /**
         * Returns the current flag and leaves showAd false until saveShowAd is called again.
         */
        fun consumeShowAd(): Boolean {
            val show = showAd
            showAd = false
            return show
        }

        fun getSharedPrefs(sp: Kue): SharedPreferences {
            return prefs
        }
    }
}
