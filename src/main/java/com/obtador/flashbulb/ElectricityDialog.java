/*
 * Hosts a seek bar inside an AdDialog's content area, starting from the value SPUtils holds under
 * getDianLang and echoing every change into a text view. On the positive button the current
 * progress goes to the registered onStartClickedListener and is saved back through saveDianLang;
 * either button closes the dialog.
 */
package com.obtador.flashbulb;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.rennolor.module_ad.view.AdDialog;

import com.obtador.flashbulb.util.SPUtils;

public class ElectricityDialog extends AdDialog implements SeekBar.OnSeekBarChangeListener {

    private TextView bfb_vt;
    private SeekBar seekBar;

    public ElectricityDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_flashlight_dialog, null);
        content.addView(view);
        // setView must run before initEvent, since initEvent reads seekBar and bfb_vt, which are
        // only found once the inflated layout is in content.
        setView();
        initEvent();
    }

    private void setView() {
        setTitle(activity.getString(R.string.Battery_percentage));
        seekBar = findViewById(R.id.flashlight_dialog_layout_seek_bar);
        bfb_vt = findViewById(R.id.bfb_vt);
    }

    private void initEvent() {
        setOnClickBottomListener(new OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The listener is optional: with none set, a positive click neither reports nor
                // saves the progress, but still dismisses.
                if (startListener != null) {
                    startListener.onClick(seekBar.getProgress());
                    SPUtils.getInstance().saveDianLang(getContext(), seekBar.getProgress());
                }
                dismiss();
            }

            @Override
            public void onNegativeClick() {
                dismiss();
            }
        });
        // The saved value is applied before this dialog becomes the change listener, so no
        // callback fires for it and the label is filled in by hand on the next line.
        seekBar.setProgress(SPUtils.getInstance().getDianLang(getContext()));
        bfb_vt.setText(String.valueOf(seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (bfb_vt != null) {
            bfb_vt.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private onStartClickedListener startListener;

    public void setStartListener(onStartClickedListener listener) {
        this.startListener = listener;
    }

    public interface onStartClickedListener {
        void onClick(int progress);
    }
}
