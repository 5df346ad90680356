/*
 * Starts the app's launcher activity when the broadcast arrives. NEW_TASK is needed because a
 * receiver's context is not an activity, and nothing happens when the package has no launch
 * intent.
 */
package app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The Wi-Fi notification's target: opens the app's launcher activity.
 */
class SysNotifyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }
}
