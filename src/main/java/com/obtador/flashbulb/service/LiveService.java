/*
 * Keeps the app running as a foreground service with a persistent notification that opens
 * MainActivity when tapped. On API 26 and later each start creates the high-importance channel,
 * builds the notification on it, and calls startForeground. On older releases no notification is
 * posted and the service stays in the background. START_STICKY asks the system to recreate the
 * service after it is killed, and onDestroy removes the notification.
 */
package com.obtador.flashbulb.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.obtador.flashbulb.MainActivity;
import com.obtador.flashbulb.R;

public class LiveService extends Service {
    private static final String TAG = "LiveService";
    private static final String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID";
    private static final String NOTIFICATION_CHANNEL_NAME = "CHANNEL_NAME";
    private static final int FOREGROUND_ID = 1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Notification channels exist only from API 26, so the channel must be created before a
        // notification can reference its id.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

        }
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                new Intent(getApplicationContext(), MainActivity.class), 0);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("闪光灯服务")
                    .setContentText("保留此进程，可以持续为您提供闪光灯提醒服务")
                    .setContentIntent(pi)
                    .build();
            // 通知不可被清除
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // Also reached on every repeated start; the id must be non-zero for the notification
            // to be shown.
            startForeground(FOREGROUND_ID, notification);
        }

        // Asks the system to restart the service after killing it; the intent may be null on that
        // restart, and this method does not read it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // service销毁时，移除通知
        stopForeground(true);
        super.onDestroy();
    }
}
