// Stand-in for the push SDK's start (UMConfigure): no network; with logging on it logs the start.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel) {
        if (logEnabled) {
            Log.i("UMConfigure", "push started: " + appKey + ", channel " + channel);
        }
    }
}
