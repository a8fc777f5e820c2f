package com.brinodex.sync;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppSettings;

/**
 * J4: a link opened from another app reaches the folder list, which asks before connecting; once
 * confirmed the engine joins the folder under the link's key in its download place. A malformed
 * link gets the "Invalid link" message and adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkLauncherActivityTest {

    private static final String KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ2345672";

    @Test
    public void aLinkJoinsItsFolderOnceConfirmed() throws Exception {
        Activity folders = openLink("https://link.sync.example/" + KEY + "?n=Holiday&dn=Laptop");
        confirm(folders);
        Host.waitFor(() -> uSyncLib.getFolders().length == 1);
        assertEquals(KEY, uSyncLib.getFolders()[0].secret);
        assertEquals("Holiday", new File(uSyncLib.getFolders()[0].folder).getName());
    }

    @Test
    public void aMalformedLinkIsRefused() throws Exception {
        Activity folders = openLink("btsync://not-a-key?n=Holiday");
        confirm(folders);
        Host.waitFor(() -> folders.getString(R.string.error_invalid_link).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, uSyncLib.getFolders().length);
    }

    /** Opens the link as the system does for a VIEW intent, and follows the screens it starts. */
    private static Activity openLink(String link) throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), LinkLauncherActivity.class);
        Activity launcher = Host.open(view);
        Activity start = Host.open(Host.nextStarted(launcher));
        return Host.open(Host.nextStarted(start));
    }

    private static void confirm(Activity folders) throws Exception {
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
