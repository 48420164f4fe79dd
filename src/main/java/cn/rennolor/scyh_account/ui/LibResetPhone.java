/*
 * Changes the bound phone number. The user enters the new number and a code sent to it, and submit
 * sends the account id, new number and code to modifyPhone. On a true answer local state moves to
 * the new number: the avatar cached under the old account name is saved under the new number, the
 * account's phone and account fields are set to it, and the stored user name follows. The screen
 * then finishes with RESULT_OK.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;

/**
 * 用验证码更换绑定手机号
 */
public class LibResetPhone extends LibVerifyCodeCommon {
    private AutoCompleteTextView mPhoneEdit, mCodeEdit;
    private Button mGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_phone);
        setToolbar(getString(R.string.lib_reset_phone));
        mPhoneEdit = findViewById(R.id.email);
        mCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        mGetCode.setOnClickListener(v -> verifyCodeClick(false));
        findViewById(R.id.email_sign_in_button).setOnClickListener(v -> submit());
    }

    private void submit() {
        String code = checkInput();
        if (code == null) return;
        // Copied into a local, so the callback uses the submitted number even if phone is read
        // again before the reply arrives.
        String newPhone = phone;
        new NetTrafficImpl(this).modifyPhone(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    // 服务器以新手机号作为帐号，头像记录随帐号名转到新手机号下
                    LibSpCache cache = LibSpCache.getInstance(LibResetPhone.this);
                    // The avatar must be read under the old account name before
                    // refreshAccount("account") replaces it. In the other order the lookup would
                    // use the new number instead of the old one.
                    cache.saveAvator(newPhone, cache.getAvator(ScyhAccountLib.getInstance().getLoingAccount().getAccount()));
                    ScyhAccountLib.getInstance().refreshAccount("phone", newPhone);
                    ScyhAccountLib.getInstance().refreshAccount("account", newPhone);
                    // Keeps the cached user name in step with the new account name.
                    cache.setUserName(newPhone);
                    ts(getString(R.string.lib_modify_success));
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ts(msg);
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId(), newPhone, code);
    }

    @Override
    protected boolean checkedAgreement() {
        // This page has no agreement checkbox, so only the phone and code are checked.
        return true;
    }

    @Override
    Button getVerifyButton() {
        return mGetCode;
    }

    @Override
    AutoCompleteTextView getPhoneEdit() {
        return mPhoneEdit;
    }

    @Override
    OnOperationListener getListener() {
        return this::submit;
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mCodeEdit;
    }

    @Override
    Activity instance() {
        return this;
    }
}
