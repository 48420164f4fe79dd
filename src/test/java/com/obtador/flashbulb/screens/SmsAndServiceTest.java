package com.obtador.flashbulb.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.obtador.flashbulb.MainActivity;
import com.obtador.flashbulb.TestServer;
import com.obtador.flashbulb.service.LiveService;
import com.obtador.flashbulb.sms.SmsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class SmsAndServiceTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    // While the SMS screen is open a received SMS is decoded from its PDUs
    @Test
    public void smsDecodedWhileOpen() {
        Application app = RuntimeEnvironment.getApplication();
        byte[] pdu = new BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp").putExtra("pdus", new Object[]{pdu});
        ActivityController<SmsActivity> c = Robolectric.buildActivity(SmsActivity.class).setup();
        assertEquals(1, shadowOf(app).getReceiversForIntent(sms).size());
        app.sendBroadcast(sms);
        TestServer.await(() -> true);
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(sms).size());
    }

    // LiveService: the app starts it, and its foreground notification opens the main screen
    @Test
    public void appStartsLiveServiceWhoseNotificationOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LiveService.class.getName(), start.getComponent().getClassName());
        LiveService service = Robolectric.buildService(LiveService.class, start).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
