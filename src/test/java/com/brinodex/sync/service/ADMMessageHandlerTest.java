package com.brinodex.sync.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J16: an Amazon push message of type 2 shows a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ADMMessageHandlerTest {

    @Test
    public void pushMessageShowsANotification() {
        Intent push = new Intent("com.amazon.device.messaging.intent.RECEIVE");
        push.putExtra("msgid", "2");
        push.putExtra("message", "Ann shared a folder");
        Robolectric.buildIntentService(ADMMessageHandler.class, push).create().handleIntent();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Ann shared a folder", shadowOf(manager).getNotification(22).extras.getString("android.text"));
    }
}
