package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.AppSettings;
import unnamed.StorageType;

/**
 * From the folder list's "Create folder" the camera backup header turns backup on over the
 * camera folder; the engine holds it as a backup folder, its screen shows it, and its toggle pauses
 * and resumes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraBackupTest {

    @Test
    public void backsUpTheCameraFolderAndPausesIt() throws Exception {
        String camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        new File(camera).mkdirs();
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        ActivityController<?> main = Robolectric.buildActivity(FoldersActivity.class, Host.nextStarted(Host.launch())).setup();
        Activity folders = main.get();
        Toolbar toolbar = (Toolbar) folders.findViewById(R.id.toolbar_ex);
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.item_create_folder_new) != null);
        toolbar.getMenu().performIdentifierAction(R.id.item_create_folder_new, 0);
        Host.settle(200);

        Intent predefinedIntent = Host.nextStarted(folders);
        main.pause();
        ActivityController<?> predefined = Robolectric.buildActivity(SyncActivityContainer.class, predefinedIntent).setup();
        main.stop();
        Host.settle(200);
        View screen = predefined.get().getWindow().getDecorView();
        Host.withText(screen, predefined.get().getString(R.string.common_btn_turn_on)).performClick();
        // The header closed its screen: the system brings the folder list back, which then runs
        // the queued backup dialog.
        predefined.pause();
        main.restart().start();
        shadowOf(folders).receiveResult(predefinedIntent, shadowOf(predefined.get()).getResultCode(), shadowOf(predefined.get()).getResultIntent());
        main.resume();
        predefined.stop().destroy();
        Host.settle(500);
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Host.withText(share, folders.getString(R.string.copy)).performClick();
        Host.waitFor(() -> uSyncLib.getFolders().length == 1);
        FolderEntry backup = uSyncLib.getFolders()[0];
        assertEquals(camera, backup.folder);
        assertEquals(StorageType.MobileBackup.value, backup.syncType);

        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        Host.waitFor(() -> texts(list).contains(folders.getString(R.string.camera_backup)));
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(folders.getString(R.string.camera_backup)))
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        Host.settle(200);

        Activity backupScreen = Host.open(Host.nextStarted(folders));
        assertTrue(texts(backupScreen.getWindow().getDecorView()).contains(folders.getString(R.string.camera_uploads)));
        Button toggle = (Button) backupScreen.findViewById(R.id.folder_button_toggle_sync);
        toggle.performClick();
        Host.waitFor(() -> uSyncLib.getFolders()[0].isPaused && toggle.getText().toString().equals(backupScreen.getString(R.string.sync_resume)));
        toggle.performClick();
        Host.waitFor(() -> !uSyncLib.getFolders()[0].isPaused && toggle.getText().toString().equals(backupScreen.getString(R.string.pause)));
    }
}
