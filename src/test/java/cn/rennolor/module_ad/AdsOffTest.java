/*
 * Robolectric test of the app with ad_display 0 in the server configuration. It checks that the
 * splash, main, exit, banner, native and interstitial paths request and report no ads. The server
 * setting is changed before the class's tests run. After each test it is set back to 1 in both the
 * server configuration and the library's stored app model.
 */
package cn.rennolor.module_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.flashbulb.MainActivity;
import com.obtador.flashbulb.SplashActivity;
import com.obtador.flashbulb.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import cn.rennolor.module_ad.view.AdDialog;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import com.alibaba.fastjson.JSON;

@RunWith(RobolectricTestRunner.class)
public class AdsOffTest {
    @BeforeClass
    public static void adsOff() throws Exception {
        // Also sets AdShowTest.s so the server's report list can be read and cleared here.
        AdShowTest.s = TestServer.get();
        AdShowTest.s.config.getJSONObject("app").put("ad_display", 0);
    }

    @After
    public void adsOn() {
        AdShowTest.s.config.getJSONObject("app").put("ad_display", 1);
        // Saves the restored configuration to the library at once, rather than waiting for a
        // reload.
        ScyhAccountLib.getInstance().saveApp(JSON.toJavaObject(AdShowTest.s.config.getJSONObject("app"), Pojo_AppModel.class));
    }

    // With ads off in the server's configuration no ad is requested; the splash opens the main screen after a second
    @Test
    public void adsOffRequestsNoAd() {
        // Grants the phone-state permission so the splash screen does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The configuration stored at start must already carry ads off.
        assertEquals(0, AdStartTest.fresh().getAd_display());
        AdShowTest.s.advReports.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen finishes after more than 900 ms and by 1100 ms of main-looper time.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.adContainer)).getChildCount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Without ads the main pager has 3 real pages, not the 4 seen in AdShowTest.
        assertEquals(3, ((com.youth.banner.Banner) main.findViewById(R.id.banner)).getRealCount());
        main.onBackPressed();
        // The exit dialog hides its ad container. Confirming finishes the main screen and starts
        // no exit-ad screen.
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.adContainer).getVisibility());
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        AdShowTest.Banner banner = Robolectric.buildActivity(AdShowTest.Banner.class).setup().get();
        assertEquals(View.GONE, banner.findViewById(R.id.adContainer).getVisibility());
        AdShowTest.Native aNative = Robolectric.buildActivity(AdShowTest.Native.class).setup().get();
        assertEquals(0, ((ViewGroup) aNative.findViewById(R.id.adContainer)).getChildCount());
        // With ads off, the interstitial request finishes the screen before the call returns.
        AdUtil.getInstance().requestAndShowInterAd(new WeakReference<>(aNative));
        assertTrue(aNative.isFinishing());
        // One more second of looper time passes, and still no ad report may arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AdShowTest.s.advReports.isEmpty());
    }
}
