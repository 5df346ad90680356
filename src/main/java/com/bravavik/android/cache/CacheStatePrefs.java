/*
 * Persists a few integer flags and codes in the private SharedPreferences file named by
 * cacheStatePrefsName, through static setters and getters that each open that file on every call.
 * Setters write with apply(), so later reads in the same process see the new value at once while
 * the disk write finishes in the background. Every method accepts a null context: setters then do
 * nothing and getters return a fixed fallback, which is not always the default used when the key
 * has never been written.
 */
package com.bravavik.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheStatePrefs {

  public static final String cacheStatePrefsName = "CACHE_STATE";
  public static final String stateKey = "state";
  public static final String startAppStateKey = "start_app_state";
  public static final String lastAnchorCodeKey = "LAST_ANCHOR_CODE";
  public static final String currentAnchorCodeKey = "CURRENT_ANCHOR_CODE";

  /**
   * Overwrites the single stored state; isStateActive treats only 1 as active, so any other
   * number, such as 0, makes it inactive.
   */
  public static void setState(final Context context, final int state) {
    if (context == null) {
      return;
    }
    SharedPreferences.Editor edit = context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).edit();
    edit.putInt(stateKey, state);
    edit.apply();
  }

  /**
   * Because getState defaults to 1, the state counts as active until another value is stored; a
   * null context yields false here even though getState(null) returns 1.
   */
  public static boolean isStateActive(final Context context) {
    return context != null && getState(context) == 1;
  }


  public static void setStartAppState(final Context context, final int state) {
    if (context == null) {
      return;
    }
    SharedPreferences.Editor edit = context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).edit();
    edit.putInt(startAppStateKey, state);
    edit.apply();
  }

  public static int getState(final Context context) {
    return context == null ? 1 : context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).getInt(stateKey, 1);
  }

  public static int getStartAppState(final Context context) {
    return context == null ? 0 : context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).getInt(startAppStateKey, 0);
  }

  /**
   * True until setStartAppState stores a non-zero value, since the stored default is 0; after
   * setStartAppState(ctx, 1) it returns false.
   */
  public static boolean isFirstLaunch(final Context context) {
    return context != null && getStartAppState(context) == 0;
  }

  public static void setLastAnchorCode(final Context context, final int anchorCode) {
    if (context == null) {
      return;
    }
    SharedPreferences.Editor edit = context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).edit();
    edit.putInt(lastAnchorCodeKey, anchorCode);
    edit.apply();
  }

  public static int getLastAnchorCode(final Context context) {
    // With a context and nothing stored this reads 100, but a null context returns 0.
    return context == null ? 0 : context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).getInt(lastAnchorCodeKey, 100);
  }

  public static void setCurrentAnchorCode(final Context context, final int anchorCode) {
    if (context == null) {
      return;
    }
    SharedPreferences.Editor edit = context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).edit();
    edit.putInt(currentAnchorCodeKey, anchorCode);
    edit.apply();
  }

  public static int getCurrentAnchorCode(final Context context) {
    return context == null ? 0 : context.getSharedPreferences(cacheStatePrefsName, Context.MODE_PRIVATE).getInt(currentAnchorCodeKey, 0);
  }
}
