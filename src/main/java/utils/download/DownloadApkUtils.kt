/*
 * Downloads an APK through the system DownloadManager into the app's external downloads directory,
 * checks it against an md5 query parameter taken from the URL, and opens the package installer.
 * Builder collects the context and URL, and start() enqueues a request and registers a receiver
 * for download-complete broadcasts. The receiver looks up the stored download id. On success it
 * verifies the hash and then either installs the file or deletes it and enqueues again, up to two
 * retries, reporting each step to the optional listener. downloadId, apkUri and retryCount carry
 * state between these calls, and each new enqueue overwrites downloadId.
 */
package utils.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.bravavik.android.download.DownloadListener
import com.zm.common.utils.CryptoUtils
import com.zm.common.utils.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

/**
 * Instances are created only through Builder; init derives fileName from the URL.
 */
class DownloadApkUtils private constructor(builder: Builder) {
    private var downloadId: Long = 0
    private var apkUri: Uri? = null
    private var context: Context
    private var url: String
    private var fileName: String
    private var downloadManager: DownloadManager? = null
    private var listener: DownloadListener? = null
    /**
     * Counts md5-triggered re-downloads. At 0, startDownload fires onStart and skips the
     * unregister step.
     */
    private var retryCount = 0

    /**
     * Every ACTION_DOWNLOAD_COMPLETE broadcast triggers a lookup, but the lookup always uses
     * downloadId, whichever download the broadcast was for.
     */
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 查询状态，安装apk
            checkDownloadStatus()
        }
    }

    private fun checkDownloadStatus() {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        downloadManager?.query(query)?.use { c ->
            if (c.moveToFirst()) {
                // Pending, running or paused statuses match neither branch, so nothing happens and
                // the receiver stays registered.
                val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        apkUri = downloadManager?.getUriForDownloadedFile(downloadId)
                        val ok = verifyMd5()
                        // Example: the first mismatch sets retryCount to 1 and re-enqueues, and
                        // the second sets it to 2. The third mismatch finds 2, reports
                        // onError(500) and resets to 0, so at most three downloads run.
                        if (!ok) {
                            // 校验失败，最多重试 2 次
                            if (retryCount == 2) {
                                // 最终失败，去掉监听
                                try {
                                    context.unregisterReceiver(downloadReceiver)
                                } catch (_: Exception) {
                                }
                                // 重置计数
                                retryCount = 0
                                listener?.onError(500, "MD5校验失败")
                            } else {
                                // 第1/2次：删除文件并重新发起下载
                                retryCount++
                                try {
                                    // An empty path from getApkPath gives a File that does not
                                    // exist, so nothing is deleted before the restart.
                                    val path = getApkPath(context, apkUri)
                                    val f = File(path)
                                    if (f.exists()) f.delete()
                                    startDownload()
                                } catch (_: Exception) { }
                                // onRetry is reported even if the delete or restart above threw,
                                // because that exception is swallowed.
                                listener?.onRetry(500, retryCount, "MD5校验失败")
                            }
                            return@use
                        }
                        listener?.onDownloaded()
                        apkUri?.let { installApk(context, it) }
                        // installApk catches its own exceptions, so this unregister still runs
                        // after a failed install attempt.
                        context.unregisterReceiver(downloadReceiver)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        listener?.onError()
                        context.unregisterReceiver(downloadReceiver)
                    }
                }
            }
        }
    }

    private fun installApk(
        context: Context,
        uri: Uri
    ) {
        // 弹出安装提示框
        try {
            val apkFilePath = getApkPath(context, uri)
            setFilePermissions(apkFilePath)

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Both branches set the same data and type. Only API 24 and later add the read grant
            // so the installer can open the URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0+ 需要授予读取 uri 的权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            }

            context.startActivity(intent)
            listener?.onInstall()
        } catch (e: Exception) {
            // ignore install error
        }
    }

    /**
     * 异步下载
     */
    private fun startDownload() {
        val request = DownloadManager.Request(Uri.parse(url))
        // 漫游网络下不允许下载
        request.setAllowedOverRoaming(false)
        // 不显示通知栏
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        // 不在系统下载界面中显示
        request.setVisibleInDownloadsUi(false)
        // 下载路径
        request.setDestinationUri(Uri.fromFile(File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)))
        // 获取系统下载服务
        if (downloadManager == null) {
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        // 为避免重复注册，先尝试 unregister（忽略异常）
        if (retryCount != 0) {
            try {
                // On a retry, the receiver is still registered from the previous enqueue, so it is
                // removed before registering again.
                context.unregisterReceiver(downloadReceiver)
            } catch (_: Exception) {}
        }
        // 注册广播监听系统下载完成
        context.registerReceiver(
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        // 入列并启动下载
        downloadId = downloadManager?.enqueue(request) ?: 0L
        // Retries skip onStart; the listener hears about them through onRetry instead.
        if (retryCount == 0) {
            listener?.onStart()
        }
    }

    fun setListener(listener: DownloadListener) {
        this.listener = listener
    }

    fun start() {
        startDownload()
    }

    private fun setFilePermissions(filePath: String) {
        // Makes the file readable by other processes. The spawned chmod process is not waited on.
        val command = arrayOf("chmod", "644", filePath)
        val runtime = Runtime.getRuntime()
        try {
            runtime.exec(command)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun getApkPath(
        cx: Context,
        uri: Uri?
    ): String {
        var result: String? = null

        // A null URI yields an empty path, which callers treat as a missing file.
        if (null == uri) return ""

        val scheme = uri.scheme
        if (null == scheme) result = uri.path
        else if (ContentResolver.SCHEME_FILE == scheme) result = uri.path
        else if (ContentResolver.SCHEME_CONTENT == scheme) {
            runCatching {
                // For content URIs, the filesystem path is read from the MediaStore DATA column.
                // Query failures are logged, and result stays null, so "" is returned.
                val cursor = cx.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (index > -1) result = it.getString(index)
                    }
                }
            }.onFailure {
                LogUtils.tag("DownloadApkUtils").d(it)
            }
        }

        return result ?: ""
    }

    private fun verifyMd5(): Boolean {
        val data = Uri.parse(url)
        // Opaque URIs and a missing or empty md5 parameter skip verification and count as a pass.
        val md5FromUrl = if (data != null && data.isHierarchical) data.getQueryParameter("md5") else null
        if (md5FromUrl.isNullOrEmpty()) return true
        var pass = false
        val apkPath = getApkPath(context, apkUri)
        val file = File(apkPath)
        if (file.exists()) {
            val md5 = CryptoUtils.HASH.md5(FileInputStream(file))
            // Both hashes are lowercased, so hex case does not matter. A missing file leaves pass
            // false.
            pass = md5FromUrl.lowercase(Locale.CHINA) == md5.lowercase(Locale.CHINA)
        }
        return pass
    }

    // 构造器
    init {
        context = builder.mContext
        url = builder.mUrl
        // 获取原生 APK 文件名称
        fileName = if (url.contains("?")) {
            val urlNoParam = url.substring(0, url.indexOf("?"))
            // 拿到文件名
            urlNoParam.substring(urlNoParam.lastIndexOf("/") + 1)
        } else {
            url.substring(url.lastIndexOf("/") + 1)
        }
    }

    class Builder {
        lateinit var mContext: Context
        lateinit var mUrl: String

        fun context(context: Context): Builder {
            this.mContext = context
            return this
        }

        fun url(url: String): Builder {
            this.mUrl = url
            return this
        }

        fun build(): DownloadApkUtils {
            // The lateinit checks turn a missing context or URL into an IllegalArgumentException
            // at build time rather than an uninitialized-property error later.
            if (!this::mContext.isInitialized) {
                throw IllegalArgumentException("mContext 不能为null")
            }
            if (!this::mUrl.isInitialized) {
                throw IllegalArgumentException("url 不能为null")
            }
            return DownloadApkUtils(this)
        }
    }
}
