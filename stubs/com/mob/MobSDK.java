// Stand-in for the MobSDK (SMS code SDK, not served): init does nothing; the account server sends the codes.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String key, String secret) {
    }
}
