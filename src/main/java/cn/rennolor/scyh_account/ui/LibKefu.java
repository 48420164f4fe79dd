package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

/**
 * 客服：名称、客服号（点击复制）、电话（点击拨号）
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
        tvCode.setText(getString(R.string.lib_kefu_code, code == null ? "" : code));
        tvCode.setOnClickListener(v -> {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", code));
            ts(getString(R.string.lib_copied));
        });
        TextView tvTel = findViewById(R.id.tv_kefu_tel);
        tvTel.setText(getString(R.string.lib_kefu_tel, tel == null ? "" : tel));
        tvTel.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
        });
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
