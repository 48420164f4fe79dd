// Stand-in for the MobSDK (SMS code SDK, not served): init only keeps the app key and secret.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static String appKey, appSecret;

    public static void init(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
