package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The row's Remove opens the folder's pane: Clear deletes its files here (msg 53), Disconnect
 * asks, then has the engine drop the folder (msg 3) while its files stay; the pane closes and the
 * list drops the row. The row's Delete from all drops a folder everywhere (msg 55).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveFolderTest {

    @Test
    public void clearsDisconnectsAndDeletesFromAll() throws Exception {
        File photos = FolderScreens.folder("Photos", true, "a.jpg", "b.jpg");
        FolderScreens.folder("Music", false);
        FolderScreens.folder("Docs", false);
        Activity folders = FolderScreens.folderList("Photos", "Music", "Docs");
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        FolderScreens.rowMenu(list, "Photos", R.id.remove);
        Activity pane = Host.open(Host.nextStarted(folders));
        pane.findViewById(R.id.bt_clear).performClick();
        confirm();
        Host.waitFor(() -> photos.list().length == 0);

        new File(photos, "c.jpg").createNewFile();
        pane.findViewById(R.id.bt_disconnect).performClick();
        confirm();
        Host.waitFor(() -> uSyncLib.getFolders().length == 2 && !texts(list).contains("Photos"));
        assertTrue(new File(photos, "c.jpg").exists());
        assertTrue(pane.isFinishing());

        FolderScreens.rowMenu(list, "Docs", R.id.delete_from_all);
        confirm();
        Host.waitFor(() -> uSyncLib.getFolders().length == 1 && !texts(list).contains("Docs"));
        assertEquals(new File(photos.getParentFile(), "Music").getPath(), uSyncLib.getFolders()[0].folder);
        assertTrue(texts(list).contains("Music"));
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
