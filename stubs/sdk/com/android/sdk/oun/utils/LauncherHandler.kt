// Stand-in for the HL SDK (not served by any registry): the launcher's main-thread handler.
package com.android.sdk.oun.utils

import android.os.Handler
import android.os.Looper

object LauncherHandler {
    @JvmStatic
    fun getHandler(): Handler = Handler(Looper.getMainLooper())
}
