/*
 * Sets up Bugly crash reporting and its upgrade module in one init() stage. CoreSdkInitTask.init()
 * reaches it through initIfAllowed(), and isAllowInit() defers to FeatureGate. Upgrade
 * auto-checking is switched off. A BuglyStrategy is then filled with the upload-process flag, plus
 * channel and version from InformationCenter. Bugly.init runs with a debug or release key chosen
 * by AppEnvironment.isDebug. Debug builds mark the device as a development device, while release
 * builds tag reports with a user id.
 */
package com.bravavik.android.sdkinit

import com.android.sdk.lib.common.BaseActivity
import com.android.sdk.oun.component.HLBaseApplication
import com.android.sdk.oun.infomation.InformationCenter
import com.bravavik.android.util.ParameterChecker
import com.bravavik.android.environment.AppEnvironment
import com.bravavik.android.utils.AppParams
import com.bravavik.android.common.ProcessHelper
import com.bravavik.android.platform.BasePlatform
import com.bravavik.android.report.FeatureGate
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.beta.Beta

/**
 * Bugly SDK 初始化器。
 *
 * 单阶段（不覆写 onPreInit）。
 *
 * isAllowInit 走 FeatureGate.isBuglyAllowed()。
 *
 * 关闭自动检查升级，按进程名决定是否上报，调试包与发布包使用不同的 App ID；
 * 发布包额外设置 userId（deviceId_userId）。
 */
object BuglyInitTask : BasePlatform() {

    override fun getPlatformId(): Int = 101

    override fun isAllowInit(): Boolean = FeatureGate.instance.isBuglyAllowed()

    override fun init() {
        Beta.autoCheckUpgrade = false
        // Registers BaseActivity among the activities where upgrade screens may be shown.
        Beta.canShowUpgradeActs.add(BaseActivity::class.java)

        val strategy = BuglyStrategy()
        // 进程名未知或与包名一致（主进程）时才上报
        val curProcess = ProcessHelper.instance.getProcessName(android.os.Process.myPid())
        // A null process name still counts as an upload process, so reports are kept when the name
        // can't be resolved. Otherwise ParameterChecker compares the name with the application
        // package name.
        val isUploadProcess = curProcess == null ||
                ParameterChecker.isCurrentProcess(curProcess, HLBaseApplication.getApplication()?.packageName)
        strategy.isUploadProcess = isUploadProcess

        strategy.appChannel = InformationCenter.instance.channel
        strategy.appVersion = InformationCenter.instance.versionName

        val env = AppEnvironment.instance
        // The same isDebug flag picks the key and is also passed as Bugly's debug argument, so the
        // release branch always passes false.
        if (env.isDebug) {
            Bugly.init(
                HLBaseApplication.getApplication(),
                AppParams.instance.getParam("BUGLY_DEBUG_APPID"),
                env.isDebug,
                strategy
            )
            // 标记为开发设备
            Bugly.setIsDevelopmentDevice(HLBaseApplication.getApplication(), true)
        } else {
            Bugly.init(
                HLBaseApplication.getApplication(),
                AppParams.instance.getParam("BUGLY_RELEASE_APPID"),
                env.isDebug,
                strategy
            )
            // Release only: deviceId "abc" with a null userId yields "abc_", because orEmpty()
            // turns null into an empty suffix.
            Bugly.setUserId(
                HLBaseApplication.getApplication(),
                "${InformationCenter.instance.deviceId}_${InformationCenter.instance.userId.orEmpty()}"
            )
        }
    }
}
