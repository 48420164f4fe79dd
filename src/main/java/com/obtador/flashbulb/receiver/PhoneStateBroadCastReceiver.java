/*
 * Lights the flash for incoming calls, gated by the user's stored settings. Each phone-state
 * broadcast is checked in order against the battery threshold, the master switch, and the switch
 * for the current ringer mode; any failed check drops the broadcast. A call that passes then
 * drives FlashLight according to the TelephonyManager call state. A ringing call also updates a
 * persisted counter through AppDataBase; the query runs on the io scheduler, and the follow-up
 * write is issued from the main-thread callback.
 */
package com.obtador.flashbulb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obtador.flashbulb.db.AppDataBase;
import com.obtador.flashbulb.db.AppsRemind;
import com.obtador.flashbulb.util.SPUtils;
import com.obtador.flashbulb.util.FlashLight;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStateReceiver";

    /**
     * Static, so its value is shared by every receiver instance the system creates; outgoing-call
     * broadcasts set it to false, and while it is false the idle state closes the flash.
     */
    private static boolean mIncomingFlag = false;

    /**
     * Collects the lookup subscription made by putTimes and the write subscriptions nested inside
     * its callback.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    public void onReceive(Context context, Intent intent) {
        int dianliang = getSystemBattery(context);
        // Percent compared with the stored threshold (default 20): at 15% with threshold 20 the
        // broadcast is ignored, while at exactly 20% it continues.
        if (dianliang < SPUtils.getInstance().getDianLang(context)) return;
        // Master on/off switch for call flashing, read only after the battery check passes.
        if (!SPUtils.getInstance().getLiadian(context)) return;

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //铃声模式
        int audioMode = am.getRingerMode();

        boolean changgui = SPUtils.getInstance().getChanggui(context);
        boolean zhengdong = SPUtils.getInstance().getZhengdong(context);
        boolean jingyin = SPUtils.getInstance().getJingyin(context);
        // Each ringer mode is tied to its own stored switch; a mode not listed here falls through
        // and the flash logic still runs.
        switch (audioMode) {
            case AudioManager.RINGER_MODE_SILENT:
                if (!jingyin) return;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (!zhengdong) return;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (!changgui) return;
                break;
        }
        Log.e(TAG, "onReceive: " + intent.getAction());

        // An outgoing call only resets the flag and leaves the torch alone.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            mIncomingFlag = false;
            Log.i(TAG, "call OUT:");
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The state is read from TelephonyManager at the moment of receipt rather than from
            // the intent's extras.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "RINGING :");

                    FlashLight.openFlash(context,false);
                    // Runs once per ringing broadcast, so the stored count grows by the number of
                    // RINGING broadcasts delivered.
                    putTimes();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    FlashLight.closeFlash(false);
                    Log.i(TAG, "incoming ACCEPT :");

                    break;

                case TelephonyManager.CALL_STATE_IDLE:

                    // With the flag false the torch is turned off; with it true the idle state is
                    // only logged.
                    if (mIncomingFlag) {
                        Log.i(TAG, "incoming IDLE");
                    } else
                        FlashLight.closeFlash(false);
                    break;
            }
        }
    }

    /**
     * Looks up the counter row stored under the outgoing-call action string, then writes it back
     * through insertOne, either as a new row or with its count raised by one. Both steps are
     * asynchronous, so the count changes after onReceive has returned, and errors are only logged.
     */
    private void putTimes() {

        compositeDisposable.add(AppDataBase.getInstance().appsRemindDao().getAppsRemind(Intent.ACTION_NEW_OUTGOING_CALL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appsReminds -> {
                    // No row yet: store a fresh record whose count starts at 1.
                    if (appsReminds.size() == 0) {

                        compositeDisposable.add(AppDataBase.getInstance().appsRemindDao().insertOne(
                                new AppsRemind(Intent.ACTION_NEW_OUTGOING_CALL, "来电", 1))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                }, throwable -> Log.e(TAG, "getTimes: ", throwable))
                        );
                    } else {
                        // Only the first returned row is used; a stored count of 4 is written back
                        // as 5.
                        AppsRemind appsRemind = appsReminds.get(0);
                        appsRemind.setTimes(appsRemind.getTimes() + 1);
                        compositeDisposable.add(AppDataBase.getInstance().appsRemindDao().insertOne(appsRemind)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                }, throwable -> Log.e(TAG, "getTimes: ", throwable))
                        );
                    }


                }, throwable -> Log.e(TAG, "getTimes: ", throwable))
        );


    }

    /**
     * Passing a null receiver registers nothing and returns the sticky ACTION_BATTERY_CHANGED
     * intent. The level is scaled to a percent with integer division, so level 45 with scale 50
     * gives 90, and level 1 with scale 3 gives 33.
     */
    private int getSystemBattery(Context context) {
        Context batteryContext = context.getApplicationContext();
// 通过注册一个广播接收者,接收系统电量发生变化的广播(粘性)
        Intent intent = batteryContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
// 当前电量
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
// 总电量
        int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
// 计算当前手机电量的百分比
        return current * 100 / total;
    }
}
