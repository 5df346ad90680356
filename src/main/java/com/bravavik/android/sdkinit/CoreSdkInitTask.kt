package com.bravavik.android.sdkinit

import com.bravavik.android.platform.BasePlatform

/**
 * Core SDK 总入口：核心 SDK（Bugly + Umeng）由 CoreSdkInitTask 统一调度。
 *
 * 双阶段：
 * - onPreInit() → UmengInitTask.preInit()
 * - init()      → BuglyInitTask.initIfAllowed() + UmengInitTask.initIfAllowed()
 *
 * isAllowInit 始终 true：各子任务通过 initIfAllowed() 自行门控。
 */
object CoreSdkInitTask : BasePlatform() {

    override fun getPlatformId(): Int = 100

    /** core SDK 的各子 SDK 内部各自门控，触发器这一层永远放行。 */
    override fun isAllowInit(): Boolean = true

    /**
     * Only Umeng has a pre-init phase, so Bugly is not touched here.
     */
    override fun onPreInit() {
        // 仅 Umeng 需要 preInit
        UmengInitTask.preInit()
    }

    override fun init() {
        // Each call checks its own gate, so Bugly and Umeng can be enabled independently; Bugly
        // runs first.
        BuglyInitTask.initIfAllowed()
        UmengInitTask.initIfAllowed()
    }
}
