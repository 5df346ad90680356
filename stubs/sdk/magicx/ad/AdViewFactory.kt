// Stand-in for the ad SDK: an ad service is not rebuilt here; it keeps what it is given and
// answers requests from the config passed to init.
package magicx.ad

import ad.repository.AdConfigManager
import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.MagicAdConfig
import base.data.AdStatus
import base.repository.AdInfo

object AdViewFactory {
    var application: Application? = null
        private set
    var config: MagicAdConfig? = null
        private set
    var info: Map<String, String> = emptyMap()
        private set
    var allowReadAppList: Boolean = false
        private set
    var preLoadCount: Int = 0
        private set

    fun init(app: Application, config: MagicAdConfig) {
        application = app
        this.config = config
        AdConfigManager.config(true)
    }

    fun allowReadAppList(allow: Boolean) {
        allowReadAppList = allow
    }

    fun preLoad() {
        preLoadCount++
        AdConfigManager.config(false)
    }

    fun updateInfo(map: Map<String, String>) {
        info = info + map
    }

    /** Successful AdInfo for a configured name, failed (success=false) otherwise. */
    fun requestAd(name: String): LiveData<AdInfo?>? {
        val data = MutableLiveData<AdInfo?>()
        val result = result(name)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.value = result
        } else {
            data.postValue(result)
        }
        return data
    }

    fun requestSplash(name: String): AdStatus<AdInfo?> = AdStatus(result(name))

    private fun result(name: String) = AdInfo(name, AdConfigManager.hasConfig(name))
}
