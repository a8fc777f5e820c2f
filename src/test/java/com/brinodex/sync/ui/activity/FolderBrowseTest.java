package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.ui.activity.FolderScreens.editText;
import static com.brinodex.sync.ui.activity.FolderScreens.position;
import static com.brinodex.sync.ui.activity.FolderScreens.tap;
import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.ListView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Tapping a folder row lists its files; a subfolder opens and Back returns, a file opens in a
 * viewer, two selected files are shared, a selected file is deleted here (msg 52) and a subfolder
 * is created, an empty name being refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowseTest {

    @Test
    public void browsesOpensSharesDeletesAndCreates() throws Exception {
        File photos = FolderScreens.folder("Photos", false, "a.jpg", "b.jpg", "sub/c.txt");
        Activity folders = FolderScreens.folderList("Photos");
        tap((ListView) folders.findViewById(R.id.folders_list), "Photos");
        Activity browser = Host.open(Host.nextStarted(folders));
        ListView files = (ListView) browser.findViewById(R.id.tab_transfer).findViewById(R.id.browser_list);
        Host.waitFor(() -> texts(files).contains("b.jpg"));
        tap(files, "sub");
        Host.waitFor(() -> texts(files).contains("c.txt"));
        browser.onBackPressed();
        Host.waitFor(() -> texts(files).contains("a.jpg"));

        tap(files, "a.jpg");
        Intent view = Host.nextStarted(browser);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertEquals(new File(photos, "a.jpg").getPath(), view.getData().getPath());

        selectAndChoose(files, R.string.share, "a.jpg", "b.jpg");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, Host.nextStarted(browser).getAction());

        selectAndChoose(files, R.string.remove, "b.jpg");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !new File(photos, "b.jpg").exists() && !texts(files).contains("b.jpg"));
        assertTrue(new File(photos, "a.jpg").exists());

        shadowOf(browser).clickMenuItem(R.id.action_new_folder);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> browser.getString(R.string.empty_folder_name).equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        editText(named.getWindow().getDecorView()).setText("New");
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> new File(photos, "New").isDirectory() && texts(files).isEmpty());
        browser.onBackPressed();
        Host.waitFor(() -> texts(files).contains("New"));
    }

    /** Checks the rows, as long presses do, and picks the selection's action with the title. */
    static void selectAndChoose(ListView list, int title, String... names) {
        for (String name : names)
            list.setItemChecked(position(list, name), true);
        Menu menu = ((ActionMode) ReflectionHelpers.getField(list, "mChoiceActionMode")).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(list.getContext().getString(title)))
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
    }
}
