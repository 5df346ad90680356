package com.bravavik.android.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.report2.ReportFacade;

/**
 * Runs the reporter's scheduled task: message 1 flushes the report core, then comes again after
 * the interval, so queued events leave while the app runs.
 */
public class TaskScheduler {
    public static TaskScheduler instance;
    public static final long INTERVAL_MS = 30_000L;

    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            ReportFacade.flush();
            msg.getTarget().sendEmptyMessageDelayed(1, INTERVAL_MS);
        }
        return true;
    });
}
