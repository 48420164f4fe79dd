/*
 * Robolectric test of the update prompt when the store version (103) is above the installed
 * version code (102). It covers opening the store from LibUpdate, falling back to a toast when no
 * store app exists, and the "ignore" dialog that can turn off update reminders. splash() builds
 * the splash screen, leaves it through its ad view and returns the intent it started. After each
 * test the store version goes back to 102 and reminders are turned back on, so other tests see no
 * update due.
 */
package cn.rennolor.module_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.CheckBox;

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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import com.alibaba.fastjson.JSON;
import cn.rennolor.scyh_account.ui.LibUpdate;
import cn.rennolor.scyh_account.utils.LibSpCache;

@RunWith(RobolectricTestRunner.class)
public class UpdateDueTest {
    @BeforeClass
    public static void updateDue() throws Exception {
        TestServer.get().config.getJSONObject("app").put("huawei_version_", "103");
    }

    @After
    public void upToDate() throws Exception {
        TestServer.get().config.getJSONObject("app").put("huawei_version_", "102");
        ScyhAccountLib.getInstance().saveApp(JSON.toJavaObject(TestServer.get().config.getJSONObject("app"), Pojo_AppModel.class));
        // Turns reminders back on after the ignore path has turned them off.
        LibSpCache.getInstance(RuntimeEnvironment.getApplication()).setReminderUpdate(true);
    }

    static Intent splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup ad = splash.findViewById(R.id.adContainer);
        ((ViewGroup) ad.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    // An update due opens LibUpdate; "update" opens the market (none: a toast), "ignore" asks and keeps "don't remind me"
    @Test
    public void updateDueOpensLibUpdateThenMain() {
        // The maker is set so that huawei_version_ is the field read, with 103 against the
        // installed 102.
        ShadowBuild.setManufacturer("HUAWEI");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("103", AdStartTest.fresh().getHuawei_version_());
        // Reminders must be on for the splash screen to send the user to LibUpdate.
        LibSpCache.getInstance(RuntimeEnvironment.getApplication()).setReminderUpdate(true);
        Intent next = splash();
        assertEquals(LibUpdate.class.getName(), next.getComponent().getClassName());
        LibUpdate update = Robolectric.buildActivity(LibUpdate.class, next).setup().get();
        // With no activity able to handle the store link, "update" only shows the no-app toast.
        update.findViewById(R.id.to_update).performClick();
        assertEquals(update.getString(R.string.str_lib_no_app_m), ShadowToast.getTextOfLatestToast());
        // Registers an activity that handles VIEW intents with the market scheme, so the second
        // tap can open the store.
        ComponentName market = new ComponentName("market.app", "market.app.Details");
        shadowOf(update.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(update.getPackageManager()).addIntentFilterForActivity(market, filter);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        update.findViewById(R.id.to_update).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        // The store link is built from the app's package name.
        assertEquals("market://details?id=cn.g23c.flashbulb", store.getDataString());
        // When the store returns RESULT_OK, LibUpdate starts the main screen (by action) and
        // finishes.
        shadowOf(update).receiveResult(store, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getAction());
        assertTrue(update.isFinishing());
        update = Robolectric.buildActivity(LibUpdate.class, next).setup().get();
        // "Ignore" opens a dialog. Checking no_more_reminders and pressing ty closes it, turns off
        // the saved reminder flag and starts the main screen.
        update.findViewById(R.id.ignore).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((CheckBox) ask.findViewById(R.id.no_more_reminders)).setChecked(true);
        ask.findViewById(R.id.ty).performClick();
        assertFalse(ask.isShowing() || LibSpCache.getInstance(update).getReminderUpdate());
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getAction());
        // With reminders off, the splash screen goes straight to the main screen even though the
        // update is still due.
        assertEquals(MainActivity.class.getName(), splash().getAction());
    }
}
