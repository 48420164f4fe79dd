/*
 * Watches posted and removed notifications and drives the flashlight from them. onCreate registers
 * a screen on/off receiver and subscribes to the selected apps, which keeps appsList current.
 * onNotificationPosted passes each notification through the do-not-disturb window, the battery
 * floor and the ringer-mode switches. It then flashes for the messaging package or any selected
 * app and counts the flash through putTimes. onNotificationRemoved stops the flashing for the same
 * packages. onDestroy unregisters the receiver and clears every subscription held in
 * compositeDisposable.
 */
package com.obtador.flashbulb.applistenner;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.obtador.flashbulb.db.AppDataBase;
import com.obtador.flashbulb.db.Apps;
import com.obtador.flashbulb.db.AppsRemind;
import com.obtador.flashbulb.receiver.ScreenStatusReceiver;
import com.obtador.flashbulb.util.FlashLight;
import com.obtador.flashbulb.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class NotificationMonitorService extends NotificationListenerService {

    private ScreenStatusReceiver mScreenStatusReceiver;

    /**
     * Latest selected apps from the database. It stays null until the first query result lands on
     * the main thread, and each later change replaces it whole.
     */
    private List<Apps> appsList;
    /**
     * Holds the apps subscription and every counting read and write, so onDestroy can dispose all
     * of them at once.
     */
    private CompositeDisposable compositeDisposable;
    private PackageManager packageManager;
    private static final String TAG = "NotificationService";

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenStatusReceiver();
        compositeDisposable = new CompositeDisposable();
        // The stream stays open while the service lives: Room runs the query again whenever the
        // apps table changes, so selecting or deselecting an app updates appsList without
        // restarting the service.
        compositeDisposable.add(AppDataBase.getInstance().appDao().getSelectApps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appList -> {
                    this.appsList = appList;
                }, throwable -> {
                   Log.e(TAG, "onCreate: ",throwable );
                }));
        // Kept for getAppName, which is called from putTimes on a background thread.
        packageManager = getPackageManager();

    }

    private void registerScreenStatusReceiver() {
        mScreenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the service context, so onDestroy must unregister it.
        registerReceiver(mScreenStatusReceiver, screenStatusIF);
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Notification notification = sbn.getNotification();
        if(notification==null) {
            return;
        }

        //勿扰判断
        if (SPUtils.getInstance().getNoDisturb(getApplicationContext())) {
            // Starts true and is cleared when now is before the begin time or after the end time;
            // a window that crosses midnight is decided in the end-time check below.
            boolean inNoDisturbTime = true;
            // Read again by the end-time check below to tell whether the window crosses midnight.
            long beginMillis = 0;
            //获取当前时间
            Calendar instance = Calendar.getInstance();
            long timeInMillis = instance.getTimeInMillis();

            //转换开启时间和结束时间
            String beginTime = SPUtils.getInstance().getBeginTime(getApplicationContext());
            String endTime = SPUtils.getInstance().getEndTime(getApplicationContext());

            // Times are stored as hour:minute strings; a value that does not split into exactly
            // two parts skips its check.
            String[] split1 = beginTime.split(":");
            String[] split2 = endTime.split(":");
            if (split1.length == 2) {
                int hour = Integer.parseInt(split1[0]);
                int minute = Integer.parseInt(split1[1]);
                // Only hour and minute are set, so the date, seconds and milliseconds come from
                // the current moment; begin and end are today's times at the current second.
                Calendar instance1 = Calendar.getInstance();
                instance1.set(Calendar.HOUR_OF_DAY, hour);
                instance1.set(Calendar.MINUTE, minute);
                beginMillis = instance1.getTimeInMillis();
                if(timeInMillis<beginMillis){
                    inNoDisturbTime = false;
                    Log.e(TAG, "小于开始时间: " );
                }
            }
            if (split2.length == 2) {
                int hour = Integer.parseInt(split2[0]);
                int minute = Integer.parseInt(split2[1]);
                Calendar instance1 = Calendar.getInstance();
                instance1.set(Calendar.HOUR_OF_DAY, hour);
                instance1.set(Calendar.MINUTE, minute);
                // When end is earlier than begin, as in 22:00 to 07:00, the window crosses midnight:
                // it holds from begin to midnight and from midnight to end.
                if (instance1.getTimeInMillis() < beginMillis) {
                    // Example with 22:00 to 07:00: at 23:30 now is after begin and at 06:00 it is
                    // before end, so both stay quiet; at 12:00 neither holds and the notification
                    // goes on.
                    inNoDisturbTime = timeInMillis >= beginMillis || timeInMillis <= instance1.getTimeInMillis();
                } else if(timeInMillis>instance1.getTimeInMillis()){
                    // Same-day window, for example 09:00 to 18:00: at 19:00 now is past the end,
                    // so the notification is handled.
                    inNoDisturbTime = false;
                    Log.e(TAG, "大于结束时间: " );
                }
            }
            if(inNoDisturbTime){
                return;
            }
        }

        Log.e(TAG, "勿扰时间段外: " );

        // Percentage from 0 to 100; below the saved minimum the notification is ignored.
        int dianLang = getSystemBattery(getApplicationContext());
        if (dianLang < SPUtils.getInstance().getDianLang(getApplicationContext())) {
            return;
        }

        //正常提醒判断
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        boolean changgui = SPUtils.getInstance().getChanggui(getApplicationContext());
        boolean zhengdong = SPUtils.getInstance().getZhengdong(getApplicationContext());
        boolean jingyin = SPUtils.getInstance().getJingyin(getApplicationContext());
        // Each ringer mode has its own switch. A mode whose switch is on, or a mode that is none
        // of the three, lets the notification through.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL && !changgui){
            return;
        }else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && !zhengdong){
            return;
        }else if (ringerMode == AudioManager.RINGER_MODE_SILENT && !jingyin){
            return;
        }

        boolean duanxin = SPUtils.getInstance().getDuanxin(getApplicationContext());
        boolean app = SPUtils.getInstance().getApp(getApplicationContext());
        String packageName = sbn.getPackageName();
        // The messaging package is checked on its own switch, separate from the app list, and
        // returns, as in onNotificationRemoved, so it flashes and counts once.
        if(duanxin&&"com.android.mms".equals(packageName)){
            FlashLight.flashRecycle(this);
            putTimes(packageName);
            return;
        }
        if (!app){
            return;
        }
        // Apps get no flash until the selected list has loaded, and an empty selection ends here
        // too.
        if(appsList==null){
            return;
        }
        if(appsList.size()==0){
            return;
        }
        // There is no break, so each list entry with this package name triggers a flash and a
        // count.
        for (Apps selectedApp : appsList){
            if(selectedApp.getPackageName().equals(packageName)){
                FlashLight.flashRecycle(this);
                putTimes(packageName);
            }
        }
    }

    /**
     * Counts how many times a package triggered a flash: inserts a row with count 1 on first use,
     * else adds 1 and writes it back. Each read and its write run together on the one single
     * thread, so notifications posted together are counted one after another.
     */
    private void putTimes(String packageName) {
        compositeDisposable.add(AppDataBase.getInstance().appsRemindDao().getAppsRemind(packageName)
                .subscribeOn(Schedulers.single())
                .subscribe(appsReminds -> {
                    if(appsReminds.size()==0){
                        // Falls back to the package name when the app's label cannot be found.
                        String appName = getAppName(packageName);
                        compositeDisposable.add(AppDataBase.getInstance().appsRemindDao().insertOne(new AppsRemind(packageName, appName, 1))
                                .subscribe(() -> {

                                }, throwable -> {
                                    Log.e(TAG, "getTimes: ",throwable );
                                }));
                    }else {
                        // Only the first matching row is updated; its count rises by one, for
                        // example 4 becomes 5.
                        AppsRemind appsRemind = appsReminds.get(0);
                        appsRemind.setTimes(appsRemind.getTimes()+1);
                        compositeDisposable.add(AppDataBase.getInstance().appsRemindDao().insertOne(appsRemind)
                                .subscribe(() -> {

                                }, throwable -> {
                                    Log.e(TAG, "getTimes: ",throwable );

                                }));
                    }

                }, throwable -> {
                    Log.e(TAG, "getTimes: ",throwable );

                }));

    }

    /**
     * Returns the application's display label from PackageManager, or the package name itself when
     * no such package is installed.
     */
    private String getAppName(String packageName){
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppName: ",e );
            return packageName;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        return applicationInfo.loadLabel(packageManager).toString();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Notification notification = sbn.getNotification();
        if(notification==null){
            return;
        }
        boolean duanxin = SPUtils.getInstance().getDuanxin(getApplicationContext());
        boolean app = SPUtils.getInstance().getApp(getApplicationContext());
        String packageName = sbn.getPackageName();
        // Mirrors the posted path: the messaging package stops on its own switch, and selected
        // apps stop at the first matching entry.
        if(duanxin&&"com.android.mms".equals(packageName)){
            FlashLight.stopFlashRecycle();
            return;
        }
        if (!app){
            return;
        }
        if(appsList==null){
            return;
        }
        if(appsList.size()==0){
            return;
        }
        for (Apps selectedApp : appsList){
            if(selectedApp.getPackageName().equals(packageName)){
                FlashLight.stopFlashRecycle();
                break;
            }
        }
    }

    private int getSystemBattery(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing to updates.
        Intent batteryBroadcast = context.getApplicationContext().
                registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int batteryLevel = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The defaults of 0 and 100 give 0 percent when the extras are missing.
        int batteryScale = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division to a percentage: level 90 on scale 200 gives 45, and level 45 on scale
        // 100 gives 45 too.
        return batteryLevel * 100 / batteryScale;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes registerScreenStatusReceiver. clear then disposes the apps stream and any
        // counting read or write still pending, and leaves the container usable.
        unregisterReceiver(mScreenStatusReceiver);
        compositeDisposable.clear();
    }
}
