package cn.rennolor.scyh_account.utils;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    /**
     * The device's model name as sold.
     */
    public static String getMarketName() {
        return Build.MODEL;
    }
}
