/*
 * Base for the library's screens. It registers each created activity with LibAppManager, adds a
 * toolbar whose back arrow finishes the screen, offers a toast helper, and makes subclasses return
 * themselves through getInstance.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * 账号库页面基类
 */
public abstract class LibBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here puts every subclass on the LibAppManager stack, provided it calls
        // super.onCreate.
        LibAppManager.getAppManager().addActivity(this);
    }

    // 标题栏（带返回键）
    void setToolbar(CharSequence title) {
        // The current layout must contain a view with id toolBar, so this has to be called after
        // setContentView.
        setSupportActionBar(findViewById(R.id.toolBar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setToolbar arrives as android.R.id.home and finishes the screen
        // the way the back key does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void ts(String msg) {
        LibUtils.toast(this, msg);
    }

    public abstract Activity getInstance();
}
