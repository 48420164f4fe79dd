/*
 * Settings page for logging out and deleting the account. Logout clears LibSpCache at once and
 * finishes with LibUtils.RESULT_CODE_LOGOUT without contacting the server. Deletion first sends
 * the logged-in account id to the server. Only a true answer clears the cache and finishes with
 * RESULT_CODE_UNREGISTER, with INTENT_EXTRA_DELETE_ACCOUNT_SUCCESS set to true. A failure toasts
 * the message and leaves the cache as it was.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * 更多设置：退出登录、注销帐号
 */
public class LibUserCenterMore extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_usercenter_more);
        setToolbar(getString(R.string.lib_more));
        findViewById(R.id.btn_logout).setOnClickListener(v -> {
            LibSpCache.getInstance(this).clear();
            setResult(LibUtils.RESULT_CODE_LOGOUT);
            finish();
        });
        findViewById(R.id.btn_delete_account).setOnClickListener(v -> deleteAccount());
    }

    private void deleteAccount() {
        new NetTrafficImpl(this).deleteAccount(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The cache is cleared only after the server confirms; a false answer does nothing
                // visible.
                if (data) {
                    LibSpCache.getInstance(LibUserCenterMore.this).clear();
                    setResult(LibUtils.RESULT_CODE_UNREGISTER, new Intent().putExtra(LibUtils.INTENT_EXTRA_DELETE_ACCOUNT_SUCCESS, true));
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ts(msg);
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId());
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
