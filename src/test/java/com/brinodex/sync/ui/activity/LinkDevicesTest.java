package com.brinodex.sync.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.ShadowUSyncLib;
import com.brinodex.sync.service.uSyncLib;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;

/**
 * From the drawer's "My devices" the user reaches the key screens; the menus lead from the
 * paste screen to the key, which the engine makes and the screen shows and copies, on to its QR
 * code, which encodes the engine's connect link, and back to pasting another device's key, which
 * links this one and closes the screen once that device connects.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkDevicesTest {

    @Test
    public void showsTheKeyAndItsQrCode() throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        Host.drawer(folders, folders.getString(R.string.my_devices));
        Activity devices = Host.open(Host.nextStarted(folders));

        select(devices, R.id.action_add_folder);
        // Robolectric leaves the folder list started, so it may be the one that runs queued actions.
        Intent started = Host.nextStarted(devices);
        ActivityController<?> container = Robolectric.buildActivity(SyncActivityContainer.class, started != null ? started : Host.nextStarted(folders)).setup();
        Activity key = container.get();
        // The paste screen's menu leads to the key screen, in the same container.
        select(key, R.id.menu_master_key_show);
        Host.waitFor(() -> uSyncLib.getMasterFolders().length == 1 && keyShown(key).length() == 33);
        String secret = keyShown(key);
        assertTrue(CoreService.getMasterFolderConnectLink().contains(secret));
        ((ViewGroup) key.findViewById(R.id.container)).getChildAt(0).performClick();
        Host.settle(200);
        ClipboardManager clipboard = (ClipboardManager) key.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(secret, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        select(key, R.id.menu_master_key_show_qr);
        ImageView image = (ImageView) key.findViewById(R.id.master_qr_image);
        Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(CoreService.getMasterFolderConnectLink(), decoded);

        // Pasting another device's key links this one to it; the screen closes once that device connects.
        select(key, R.id.menu_master_key_paste);
        String other = "M" + "ABCDEFGH".repeat(4);
        ((EditText) key.findViewById(R.id.key_input)).setText(other);
        key.findViewById(R.id.submit_button).performClick();
        Host.settle(200);
        Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), key.getString(R.string.linking_accept)).performClick();
        Host.waitFor(() -> CoreService.getMasterFolderConnectLink().contains(other));
        ShadowUSyncLib.connectDevice("PEER");
        for (int task = 0; !key.isFinishing(); task++) {
            assertTrue("the paste screen stays open", task < 1000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The system stops the closed screen, which hands the queued actions on.
        container.pause().stop().destroy();
    }

    /** Picks a shown, titled item from the screen's toolbar menu, as the user does. */
    private static void select(Activity screen, int id) throws Exception {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar_ex);
        MenuItem item = toolbar.getMenu().findItem(id);
        assertTrue(item != null && item.isVisible() && item.getTitle().length() > 0);
        toolbar.getMenu().performIdentifierAction(id, 0);
        Host.settle(200);
    }

    private static String keyShown(Activity key) {
        StringBuilder shown = new StringBuilder();
        for (int row : new int[] {R.id.key_row_0, R.id.key_row_1, R.id.key_row_2, R.id.key_row_3, R.id.key_row_4}) {
            List<String> texts = new ArrayList<>();
            Host.texts(key.findViewById(row), texts);
            shown.append(String.join("", texts));
        }
        return shown.toString();
    }
}
