package com.brinodex.sync.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * J20: the service starts the engine, broadcasts the loaded config, answers the client's messages
 * and stops the engine on request.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    });

    @Test
    public void startsTheEngineAndAnswersTheClient() throws Exception {
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        final CoreService service = controller.get();
        waitFor(() -> service.configLoaded && broadcast("CONFIG_LOADED_BROADCAST") != null);

        Intent loaded = broadcast("CONFIG_LOADED_BROADCAST");
        assertNotNull(loaded.getStringExtra("device"));
        assertNotNull(loaded.getStringExtra("fingerprint"));
        Bundle bundle = loaded.getBundleExtra("bundle");
        bundle.setClassLoader(FolderEntry.class.getClassLoader());
        assertNotNull(bundle.getParcelableArray("folders"));

        Messenger messenger = new Messenger(service.onBind(new Intent(app, CoreService.class)));
        Message rename = Message.obtain(null, 51);
        rename.getData().putString("new_device_name", "Ann's phone");
        send(messenger, rename);
        assertEquals("Ann's phone", reply(146).getData().getString("device"));

        send(messenger, Message.obtain(null, 38));
        assertEquals("Ann's phone", reply(127).getData().getString("device"));

        send(messenger, Message.obtain(null, 1));
        assertTrue(reply(101).getData().getBoolean("result"));

        // 34 starts the status polling, which also reports the licence: the engine holds none.
        send(messenger, Message.obtain(null, 34));
        assertFalse(reply(149).getData().getBoolean("license"));

        send(messenger, Message.obtain(null, 26));
        reply(27);
        assertNotNull(broadcast("CORE_SHUTDOWN_BROADCAST"));
        assertFalse(CoreService.isCoreStarted(service));
        controller.destroy();
    }

    private void send(Messenger messenger, Message msg) throws Exception {
        msg.replyTo = client;
        messenger.send(msg);
    }

    private Message reply(final int what) throws Exception {
        waitFor(() -> find(what) != null);
        return find(what);
    }

    private Message find(int what) {
        for (Message m : replies)
            if (m.what == what)
                return m;
        return null;
    }

    private Intent broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                return intent;
        return null;
    }

    /** The engine and the service's tasks run on their own threads; their replies come through the main looper. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
