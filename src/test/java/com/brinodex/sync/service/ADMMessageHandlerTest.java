package com.brinodex.sync.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.brinodex.sync.Host;
import com.brinodex.sync.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;

/**
 * The running service shows its ongoing notification, which message 19 hides and shows
 * again; Amazon push messages of types 1 and 2, as the system delivers them, post notifications
 * that open the app; the push registration reaches the engine through the app's client.
 */
@RunWith(RobolectricTestRunner.class)
public class ADMMessageHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsAndPushReachTheUserAndTheEngine() throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        app.getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Messenger service = new Messenger(Host.startDevice().get().onBind(new Intent(app, CoreService.class)));
        Host.open(Host.nextStarted(Host.launch()));
        assertTrue((Host.notification(777).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(shadowOf(Host.notification(777).contentIntent).getSavedIntent().getBooleanExtra("from_notification", false));
        showServiceNotification(service, false);
        Host.waitFor(() -> Host.notification(777) == null);
        showServiceNotification(service, true);
        Host.waitFor(() -> Host.notification(777) != null);

        deliver(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("msgid", "1").putExtra("message", "Bob asks for access to Photos"));
        deliver(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("msgid", "2").putExtra("message", "Ann shared a folder"));
        assertEquals("Bob asks for access to Photos", Host.notification(21).extras.getString("android.bigText"));
        assertEquals("Ann shared a folder", Host.notification(22).extras.getString("android.text"));
        Intent access = shadowOf(Host.notification(21).contentIntent).getSavedIntent();
        Intent general = shadowOf(Host.notification(22).contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), access.getComponent().getClassName());
        assertTrue(access.getBooleanExtra("from_push", false));
        assertEquals(100, access.getIntExtra("TYPE", 0));
        assertEquals(StartActivity.class.getName(), general.getComponent().getClassName());
        assertTrue(general.getBooleanExtra("from_push", false));
        // The general notification opens a general launch, not the access request delivered before it.
        assertEquals(0, general.getIntExtra("TYPE", 0));

        assertNull(ShadowUSyncLib.getRegId());
        deliver(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("registration_id", "amzn1.adm-registration.1"));
        Host.waitFor(() -> "amzn1.adm-registration.1".equals(ShadowUSyncLib.getRegId()));
    }

    private static void showServiceNotification(Messenger service, boolean show) throws Exception {
        Message msg = Message.obtain(null, 19);
        Bundle data = new Bundle();
        data.putBoolean("notification", show);
        msg.setData(data);
        service.send(msg);
    }

    /** Sends the intent as the push service does; the app's receiver hands it to the service it starts. */
    private void deliver(Intent push) throws Exception {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(push.addCategory(app.getPackageName()));
        Host.settle(200);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ADMMessageHandler.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(ADMMessageHandler.class, started).create().handleIntent();
    }
}
