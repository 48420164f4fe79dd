package com.obtador.flashbulb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.scyh_account.permission.RequestPermissions;
import cn.rennolor.scyh_account.statusbar.StatusBarUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;

/**
 * 公共Activity
 */
public abstract class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        // Registers every subclass with LibAppManager; subclasses that override onCreate must call
        // super.
        LibAppManager.getAppManager().addActivity(this);
    }

    /**
     * Tied to the main looper; it re-sends the permission result for the settings request code with
     * no grant array, back on the UI thread after DelayThread's delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            RequestPermissions.getInstance().applyResultDispose(RequestPermissions.REQUEST_CODE_SETTING, null, getInstance());
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissions.getInstance().applyResultDispose(requestCode, grantResults, getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RequestPermissions.getInstance().applyResultDispose(requestCode, null, getInstance());
        // The settings request code is the same code the handler passes on, so returning from that
        // screen re-runs permission handling once the delay has passed.
        if (requestCode == RequestPermissions.REQUEST_CODE_SETTING) {
            new DelayThread().start();
        }
    }

    /**
     * Waits 500 ms off the UI thread before posting, so the result is handled a short time after
     * onActivityResult returns.
     */
    class DelayThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the activity that permission results are handed to.
     */
    public abstract Activity getInstance();
}
