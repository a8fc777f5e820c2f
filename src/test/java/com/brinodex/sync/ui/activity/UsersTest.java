package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.ui.activity.FolderScreens.tap;
import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.ShadowUSyncLib;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccessLevel;
import unnamed.SyncController;

/**
 * The row's users list shows the folder's users; with a licence a user's details open, and a
 * changed access level reaches the engine (msg 48).
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    @Test
    public void changesAUsersAccess() throws Exception {
        FolderScreens.folder("Photos", false);
        FolderEntry photos = uSyncLib.getFolders()[0];
        uSyncLib.addFolderToMasterDevices(photos.getFolderId().value(), new String[0]);
        ShadowUSyncLib.receiveRequest(photos.getFolderId().value(), "BOBKEY", "Bob", "", AccessLevel.READ_WRITE.ordinal());
        uSyncLib.allowRequest(photos.getFolderId(), "BOBKEY", AccessLevel.READ_WRITE.ordinal());
        Activity folders = FolderScreens.folderList("Photos");
        FolderScreens.rowMenu((ListView) folders.findViewById(R.id.folders_list), "Photos", R.id.users);
        Activity users = Host.open(Host.nextStarted(folders));
        ListView list = (ListView) users.findViewById(R.id.foldersList);
        Host.waitFor(() -> texts(list).contains("Bob"));

        tap(list, "Bob");
        assertNull("no licence, no details", Host.nextStarted(users));
        // The licence flag that msg 149 sets from the engine's answer, which always refuses.
        SyncController.getInstance().isPaused = true;
        tap(list, "Bob");
        Activity details = Host.open(Host.nextStarted(users));
        RadioButton readWrite = (RadioButton) details.findViewById(R.id.user_access_rw);
        Host.waitFor(() -> texts(details.getWindow().getDecorView()).contains("Bob") && readWrite.isChecked());
        details.findViewById(R.id.user_access_ro).performClick();
        Host.waitFor(() -> uSyncLib.getFolderUsers(photos.getFolderId())[1].getAccessType() == AccessLevel.READ_ONLY);
    }
}
