package com.bravavik.android.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelReader {
    /**
     * The channel the build wrote into the app (the manifest's CHANNEL param), "" when there is
     * none.
     */
    public static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. get returns an Object
            // because a numeric value is stored as a number, so toString covers both kinds.
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" just like a missing param.
            return "";
        }
    }
}
