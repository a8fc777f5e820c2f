package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import unnamed.AppSettings;

/**
 * J3: the floating menu's "add by key" asks for a name and a key, refuses an empty name, and the
 * engine then holds the folder under that key, which the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFolderTest {

    private static final String KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ2345672";

    @Test
    public void addsAFolderByItsKey() throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        Host.settle(1000);
        folders.findViewById(R.id.action_add_link).performClick();
        Host.settle(300);
        DialogFragment add = (DialogFragment) ((AppCompatActivity) folders).getSupportFragmentManager().findFragmentByTag("missiles");
        AlertDialog dialog = (AlertDialog) add.getDialog();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        assertEquals(folders.getString(R.string.empty_folder_name), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.name)).setText("Shared");
        ((EditText) dialog.findViewById(R.id.secret_edit)).setText(KEY);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        Host.waitFor(() -> uSyncLib.getFolders().length == 1 && texts(list).contains("Shared"));
        assertEquals(KEY, uSyncLib.getFolders()[0].secret);
    }
}
