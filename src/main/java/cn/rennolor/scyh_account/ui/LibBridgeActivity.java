/*
 * Base for user center screens. It keeps the current app configuration from ScyhAccountLib in the
 * app field, which is fetched in onCreate and stays null until super.onCreate has run.
 */
package cn.rennolor.scyh_account.ui;

import android.os.Bundle;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;

/**
 * 个人中心页面基类，持有当前应用配置
 */
public abstract class LibBridgeActivity extends LibBaseActivity {
    protected Pojo_AppModel app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ScyhAccountLib.getInstance().getApp();
    }
}
