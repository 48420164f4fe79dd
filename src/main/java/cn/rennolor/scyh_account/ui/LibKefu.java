/*
 * Shows customer service details passed in the intent extras "title", "code" and "tel". An empty
 * or missing title falls back to the lib_kefu string. A missing code or number is formatted as an
 * empty string, so the labels still appear with no value.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

/**
 * 客服：名称、客服号、电话
 */
public class LibKefu extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_kefu);
        String title = getIntent().getStringExtra("title");
        String code = getIntent().getStringExtra("code");
        String tel = getIntent().getStringExtra("tel");
        setToolbar(TextUtils.isEmpty(title) ? getString(R.string.lib_kefu) : title);
        TextView tvCode = findViewById(R.id.tv_kefu_code);
        // Replacing null with "" keeps the format from printing the word null.
        tvCode.setText(getString(R.string.lib_kefu_code, code == null ? "" : code));
        TextView tvTel = findViewById(R.id.tv_kefu_tel);
        tvTel.setText(getString(R.string.lib_kefu_tel, tel == null ? "" : tel));
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
