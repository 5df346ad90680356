package com.zm.sport_zy

import android.os.Bundle
import com.android.sdk.lib.common.BaseActivity
import com.zm.sport_zy.fragment.HlwfHomeFragment

/**
 * The launcher screen: shows the home screen. The fragment is created directly, since ARouter's
 * route table needs an APK's dex files.
 */
class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HlwfHomeFragment())
                .commit()
        }
    }
}
