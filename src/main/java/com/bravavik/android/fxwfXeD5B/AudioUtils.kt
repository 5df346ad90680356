/*
 * Helpers for an Android audio app: they read MediaStore audio columns from a Cursor, test and
 * trim strings and URLs, supply defaults for nulls, check activity, process and permission state,
 * and format milliseconds as mm:ss. The functions share no state. hasPermission combines
 * supportsRuntimePermissions with isGranted. Each Cursor getter reads the row the cursor is
 * currently on.
 */
package com.bravavik.android.fxwfXeD5B

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.annotation.RequiresApi

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.roundToLong

/**
 * Each Cursor getter looks up its column index by name on every call. The size, dateModified, year
 * and dateAdded getters read a Long and return its decimal text.
 */
internal val Cursor.displayName: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))

internal val Cursor.size: String get() = getLong(this.getColumnIndex(MediaStore.Audio.Media.SIZE)).toString()

internal val Cursor.dateModified: String get() = getLong(this.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)).toString()

internal val Cursor.duration: Long get() = getLong(this.getColumnIndex(MediaStore.Audio.Media.DURATION))

internal val Cursor.data: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.DATA))

internal val Cursor.album: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.ALBUM))

internal val Cursor.artist: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.ARTIST))

internal val Cursor.title: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.TITLE))

internal val Cursor.mimeType: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE))

internal val Cursor.albumId: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))

internal val Cursor.artistKey: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.ARTIST_KEY))

internal val Cursor.albumKey: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY))

internal val Cursor.titleKey: String get() = getString(this.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY))

internal val Cursor.year: String get() = getLong(this.getColumnIndex(MediaStore.Audio.Media.YEAR)).toString()

internal val Cursor.dateAdded: String get() = getLong(this.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)).toString()

internal fun String.md5(): String = MD5.hexdigest(this)

/**
 * The check ignores case because the receiver is lowercased first, so "Track.FLAC" returns true;
 * lowercasing uses the device's default locale.
 */
internal fun String.isFLAC(): Boolean {
  return lowercase(Locale.getDefault()).endsWith(".flac")
}

internal fun String.isRTMP(): Boolean {
  return lowercase(Locale.getDefault()).startsWith("rtmp://")
}

/**
 * Shows a short toast on the main thread.
 *
 * @param text The text to show.
 */
internal fun Context.showToast(text : String?) {
  // The toast is built inside the posted runnable, so this returns before anything is shown.
  ThreadHelper.mainHandler().post{ Toast.makeText(this, text, Toast.LENGTH_SHORT).show() }
}

/**
 * Creates an arbitrary pending intent using this context and the given values.
 *
 * @param requestCode Request code for this pending intent.
 * @param action The intent action name.
 * @return A broadcast pending intent restricted to this application's package.
 */
internal fun Context.getPendingIntent(requestCode: Int, action: String): PendingIntent {
  val packageName = applicationContext.packageName
  val intent = Intent(action).setPackage(packageName)
  // FLAG_CANCEL_CURRENT cancels an existing matching pending intent for this request code before
  // creating a new one, so any copy handed out earlier stops working.
  return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)
}

/**
 * Get the current application through ActivityThread.
 */
internal fun currentApplication(): Application? {
  return try {
    // Reaches the hidden ActivityThread.currentApplication by reflection. If it returns null, the
    // cast to Application throws; that is caught here and the function returns null.
    val activityThreadClass: Class<*> = Class.forName("android.app.ActivityThread")
    val method = activityThreadClass.getDeclaredMethod("currentApplication")
    method.isAccessible = true
    method.invoke(null) as Application
  } catch (e: Exception) {
    e.printStackTrace()
    null
  }
}

/**
 * Each OrDefault helper returns the receiver when it is not null, and otherwise the default: 0, 0f
 * or false unless one is passed.
 */
internal fun Long?.longOrDefault(defaultValue: Long = 0): Long {
  return this ?: defaultValue
}

internal fun Int?.intOrDefault(defaultValue: Int = 0): Int {
  return this ?: defaultValue
}

internal fun Float?.floatOrDefault(defaultValue: Float = 0f): Float {
  return this ?: defaultValue
}

internal fun Boolean?.booleanOrDefault(defaultValue: Boolean = false): Boolean {
  return this ?: defaultValue
}

/**
 * Only a non-null Activity can count as alive. It must not be finishing, and from API 17 on it
 * must also not be destroyed; below API 17 the destroyed check is skipped.
 */
internal fun Context?.isActivityAlive(): Boolean {
  if (this == null) {
    return false
  }
  if (this !is Activity) {
    return false
  }
  return if (this.isFinishing) {
    false
  } else {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) !this.isDestroyed else true
  }
}

@RequiresApi(Build.VERSION_CODES.M)
internal fun Activity.isGranted(permission: String): Boolean {
  return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * Below API 23 this returns true without asking the system, because isGranted is only reached when
 * runtime permissions exist.
 */
internal fun Activity.hasPermission(permission: String): Boolean {
  return (!supportsRuntimePermissions() || isGranted(permission))
}

/**
 * Finds the running-process entry whose pid matches this process and returns true only when its
 * name ends with "patch". A null list or no matching entry gives false.
 */
internal fun Context.isPatchProcess(): Boolean {
  val pid = android.os.Process.myPid()
  val activityManager =
    this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  val runningAppProcesses = activityManager.runningAppProcesses
  if (runningAppProcesses != null) {
    val iterator: Iterator<ActivityManager.RunningAppProcessInfo> =
      runningAppProcesses.iterator()
    // The outer loop never repeats: the inner do-while scans for the matching pid, and the line
    // after it always returns.
    while (true) {
      var appProcess: ActivityManager.RunningAppProcessInfo
      do {
        if (!iterator.hasNext()) {
          return false
        }
        appProcess = iterator.next()
      } while (appProcess.pid != pid)
      return appProcess.processName.endsWith("patch")
    }
  }
  return false
}

/**
 * Only a process named exactly like the package counts as main, so a process named
 * "<package>:remote" returns false.
 */
internal fun Context.isMainProcess(): Boolean {
  val pid = android.os.Process.myPid()
  val activityManager =
    this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  val runningAppProcesses = activityManager.runningAppProcesses
  if (runningAppProcesses != null) {
    val iterator: Iterator<ActivityManager.RunningAppProcessInfo> =
      runningAppProcesses.iterator()
    while (true) {
      var appProcess: ActivityManager.RunningAppProcessInfo
      do {
        if (!iterator.hasNext()) {
          return false
        }
        appProcess = iterator.next()
      } while (appProcess.pid != pid)
      return packageName == appProcess.processName
    }
  }
  return false
}

/**
 * A null or empty name returns null before any lookup, and a failed lookup is caught and also
 * returns null.
 */
internal fun String?.classForName(): Class<*>? {
  return try {
    if (this.isNullOrEmpty())
      return null
    Class.forName(this)
  } catch (e:Exception) {
    e.printStackTrace()
    null
  }
}

/**
 * Strips fragment, query and path from a URL and returns the remaining file name,
 * or null when it is empty or contains unexpected characters.
 */
internal fun String.getFileNameFromUrl(): String? {
  var url = this
  if (url.isNotEmpty()) {
    val fragment = url.lastIndexOf('#')
    if (fragment > 0) {
      url = url.substring(0, fragment)
    }
    val query = url.lastIndexOf('?')
    if (query > 0) {
      url = url.substring(0, query)
    }
    val filenamePos = url.lastIndexOf('/')
    if (filenamePos >= 0) {
      url = url.substring(filenamePos + 1)
    }
    // Names with other characters, such as "my song.mp3" with its space, return null.
    if (url.isNotEmpty() && Pattern.matches("[a-zA-Z_0-9.\\-()%]+", url)) {
      return url
    }
  }
  return null
}

/**
 * Returns true only for 0 <= index < size; a null list returns false.
 */
internal fun <T> Int.isValidIndex(queue: List<T>?): Boolean {
  return queue != null && this >= 0 && this < queue.size
}

/**
 * Copies the stream in 2048-byte chunks until read returns 0 or -1. The use block closes only the
 * output buffer, not this stream.
 */
internal fun InputStream.readAsBytes(): ByteArray? {
  return ByteArrayOutputStream().use { bos ->
    val buffer = ByteArray(2048)
    while (true) {
      val read = this.read(buffer, 0, buffer.size)
      if (read <= 0) {
        break
      }
      bos.write(buffer, 0, read)
    }
    bos.toByteArray()
  }
}

fun formatDurationShort(position: Int): String {
  // Rounds to the nearest second, so 59,500 ms becomes 60 s and gives "01:00". Minutes are never
  // wrapped into hours, so 7,500,000 ms gives "125:00".
  val totalSeconds = (position.toDouble() / 1000).roundToLong()
  val minutes = totalSeconds / 60
  val seconds = totalSeconds % 60
  return ((if (minutes < 10) "0" else "") + minutes + ":" +
      (if (seconds < 10) "0" else "") + seconds)
}

fun formatDuration(position: Long): String {
  var message = ""
  // Same rounding and padding as formatDurationShort, but for a Long: 61,499 ms becomes 61 s and
  // gives "01:01".
  val totalSeconds = (position.toDouble() / 1000).roundToLong()
  val mm = totalSeconds / 60
  val ssInt = totalSeconds % 60
  if (mm < 10) {
    message += "0"
  }
  message += "$mm"
  message += ":"
  if (ssInt < 10) {
    message += "0"
  }
  message += "$ssInt"
  return message
}

fun String.toSdcardPath(): String {
  // Joins the external storage root and the receiver with a '/', so "Music/a.mp3" becomes
  // "<root>/Music/a.mp3".
  return "${Environment.getExternalStorageDirectory().absolutePath}/${this}"
}

fun Context.getResourceId(name: String, className: String): Int {
  val packageName = applicationContext.packageName
  // className is the resource type, such as "drawable". getIdentifier returns 0 when no resource
  // has that name.
  return applicationContext.getResources().getIdentifier(name, className, packageName)
}

/**
 * Runtime permissions start at API 23 (Marshmallow).
 */
fun supportsRuntimePermissions(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
