// Stand-in for the push SDK's start (UMConfigure): no network; it keeps the app key it was started with.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean logEnabled;
    private static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        if (logEnabled) {
            Log.i("UMConfigure", "push started: " + appKey + ", channel " + channel);
        }
    }

    public static String getAppKey() {
        return appKey;
    }
}
