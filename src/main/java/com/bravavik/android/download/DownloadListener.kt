package com.bravavik.android.download

/**
 * The steps of an APK download.
 */
interface DownloadListener {
    fun onStart()
    fun onDownloaded()
    fun onInstall()
    fun onRetry(code: Int, retryCount: Int, msg: String)
    /**
     * The defaults let callers report an error with no code (-1) and no message.
     */
    fun onError(code: Int = -1, msg: String = "")
}
