/*
 * Shows the operation manual from ScyhAccountLib's operation model on the shared text page layout.
 * When no operation model is available, only the toolbar title is set and tv_text keeps whatever
 * the layout gives it.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.AppOperationModel;

/**
 * 操作手册
 */
public class LibOperation extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_text);
        setToolbar(getString(R.string.lib_operation_manual));
        AppOperationModel operation = ScyhAccountLib.getInstance().getOperation();
        if (operation != null) {
            ((TextView) findViewById(R.id.tv_text)).setText(operation.getOperationManual());
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
