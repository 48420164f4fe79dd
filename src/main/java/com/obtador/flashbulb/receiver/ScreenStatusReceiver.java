package com.obtador.flashbulb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtador.flashbulb.util.FlashLight;

/**
 * When the screen turns on, the user has seen the reminder, so the flashing stops.
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            FlashLight.stopFlashRecycle();
        }
    }
}
