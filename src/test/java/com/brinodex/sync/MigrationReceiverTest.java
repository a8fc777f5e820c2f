package com.brinodex.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.HashMap;

import unnamed.AppSettings;
import unnamed.SyncController;

/**
 * The migration hand-over: the settings are zipped and reported once the engine is down, and a
 * self-kill wipes the data and reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesTheSettingsOnceTheEngineIsDown() {
        new File(app.getFilesDir(), ".sync/settings.dat").getParentFile().mkdirs();
        AppSettings.putString("download_path", "/sdcard/Sync");
        SyncController.getInstance().isCoreStarted = true;
        try {
            app.sendBroadcast(new Intent("ACTION_STORE_SETTINGS"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(broadcast("ACTION_STORE_SETTINGS_COMPLETE"));

            app.sendBroadcast(new Intent("CORE_SHUTDOWN_BROADCAST"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            SyncController.getInstance().isCoreStarted = false;
        }
        Intent done = broadcast("ACTION_STORE_SETTINGS_COMPLETE");
        assertTrue(done.getBooleanExtra("PARAM_SETTINGS_STORE_SUCCESS", false));
        assertTrue(new File(done.getStringExtra("PARAM_SETTINGS_PATH")).exists());
        assertEquals("/sdcard/Sync", ((HashMap) done.getSerializableExtra("PARAM_SETTINGS")).get("download_path"));
    }

    @Test
    public void selfKillWipesTheDataAndReports() {
        new File(app.getFilesDir(), "x").mkdirs();
        app.sendBroadcast(new Intent("ACTION_SELF_KILL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!app.getFilesDir().exists() || app.getFilesDir().list().length == 0);
        assertNotNull(broadcast("ACTION_SELF_KILL_COMPLETE").getPackage());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private Intent broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                return intent;
        return null;
    }
}
