package com.brinodex.sync.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import com.brinodex.sync.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The service starts the engine, broadcasts the loaded config with the identity and the
 * folders, answers the client's messages through the engine and stops the engine on request.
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
        String photos = new File(app.getFilesDir(), "Photos").getPath();
        new File(photos).mkdirs();
        CoreService.addSyncFolder(photos, "", 2, true, true);
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        CoreService service = controller.get();
        Host.waitFor(() -> service.configLoaded && broadcast("CONFIG_LOADED_BROADCAST") != null);

        Intent loaded = broadcast("CONFIG_LOADED_BROADCAST");
        assertEquals(uSyncLib.getIdentity()[1], loaded.getStringExtra("device"));
        assertNotNull(loaded.getStringExtra("fingerprint"));
        Bundle bundle = loaded.getBundleExtra("bundle");
        bundle.setClassLoader(FolderEntry.class.getClassLoader());
        assertEquals(photos, ((FolderEntry) bundle.getParcelableArray("folders")[0]).folder);

        Messenger messenger = new Messenger(service.onBind(new Intent(app, CoreService.class)));
        send(messenger, Message.obtain(null, 1));
        Bundle folders = reply(101).getData();
        folders.setClassLoader(FolderEntry.class.getClassLoader());
        Parcelable[] entries = folders.getParcelableArray("folders");
        assertEquals(1, entries.length);
        assertEquals(photos, ((FolderEntry) entries[0]).folder);

        // 34 starts the status polling, which also reports the licence: the engine holds none.
        send(messenger, Message.obtain(null, 34));
        assertFalse(reply(149).getData().getBoolean("license"));

        send(messenger, Message.obtain(null, 26));
        reply(27);
        assertNotNull(broadcast("CORE_SHUTDOWN_BROADCAST"));
        assertFalse(CoreService.isCoreStarted(service));
        controller.destroy();
    }

    /**
     * A client's start request that comes while the engine is still shutting down is kept, and the
     * engine starts again once the shutdown is done.
     */
    @Test
    public void startRequestedDuringShutdownStartsTheEngineAgain() throws Exception {
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class).create();
        CoreService service = controller.get();
        Host.waitFor(() -> CoreService.isCoreStarted(service));

        Messenger messenger = new Messenger(service.onBind(new Intent(app, CoreService.class)));
        send(messenger, Message.obtain(null, 26));
        send(messenger, Message.obtain(null, 31));
        reply(27);
        Host.waitFor(() -> CoreService.isCoreStarted(service));
        controller.destroy();
    }

    private void send(Messenger messenger, Message msg) throws Exception {
        msg.replyTo = client;
        messenger.send(msg);
    }

    private Message reply(final int what) throws Exception {
        Host.waitFor(() -> find(what) != null);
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
}
