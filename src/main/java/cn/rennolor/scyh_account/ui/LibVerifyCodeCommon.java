/*
 * Shared logic for pages that send and check SMS verification codes. readPhone trims the phone
 * field into the shared phone variable and validates it with LibUtils.isMobile. verifyCodeClick
 * sends a code to that number, and checkInput also requires a non-empty code and passes the
 * subclass's agreement check. Subclasses supply their views, their agreement rule and the
 * operation that checkVFSend runs after the server confirms a code.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * 验证码页面基类：发送验证码并校验
 */
public abstract class LibVerifyCodeCommon extends LibBaseActivity {
    /**
     * readPhone overwrites this on every call, even when validation fails, so after a failed check
     * it can hold an invalid value.
     */
    protected String phone;

    public interface OnOperationListener {
        void onOperation();
    }

    /**
     * 发送验证码
     *
     * @param needAgreement 发送前须勾选协议
     */
    protected void verifyCodeClick(boolean needAgreement) {
        // Because of short-circuit order, an invalid phone shows only its field error and the
        // agreement is not checked, so at most one message appears.
        if (!readPhone() || (needAgreement && !checkedAgreement())) return;
        Button button = getVerifyButton();
        // The button is disabled while the request runs, so repeated taps do not send several
        // codes. Both callbacks enable it again, and a false answer does so without any message.
        button.setEnabled(false);
        new NetTrafficImpl(instance()).sendVerifyCode(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                button.setEnabled(true);
                if (data) {
                    ts(getString(R.string.lib_verify_code_sent));
                }
            }

            @Override
            public void onFailure(String msg) {
                button.setEnabled(true);
                ts(msg);
            }
        }, phone);
    }

    /**
     * 经服务器校验验证码，通过后执行操作
     */
    protected void checkVFSend() {
        // checkInput has already run the agreement check, so pages with a checkbox do not reach
        // the server while it is unchecked.
        String code = checkInput();
        if (code == null) return;
        new NetTrafficImpl(instance()).checkVerifyCode(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    // The listener is taken from the subclass when the reply arrives; in the shown
                    // pages it is their submit method.
                    getListener().onOperation();
                } else {
                    getVerifyEdit().setError(getString(R.string.lib_verify_code_wrong));
                }
            }

            @Override
            public void onFailure(String msg) {
                ts(msg);
            }
        }, phone, code);
    }

    /**
     * 检查手机号、验证码和协议，返回验证码（不通过为 null）
     */
    String checkInput() {
        if (!readPhone()) return null;
        AutoCompleteTextView codeEdit = getVerifyEdit();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeEdit.setError(getString(R.string.lib_verify_code_cannot_empty));
            return null;
        }
        // The agreement is checked last, so any field error appears before the agreement message.
        return checkedAgreement() ? code : null;
    }

    private boolean readPhone() {
        AutoCompleteTextView phoneEdit = getPhoneEdit();
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.lib_account_cannot_empty));
            return false;
        } else if (!LibUtils.isMobile(phone)) {
            phoneEdit.setError(getString(R.string.lib_the_format_is_wrong));
            return false;
        }
        return true;
    }

    @Override
    public Activity getInstance() {
        return instance();
    }

    protected abstract boolean checkedAgreement();

    abstract Button getVerifyButton();

    abstract AutoCompleteTextView getPhoneEdit();

    abstract OnOperationListener getListener();

    abstract AutoCompleteTextView getVerifyEdit();

    abstract Activity instance();
}
