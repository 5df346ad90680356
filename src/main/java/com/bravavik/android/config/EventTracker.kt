package com.bravavik.android.config

import com.bravavik.android.analytics.EventReporter

/**
 * Tracks the device registration steps through EventReporter.report, with the en/subEn values of
 * ConfigKeys. trackSync reports bh/s (the state post), trackResult bh/r (its answer) and
 * trackQidChange gs/ga (a new channel qid).
 */
object EventTracker {
    @JvmStatic
    fun track(en: String, subEn: String, params: List<String?>?) {
        // A null params list is reported as an empty list, never as null.
        EventReporter.report(en, subEn, params ?: emptyList())
    }

    @JvmStatic
    fun trackSync(pullState: Int, lastAnchor: Int, lastState: Int, isChange: Boolean) {
        // Ints go out as decimal strings and the flag as "1" or "0". For example, (2, 5, 1, true)
        // gives ["2", "5", "1", "1"].
        track(ConfigKeys.configKey17, ConfigKeys.configKey09,
            listOf("$pullState", "$lastAnchor", "$lastState", if (isChange) "1" else "0"))
    }

    @JvmStatic
    fun trackResult(code: Int, msg: String?) {
        // A null message is sent as "", so the list always has two entries.
        track(ConfigKeys.configKey17, ConfigKeys.configKey11, listOf("$code", msg.orEmpty()))
    }

    @JvmStatic
    fun trackQidChange(oldQid: String?, newQid: String?, source: Int) {
        track(ConfigKeys.configKey01, ConfigKeys.configKey04, listOf(oldQid.orEmpty(), newQid.orEmpty(), "$source"))
    }
}
