package cn.rennolor.scyh_account.permission;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity whose permissions (setPermissions) RequestPermissions asks for; results go on to it.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    protected abstract String[] setPermissions();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissions.getInstance().applyResultDispose(requestCode, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RequestPermissions.getInstance().applyResultDispose(requestCode, null, this);
    }
}
