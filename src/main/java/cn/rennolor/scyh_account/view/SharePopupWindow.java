/*
 * A focusable, full-width popup offers share and cancel buttons. Share closes it and opens a
 * system chooser that sends the given text as plain text to an app the user picks; cancel only
 * closes it.
 */
package cn.rennolor.scyh_account.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.rennolor.scyh_account.R;

/**
 * Popup that shares the text through the system share sheet.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity activity, String text) {
        super(View.inflate(activity, R.layout.lib_popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.btn_share).setOnClickListener(v -> {
            dismiss();
            // ACTION_SEND with type text/plain and EXTRA_TEXT is the standard form that receiving
            // apps accept for shared text.
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser lists every app that can take the intent, under the lib_core_share_to
            // title.
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.lib_core_share_to)));
        });
        view.findViewById(R.id.btn_share_cancel).setOnClickListener(v -> dismiss());
        // The background drawable together with outside touch lets a tap outside the popup close
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }
}
