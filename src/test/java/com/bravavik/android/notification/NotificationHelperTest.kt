/*
 * Checks that the notification helper, built for channel c1, posts a notification carrying a
 * bitmap in its custom layout, and that its foreground calls act on that same notification.
 * updateImage posts under id 7. The test reads that notification back from the shadow manager,
 * inflates its contentView and compares the bitmap by identity. startForeground and stopForeground
 * then run on a real Robolectric service.
 */
package com.bravavik.android.notification

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.zm.libSettings.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    /**
     * A bare service that gives Robolectric.setupService something to create; binding is never
     * used.
     */
    class ForegroundService : Service() {
        override fun onBind(intent: Intent?) = null
    }

    @Test
    fun updateImageRepostsCustomViewsAndForegroundUsesTheNotification() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)
        val helper = NotificationHelper.NotificationBuilder(app, manager, "c1", "Channel", android.R.drawable.ic_dialog_info)
            .setContentTitle("title").build()
        val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

        helper.updateImage(7, image)
        val posted = shadowOf(manager).getNotification(7)
        assertEquals("c1", posted.channelId)
        assertEquals(R.layout.layout_notification, posted.bigContentView.layoutId)
        // RemoteViews.apply inflates the posted layout into a throwaway parent so that its
        // ImageView can be inspected.
        val shown = posted.contentView.apply(app, FrameLayout(app)).findViewById<ImageView>(R.id.iv_img)
        assertSame(image, (shown.drawable as BitmapDrawable).bitmap)

        val service = Robolectric.setupService(ForegroundService::class.java)
        helper.startForeground(service, 9)
        assertSame(helper.notification, shadowOf(service).lastForegroundNotification)
        helper.stopForeground(service)
        assertTrue(shadowOf(service).isForegroundStopped)
        // Stopping foreground is expected to remove the notification as well, not only to end the
        // foreground state.
        assertTrue(shadowOf(service).notificationShouldRemoved)
    }
}
