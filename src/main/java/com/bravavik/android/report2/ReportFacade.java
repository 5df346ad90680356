/*
 * Exposes a static entry point for the reporting service: init builds one ReportCore per process.
 * Every other call checks that init succeeded before delegating to the core; otherwise it logs a
 * warning and does nothing. Event methods forward a type, name and parameters to the core and
 * catch any Throwable, so reporting errors never reach the caller. startScheduler lazily creates
 * the shared TaskScheduler and posts a delayed message to its handler, while flush posts a message
 * to the core's handler.
 */
package com.bravavik.android.report2;

import android.app.Application;
import android.text.TextUtils;

import com.bravavik.android.core.ReportCore;
import com.bravavik.android.utils.Logger;
import com.bravavik.android.scheduler.TaskScheduler;

import java.util.HashMap;
import java.util.List;

/**
 * 服务初始化接口，拥有初始化方法init()以及统计事件调用接口
 */
public class ReportFacade {
    /**
     * Shared by every static method; it stays null until init runs ReportCore.create.
     */
    public static ReportCore core;
    public static boolean debug = false;
    /**
     * Set only after ReportCore.create returns, so a failed create leaves it false and init can be
     * retried.
     */
    public static boolean initialized = false;
    public static boolean schedulerStarted = false;
    public static final String VERSION = "5.0.2";

    public static void startScheduler() {
        // Set before the readiness check, so it becomes true even when the warning path runs.
        schedulerStarted = true;
        if (initialized && null != core) {
            TaskScheduler scheduler;
            // Locking on the TaskScheduler class makes the null check and the creation one atomic
            // step, so concurrent callers end up sharing one instance.
            synchronized (TaskScheduler.class) {
                if (TaskScheduler.instance == null) {
                    TaskScheduler.instance = new TaskScheduler();
                }
                scheduler = TaskScheduler.instance;
            }
            // run the scheduler's task after a 3 second delay
            scheduler.handler.sendEmptyMessageDelayed(1, 3000L);
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onCreateUdi !!!");
        }
    }

    /**
     * Differs from onOneEvent only in passing true as the last argument of reportEvent.
     */
    public static void sendEvent(String type, String eventName, List<String> params) {
        if (initialized && null != core) {
            try {
                core.reportEvent(type, eventName, params, true);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onEvent !!!");
        }
    }

    public static void onOneEvent(String type, String eventName, List<String> params) {
        if (initialized && null != core) {
            try {
                core.reportEvent(type, eventName, params, false);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onOneEvent !!!");
        }
    }

    public static void onEventWithUdi(String type, String aid, List<String> params) {
        if (initialized && null != core) {
            try {
                core.reportEventWithUdi(type, aid, params);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onOneEventWithUdiNoNull !!!");
        }
    }

    /**
     * Shorthand for sendEvent with the type fixed to "on"; syhEvent below does the same with
     * "syh".
     */
    public static void onEvent(String eventName, List<String> params) {
        sendEvent("on", eventName, params);
    }

    public static void syhEvent(String eventName, List<String> params) {
        sendEvent("syh", eventName, params);
    }

    /**
     * Overload that fixes the type to "on" and reaches the core through the three-argument
     * onOneEvent.
     */
    public static void onOneEvent(String eventName, List<String> params) {
        onOneEvent("on", eventName, params);
    }

    public static void syhOneEvent(String eventName, List<String> params) {
        onOneEvent("syh", eventName, params);
    }

    /**
     * Logs the deprecation warning on every call, before the readiness check, then delegates like
     * the other event methods.
     */
    @Deprecated
    public static void reportDspEvent(HashMap<String, Object> data) {
        Logger.warn("onDspEvent is a deprecated method !!!");
        if (initialized && null != core) {
            try {
                core.reportDspEvent(data);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onDspEvent !!!");
        }
    }

    /**
     * 统计服务信息上报接口
     */
    public static void reportAdEvent(HashMap<String, Object> data) {
        if (initialized && null != core) {
            try {
                core.reportAdEvent(data);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onAdEvent !!!");
        }

    }

    /**
     * Sends message code 1 to the core's handler with no delay. startScheduler, by contrast, posts
     * code 1 to the scheduler's handler after 3000 ms.
     */
    public static void flush() {
        if (initialized && null != core) {
            try {
                core.handler.sendEmptyMessage(1);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onEventAll !!!");
        }
    }

    /**
     * A second call logs a warning and keeps the first core. appId is checked only when params is
     * non-null; an empty or null appId then throws IllegalArgumentException before any core
     * exists.
     */
    public static void init(Application c, ReportConfig config, ReportParams params) {
        if (initialized) {
            Logger.warn("Duplicate init is not allowed in same process, please check again!!!");
            return;
        }
        if (null != params) {
            if (TextUtils.isEmpty(config.appId)) {
                throw new IllegalArgumentException("AppId is null, Please check again !!!");
            }
        }
        core = ReportCore.create(c, config, params);
        initialized = true;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    /**
     * The mode is stored through a static ReportCore setter, yet the call is still refused until
     * init succeeds.
     */
    public static void setEventMode(int recordMode) {
        if (initialized && null != core) {
            ReportCore.setEventRoute(recordMode);
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onEvent !!!");
        }
    }

    /**
     * Replaces the static blackListConfig that ReportCore holds, so later reads of it see this
     * object.
     */
    public static void setBlackListConfig(BlackListConfig blackListConfig) {
        if (initialized && null != core) {
            ReportCore.blackListConfig = blackListConfig;
        } else {
            Logger.warn("Please call BaseReport.init() in your Application before call onEvent !!!");
        }
    }
}
