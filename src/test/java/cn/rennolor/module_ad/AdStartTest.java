/*
 * Robolectric tests of the app's start path through the account library. They cover storing the
 * server's app configuration and operation manual, the device report made on start, the isShowAd
 * and isNeedUpdate rules for each device maker, the splash screen when phone-state permission is
 * denied, and a hidden version toast on the About screen. fresh() is the synchronization point the
 * other ad tests also use: it waits until a new app model object has been stored and returns it.
 * rule() saves an edited copy of the server's app configuration and reads both flags back.
 */
package cn.rennolor.module_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtador.flashbulb.MainActivity;
import com.obtador.flashbulb.SplashActivity;
import com.obtador.flashbulb.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import accountserver.AccountServer;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.AppOperationModel;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.ui.LibAbout;
import cn.rennolor.scyh_account.utils.LibSpCache;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest {
    static AccountServer s;

    @BeforeClass
    public static void server() throws Exception {
        // Also sets AdShowTest.s, so AdShowTest.ad() and reported() see this server when called
        // from here.
        s = AdShowTest.s = TestServer.get();
    }

    static ScyhAccountLib lib() {
        return ScyhAccountLib.getInstance();
    }

    /**
     * Compares object identity rather than content, so it returns after any new save, even one
     * with the same values. Something must be reloading the configuration, such as the
     * application's start or a call to app.onCreate().
     */
    static Pojo_AppModel fresh() {
        Pojo_AppModel stored = lib().getApp();
        TestServer.await(() -> lib().getApp() != stored);
        return lib().getApp();
    }

    // The start stores the server's configuration and manual, starts push, and on a later start reports the device
    @Test
    public void startStoresConfigAndReportsDevice() {
        Application app = RuntimeEnvironment.getApplication();
        AppOperationModel manual = lib().getOperation();
        assertEquals(s.config.getJSONObject("app").getString("telephone_"), fresh().getTelephone_());
        TestServer.await(() -> lib().getOperation() != manual);
        assertEquals(s.config.getJSONObject("operation").getString("operationManual"), LibSpCache.getInstance(app).getOperation().getOperationManual());
        ShadowBuild.setManufacturer("HUAWEI");
        // The report count is read before both restarts, so the later check counts reports from
        // either restart.
        int reports = s.deviceReports.size();
        // The first restart stores store version "0". The second stores "102", which equals the
        // installed version code.
        s.config.getJSONObject("app").put("huawei_version_", "0");
        app.onCreate();
        assertEquals("0", fresh().getHuawei_version_());
        s.config.getJSONObject("app").put("huawei_version_", "102");
        app.onCreate();
        fresh();
        // Across both restarts exactly one device report is added. It carries the maker, version
        // code 102, version name 1.0.2 and the package name.
        TestServer.await(() -> s.deviceReports.size() > reports);
        assertEquals(reports + 1, s.deviceReports.size());
        JSONObject report = s.deviceReports.get(reports);
        assertEquals("HUAWEI 102 1.0.2 cn.g23c.flashbulb", report.getString("manufacturer") + " " + report.getString("versionCode")
                + " " + report.getString("versionName") + " " + report.getString("packageName"));
    }

    /**
     * Edits a parsed copy of the server's "app" JSON text, so the server's own configuration stays
     * unchanged. It saves the copy through the library and returns "isShowAd isNeedUpdate", for
     * example "true false".
     */
    static String rule(String field, String version, int adDisplay) {
        JSONObject app = JSON.parseObject(s.config.getString("app"));
        app.put(field, version);
        app.put("ad_display", adDisplay);
        lib().saveApp(JSON.toJavaObject(app, Pojo_AppModel.class));
        return lib().isShowAd() + " " + lib().isNeedUpdate();
    }

    // isShowAd / isNeedUpdate by maker and its store version (installed version code 102)
    @Test
    public void showAdAndUpdateByMakerAndVersion() {
        fresh();
        ShadowBuild.setManufacturer("Google");
        // For a maker with no field in the list, the store version field plays no part and only
        // ad_display decides: 1 gives ads and 0 gives none, and no update is needed either way.
        assertEquals("true false", rule("huawei_version_", "103", 1));
        assertEquals("false false", rule("huawei_version_", "102", 0));
        // Each of these five makers reads its own version field. A store version of 103, above the
        // installed 102, turns on both ads and the update.
        String[][] makers = {{"HUAWEI", "huawei_version_"}, {"Xiaomi", "mi_version_"}, {"vivo", "vivo_version_"}, {"OPPO", "oppo_version_"}, {"samsung", "samsung_version_"}};
        for (String[] m : makers) {
            ShadowBuild.setManufacturer(m[0]);
            assertEquals(m[0], "true true", rule(m[1], "103", 1));
        }
        // A store version below 102 (101) or a missing one (null) turns off both flags, even with
        // ad_display 1.
        assertEquals("false false", rule("samsung_version_", "101", 1));
        assertEquals("false false", rule("samsung_version_", null, 1));
        // With store version 103, an update is still due when ad_display is 0, but ads stay off.
        assertEquals("false true", rule("samsung_version_", "103", 0));
        // A store version equal to the installed 102 shows ads and asks for no update.
        assertEquals("true false", rule("samsung_version_", "102", 1));
    }

    // Permission denied: a toast, then the splash ad (position 1, exposure and click), then the main screen
    @Test
    public void deniedSplashToastsAndShowsAd() {
        fresh();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash screen asks only for READ_PHONE_STATE, and the test answers the first
        // requested permission with a denial.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        s.advReports.clear();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(splash.getString(R.string.ad_title_permissions), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.info).getVisibility());
        // After the denial, the splash ad reports as position 1, the screen finishes, and it
        // starts the main screen with an intent whose action is MainActivity's class name.
        AdShowTest.ad(splash.findViewById(R.id.adContainer), "ad_splash", 1);
        TestServer.await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getAction());
    }

    // LibAbout's seventh tap (taps within 500 ms count once) shows both library versions
    @Test
    public void aboutSeventhTapShowsBothVersions() {
        LibAbout about = Robolectric.buildActivity(LibAbout.class).setup().get();
        View button = about.findViewById(R.id.lib_btn_update);
        String versions = "USER:1.1.24 || AD:1.1.27";
        // Seven taps spaced 600 ms apart, which is more than 500 ms, each count. The extra tap at
        // tap 3 falls inside 500 ms and adds nothing, so the toast first appears only after the
        // seventh counted tap.
        for (int tap = 1; tap <= 7; tap++) {
            assertFalse(ShadowToast.showedToast(versions));
            button.performClick();
            if (tap == 3) button.performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        assertTrue(ShadowToast.showedToast(versions));
    }
}
