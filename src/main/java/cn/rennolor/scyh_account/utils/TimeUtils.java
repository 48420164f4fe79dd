/*
 * Date helpers that use the default calendar, locale and time zone.
 */
package cn.rennolor.scyh_account.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Adds calendar days and rolls over into later months and years; for example, the 30th of a
     * 31-day month plus 3 days gives the 2nd of the next month. Negative days go back.
     */
    public static Date dayAddDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * The "yyyy-MM-dd HH:mm:ss" form that LibUtils.getDateFromString reads.
     */
    public static String getStringDateByFormat(Date date) {
        // A new formatter is created on every call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
