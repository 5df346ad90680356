/*
 * Drives HomeViewModel against a local backend started once for the class. One test loads nav
 * tabs, server time and a token. The other checks what an API error code and a stopped backend
 * leave in each LiveData. record attaches a forever observer that keeps every emitted value in
 * order, nulls included. waitFor idles the main looper in 50 ms steps for up to five seconds, then
 * asserts the condition.
 */
package com.cm.findwf.viewmodule

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.BackendStandIn
import com.bravavik.android.device.TokenStore
import com.cm.findwf.entity.NavTabEntity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStandIn.fromManifest().apply { start() }
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    private val vm = HomeViewModel()

    private fun <T> record(data: LiveData<T>) = mutableListOf<T?>().also { list -> data.observeForever { list += it } }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    @Test
    fun loadsTabsTimeAndTokenFromTheApi() {
        val tabs = record(vm.navTabs)
        val times = record(vm.asyTime)
        val tokens = record(vm.token)
        vm.loadNavTabs()
        vm.loadAsyTime()
        vm.refreshToken()
        waitFor { tabs.isNotEmpty() && times.isNotEmpty() && tokens.isNotEmpty() }

        assertEquals(NavTabEntity(1, "首页"), tabs[0]!![0])
        assertEquals(4, tabs[0]!!.size)
        // The reported time is expected to fall within a minute of the local clock.
        assertTrue(Math.abs(times[0]!!.time - System.currentTimeMillis()) < 60_000)
        // A successful refresh emits true once and stores a Bearer header with 32 hex digits and a
        // future expiry.
        assertEquals(listOf(true), tokens)
        assertTrue(TokenStore.getAuthorizationHeader().matches(Regex("Bearer [0-9a-f]{32}")))
        assertTrue(TokenStore.getExpireTime() > System.currentTimeMillis())
    }

    @Test
    fun apiErrorsAndApiDownKeepOrClearValues() {
        val old = listOf(NavTabEntity(9, "old"))
        vm.navTabs.value = old
        val tokens = record(vm.token)
        // The next token call answers HTTP 200 but with code 1. The view model is expected to
        // treat this as a failure: it emits false and keeps the returned token out of the store.
        backend.failNext("/app/token", 200, """{"code":1,"data":{"token":"Bearer rejected","expire_time":1}}""")
        vm.refreshToken()
        waitFor { tokens.isNotEmpty() }
        assertEquals(listOf(false), tokens)
        assertNotEquals("rejected", TokenStore.getToken())

        backend.stop()
        try {
            val times = record(vm.asyTime)
            vm.loadNavTabs()
            vm.loadAsyTime()
            vm.refreshToken()
            waitFor { times.isNotEmpty() && tokens.size == 2 }
            // Gives late callbacks time to arrive, so the checks below would see any extra
            // emissions.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            // With the backend down, time emits null, token emits false again, and the nav tabs
            // keep their old value.
            assertEquals(listOf(null), times)
            assertEquals(listOf(false, false), tokens)
            assertEquals(old, vm.navTabs.value)
        } finally {
            // Starts a new backend so that the class's stop and the other tests find one running.
            backend = BackendStandIn.fromManifest().apply { start() }
        }
    }
}
