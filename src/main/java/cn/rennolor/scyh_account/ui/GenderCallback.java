/*
 * Handles the server's answer to a gender change on the user center screen. On a true answer it
 * shows the new gender in screen.user_tv_gender and stores it in the account's sex field; on
 * failure it toasts the message.
 */
package cn.rennolor.scyh_account.ui;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;

/**
 * 性别修改结果：显示并保存新的性别（1 男，2 女）
 */
public class GenderCallback implements NetTrafficImpl.ITrafficCallback<Boolean> {
    private final LibUserCenterSub screen;
    private final boolean male;

    public GenderCallback(LibUserCenterSub screen, boolean male) {
        this.screen = screen;
        this.male = male;
    }

    @Override
    public void onSuccess(Boolean data) {
        // A false answer changes nothing and shows no message.
        if (data) {
            screen.user_tv_gender.setText(male ? R.string.lib_male : R.string.lib_female);
            ScyhAccountLib.getInstance().refreshAccount("sex", male ? 1 : 2);
        }
    }

    @Override
    public void onFailure(String msg) {
        screen.ts(msg);
    }
}
