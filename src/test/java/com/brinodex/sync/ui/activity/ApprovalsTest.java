package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.row;
import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderUserEntry;
import com.brinodex.sync.service.ShadowUSyncLib;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.AppSettings;

/**
 * Two peers ask for a folder; the toolbar's counter opens the requests by the senders' names,
 * approving one makes it a user of the folder, denying the other drops it, and the list empties.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    @Test
    public void approvesOneRequestAndDeniesTheOther() throws Exception {
        File photos = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Photos");
        photos.mkdirs();
        CoreService.addSyncFolder(photos.getPath(), "", 2, true, true);
        long folder = uSyncLib.getFolders()[0].getFolderId().value();
        ShadowUSyncLib.receiveRequest(folder, "ID-ALICE", "Alice", "resp-a", 2);
        ShadowUSyncLib.receiveRequest(folder, "ID-BOB", "Bob", "resp-b", 2);
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        Toolbar toolbar = (Toolbar) folders.findViewById(R.id.toolbar_ex);
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.item_queued).isVisible());
        View counter = toolbar.getMenu().findItem(R.id.item_queued).getActionView();
        assertEquals("2", texts(counter).get(0));
        counter.performClick();
        Host.settle(200);

        Activity approvals = Host.open(Host.nextStarted(folders));
        ListView list = (ListView) approvals.findViewById(R.id.list);
        Host.waitFor(() -> texts(list).contains("Alice") && texts(list).contains("Bob"));
        row(list, "Alice").findViewById(R.id.accept_button).performClick();
        Host.waitFor(() -> !texts(list).contains("Alice"));
        FolderUserEntry[] users = uSyncLib.getFolderUsers(uSyncLib.getFolders()[0].getFolderId());
        assertEquals("Alice", users[users.length - 1].name);

        row(list, "Bob").findViewById(R.id.reject_button).performClick();
        View empty = approvals.findViewById(R.id.empty_text);
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(approvals.getString(R.string.no_requests_to_approve), texts(empty).get(0));
        assertEquals(0, uSyncLib.getRequests().length);
        assertEquals(users.length, uSyncLib.getFolderUsers(uSyncLib.getFolders()[0].getFolderId()).length);
    }
}
