package com.obtador.flashbulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.ui.LibUserCenterMain;

/** The start (README): launcher to main screen and its user centre; prints each screen's visible texts and saves a screenshot under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class StartTest {
    /**
     * The server has to run before the splash screen asks for the app configuration.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void launcherReachesMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Waits until the library has loaded the app configuration, before the splash screen is
        // built.
        TestServer.await(() -> ScyhAccountLib.getInstance().getApp() != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad container must have a child before show runs, so the first print includes the ad.
        TestServer.await(() -> ((ViewGroup) splash.findViewById(cn.rennolor.module_ad.R.id.adContainer)).getChildCount() > 0);
        show(splash);
        TestServer.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash screen names the main screen in the intent's action, not its component.
        assertEquals(MainActivity.class.getName(), next.getAction());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A condition that always holds runs one 100 ms step of the main looper, so the main
        // screen's posted work can draw.
        TestServer.await(() -> true);
        List<String> texts = show(main);
        assertTrue(texts.toString(), texts.size() > 5);
        main.findViewById(R.id.user_center).performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        show(Robolectric.buildActivity(LibUserCenterMain.class, centre).setup().get());
    }

    static List<String> show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        // A window that was never laid out has width 0, and Bitmap.createBitmap rejects a zero
        // size, so that screen only gets printed.
        if (root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when any ancestor is hidden, so returning here drops the whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces, so each screen prints on a single line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
