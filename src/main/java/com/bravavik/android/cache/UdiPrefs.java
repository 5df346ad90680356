/*
 * Keeps a type code, a generated UUID and a success flag in the private preferences file named by
 * udiPrefsName. Writes use commit(), which saves to disk before returning, and its result is not
 * checked. The getters and ensureUuid accept a null context, but setUdiType and markUdiSuccess
 * need a non-null one.
 */
package com.bravavik.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UdiPrefs {

  public static final String udiPrefsName = "CREATE_UDI";
  public static final String udiTypeKey = "udi_typr";
  public static final String uuidKey = "uuid";
  public static final String udiSuccessKey = "udi_succ";

  public static void setUdiType(Context context, int udiType) {
    SharedPreferences.Editor edit = context.getSharedPreferences(udiPrefsName, Context.MODE_PRIVATE).edit();
    // The type is stored as text, so setUdiType(ctx, 3) makes getUdiType return "3"; with nothing
    // stored it returns "2".
    edit.putString(udiTypeKey, String.valueOf(udiType));
    edit.commit();
  }

  public static String getUdiType(final Context context) {
    return context == null ? "2" : context.getSharedPreferences(udiPrefsName, Context.MODE_PRIVATE).getString(udiTypeKey, "2");
  }

  public static String getUuid(final Context context) {
    return context == null ? "" : context.getSharedPreferences(udiPrefsName, Context.MODE_PRIVATE).getString(uuidKey, "");
  }

  /**
   * Writes a random UUID only when none is stored, so repeated calls keep the first value for as
   * long as the preferences file exists.
   */
  public static void ensureUuid(Context context) {
    if (context == null) {
      return;
    }
    String uuid = getUuid(context);
    if (uuid.isEmpty()) {
      SharedPreferences.Editor edit = context.getSharedPreferences(udiPrefsName, Context.MODE_PRIVATE).edit();
      edit.putString(uuidKey, UUID.randomUUID().toString());
      edit.commit();
    }
  }

  public static boolean isUdiSuccess(final Context context) {
    return context != null && context.getSharedPreferences(udiPrefsName, Context.MODE_PRIVATE).getBoolean(udiSuccessKey, false);
  }

  /**
   * Sets the flag to true; no method here sets it back to false.
   */
  public static void markUdiSuccess(Context context) {
    SharedPreferences.Editor edit = context.getSharedPreferences(udiPrefsName, Context.MODE_PRIVATE).edit();
    edit.putBoolean(udiSuccessKey, true);
    edit.commit();
  }
}
