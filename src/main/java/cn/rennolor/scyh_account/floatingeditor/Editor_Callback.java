package cn.rennolor.scyh_account.floatingeditor;

import android.view.ViewGroup;

public interface Editor_Callback {
    void onAttached(ViewGroup editorRootView);

    void onSubmit(String content);

    void onCancel();
}
