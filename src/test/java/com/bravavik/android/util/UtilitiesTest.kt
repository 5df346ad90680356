/*
 * Checks small helper functions against fixed inputs. The helpers cover duration formatting, file
 * names from URLs, index and emptiness checks, stream reading, MD5, class lookup, activity
 * liveness, toasts, charsets, collection comparison, dp conversion and a log switch. Robolectric
 * supplies the Android pieces.
 */
package com.bravavik.android.util

import android.app.Activity
import android.os.Looper
import android.util.Log
import com.bravavik.android.fxwfXeD5B.classForName
import com.bravavik.android.fxwfXeD5B.formatDuration
import com.bravavik.android.fxwfXeD5B.formatDurationShort
import com.bravavik.android.fxwfXeD5B.getFileNameFromUrl
import com.bravavik.android.fxwfXeD5B.isActivityAlive
import com.bravavik.android.fxwfXeD5B.isValidIndex
import com.bravavik.android.fxwfXeD5B.md5
import com.bravavik.android.fxwfXeD5B.readAsBytes
import com.bravavik.android.fxwfXeD5B.showToast
import com.bravavik.android.util2.CollectionUtils
import com.bravavik.android.util2.DisplayUtils
import com.bravavik.android.util2.logd
import com.bravavik.android.util2.logw
import com.bravavik.android.util2.setEnabled
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    @Test
    fun audioUtilsHelpers() {
        // Durations round to the nearest second. 125400 ms gives 125 s, or 02:05; 61500 ms rounds
        // up to 62 s, or 01:02; 59600 ms rounds up to a full minute.
        assertEquals("02:05", formatDurationShort(125_400))
        assertEquals("01:02", formatDuration(61_500L))
        assertEquals("01:00", formatDuration(59_600L))
        assertEquals("01:00", formatDurationShort(59_600))

        // Query and fragment are stripped and parentheses are kept. A bare name comes back as is,
        // while a space in the name or a trailing slash gives null.
        assertEquals("app-1.0(2).apk", "https://h/d/app-1.0(2).apk?v=1#top".getFileNameFromUrl())
        assertEquals("a.apk", "a.apk".getFileNameFromUrl())
        assertNull("https://h/d/my app.apk".getFileNameFromUrl())
        assertNull("https://h/d/".getFileNameFromUrl())

        assertTrue(0.isValidIndex(listOf("a")))
        // An index past the end, an index below zero and any index into a null list are all
        // invalid.
        assertFalse(1.isValidIndex(listOf("a")) || (-1).isValidIndex(listOf("a")) || 0.isValidIndex<String>(null))

        val bytes = ByteArray(5000) { it.toByte() }
        assertArrayEquals(bytes, bytes.inputStream().readAsBytes())
        assertEquals("5d41402abc4b2a76b9719d911017c592", "hello".md5())

        // Blank or unknown class names give null instead of throwing.
        assertNull("".classForName())
        assertNull("no.such.Type".classForName())
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(activity.get().isActivityAlive())
        // The application is not an activity, and a destroyed activity counts as not alive.
        assertFalse(RuntimeEnvironment.getApplication().isActivityAlive())
        assertFalse(activity.destroy().get().isActivityAlive())

        RuntimeEnvironment.getApplication().showToast("hi")
        // The toast is shown through the main looper, so the looper must be idled before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyCharsetAndCollectionRules() {
        // Date(0) and the minimum Long and Int count as empty, as do empty arrays, collections,
        // maps and JSON objects.
        for (empty in listOf(null, "", Date(0), Long.MIN_VALUE, Int.MIN_VALUE, IntArray(0), arrayOf<Any>(),
                emptyList<Any>(), emptyMap<Any, Any>(), JSONObject())) {
            assertTrue("$empty", EmptyUtils.isEmpty(empty))
        }
        // Zero numbers, a blank string and a JSON object holding only a null value all count as
        // non-empty.
        for (value in listOf(" ", Date(1), 0L, 0, intArrayOf(0), listOf(1), mapOf(1 to 1), JSONObject("{\"a\":null}"))) {
            assertFalse("$value", EmptyUtils.isEmpty(value))
        }
        assertEquals(java.nio.charset.Charset.defaultCharset(), CharsetUtils.charsetOrDefault(null))
        // Charset names match regardless of case, and null falls back to the platform default.
        assertEquals(CharsetUtils.UTF_16LE, CharsetUtils.charsetOrDefault("utf-16le"))

        assertTrue(CollectionUtils.haveSameElements(listOf(1, 2), setOf(2, 1)))
        assertFalse(CollectionUtils.haveSameElements(listOf(1, 2), listOf(1, 3)))
        // Element counts matter as well as membership: [1] and [1, 1] differ, while a list and a
        // set with the same elements match.
        assertFalse(CollectionUtils.haveSameElements(listOf(1), listOf(1, 1)))
        val seen = mutableListOf<String>()
        // Iteration stops once the callback returns true: b maps to 2, so c is never visited.
        CollectionUtils.forEachMap(linkedMapOf("a" to 1, "b" to 2, "c" to 3), object : CollectionUtils.MapCallback<String, Int> {
            override fun onEntry(key: String, value: Int): Boolean { seen += key; return value == 2 }
        })
        assertEquals(listOf("a", "b"), seen)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun dpToPxRoundsAndLogSwitch() {
        // xxhdpi means density 3. 1.5 dp is 4.5 px, rounded to 5; 1 dp is 3 px; 4 px is about 1.33
        // dp, which comes to 1.
        assertEquals(5, DisplayUtils.dpToPx(1.5f))
        assertEquals(3, DisplayUtils.dpToPx(1f))
        assertEquals(1, DisplayUtils.pxToDp(4f))

        // With logging disabled the debug line is dropped, so only the warning logged after
        // re-enabling appears under tag U2.
        setEnabled(false)
        "hidden".logd("U2")
        setEnabled(true)
        "shown".logw("U2")
        assertEquals(listOf(Log.WARN to "shown"), ShadowLog.getLogsForTag("U2").map { it.type to it.msg })
    }
}
