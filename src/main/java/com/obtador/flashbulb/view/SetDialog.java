/*
 * Dialog on top of AdDialog that lets the user tune two millisecond durations, "on" and "off", and
 * start or stop FlashLight's flash cycle. onCreate inflates dialog_set into the inherited content
 * container. setView then labels the bottom buttons, shows the close icon and wires both seek bars
 * to SPUtils. Each bar movement saves its value at once. Dismissing the dialog stops the cycle
 * just as the negative button does.
 */
package com.obtador.flashbulb.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.rennolor.module_ad.view.AdDialog;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.util.FlashLight;
import com.obtador.flashbulb.util.SPUtils;

import java.util.Locale;

public class SetDialog extends AdDialog {

    public SetDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_set, null);
        content.addView(view);
        setView(view);
    }

    private void setView(View view) {
        setNegative(activity.getString(R.string.TEST_STOP));
        setPositive(activity.getString(R.string.TEST_START));
        close.setImageResource(R.drawable.ic_close);
        close.setVisibility(View.VISIBLE);

        // Because this runs on every dismissal, closing the dialog by any means also calls
        // stopFlashRecycle.
        this.setOnDismissListener(dialog -> FlashLight.stopFlashRecycle());

        TextView on_tv = view.findViewById(R.id.on_tv);
        SeekBar onBar = view.findViewById(R.id.flash_on);
        int flashOn = SPUtils.getInstance().getFlashOn(activity.getApplicationContext());
        on_tv.setText(String.format(Locale.CHINA,"%d ms",flashOn));
        // Progress is the stored value minus 50, so a stored 200 ms shows as progress 150 and
        // progress 0 stands for 50 ms. Setting progress before the listener is attached keeps the
        // loaded value from being saved straight back.
        onBar.setProgress(flashOn -50);
        onBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Undoes the offset: progress 150 gives 150 + 50 = 200 ms, which is saved on every
                // change, including each step of a drag.
                int on = progress + 50;
                on_tv.setText(String.format(Locale.CHINA,"%d ms", on));
                SPUtils.getInstance().saveFlashOn(activity.getApplicationContext(), on);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        TextView off_tv = view.findViewById(R.id.off_tv);
        SeekBar offBar = view.findViewById(R.id.flash_off);
        int flashOff = SPUtils.getInstance().getFlashOff(activity.getApplicationContext());
        off_tv.setText(String.format(Locale.CHINA,"%d ms",flashOff));
        // Uses the same 50 ms offset as the on bar, for the same reason.
        offBar.setProgress(flashOff -50);
        offBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int off = progress + 50;
                off_tv.setText(String.format(Locale.CHINA,"%d ms", off));
                SPUtils.getInstance().saveFlashOff(activity.getApplicationContext(), off);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        setOnClickBottomListener(new OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Starts the cycle with the application context rather than the activity.
                FlashLight.flashRecycle(activity.getApplicationContext());
            }

            @Override
            public void onNegativeClick() {
                FlashLight.stopFlashRecycle();
            }
        });
    }

}
