// Stand-in for the HL SDK (not served by any registry): the activity base the app's screens extend.
package com.android.sdk.lib.common

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
