/*
 * Shows a page with a title and plain text. start puts the title and text into the intent extras
 * "title" and "text", and onCreate reads them back into the toolbar and the tv_text view.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

/**
 * 协议文本页
 */
public class LibAgreements extends LibBaseActivity {

    /**
     * The caller's activity is the launch context; these extra keys must match the ones onCreate
     * reads.
     */
    public static void start(String title, String text, Activity activity) {
        activity.startActivity(new Intent(activity, LibAgreements.class).putExtra("title", title).putExtra("text", text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_text);
        setToolbar(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_text)).setText(getIntent().getStringExtra("text"));
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
