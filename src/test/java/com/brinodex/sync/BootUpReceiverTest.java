package com.brinodex.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brinodex.sync.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;

/**
 * After boot the service starts only when the "autostart" setting is on.
 */
@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

    @Test
    public void bootStartsTheServiceOnlyWithAutostart() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.putBoolean("autostart", false);
        boot(app);
        assertNull(shadowOf(app).getNextStartedService());

        AppSettings.putBoolean("autostart", true);
        boot(app);
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** As the system does after boot: a broadcast to the receiver the manifest declares. */
    private static void boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
