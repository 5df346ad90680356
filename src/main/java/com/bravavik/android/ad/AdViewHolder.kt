/*
 * Carries a loaded adView or a requested adInfo back to callers.
 */
package com.bravavik.android.ad

import base.AdView
import base.repository.AdInfo

class AdViewHolder {
    public var adView: AdView? = null
    public var adInfo: AdInfo? = null
}
