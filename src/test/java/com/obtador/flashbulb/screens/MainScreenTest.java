package com.obtador.flashbulb.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtador.flashbulb.ElectricityDialog;
import com.obtador.flashbulb.MainActivity;
import com.obtador.flashbulb.R;
import com.obtador.flashbulb.TestServer;
import com.obtador.flashbulb.applistenner.ListAppActivity;
import com.obtador.flashbulb.db.AppDataBase;
import com.obtador.flashbulb.db.Apps;
import com.obtador.flashbulb.db.AppsRemind;
import com.obtador.flashbulb.util.FlashLight;
import com.obtador.flashbulb.util.SPUtils;
import com.obtador.flashbulb.view.PieChart;
import com.obtador.flashbulb.view.SetDialog;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.rennolor.scyh_account.ui.LibUserCenterMain;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private CameraManager camera;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Before
    public void setUp() {
        camera = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        FlashLight.stopFlashRecycle();
        FlashLight.IS_TORCH_ON = false;
    }

    static void db(Completable c) {
        c.subscribeOn(Schedulers.io()).blockingAwait();
    }

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.await(() -> true);
        return c;
    }

    static String text(MainActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    static Dialog click(View v) {
        v.performClick();
        TestServer.await(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    static <T extends View> T page(MainActivity m, int item, int id) {
        ((Banner) m.findViewById(R.id.banner)).setCurrentItem(item, false);
        TestServer.await(() -> m.findViewById(id) != null && m.findViewById(id).isShown());
        return m.findViewById(id);
    }

    // Every switch, both quiet-hour times and the battery threshold keep their values across a restart
    @Test
    public void settingsKeptAcrossRestart() {
        int[] ids = {R.id.sw_app, R.id.sw_duanxin, R.id.sw_liadian, R.id.sw_changgui, R.id.sw_zhengdong, R.id.sw_jingyin, R.id.sw_no_disturb};
        boolean[] was = new boolean[ids.length];
        ActivityController<MainActivity> c = start();
        MainActivity m = c.get();
        for (int i = 0; i < ids.length; i++) {
            was[i] = ((CompoundButton) m.findViewById(ids[i])).isChecked();
            m.findViewById(ids[i]).performClick();
        }
        int[][] times = {{R.id.begin_time, 23, 5}, {R.id.end_time, 6, 40}};
        for (int[] t : times) {
            TimePickerDialog d = (TimePickerDialog) click(m.findViewById(t[0]));
            d.updateTime(t[1], t[2]);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ElectricityDialog e = (ElectricityDialog) click(m.findViewById(R.id.electricity));
        ((SeekBar) e.findViewById(R.id.flashlight_dialog_layout_seek_bar)).setProgress(35);
        e.findViewById(R.id.positive).performClick();
        String battery = m.getString(R.string.flash_battery_threshold, 35);
        assertEquals(battery, text(m, R.id.electricity));
        e = (ElectricityDialog) click(m.findViewById(R.id.electricity));
        assertEquals("35", ((TextView) e.findViewById(R.id.bfb_vt)).getText().toString());
        ((SeekBar) e.findViewById(R.id.flashlight_dialog_layout_seek_bar)).setProgress(80);
        e.findViewById(R.id.negtive).performClick();
        c.pause().stop().destroy();
        m = start().get();
        for (int i = 0; i < ids.length; i++) {
            assertEquals(!was[i], ((CompoundButton) m.findViewById(ids[i])).isChecked());
        }
        assertEquals(m.getString(R.string.flash_quiet_begin, "23:05"), text(m, R.id.begin_time));
        assertEquals(m.getString(R.string.flash_quiet_end, "6:40"), text(m, R.id.end_time));
        assertEquals(battery, text(m, R.id.electricity));
        assertEquals(35, SPUtils.getInstance().getDianLang(m));
    }

    // The rhythm dialog saves its times; start blinks the torch at them, stop or close ends it
    @Test
    public void rhythmBlinksAtSavedTimesUntilStopOrClose() throws Exception {
        MainActivity m = start().get();
        SetDialog d = (SetDialog) click(m.findViewById(R.id.flash_set));
        ((SeekBar) d.findViewById(R.id.flash_on)).setProgress(150);
        ((SeekBar) d.findViewById(R.id.flash_off)).setProgress(250);
        assertEquals(200, SPUtils.getInstance().getFlashOn(m));
        assertEquals(300, SPUtils.getInstance().getFlashOff(m));
        List<long[]> seen = new ArrayList<>();
        AtomicInteger count = new AtomicInteger();
        camera.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public synchronized void onTorchModeChanged(String id, boolean on) {
                if (seen.size() < 8) seen.add(new long[]{SystemClock.uptimeMillis(), on ? 1 : 0});
                count.incrementAndGet();
            }
        }, null);
        for (int id : new int[]{R.id.negtive, R.id.close}) {
            seen.clear();
            count.set(0);
            d.findViewById(R.id.positive).performClick();
            while (count.get() < 8) Thread.sleep(5);
            d.findViewById(id).performClick();
            TestServer.await(() -> true);
            for (int i = 1; i < 8; i++) {
                assertEquals(seen.get(i - 1)[1] == 1 ? 200 : 300, seen.get(i)[0] - seen.get(i - 1)[0]);
            }
            Thread.sleep(100);
            int n = count.get();
            Thread.sleep(100);
            assertEquals(n, count.get());
            assertFalse(shadowOf(camera).getTorchMode("0"));
            d = (SetDialog) click(m.findViewById(R.id.flash_set));
            assertEquals("200 ms", ((TextView) d.findViewById(R.id.on_tv)).getText().toString());
        }
    }

    // The apps and user-centre rows open their screens, Back opens the exit dialog
    @Test
    public void rowsOpenScreensAndBackAsks() {
        MainActivity m = start().get();
        m.findViewById(R.id.choose_apps).performClick();
        assertEquals(ListAppActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.user_center).performClick();
        assertEquals(LibUserCenterMain.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(m.getString(R.string.ad_you_sure_exit), ((TextView) exit.findViewById(R.id.message)).getText().toString());
        exit.findViewById(R.id.negtive).performClick();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        exit.findViewById(R.id.positive).performClick();
        assertTrue(m.isFinishing());
    }

    // The torch page's button turns the torch on, a second tap off
    @Test
    public void torchButtonTurnsTorchOnAndOff() {
        MainActivity m = start().get();
        View torch = page(m, 1, R.id.torch_btn);
        torch.performClick();
        assertTrue(shadowOf(camera).getTorchMode("0"));
        SystemClock.sleep(600);
        torch.performClick();
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }

    // Chosen apps' names; no counts: the empty image; counts: pie shares with app names, bars with the highest marked
    @Test
    public void statisticsShowSharesAndHighest() {
        db(Completable.fromAction(() -> AppDataBase.getInstance().clearAllTables()));
        Apps chosen = new Apps("Alpha", "p.alpha");
        chosen.setSelectedApp(true);
        db(AppDataBase.getInstance().appDao().insertOne(chosen));
        db(AppDataBase.getInstance().appDao().insertOne(new Apps("Beta", "p.beta")));
        MainActivity m = start().get();
        View chosenRow = m.findViewById(R.id.app_banner);
        TestServer.await(() -> chosenRow.findViewById(R.id.appName) != null);
        assertEquals("Alpha", ((TextView) chosenRow.findViewById(R.id.appName)).getText().toString());
        assertEquals(View.VISIBLE, page(m, 3, R.id.no_data).getVisibility());
        db(AppDataBase.getInstance().appsRemindDao().insertOne(new AppsRemind("p.alpha", "Alpha", 3)));
        db(AppDataBase.getInstance().appsRemindDao().insertOne(new AppsRemind("p.beta", "Beta", 1)));
        RecyclerView bars = m.findViewById(R.id.list);
        TestServer.await(() -> bars.getChildCount() == 2);
        assertEquals(View.GONE, m.findViewById(R.id.no_data).getVisibility());
        for (int i = 0; i < 2; i++) {
            View row = bars.getChildAt(i);
            assertEquals(i == 0 ? "3" : "1", ((TextView) row.findViewById(R.id.tv_amount_bar_graph)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.iv_highest_bar_graph).getVisibility());
        }
        PieChart pie = page(m, 2, R.id.pie_chart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<Object> drawn = new ArrayList<>();
        pie.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) drawn.add(sweep);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList(270f, "Alpha", 90f, "Beta"), drawn);
    }
}
