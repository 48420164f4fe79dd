/*
 * Registers an account with a phone number, verification code and password, reusing
 * LibVerifyCodeCommon. Sending a code requires the agreement box to be checked. submit runs
 * checkInput, which checks the phone format, a non-empty code and the agreement, then checks the
 * password length and calls register. On success it finishes with result code 22 and the phone
 * number in the "account" extra. Failures only toast the server message.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;

/**
 * 注册：手机号、验证码、密码；成功后把帐号返回登录页
 */
public class LibRegister extends LibVerifyCodeCommon {
    /**
     * The field with id email holds the phone number, which readPhone checks with
     * LibUtils.isMobile.
     */
    private AutoCompleteTextView mPhoneEdit, mCodeEdit;
    private EditText mPasswordEdit;
    private Button mGetCode;
    private MaterialCheckBox mCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_register);
        setToolbar(getString(R.string.lib_register));
        mPhoneEdit = findViewById(R.id.email);
        mCodeEdit = findViewById(R.id.code);
        mPasswordEdit = findViewById(R.id.password);
        mGetCode = findViewById(R.id.get_verifycode);
        // checkedAgreement reads this checkbox, so both sending a code and submitting need it
        // checked.
        mCheck = findViewById(R.id.scb_setting_remind_alarm);
        mGetCode.setOnClickListener(v -> verifyCodeClick(true));
        findViewById(R.id.email_sign_in_button).setOnClickListener(v -> submit());
        findViewById(R.id.use_provision).setOnClickListener(v -> LibAgreements.start(getString(R.string.lib_software_usage_agreement),
                LibSpCache.getInstance(this).getClause(), this));
        findViewById(R.id.use_statement).setOnClickListener(v -> LibAgreements.start(getString(R.string.lib_privacy_policy),
                LibSpCache.getInstance(this).getPlicy(), this));
    }

    private void submit() {
        // checkInput also fills the inherited phone field that register and the result extra use.
        // A null return means an error has already been shown.
        String code = checkInput();
        if (code == null) return;
        String password = mPasswordEdit.getText().toString().trim();
        // Length is measured after trimming: "  12345 " becomes 5 characters and is rejected,
        // while "123456" passes.
        if (password.length() < 6) {
            mPasswordEdit.setError(getString(R.string.lib_password_cannot_less_than_6_digits));
            return;
        }
        new NetTrafficImpl(this).register(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onSuccess(Pojo_AccountResponse data) {
                ts(getString(R.string.lib_register_success));
                // phone is read when this callback runs, so it holds the value stored by the
                // latest readPhone. The caller must compare the result code against 22.
                setResult(22, new Intent().putExtra("account", phone));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ts(msg);
            }
        }, phone, password, code);
    }

    @Override
    protected boolean checkedAgreement() {
        if (mCheck.isChecked()) return true;
        ts(getString(R.string.lib_please_read_and_check_agreement_first));
        return false;
    }

    @Override
    Button getVerifyButton() {
        return mGetCode;
    }

    @Override
    AutoCompleteTextView getPhoneEdit() {
        return mPhoneEdit;
    }

    /**
     * Makes submit the operation that checkVFSend runs once the server accepts the code.
     */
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
