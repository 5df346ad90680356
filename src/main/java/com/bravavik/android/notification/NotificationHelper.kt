/*
 * Builds and posts a notification with a custom layout, using the platform Notification.Builder on
 * API 26 and above and NotificationCompat.Builder below that. Callers configure a
 * NotificationBuilder through chained setters and then call build(), which registers the channel
 * on API 26+ and creates the Notification. build() returns a NotificationHelper, which posts that
 * notification through notify or startForeground. The RemoteViews for the custom content are kept
 * in the companion object, so every builder and helper in the process reads and overwrites the
 * same views. updateImage recreates those views, sets a bitmap into them, rebuilds the
 * notification and posts it again.
 */
package com.bravavik.android.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bravavik.android.device.DeviceCheck
import com.zm.libSettings.R

/**
 * Takes the manager, the last built notification and both builders from the NotificationBuilder
 * that created it, and keeps the same builder objects rather than copies of them.
 */
class NotificationHelper(private val builder: NotificationBuilder) {
    private val notificationManager: NotificationManager = builder.notificationManager

    /**
     * Holds what build() produced, and is replaced each time updateImage rebuilds the
     * notification.
     */
    var notification: Notification? = builder.notification
        private set
    private val platformBuilder: Notification.Builder? = builder.platformBuilder
    private val compatBuilder: NotificationCompat.Builder? = builder.compatBuilder

    /**
     * @param id notification id
     */
    fun notify(id: Int) {
        // Posting again with an id that is already shown replaces that notification rather than
        // adding a second one.
        notificationManager.notify(id, notification)
    }

    fun startForeground(service: Service, id: Int) {
        service.startForeground(id, notification)
    }

    fun stopForeground(service: Service) {
        // Passing true also removes the notification that startForeground put up.
        service.stopForeground(true)
    }

    fun updateImage(id: Int, img: Bitmap) {
        // Inflates fresh layouts and attaches them to the builder, so the views come back empty
        // apart from the bitmap set below; anything set on the previous views is not carried over.
        builder.buildRemoteViews()
        val sdkVer = Build.VERSION.SDK_INT
        // The branches follow the same API split as buildRemoteViews, so each bitmap goes into the
        // views that are attached to the builder actually in use.
        if (sdkVer >= Build.VERSION_CODES.O) {
            if (RemoteViewsHolder.bigRemoteViews != null) {
                RemoteViewsHolder.bigRemoteViews?.setImageViewBitmap(R.id.iv_img, img)
            }
            if (RemoteViewsHolder.contentRemoteViews != null) {
                RemoteViewsHolder.contentRemoteViews?.setImageViewBitmap(R.id.iv_img, img)
            }
            // The changed views take effect only in a newly built Notification, which is posted
            // under the same id at the end of this method.
            notification = platformBuilder?.build()
        } else if (sdkVer >= Build.VERSION_CODES.N) {
            if (RemoteViewsHolder.bigRemoteViews != null) {
                // buildRemoteViews does not assign bigRemoteViews when this check is true, so the
                // field may still hold an older instance; this check keeps the bitmap out of it.
                if (!DeviceCheck.shouldSkipBigLayout()) {
                    RemoteViewsHolder.bigRemoteViews?.setImageViewBitmap(R.id.iv_img, img)
                }
            }
            if (RemoteViewsHolder.contentRemoteViews != null) {
                RemoteViewsHolder.contentRemoteViews?.setImageViewBitmap(R.id.iv_img, img)
            }
            notification = compatBuilder?.build()
        } else {
            // Below API 24 there is only the single view that was attached through setContent.
            if (RemoteViewsHolder.legacyRemoteViews != null) {
                RemoteViewsHolder.legacyRemoteViews?.setImageViewBitmap(R.id.iv_img, img)
            }
            notification = compatBuilder?.build()
        }
        notificationManager.notify(id, notification)
    }

    /**
     * Keeps exactly one underlying builder for the running API level: platformBuilder on API 26+,
     * compatBuilder below, the other stays null. Every setter checks the same SDK_INT >= O test
     * so calls reach the builder that exists.
     */
    class NotificationBuilder(
        mContext: Context,
        manager: NotificationManager,
        mChannelId: String,
        channelName: String,
        smallIcon: Int
    ) {
        private val context: Context = mContext
        val notificationManager: NotificationManager = manager
        private val channelId: String = mChannelId

        /**
         * Created only in init on API 26+, and registered with the manager only when build() runs;
         * it stays null below that level.
         */
        private var channel: NotificationChannel? = null // for API 26 and above
        /**
         * Stays null until build() is called.
         */
        var notification: Notification? = null

        /**
         * Public so that NotificationHelper can rebuild from it; later setter calls on this
         * builder change what the helper builds next.
         */
        var platformBuilder: Notification.Builder? = null // API 26 and above
        var compatBuilder: NotificationCompat.Builder? = null

        private fun createCompatBuilder(context: Context): NotificationCompat.Builder {
            // No channel id is passed here, since this builder is created only below API 26, where
            // channels do not exist.
            return NotificationCompat.Builder(context)
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createPlatformBuilder(context: Context, channelId: String): Notification.Builder {
            // Called only inside the API 26 check in init, which is what the TargetApi annotation
            // assumes.
            return Notification.Builder(context, channelId)
        }

        /**
         * Android requires a small icon before a notification can be posted, so it is set as soon
         * as the builder exists.
         */
        init {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = NotificationChannel(
                    mChannelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                platformBuilder = createPlatformBuilder(mContext, mChannelId)
                platformBuilder?.setSmallIcon(smallIcon)
            } else {
                compatBuilder = createCompatBuilder(mContext)
                compatBuilder?.setSmallIcon(smallIcon)
            }
        }

        fun setTicker(tickerText: CharSequence): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setTicker(tickerText)
            } else {
                compatBuilder?.setTicker(tickerText)
            }
            return this
        }

        fun setLargeIcon(icon: Bitmap): NotificationBuilder {
            // When DeviceCheck refuses, the icon is silently dropped but the chain still
            // continues.
            if (DeviceCheck.canShowLargeIcon()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    platformBuilder?.setLargeIcon(icon)
                } else {
                    compatBuilder?.setLargeIcon(icon)
                }
            }
            return this
        }

        /**
         * Every call inflates new RemoteViews from the same layout and overwrites the shared
         * companion fields. It does not return the builder; prepareRemoteViews is the chainable
         * form.
         */
        fun buildRemoteViews() {
            val sdkVer = Build.VERSION.SDK_INT
            if (sdkVer >= Build.VERSION_CODES.O) {
                RemoteViewsHolder.bigRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                RemoteViewsHolder.contentRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                platformBuilder?.setCustomBigContentView(RemoteViewsHolder.bigRemoteViews)
                platformBuilder?.setCustomContentView(RemoteViewsHolder.contentRemoteViews)
            } else if (sdkVer >= Build.VERSION_CODES.N) {
                // From API 24 to 25, the expanded view is attached only when DeviceCheck allows
                // it, while the collapsed view is always attached.
                if (!DeviceCheck.shouldSkipBigLayout()) {
                    RemoteViewsHolder.bigRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                    compatBuilder?.setCustomBigContentView(RemoteViewsHolder.bigRemoteViews)
                }
                RemoteViewsHolder.contentRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                compatBuilder?.setCustomContentView(RemoteViewsHolder.contentRemoteViews)
            } else {
                // Below API 24 a single custom view is set through setContent.
                RemoteViewsHolder.legacyRemoteViews = RemoteViews(context.packageName, R.layout.layout_notification)
                compatBuilder?.setContent(RemoteViewsHolder.legacyRemoteViews)
            }
        }

        fun setContentTitle(title: CharSequence): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setContentTitle(title)
            } else {
                compatBuilder?.setContentTitle(title)
            }
            return this
        }

        fun setWhen(w: Long): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setWhen(w)
            } else {
                compatBuilder?.setWhen(w)
            }
            return this
        }

        fun setPriority(pri: Int): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setPriority(pri)
            } else {
                compatBuilder?.setPriority(pri)
            }
            return this
        }

        fun setOngoing(ongoing: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setOngoing(ongoing)
            } else {
                compatBuilder?.setOngoing(ongoing)
            }
            return this
        }

        /**
         * Takes no arguments: it applies MediaStyle on API 26+ and a BigPictureStyle with no
         * picture below that.
         */
        fun setStyle(): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setStyle(Notification.MediaStyle())
            } else {
                compatBuilder?.setStyle(NotificationCompat.BigPictureStyle())
            }
            return this
        }

        fun setContentText(text: CharSequence): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setContentText(text)
            } else {
                compatBuilder?.setContentText(text)
            }
            return this
        }

        fun setOnlyAlertOnce(onlyAlertOnce: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setOnlyAlertOnce(onlyAlertOnce)
            } else {
                compatBuilder?.setOnlyAlertOnce(onlyAlertOnce)
            }
            return this
        }

        fun setAutoCancel(autoCancel: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setAutoCancel(autoCancel)
            } else {
                compatBuilder?.setAutoCancel(autoCancel)
            }
            return this
        }

        /**
         * Values pass straight through; for example, (100, 40, false) shows a bar 40 percent full,
         * and passing true for indeterminate ignores max and progress.
         */
        fun setProgress(max: Int, progress: Int, indeterminate: Boolean): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setProgress(max, progress, indeterminate)
            } else {
                compatBuilder?.setProgress(max, progress, indeterminate)
            }
            return this
        }

        fun setServiceCategory(): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setCategory(Notification.CATEGORY_SERVICE)
            } else {
                compatBuilder?.setCategory(Notification.CATEGORY_SERVICE)
            }
            return this
        }

        /**
         * The color is read from resources at the time of the call, not when the notification is
         * built.
         */
        fun setColor(): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setColor(context.resources.getColor(R.color.colorPrimary))
            } else {
                compatBuilder?.setColor(context.resources.getColor(R.color.colorPrimary))
            }
            return this
        }

        fun setContentIntent(intent: PendingIntent): NotificationBuilder {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platformBuilder?.setContentIntent(intent)
            } else {
                compatBuilder?.setContentIntent(intent)
            }
            return this
        }

        /**
         * The channel is registered before the notification is built, so it already exists when
         * the helper first posts the notification. Each call returns a new helper that shares this
         * builder's objects.
         */
        fun build(): NotificationHelper {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = this.channel
                if (channel != null) {
                    // Registering an id that already exists does not change the importance of that
                    // channel.
                    notificationManager.createNotificationChannel(channel)
                }
                notification = platformBuilder?.build()
            } else {
                notification = compatBuilder?.build()
            }
            return NotificationHelper(this)
        }

        fun prepareRemoteViews(): NotificationBuilder {
            buildRemoteViews()
            return this
        }
    }

    /**
     * Named RemoteViewsHolder and shared by every instance, so when two notifications are built in
     * the same process, the last buildRemoteViews call decides which views both of them refer to.
     */
    companion object RemoteViewsHolder {
        private const val TAG = "NotificationApiCompat"

        /**
         * This is the expanded view on API 24 and above; contentRemoteViews is the collapsed one.
         */
        var bigRemoteViews: RemoteViews? = null
        var contentRemoteViews: RemoteViews? = null
        /**
         * Used only below API 24.
         */
        var legacyRemoteViews: RemoteViews? = null
    }


}
