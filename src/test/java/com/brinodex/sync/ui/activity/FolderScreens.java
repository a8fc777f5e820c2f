package com.brinodex.sync.ui.activity;

import static com.brinodex.sync.Host.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.brinodex.sync.Host;
import com.brinodex.sync.R;
import com.brinodex.sync.service.CoreService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import unnamed.AppSettings;

/** The folder list, reached from the launcher after the first run, and what a user does in lists. */
final class FolderScreens {

    /** A folder of the engine's under the app's files, holding the given files ("a/b.txt", "c/"). */
    static File folder(String name, boolean selective, String... files) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        dir.mkdirs();
        for (String file : files) {
            new File(dir, file).getParentFile().mkdirs();
            if (!file.endsWith("/"))
                try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                    out.write(file.getBytes());
                }
        }
        CoreService.addSyncFolder(dir.getPath(), "", 2, true, selective);
        return dir;
    }

    /** Starts the device and the launcher, which opens the folder list; waits for the rows. */
    static Activity folderList(String... rows) throws Exception {
        AppSettings.putBoolean("identity_2.0", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("BTSync_StartActivity", 0).edit().putBoolean("firstrun", false).commit();
        Host.startDevice();
        Activity folders = Host.open(Host.nextStarted(Host.launch()));
        ListView list = (ListView) folders.findViewById(R.id.folders_list);
        Host.waitFor(() -> texts(list).containsAll(Arrays.asList(rows)));
        return folders;
    }

    /** Picks an item of the row's menu, as the user opens it. */
    static void rowMenu(ListView list, String name, int item) {
        list.getChildAt(position(list, name) - list.getFirstVisiblePosition()).findViewById(R.id.actions_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    static void tap(ListView list, String name) {
        int position = position(list, name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The list position of the shown row that shows the name. */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name))
                return list.getFirstVisiblePosition() + i;
        throw new AssertionError("no row " + name + " in " + texts(list));
    }


    static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (editText(((ViewGroup) view).getChildAt(i)) != null)
                return editText(((ViewGroup) view).getChildAt(i));
        return null;
    }
}
