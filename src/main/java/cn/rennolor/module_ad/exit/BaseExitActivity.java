/*
 * Intercepts back presses: while the exit flag is false, a press shows the confirmation dialog
 * built by IExit, and once the flag is true the normal back handling runs. Destroy tears down the
 * banner and the dialog.
 */
package cn.rennolor.module_ad.exit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.module_ad.view.AdDialog;

import com.ifmvo.togetherad.core.helper.AdHelperBanner;

public class BaseExitActivity extends AppCompatActivity implements IExit {
    private boolean isExit = false;

    private AdDialog adDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Resolves to IExit's onCreate(Activity), so onBackPressed and onDestroy depend on this
        // having run.
        adDialog = onCreate( this );
    }

    @Override
    public void setExitFlag( boolean isExit ) {
        this.isExit = isExit;
    }

    @Override
    public void onBackPressed() {
        if ( isExit ) {
            super.onBackPressed();
        } else {
            adDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdHelperBanner.INSTANCE.destroy();
        adDialog.onDestroy();
    }
}
