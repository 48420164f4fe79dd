/*
 * Shows an about screen with the app name, the installed version name and a toolbar with an up
 * button. Tapping the update button always shows a "latest version" toast after a random delay.
 * The tap counter `index` is shared with the click listener. Once it has reached 6, each later tap
 * also toasts the user version string and the "ad_vision" value kept in the "vision_config"
 * preferences.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.SharedPreferencesHelper;

import java.util.Random;

/**
 * 关于
 */
public class LibAbout extends LibBaseActivity {
    /**
     * Created lazily on the first tap that reaches the version branch, then reused for later taps.
     */
    private SharedPreferencesHelper sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_about);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        TextView tv_name = findViewById(R.id.tv_about_name);
        TextView tv_version = findViewById(R.id.tv_about_version);
        tv_name.setText(R.string.app_name);
        // getVersionCode returns the package's versionName, so a versionName of "1.2" is shown as
        // "v:1.2".
        tv_version.setText(String.format("v:%s", getVersionCode()));
        findViewById(R.id.lib_btn_update).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 第 7 次点击起显示用户版本和广告版本
                if (index == 6) {
                    if (sp == null) sp = new SharedPreferencesHelper(getApplication(), "vision_config");
                    // Any exception is swallowed, for example a ClassCastException if "ad_vision"
                    // holds a non-String value. The version toast is then skipped, but the delayed
                    // toast below still runs.
                    try {
                        String vision = (String) sp.getSharedPreference("ad_vision", null);
                        String text = "USER:" + ScyhAccountLib.getInstance().getVision() + " || AD:" + vision;
                        Toast.makeText(LibAbout.this, text, Toast.LENGTH_SHORT).show();
                    } catch (Exception ignore) {
                    }
                } else index++;
                // Runs on every tap. nextInt(1280) gives a delay from 0 to 1279 ms, posted to the
                // main thread's looper because the no-argument Handler is created in a click
                // callback.
                new Handler().postDelayed(() -> ts(getString(R.string.lib_It_is_currently_the_latest_version)), new Random().nextInt(1280));
            }
        });
    }

    /**
     * Only the else branch increments it, so it stops at 6 and stays there until the activity is
     * recreated.
     */
    private int index = 0;

    /**
     * 获取版本名
     * @return 当前应用的版本名
     */
    private String getVersionCode() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fallback used only when the package lookup throws NameNotFoundException.
        return "beat_1.0";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The activity is finished through LibAppManager, and the item is still passed to
            // super afterwards.
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
