/*
 * formatSpeed returns a unit and a one-decimal value, stepping by 1024: 51200 becomes 50.0 KB/s
 * and 1048576 becomes 1.0 MB/s.
 */
package com.bravavik.android.wifi

import org.junit.Assert.assertEquals
import org.junit.Test

class NetworkInfoUtilTest {
    @Test
    fun formatSpeedPicksTheUnit() {
        assertEquals("B/s" to "512.0", NetworkInfoUtil.formatSpeed(512.0))
        assertEquals("KB/s" to "50.0", NetworkInfoUtil.formatSpeed(51200.0))
        assertEquals("MB/s" to "1.0", NetworkInfoUtil.formatSpeed(1048576.0))
        assertEquals("MB/s" to "2.0", NetworkInfoUtil.formatSpeed(2097152.0))
    }
}
