/*
 * A focusable, full-width popup shows the given text centred over the activity's window. Its pay
 * button first closes the popup and then passes the click, with the button's view, to the caller's
 * listener.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

/**
 * Popup that tells the user a VIP is needed; its pay button goes to the listener.
 */
public class VipCheckPpView extends PopupWindow {
    private final Activity activity;

    public VipCheckPpView(Activity activity, View.OnClickListener listener, String content) {
        super(View.inflate(activity, R.layout.lib_popup_vip_check, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_vip_check_content)).setText(content);
        view.findViewById(R.id.btn_pay_vip).setOnClickListener(v -> {
            // Dismissing first means the popup is already gone when the listener runs.
            dismiss();
            listener.onClick(v);
        });
        // The background drawable is what lets the outside-touch setting below close the popup on
        // older Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void showPopup() {
        // The decor view serves only as the anchor window token; Gravity.CENTER with offsets 0,0
        // puts the popup in the middle of the screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
