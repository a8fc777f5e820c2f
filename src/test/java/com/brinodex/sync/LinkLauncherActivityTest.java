package com.brinodex.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.utils.SyncLink;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppSettings;
import unnamed.CameraScanFragment;

/**
 * A link opened from another app reaches the folder list, which asks before connecting; once
 * confirmed the engine joins the folder under the link's key in its download place. A link scanned
 * from a QR code joins the same way. A malformed link gets the "Invalid link" message and adds
 * nothing. The web form of a link carries the same key as the btsync form.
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

    @Test
    public void aScannedLinkJoinsItsFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        Host.settle(1000);
        folders.findViewById(R.id.action_sync).performClick();
        Host.settle(300);
        Intent scan = Host.nextStarted(folders);
        FragmentActivity scanner = (FragmentActivity) Host.open(scan);

        // The camera hands the scan screen a frame that shows the link's QR code.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(300, 300);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode("https://link.sync.example/" + KEY + "?n=Scanned", BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[300 * 300];
        for (int i = 0; i < frame.length; i++)
            frame[i] = (byte) (code.get(i % 300, i / 300) ? 0 : 255);
        CameraScanFragment.getPreviewCallback((CameraScanFragment) scanner.getSupportFragmentManager().getFragments().get(0)).onPreviewFrame(frame, camera);

        assertTrue(scanner.isFinishing());
        shadowOf(folders).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Host.waitFor(() -> uSyncLib.getFolders().length == 1);
        assertEquals(KEY, uSyncLib.getFolders()[0].secret);
        assertEquals("Scanned", new File(uSyncLib.getFolders()[0].folder).getName());
    }

    @Test
    public void theWebFormOfALinkCarriesItsKey() {
        assertEquals(KEY, SyncLink.parceString("https://link.sync.example/" + KEY + "?n=Holiday").secret);
        assertEquals(KEY, SyncLink.parceString("btsync://" + KEY + "?n=Holiday").secret);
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
