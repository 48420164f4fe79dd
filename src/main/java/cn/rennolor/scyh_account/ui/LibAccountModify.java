/*
 * Edits the logged-in user's nickname and signature. onCreate fills both fields from the current
 * account; save trims them, requires a non-empty nickname, and sends both in one modifyNickname
 * request. Only after the server answers true are the local nickname and sign fields refreshed.
 * The screen then closes with LibUtils.RESULT_CODE_MODIFY_USER_SUCCESS, so a caller can reload its
 * data on that code.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * 修改昵称和签名
 */
public class LibAccountModify extends LibBaseActivity {
    private EditText etNickname, etSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_account_modify);
        setToolbar(getString(R.string.lib_account_modify));
        etNickname = findViewById(R.id.et_nickname);
        etSign = findViewById(R.id.et_sign);
        AccountModel user = ScyhAccountLib.getInstance().getLoingAccount();
        // With no logged-in account both fields start empty.
        if (user != null) {
            etNickname.setText(user.getNickname());
            etSign.setText(user.getSign());
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Both values are trimmed, so a nickname of only spaces counts as empty; the signature may
        // be empty.
        String nickname = etNickname.getText().toString().trim();
        String sign = etSign.getText().toString().trim();
        if (nickname.isEmpty()) {
            etNickname.setError(getString(R.string.lib_nickname_cannot_empty));
            return;
        }
        new NetTrafficImpl(this).modifyNickname(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    // Local copies are updated only after the server confirms, which keeps them in
                    // step with the server. A false answer leaves the screen open with no message.
                    ScyhAccountLib.getInstance().refreshAccount("nickname", nickname);
                    ScyhAccountLib.getInstance().refreshAccount("sign", sign);
                    setResult(LibUtils.RESULT_CODE_MODIFY_USER_SUCCESS);
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ts(msg);
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId(), nickname, sign);
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
