package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/**
 * The folder's pane renames the folder (msg 56, with the full new path): the engine moves it
 * and the pane and the list show the new name. My devices renames this device (msg 51).
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {

    @Test
    public void renamesTheFolderAndThisDevice() throws Exception {
        File photos = FolderScreens.folder("Photos", false, "a.jpg");
        // The identity's master folder, whose devices My devices lists.
        uSyncLib.createMasterFolder(false, null);
        Activity folders = FolderScreens.folderList("Photos");
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        FolderScreens.rowMenu(list, "Photos", R.id.proptery_or_files);
        Host.settle(200);
        folders.findViewById(R.id.bt_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        FolderScreens.editText(dialog.getWindow().getDecorView()).setText("Pictures");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File pictures = new File(photos.getParentFile(), "Pictures");
        Host.waitFor(() -> pictures.getPath().equals(uSyncLib.getFolders()[0].folder) && texts(list).contains("Pictures"));
        assertTrue(new File(pictures, "a.jpg").exists());
        assertEquals("Pictures", ((TextView) folders.findViewById(R.id.tx_folder_name)).getText().toString());

        Host.drawer(folders, folders.getString(R.string.my_devices));
        Activity devices = Host.open(Host.nextStarted(folders));
        View self = Host.withText(devices.getWindow().getDecorView(), devices.getString(R.string.this_device));
        ((View) self.getParent().getParent()).findViewById(R.id.actions_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_rename_device));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        FolderScreens.editText(dialog.getWindow().getDecorView()).setText("Tablet");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "Tablet".equals(uSyncLib.getIdentity()[1]) && texts(devices.getWindow().getDecorView()).contains("Tablet"));
    }
}
