package cn.rennolor.scyh_account.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the permissions a PermissionActivity names and tells the callback the outcome.
 */
public class RequestPermissions {
    private static final int REQUEST_CODE = 100;
    // the code callers re-send after a return from the settings screen
    public static final int REQUEST_CODE_SETTING = 120;
    private static RequestPermissions instance;

    private String[] permissions = new String[0];
    private OnPermissionCallback callback;

    public interface OnPermissionCallback {
        void denied();

        void allGranted();
    }

    public static synchronized RequestPermissions getInstance() {
        if (instance == null) instance = new RequestPermissions();
        return instance;
    }

    public void permissionsInit(PermissionActivity activity, OnPermissionCallback callback) {
        this.permissions = activity.setPermissions();
        this.callback = callback;
        List<String> missing = notGranted(activity);
        if (missing.isEmpty()) {
            callback.allGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void applyResultDispose(int requestCode, int[] grantResults, Activity activity) {
        if (callback == null || (requestCode != REQUEST_CODE && requestCode != REQUEST_CODE_SETTING)) return;
        boolean granted = true;
        if (grantResults == null || grantResults.length == 0) {
            granted = notGranted(activity).isEmpty();
        } else {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        if (granted) {
            callback.allGranted();
        } else {
            callback.denied();
        }
    }

    private List<String> notGranted(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
