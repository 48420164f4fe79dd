/*
 * Resets a password with a phone number, a verification code and a new password of at least six
 * characters after trimming. Code sending and input checks come from LibVerifyCodeCommon with the
 * agreement step turned off, so a valid phone and a non-empty code are all that is needed. On a
 * true server answer it finishes with result code 19 and the phone number in "reset_account". A
 * false answer leaves the page open silently, and failures toast the message.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;

/**
 * 用验证码重置密码；成功后把帐号返回登录页
 */
public class LibResetPassword extends LibVerifyCodeCommon {
    private AutoCompleteTextView mPhoneEdit, mCodeEdit;
    private EditText mPasswordEdit;
    private Button mGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_password);
        setToolbar(getString(R.string.lib_reset_password));
        mPhoneEdit = findViewById(R.id.email);
        mCodeEdit = findViewById(R.id.code);
        mPasswordEdit = findViewById(R.id.password);
        mGetCode = findViewById(R.id.get_verifycode);
        mGetCode.setOnClickListener(v -> verifyCodeClick(false));
        findViewById(R.id.email_sign_in_button).setOnClickListener(v -> submit());
    }

    private void submit() {
        String code = checkInput();
        if (code == null) return;
        String password = mPasswordEdit.getText().toString().trim();
        if (password.length() < 6) {
            mPasswordEdit.setError(getString(R.string.lib_password_cannot_less_than_6_digits));
            return;
        }
        new NetTrafficImpl(this).resetPassword(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    ts(getString(R.string.lib_reset_password_success));
                    // The caller must check for 19. phone is the value stored by the latest
                    // readPhone when this callback runs.
                    setResult(19, new Intent().putExtra("reset_account", phone));
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ts(msg);
            }
        }, phone, password, code);
    }

    @Override
    protected boolean checkedAgreement() {
        // Always passing means neither verifyCodeClick nor checkInput is blocked by an agreement
        // on this page.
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
