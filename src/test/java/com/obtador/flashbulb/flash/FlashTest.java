/*
 * Tests the flash behaviour for notifications and calls. The test feeds NotificationMonitorService
 * synthetic posted and removed notifications, and drives call flashing with phone-state
 * broadcasts. It reads the result from FlashLight's private static isFlashLoop field by
 * reflection, or from the shadow camera's torch. setUp turns every SPUtils switch on, sets the
 * battery full and the ringer to normal, and fills the database with A and B chosen and C not.
 * post stops any blinking first and waits for flash loop threads, so each result reflects one
 * event only.
 */
package com.obtador.flashbulb.flash;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.media.AudioManager.RINGER_MODE_VIBRATE;
import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.obtador.flashbulb.TestServer;
import com.obtador.flashbulb.applistenner.NotificationMonitorService;
import com.obtador.flashbulb.db.AppDataBase;
import com.obtador.flashbulb.db.Apps;
import com.obtador.flashbulb.db.AppsRemind;
import com.obtador.flashbulb.util.FlashLight;
import com.obtador.flashbulb.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashTest {
    private static final String A = "com.example.one", B = "com.example.two", C = "com.example.three", MMS = "com.android.mms";
    /**
     * Milliseconds in a day, which postAt uses to work with the time of day.
     */
    private static final long DAY = 86400000L;
    /**
     * Captured once, because postAt changes the default zone and tearDown has to restore it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SPUtils sp = SPUtils.getInstance();
    private final CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    /**
     * compareAndSet(false, on) latches true: once the torch has gone on, later off callbacks leave
     * it set.
     */
    private final AtomicBoolean lit = new AtomicBoolean();
    private NotificationMonitorService service;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Before
    public void setUp() throws Exception {
        // Stops any blinking left over from an earlier test before anything is set up.
        stop();
        // A camera with id 0 gives FlashLight and torch() a torch to use.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        camera.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean on) {
                lit.compareAndSet(false, on);
            }
        }, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        battery(100, 100);
        ringer(RINGER_MODE_NORMAL);
        switches(true, true, true);
        // Battery threshold of 20 with a full battery, so the threshold does not block these
        // tests.
        sp.saveDianLang(app, 20);
        sp.saveNoDisturb(app, false);
        sp.saveApp(app, true);
        sp.saveDuanxin(app, true);
        sp.saveLiadian(app, true);
        sp.saveFlashOn(app, 1);
        sp.saveFlashOff(app, 1);
        AppDataBase db = AppDataBase.getInstance();
        // Runs on the io scheduler and is awaited, so the tables are empty before the inserts.
        Completable.fromAction(db::clearAllTables).subscribeOn(Schedulers.io()).blockingAwait();
        Apps a = new Apps(A, A), b = new Apps(B, B), c = new Apps(C, C);
        a.setSelectedApp(true);
        b.setSelectedApp(true);
        // A and B are chosen apps and C is not. The first test relies on this.
        db.appDao().insert(Arrays.asList(a, b, c)).subscribeOn(Schedulers.io()).blockingAwait();
        service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        // The service loads its app list on another thread. Waiting for the field makes sure the
        // first post already sees the chosen apps.
        TestServer.await(() -> field(NotificationMonitorService.class, service, "appsList") != null);
    }

    @After
    public void tearDown() {
        // Destroys the service built in setUp.
        service.onDestroy();
        stop();
        // Restores the default zone that postAt changed.
        TimeZone.setDefault(ZONE);
    }

    // A chosen app's notifications blink the torch and, posted together, count 2 (under its label); removal stops it.
    @Test
    public void chosenAppNotificationFlashesCountsAndStopsOnRemoval() {
        PackageInfo info = new PackageInfo();
        info.packageName = A;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = A;
        info.applicationInfo.nonLocalizedLabel = "One";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Two posts of the same package must land in one row with a count of 2.
        assertTrue(post(A));
        assertTrue(post(A));
        TestServer.await(lit::get);
        TestServer.await(() -> count(A) == 2);
        // The row's name comes from the nonLocalizedLabel of the installed package.
        assertEquals("One", rows(A).get(0).getAppName());
        service.onNotificationRemoved(sbn(A));
        // Removing the notification ends the blinking loop.
        assertFalse(looping());
        stop();
        assertFalse(torch());
        assertTrue(post(B));
        // C is in the table but not chosen, so it does not flash. After that the master app switch
        // goes off, and A stops flashing too.
        assertFalse(post(C));
        sp.saveApp(app, false);
        assertFalse(post(A));
    }

    // The SMS app flashes (and counts) on its own switch, and its removal stops it.
    @Test
    public void smsFlashFollowsItsSwitch() {
        // With the app switch off, the SMS package still flashes and counts. Only its own
        // saveDuanxin switch stops it.
        sp.saveApp(app, false);
        assertTrue(post(MMS));
        TestServer.await(() -> count(MMS) == 1);
        service.onNotificationRemoved(sbn(MMS));
        assertFalse(looping());
        sp.saveDuanxin(app, false);
        assertFalse(post(MMS));
    }

    // Quiet hours suppress inside the window, also one across midnight, and not outside.
    @Test
    public void quietHoursWindow() {
        sp.saveNoDisturb(app, true);
        sp.saveBeginTime(app, "22:00");
        sp.saveEndTime(app, "7:00");
        // A window from 22:00 to 7:00 crosses midnight: 23:30 and 3:00 fall inside and stay dark,
        // while noon flashes.
        assertFalse(postAt(23, 30));
        assertFalse(postAt(3, 0));
        assertTrue(postAt(12, 0));
        sp.saveBeginTime(app, "8:00");
        sp.saveEndTime(app, "22:00");
        // A window from 8:00 to 22:00: noon is inside, while 23:30 and 7:00 are outside and flash.
        assertFalse(postAt(12, 0));
        assertTrue(postAt(23, 30));
        assertTrue(postAt(7, 0));
    }

    // Below the battery threshold no notification flashes; each ringer mode obeys its own switch.
    @Test
    public void notificationBatteryThresholdAndRingerSwitches() throws Exception {
        sp.saveDianLang(app, 30);
        // A level of 14 of 50 is 28%, below the threshold of 30, so nothing flashes. A level of 15
        // of 50 is exactly 30% and flashes, so the threshold counts as reached.
        battery(14, 50);
        assertFalse(post(A));
        battery(15, 50);
        assertTrue(post(A));
        ringerRules(() -> post(A));
    }

    // On Android 6: the legacy camera's torch goes on, and off again through the same branch.
    @Test
    public void legacyCameraTorchOnAndOff() {
        // Setting SDK_INT to M makes FlashLight take the legacy Camera branch. finally restores a
        // newer level so later tests take the other branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            FlashLight.openFlash(app, false);
            Camera legacy = (Camera) field(FlashLight.class, null, "camera");
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, legacy.getParameters().getFlashMode());
            FlashLight.closeFlash(false);
            // Closing the flash releases the legacy camera and sets FlashLight's camera field back
            // to null.
            assertEquals(null, field(FlashLight.class, null, "camera"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }

    // Screen off leaves the blinking on, screen on stops it.
    @Test
    public void screenOnStopsTheBlinking() {
        assertTrue(post(A));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen off leaves the loop running; screen on ends it.
        assertTrue(looping());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(looping());
    }

    // Two ringing broadcasts light the torch and count the call twice in one row; answer and idle turn it off.
    @Test
    public void ringingCountsTwiceAndAnswerOrIdleTurnsTorchOff() throws Exception {
        assertTrue(call(CALL_STATE_RINGING));
        // Calls are counted in the row keyed by the ACTION_NEW_OUTGOING_CALL string.
        TestServer.await(() -> count(Intent.ACTION_NEW_OUTGOING_CALL) == 1);
        assertTrue(call(CALL_STATE_RINGING));
        TestServer.await(() -> count(Intent.ACTION_NEW_OUTGOING_CALL) == 2);
        // For off-hook and idle, call turns the torch on first, so false means the broadcast
        // turned it off.
        assertFalse(call(CALL_STATE_OFFHOOK));
        assertFalse(call(CALL_STATE_IDLE));
    }

    // The call flash obeys the battery threshold, the master switch and the ringer-mode switches.
    @Test
    public void callFlashBatteryMasterAndRingerSwitches() throws Exception {
        sp.saveDianLang(app, 30);
        battery(14, 50);
        assertFalse(call(CALL_STATE_RINGING));
        battery(15, 50);
        assertTrue(call(CALL_STATE_RINGING));
        // With saveLiadian off, ringing leaves the torch dark even above the battery threshold.
        sp.saveLiadian(app, false);
        assertFalse(call(CALL_STATE_RINGING));
        sp.saveLiadian(app, true);
        ringerRules(() -> call(CALL_STATE_RINGING));
    }

    /**
     * For each ringer mode, that mode's switch is turned off with the others on, and nothing may
     * fire. Then it is turned on with the others off, and the event must fire. For vibrate, i is
     * 1: switches(true, false, true) must not fire, and switches(false, true, false) must fire.
     */
    private void ringerRules(Callable<Boolean> fires) throws Exception {
        int[] modes = {RINGER_MODE_NORMAL, RINGER_MODE_VIBRATE, RINGER_MODE_SILENT};
        for (int i = 0; i < 3; i++) {
            ringer(modes[i]);
            switches(i != 0, i != 1, i != 2);
            assertFalse("mode " + modes[i], fires.call());
            switches(i == 0, i == 1, i == 2);
            assertTrue("mode " + modes[i], fires.call());
        }
    }

    private boolean call(int state) throws Exception {
        // The array is indexed by state, which works because CALL_STATE_IDLE, RINGING and OFFHOOK
        // are 0, 1 and 2.
        String[] extras = {TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK};
        // The torch starts in the opposite state to the one expected, so the return value shows
        // what the broadcast changed.
        camera.setTorchMode("0", state != CALL_STATE_RINGING);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extras[state]));
        shadowOf(Looper.getMainLooper()).idle();
        return torch();
    }

    private boolean postAt(int hour, int minute) {
        // off is the target time of day minus the current UTC time of day. The zone offset is
        // brought into the range from -12 h to +12 h. For example, at 10:00 UTC with a target of
        // 23:30, off is 48,600,000 ms. (48,600,000 + 86,400,000 + 43,200,000) % 86,400,000 gives
        // 5,400,000, and minus 43,200,000 that is -37,800,000 ms, or -10.5 h, so the local time
        // reads 23:30.
        long off = (hour * 60 + minute) * 60000L - System.currentTimeMillis() % DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) ((off % DAY + DAY + DAY / 2) % DAY - DAY / 2), "Q"));
        return post(A);
    }

    private boolean post(String pkg) {
        // Stopping first means the result reflects only this notification.
        stop();
        service.onNotificationPosted(sbn(pkg));
        return looping();
    }

    /**
     * Each call builds a notification with id 1 for the current user, so a removal built the same
     * way matches the posted one.
     */
    private static StatusBarNotification sbn(String pkg) {
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    /**
     * Sets the switches for normal, vibrate and silent ringer modes, in that order.
     */
    private void switches(boolean normal, boolean vibrate, boolean silent) {
        sp.saveChanggui(app, normal);
        sp.saveZhengdong(app, vibrate);
        sp.saveJingyin(app, silent);
    }

    private void ringer(int mode) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    private void battery(int level, int scale) {
        // Sticky, so a later registration for the battery state still gets the latest level and
        // scale.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    private boolean torch() {
        return shadowOf(camera).getTorchMode("0");
    }

    private static List<AppsRemind> rows(String pkg) {
        return AppDataBase.getInstance().appsRemindDao().getAppsRemind(pkg).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static int count(String pkg) {
        // Returns the first row's count, or 0 when the package has no row yet.
        return rows(pkg).isEmpty() ? 0 : rows(pkg).get(0).getTimes();
    }

    private static boolean looping() {
        return (boolean) field(FlashLight.class, null, "isFlashLoop");
    }

    /**
     * Pass null as the target for static fields. Reflection errors become AssertionError, so
     * callers need no checked exceptions.
     */
    private static Object field(Class<?> type, Object target, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * After stopFlashRecycle, each thread whose class is named FlashLoopThread is joined for up to
     * 2 s. This way a loop from an earlier event cannot change the torch or the loop flag after
     * the next check.
     */
    private static void stop() {
        FlashLight.stopFlashRecycle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getSimpleName().equals("FlashLoopThread")) {
                try {
                    t.join(2000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
