package com.bravavik.android.common

import android.app.ActivityManager
import android.content.Context
import com.android.sdk.oun.component.HLBaseApplication

class ProcessHelper {
    companion object {
        @JvmStatic
        val instance = ProcessHelper()
    }

    /**
     * The name of the running process with this pid, null when unknown.
     */
    fun getProcessName(pid: Int): String? {
        // This uses the application instance, so it works before any activity exists.
        val manager = HLBaseApplication.getInstance()
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null. In that case, and when no entry has the pid, the result
        // is null.
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
