package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.row;
import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import unnamed.AppSettings;

/**
 * The main screen lists the folders the engine holds, and pausing or resuming one from its row
 * reaches the engine and shows in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersActivityTest {

    @Test
    public void listsTheEngineFoldersAndPausesOne() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[] { "Photos", "Music" }) {
            new File(files, name).mkdirs();
            CoreService.addSyncFolder(new File(files, name).getPath(), "", 2, true, true);
        }
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        Host.waitFor(() -> texts(list).contains("Photos") && texts(list).contains("Music"));

        String paused = folders.getResources().getStringArray(R.array.sync_states)[5];
        pauseOrResume(list, "Photos");
        Host.waitFor(() -> uSyncLib.getFolders()[0].isPaused && rowShows(list, "Photos", paused));
        assertFalse(rowShows(list, "Music", paused));

        pauseOrResume(list, "Photos");
        Host.waitFor(() -> !uSyncLib.getFolders()[0].isPaused && !rowShows(list, "Photos", paused));
    }

    /** The row's menu, as the user opens it, and its pause/resume item. */
    private static void pauseOrResume(ListView list, String name) {
        row(list, name).findViewById(R.id.actions_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pause_resume));
    }

    private static boolean rowShows(ListView list, String name, String status) {
        return texts(row(list, name)).stream().anyMatch(t -> t.contains(status));
    }
}
