/*
 * Stores device values in the private preferences file named by deviceCachePrefsName, and keeps
 * the system and WebView user-agent strings, plus their URL-encoded forms, in static fields for
 * the life of the process. Each user-agent getter fills its field only while that field is empty,
 * so a lookup that gives an empty or null result is retried on the next call. The encoded getters
 * build on the plain getters, so an encoded value is fixed by whatever plain value exists when it
 * is first encoded to a non-empty string.
 */
package com.bravavik.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.net.URLEncoder;

public class DeviceCachePrefs {

  /**
   * These caches start as empty strings, which TextUtils.isEmpty treats as not yet loaded.
   */
  private static String encodedSystemUserAgent = "";
  private static String systemUserAgent = "";
  private static String webViewUserAgent = "";
  private static String encodedWebViewUserAgent = "";

  public static final String deviceCachePrefsName = "CACHE_DEVICE";

  public static final String createDataKey = "create_data";
  public static final String detectValueKey = "DETECT_VALUE";
  public static final String cValueKey = "C_VALUE";


  public static float getDetectValue(final Context context) {
    return context == null ? -1 : context.getSharedPreferences(deviceCachePrefsName, Context.MODE_PRIVATE).getFloat(detectValueKey, -1);
  }

  /**
   * Parses the text as a float; "0.75" stores 0.75, while null or unparsable text such as "abc"
   * stores -1, the same value getDetectValue returns when nothing is stored.
   */
  public static void setDetectValue(final Context context, final String detectValue) {
    if (context == null) {
      return;
    }
    SharedPreferences.Editor edit = context.getSharedPreferences(deviceCachePrefsName, Context.MODE_PRIVATE).edit();
    float value;
    try {
      value = Float.valueOf(detectValue);
    } catch (Throwable e) {
      e.printStackTrace();
      value = -1;
    }
    edit.putFloat(detectValueKey, value);
    edit.apply();
  }


  /**
   * Keeps the device backend's "c" value.
   */
  public static void setCValue(final Context context, final String cValue) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(deviceCachePrefsName, Context.MODE_PRIVATE).edit().putString(cValueKey, cValue).apply();
  }

  public static void setCreateData(final Context context, final String createData) {
    if (context == null) {
      return;
    }

    SharedPreferences.Editor edit = context.getSharedPreferences(deviceCachePrefsName, Context.MODE_PRIVATE).edit();
    edit.putString(createDataKey, createData);
    edit.apply();
  }

  public static String getCreateData(final Context context) {
    return context == null ? "" : context.getSharedPreferences(deviceCachePrefsName, Context.MODE_PRIVATE).getString(createDataKey, "");
  }


  public static String getSystemUserAgent() {
    // If the http.agent property is absent the field becomes null, which isEmpty also treats as
    // unloaded, so null is returned and the property is read again next time.
    if (TextUtils.isEmpty(systemUserAgent)) {
      try {
        systemUserAgent = System.getProperty("http.agent");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return systemUserAgent;
  }

  public static String getWebViewUserAgent(final Context context) {
    if (TextUtils.isEmpty(webViewUserAgent)) {
      try {
        // On the main-thread path the first call returns the current, usually empty, value, and
        // every call made before the posted task runs posts another task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
          // Below Android P the WebView is created on the main thread and the value is filled in later.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              try {
                setWebViewUserAgent(new WebView(context).getSettings().getUserAgentString());
              } catch (Throwable e) {
                e.printStackTrace();
              }
            }
          });

        } else {
          webViewUserAgent = new WebView(context).getSettings().getUserAgentString();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return webViewUserAgent;
  }

  /**
   * Returns the value just stored so callers can use it inline.
   */
  public static String setWebViewUserAgent(String wua) {
    webViewUserAgent = wua;
    return webViewUserAgent;
  }

  public static String getEncodedSystemUserAgent() {
    if (TextUtils.isEmpty(encodedSystemUserAgent)) {
      try {
        // Encodes for a URL query, so a space becomes + and / becomes %2F; a null agent makes
        // encode throw, which is caught and leaves the field empty for a retry.
        encodedSystemUserAgent = URLEncoder.encode(getSystemUserAgent(), "UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return encodedSystemUserAgent;
  }

  public static String getEncodedWebViewUserAgent(final Context context) {
    if (TextUtils.isEmpty(encodedWebViewUserAgent)) {
      try {
        // Before Android P the first call usually encodes an empty agent to an empty string, so
        // encoding is retried on a later call once the posted task has set the agent.
        encodedWebViewUserAgent = URLEncoder.encode(getWebViewUserAgent(context), "UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return encodedWebViewUserAgent;
  }
}
