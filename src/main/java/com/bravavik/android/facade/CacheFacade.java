/*
 * Gives static access to identifier lookups by fetching a DeviceInfo for the given context on
 * every call and forwarding to it. When that fetch returns null, string and list methods return
 * null and boolean methods return false, so callers must handle those results. getOctonaryId and
 * getDenaryId fetch through DeviceInfo.getAlternateInstance, while every other method uses
 * getInstance. No state is kept here, so no call order is required.
 */
package com.bravavik.android.facade;

import android.content.Context;

import java.util.List;

public class CacheFacade {


  public static String getPrimaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getPrimaryId();
  }

  public static String getSecondaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getSecondaryId();
  }

  /**
   * Returns a raw List, so the compiler checks no element type for callers.
   */
  public static List filterIds(Context context, List<String> srcLis) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.filterIds(srcLis);
  }

  public static String getTertiaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getTertiaryId();
  }


  public static String getQuaternaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getQuaternaryId();
  }

  public static String getQuinaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getQuinaryId();
  }

  /**
   * False both when no DeviceInfo is available and when the delegate reports no match.
   */
  public static boolean containsAnyId(Context context,List<String> tmpList) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return false;
    }
    return deviceInfo.containsAnyId(tmpList);
  }
  public static String getSenaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getSenaryId();
  }
  public static String getSeptenaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getSeptenaryId();
  }

  public static String getOctonaryId(Context context) {
    // Uses the alternate instance, so whether this returns null depends on getAlternateInstance,
    // not on getInstance.
    DeviceInfo deviceInfo = DeviceInfo.getAlternateInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getOctonaryId();
  }

  public static String getNonaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getNonaryId();
  }

  /**
   * The fetched instance serves only as a null check; the answer comes from the static
   * DeviceInfo.isSupported().
   */
  public static boolean isSupported(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    if (deviceInfo == null) {
      return false;
    }
    return DeviceInfo.isSupported();
  }
  public static String getDenaryId(Context context) {
    DeviceInfo deviceInfo = DeviceInfo.getAlternateInstance(context);
    if (deviceInfo == null) {
      return null;
    }
    return deviceInfo.getDenaryId();
  }
}
