/*
 * Asks the user to accept or refuse the usage agreement and privacy policy. The two links open
 * LibAgreements with texts read from LibSpCache through getClause and getPlicy. Either button
 * saves the choice with saveAccept and finishes with RESULT_OK plus the boolean extra
 * "accept_agreement".
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibSpCache;

/**
 * 同意用户协议和隐私政策
 */
public class LibAccept extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_accept);
        findViewById(R.id.use_provision).setOnClickListener(v -> LibAgreements.start(getString(R.string.lib_software_usage_agreement),
                LibSpCache.getInstance(this).getClause(), this));
        findViewById(R.id.use_statement).setOnClickListener(v -> LibAgreements.start(getString(R.string.lib_privacy_policy),
                LibSpCache.getInstance(this).getPlicy(), this));
        findViewById(R.id.btn_accept).setOnClickListener(v -> accept(true));
        findViewById(R.id.btn_refuse).setOnClickListener(v -> accept(false));
    }

    private void accept(boolean accept) {
        LibSpCache.getInstance(this).saveAccept(accept);
        // RESULT_OK is returned on refusal too, so only the extra tells the caller whether the
        // user agreed.
        setResult(RESULT_OK, new Intent().putExtra("accept_agreement", accept));
        finish();
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
