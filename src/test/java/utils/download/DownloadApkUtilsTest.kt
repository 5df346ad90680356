/*
 * Tests DownloadApkUtils against Robolectric's shadow DownloadManager. start() builds the utility
 * with a listener that appends each callback to steps, then starts a download. finish() plays the
 * system's side: it sets the latest request's status, optionally serves a provider row naming the
 * file, broadcasts download completion and idles the main looper. Assertions on steps therefore
 * check the exact order of callbacks, including retry counts and error codes.
 */
package utils.download

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import com.bravavik.android.download.DownloadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions

@RunWith(RobolectricTestRunner::class)
class DownloadApkUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
    private val apk = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk")
    /**
     * The test expects this digest to match the text "hello" written to the file, which is what
     * lets the first test reach the installer.
     */
    private val helloMd5 = "5d41402abc4b2a76b9719d911017c592"
    private val steps = mutableListOf<String>()

    private fun start(url: String) = DownloadApkUtils.Builder().context(app).url(url).build().apply {
        setListener(object : DownloadListener {
            override fun onStart() { steps += "start" }
            override fun onDownloaded() { steps += "downloaded" }
            override fun onInstall() { steps += "install" }
            override fun onRetry(code: Int, retryCount: Int, msg: String) { steps += "retry $code $retryCount" }
            override fun onError(code: Int, msg: String) { steps += "error $code $msg" }
        })
        start()
    }

    /** The system finishes the latest download; its provider row names the file, if one is given. */
    private fun finish(status: Int, file: File? = null) {
        // Request IDs are taken to run from 0 in order. After the first download and one retry,
        // the count is 2 and the latest ID is 1.
        val id = downloads.requestCount - 1L
        shadowOf(downloads.getRequest(id)).status = status
        if (file != null) {
            // Without a file no row is served. The no-md5 test finishes this way and still expects
            // the install step.
            shadowOf(app.contentResolver).setCursor(Uri.parse("content://downloads/all_downloads/$id"), RoboCursor().apply {
                setColumnNames(listOf("_data"))
                setResults(arrayOf(arrayOf<Any>(file.path)))
            })
        }
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun matchingDownloadOpensInstaller() {
        start("http://localhost/files/app.apk?md5=$helloMd5")
        assertEquals(listOf("start"), steps)
        assertEquals(Uri.fromFile(apk), shadowOf(downloads.getRequest(0)).destination)

        apk.writeText("hello")
        // Owner-only permissions are set first, so a later rw-r--r-- can only come from the code
        // under test. The check below waits up to 100 × 20 ms (two seconds), since the change may
        // not be in place yet when finish returns.
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"))
        finish(DownloadManager.STATUS_SUCCESSFUL, apk)
        assertEquals(listOf("start", "downloaded", "install"), steps)
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        // The installer may read the package, and no other app may write it.
        repeat(100) { if (permissions() == "rw-------") Thread.sleep(20) }
        assertEquals("rw-r--r--", permissions())
    }

    private fun permissions() = PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath()))

    @Test
    fun md5MismatchRetriesTwiceThenFails() {
        start("http://localhost/files/app.apk?md5=0123456789abcdef0123456789abcdef")
        apk.writeText("hello")
        finish(DownloadManager.STATUS_SUCCESSFUL, apk)
        // A mismatch deletes the file and queues a fresh request. The count therefore rises to 2,
        // and the listener gets retry 500 with count 1.
        assertFalse(apk.exists())
        assertEquals(2, downloads.requestCount)
        // These finishes serve no file row and still count as mismatches. The second gives retry
        // 2, and the third gives the MD5 error without queuing a fourth request, so the count
        // stays 3.
        finish(DownloadManager.STATUS_SUCCESSFUL)
        finish(DownloadManager.STATUS_SUCCESSFUL)
        assertEquals(listOf("start", "retry 500 1", "retry 500 2", "error 500 MD5校验失败"), steps)
        assertEquals(3, downloads.requestCount)
    }

    @Test
    fun noMd5SkipsCheckFailureReportsErrorAndBuilderNeedsContextAndUrl() {
        start("http://localhost/files/app.apk")
        finish(DownloadManager.STATUS_SUCCESSFUL)
        assertEquals(listOf("start", "downloaded", "install"), steps)

        steps.clear()
        start("http://localhost/files/app.apk")
        finish(DownloadManager.STATUS_FAILED)
        // A failed download is reported with code -1 and an empty message, hence the trailing
        // space in the expected text.
        assertEquals(listOf("start", "error -1 "), steps)

        // Leaving out either the context or the URL makes build() throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { DownloadApkUtils.Builder().url("http://localhost/a.apk").build() }
        assertThrows(IllegalArgumentException::class.java) { DownloadApkUtils.Builder().context(app).build() }
    }
}
