package com.brinodex.sync.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppSettings;

/**
 * The first run goes from the launcher through the splash and the onboarding, where the device
 * gets its name, to the folders screen; later runs go straight there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstRunNamesTheDeviceAndOpensTheFolders() throws Exception {
        Host.startDevice();
        Activity splash = Host.open(Host.nextStarted(Host.launch()));
        assertEquals(SplashActivity.class.getName(), splash.getComponentName().getClassName());
        Thread.sleep(3100);
        Host.settle(200);
        Activity setup = Host.nameStep(Host.nextStarted(Host.open(Host.nextStarted(splash))));
        ((EditText) setup.findViewById(R.id.name_edit)).setText("Ann");
        setup.findViewById(R.id.connect_edit).performClick();

        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted(setup)) != null);
        assertEquals(FoldersActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Ann", uSyncLib.getIdentity()[0]);
        assertTrue(AppSettings.getBoolean("identity_2.0", false));
        assertEquals(FoldersActivity.class.getName(), Host.nextStarted(Host.launch()).getComponent().getClassName());
    }

    /**
     * A splash recreated before its time is over (as on rotation) still closes itself after the
     * three seconds and routes on, so the splash the user sees does not stay.
     */
    @Test
    public void recreatedSplashStillClosesAndRoutesOn() throws Exception {
        Host.startDevice();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, Host.nextStarted(Host.launch())).setup();
        splash.recreate();
        Thread.sleep(3100);
        Host.settle(200);
        assertTrue(splash.get().isFinishing());
        assertEquals(StartActivity.class.getName(), Host.nextStarted(splash.get()).getComponent().getClassName());
    }
}
