package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.uSyncLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import unnamed.AppSettings;

/**
 * The floating menu's "add by key" asks for a name and a key, refuses an empty name, and the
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

    /**
     * A location picked through the add dialog's folder picker stays picked when the screen is
     * recreated, as on a rotation: the folder is then added under the picked folder, not under the
     * default download folder.
     */
    @Test
    public void keepsThePickedLocationWhenTheScreenIsRecreated() throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Intent intent = Host.nextStarted(Host.launch());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Host.settle(1000);
        screen.get().findViewById(R.id.action_add_link).performClick();
        Host.settle(300);

        // The folder picker returns the folder the user chose, Photos/Trip in the download
        // folder; the dialog then adds the folder under Photos.
        File picked = new File(AppSettings.getDownloadPath(), "Photos/Trip");
        picked.mkdirs();
        addDialog(screen.get()).onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("folder", picked.getPath()));
        screen.recreate();
        Host.settle(300);

        AlertDialog dialog = (AlertDialog) addDialog(screen.get()).getDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Shared");
        ((EditText) dialog.findViewById(R.id.secret_edit)).setText(KEY);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> uSyncLib.getFolders().length == 1);
        assertEquals(new File(picked.getParentFile(), "Shared").getPath(), uSyncLib.getFolders()[0].folder);
    }

    /**
     * In the folder picker the add dialog's browse button opens, tapping a folder lists what that
     * folder holds.
     */
    @Test
    public void thePickerListsATappedFolder() throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        // The device's storage is mounted and holds a folder with a file in it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "A");
        folder.mkdirs();
        new File(folder, "inner.txt").createNewFile();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        Host.settle(1000);
        folders.findViewById(R.id.action_add_folder).performClick();
        Host.settle(300);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) ((AppCompatActivity) folders).getSupportFragmentManager().findFragmentByTag("create")).getDialog();
        dialog.findViewById(R.id.browse_button).performClick();
        Host.settle(300);

        // With a single storage the storage chooser goes straight on to that storage's files.
        Activity storages = Host.open(Host.nextStarted(folders));
        Activity picker = Host.open(Host.nextStarted(storages));
        ListView files = (ListView) picker.findViewById(R.id.filelist);
        View row = Host.row(files, "A");
        files.performItemClick(row, files.getPositionForView(row), 0);
        Host.settle(300);
        assertEquals(Arrays.asList("inner.txt"), texts(files));
    }

    /** The add dialog the floating menu opened on the screen. */
    private static DialogFragment addDialog(Activity screen) {
        return (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("missiles");
    }
}
