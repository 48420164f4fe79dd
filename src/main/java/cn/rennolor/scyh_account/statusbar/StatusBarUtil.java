/*
 * Adjusts the activity window's status bar: making it transparent, letting content lay out beneath
 * it, setting whether the root content view fits system windows, and choosing dark or light icons.
 * Each method gets the window or decor view from the given activity and changes it in place, so
 * calls combine; setImmersiveStatusBar already ends by calling setStatusBarDarkTheme. After
 * setTranslucentStatus lets content run under the bar, setRootViewFitsSystemWindows(activity,
 * true) can pad the first content child back out from under it.
 */
package cn.rennolor.scyh_account.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Transparent status bar over the window background; dark icons when dark is true.
     */
    public static void setImmersiveStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while this flag is set; without it the window does
        // not draw the bar background itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setStatusBarDarkTheme(activity, dark);
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The new flags are ORed in, so existing visibility flags such as the light-status-bar bit
        // are kept. LAYOUT_FULLSCREEN places content under the bar, and LAYOUT_STABLE keeps the
        // insets steady as bars show and hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        // android.R.id.content is the frame that holds the view passed to setContentView. Only its
        // first child is changed, and nothing happens before a layout is set, because the frame
        // has no children yet.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * Dark status bar icons (for a light background) when dark is true, light icons otherwise.
     */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        // The light-status-bar flag exists only from API 23 (M); on older versions the call does
        // nothing and the icons stay as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing this one bit, instead of resetting all flags, keeps LAYOUT_FULLSCREEN and
            // the other flags set by setTranslucentStatus.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
