package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.ui.activity.FolderScreens.texts;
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
 * J8: the row's Remove opens the folder's pane, whose Disconnect asks, then has the engine drop
 * the folder (msg 3) while its files stay; the pane closes and the list drops the row.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveFolderTest {

    @Test
    public void disconnectsTheFolderFromThisDevice() throws Exception {
        File photos = FolderScreens.folder("Photos", false, "a.jpg");
        FolderScreens.folder("Music", false);
        Activity folders = FolderScreens.folderList("Photos", "Music");
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        FolderScreens.rowMenu(list, "Photos", R.id.remove);
        Activity pane = Host.open(Host.nextStarted(folders));
        pane.findViewById(R.id.bt_disconnect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> uSyncLib.getFolders().length == 1 && !texts(list).contains("Photos"));
        assertEquals(new File(photos.getParentFile(), "Music").getPath(), uSyncLib.getFolders()[0].folder);
        assertTrue(new File(photos, "a.jpg").exists());
        assertTrue(pane.isFinishing());
        assertTrue(texts(list).contains("Music"));
    }
}
