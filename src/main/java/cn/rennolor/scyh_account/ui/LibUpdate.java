package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibSpCache;

/**
 * 新版本升级提示页面
 */
public class LibUpdate extends LibBaseActivity {
    private CheckBox checkBox;
    private static final String TAG = "LibUpdate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_update);
        // Inflated with no parent because the AlertDialog provides the container.
        View dialogView = LayoutInflater.from(getInstance()).inflate(R.layout.lib_dialog_update, null);
        AlertDialog alertDialog = new AlertDialog.Builder(getInstance()).setView(dialogView).create();
        dialogView.findViewById(R.id.jj).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Read only in doBefore, when the dialog's confirm button is pressed.
        checkBox = dialogView.findViewById(R.id.no_more_reminders);
        dialogView.findViewById(R.id.ty).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                alertDialog.dismiss();
                // The preference is written before onBackPressed finishes the page.
                doBefore();
                onBackPressed();
            }
        });
        findViewById(R.id.ignore).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                alertDialog.show();
            }
        });
        findViewById(R.id.to_update).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                // A null result means no installed app handles market: URIs.
                if (intent.resolveActivity(getPackageManager()) != null) {//可以接收
                    try {
                        startActivityForResult(intent, 110);
                    } catch (Exception e) {
                        Log.e("TAG", "onMultiClick: ", e);
                        ts(getString(R.string.lib_unable_launch_app_market));
                    }
                } else {//没有应用市场
                    Toast.makeText(LibUpdate.this, R.string.str_lib_no_app_m, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 110, including a cancel, leaves the page.
        if (requestCode == 110) onBackPressed();
    }

    private void doBefore() {
        // Inverted on purpose: a checked "no more reminders" box stores false, and an unchecked
        // box stores true.
        LibSpCache.getInstance(this).setReminderUpdate(!checkBox.isChecked());
    }

    @Override
    public void onBackPressed() {
        try {
            String name = ScyhAccountLib.getMainActivityFullName();
            // Intent(String) sets the action, so the main activity must declare an intent filter
            // for that name. Otherwise the exception is logged and the page still finishes.
            Intent intent = new Intent(name);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "onBackPressed: ", e);
        }
        super.onBackPressed();
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
