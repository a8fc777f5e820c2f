package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.ui.activity.FolderScreens.position;
import static com.brinodex.sync.ui.activity.FolderScreens.tap;
import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The folder's pane makes the folder selective (msg 23); its files then show as not selected
 * until "Selective sync" on a selected file marks it (msg 21), and the row shows the change.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectiveSyncTest {

    @Test
    public void makesTheFolderSelectiveAndSelectsAFile() throws Exception {
        FolderScreens.folder("Docs", false, "a.txt", "b.txt");
        Activity folders = FolderScreens.folderList("Docs");
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        FolderScreens.rowMenu(list, "Docs", R.id.proptery_or_files);
        Host.settle(200);
        CompoundButton selective = (CompoundButton) folders.findViewById(R.id.autosync);
        selective.performClick();
        Host.waitFor(() -> uSyncLib.getFolders()[0].selective && selective.isChecked());

        tap(list, "Docs");
        Activity browser = Host.open(Host.nextStarted(folders));
        ListView files = (ListView) browser.findViewById(R.id.tab_transfer).findViewById(R.id.browser_list);
        Host.waitFor(() -> texts(files).contains("b.txt"));
        int red = browser.getResources().getColor(R.color.red_primary);
        int black = browser.getResources().getColor(R.color.black_primary);
        assertEquals(red, color(files, "a.txt"));
        FolderBrowseTest.selectAndChoose(files, R.string.selective_sync, "a.txt");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> color(files, "a.txt") == black);
        assertEquals(red, color(files, "b.txt"));
    }

    private static int color(ListView list, String name) {
        return ((TextView) list.getChildAt(position(list, name) - list.getFirstVisiblePosition()).findViewById(R.id.name)).getCurrentTextColor();
    }
}
