/*
 * Base lifecycle for feature-gated platforms identified by getPlatformId. initIfAllowed runs the
 * subclass init once while isAllowInit holds, then marks the platform inited and fires onInited.
 * preInit and updateConfig use the same gate with their own hooks. Every entry point catches any
 * Throwable and logs it with the platform id, so one failing platform does not stop its caller.
 */
package com.bravavik.android.platform

import android.app.Application
import com.android.sdk.oun.component.HLBaseApplication
import com.bravavik.android.utils.Logger
import java.io.IOException

abstract class BasePlatform {
    @JvmField
    var inited = false
    @JvmField
    var preInited = false

    open fun onInited() {}
    @Throws(IOException::class)
    abstract fun init()
    open fun onPreInit() {}
    open fun onUpdateConfig() {}

    fun setInited(inited: Boolean) {
        this.inited = inited
        if (inited) {
            onInited()
        }
    }

    fun isInited(): Boolean {
        return inited
    }

    fun isPreInited(): Boolean {
        return preInited
    }

    fun getApplication(): Application {
        return HLBaseApplication.getInstance()
    }

    /**
     * If init throws, setInited is never reached. inited then stays false, and a later call
     * retries init.
     */
    fun initIfAllowed() {
        try {
            Logger.log("------------isAllowInit - ${isAllowInit()},------------ inited - $inited")
            if (isAllowInit() && !inited) {
                Logger.log("${javaClass.name}platform init:${getPlatformId()}")
                init()
                setInited(true)
            } else if (!isAllowInit()) {
                Logger.log("not allow to init：" + getPlatformId())
            }
        } catch (t: Throwable) {
            Logger.log("=======\n\ninit Exception：" + getPlatformId() + "\n\n=======")
            Logger.logError(t)
        }
    }

    fun preInit() {
        try {
            // preInited is set only after onPreInit returns, so a hook that throws is retried on
            // the next call.
            if (isAllowInit() && !isPreInited()) {
                onPreInit()
                preInited = true
            }
        } catch (t: Throwable) {
            Logger.log("=======\n\npreInit Exception：" + getPlatformId() + "\n\n=======")
            Logger.logError(t)
        }
    }

    open fun updateConfig() {
        try {
            // Unlike initIfAllowed, this does not check inited. The hook can therefore run before
            // init and on every call.
            if (isAllowInit()) {
                onUpdateConfig()
            } else {
                Logger.log("应用层限制此平台的updateConfig：" + getPlatformId())
            }
        } catch (t: Throwable) {
            Logger.log("=======\n\nupdateConfig Exception：" + getPlatformId() + "\n\n=======")
            Logger.logError(t)
        }
    }

    abstract fun isAllowInit(): Boolean

    abstract fun getPlatformId(): Int
}
