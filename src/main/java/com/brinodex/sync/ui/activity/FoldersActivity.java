/*
 * Hosts the folder list fragment and tracks which folder, if any, is open in the right-hand pane,
 * along with the kind of view shown there. onFolderAdded and onFolderRemoved record the folder and
 * view kind, register an action on the EventRegistry and refresh the list. Both values go into the
 * saved state. On recreation, onCreate checks whether the EventRegistry is enabled: if not, it
 * replays the folder event; if so, it starts a fragment for result with request code 150 or 151.
 * onActivityResult closes that loop by replaying the event for a non-cancelled result, or by
 * clearing the folder when the result is cancelled.
 */
package com.brinodex.sync.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import unnamed.BackupViewFragment;
import unnamed.BaseFragmentActivity;
import unnamed.BaseSyncFragment;
import unnamed.EventRegistry;
import unnamed.FolderFragmentAction;
import unnamed.FolderInfoAction;
import unnamed.FolderInfoFragment;
import unnamed.FolderListener;
import unnamed.FolderOps;
import unnamed.FolderSyncFragmentAction;
import unnamed.FoldersFragment;
import unnamed.ModeSwitchMap;
import unnamed.FolderSelectPlaceholderFragment;
import unnamed.SerializedPair;
import unnamed.StorageType;
import unnamed.SyncController;
import unnamed.SyncFolder;
import unnamed.SyncUIController;
import unnamed.ViewMode;

public class FoldersActivity extends BaseFragmentActivity
        implements FolderListener
{
    private static String TAG = Utils.getTag("FoldersActivity");
    private FoldersFragment folderListFragment;
    private BaseSyncFragment folderSelectFragment;
    /**
     * Starts at -1, which neither registry state (0 or 1) equals, so the restore branch in
     * onCreate always runs for a new instance.
     */
    private int lastState = -1;

    /**
     * Folder open in the right pane, or null when none is. It is cleared by
     * showFolderSelectFragment, by a cancelled 150/151 result, and after a restore launches a
     * fragment.
     */
    private SyncFolder syncFolder = null;
    private int rightFragmentType = ViewMode.MODE_FOURTH;

    /**
     * Ignores null. The sync flag is true when no folder was open or the open one has a different
     * folderId, and false when the same folder comes in again; it is computed before syncFolder is
     * replaced. The view kind becomes MODE_SECOND.
     */
    public void onFolderRemoved(SyncFolder folder)
    {
        if (folder != null) {
            boolean sync = (this.syncFolder == null) || (!this.syncFolder.folderId.equals(folder.folderId));
            EventRegistry.getInstance().register(new FolderInfoAction(this, folder, sync));
            this.rightFragmentType = ViewMode.MODE_SECOND;
            this.syncFolder = folder;
            if (this.folderListFragment != null)
                this.folderListFragment.refreshList();
        }
    }

    /**
     * Same rules as onFolderRemoved, except that the view kind becomes MODE_FIRST and the folder
     * is stored before the action is registered.
     */
    public void onFolderAdded(SyncFolder folder)
    {
        if (folder != null) {
            boolean sync = (this.syncFolder == null) || (!this.syncFolder.folderId.equals(folder.folderId));
            this.syncFolder = folder;
            EventRegistry.getInstance().register(new FolderFragmentAction(this, folder, sync));
            this.rightFragmentType = ViewMode.MODE_FIRST;
            if (this.folderListFragment != null)
                this.folderListFragment.refreshList();
        }
    }

    public final String getTag()
    {
        return TAG;
    }

    @Override
    public final void setDefaultTitle()
    {
        setTitleOrDefault(R.string.title_folders);
    }

    public static BaseSyncFragment getFolderSelectFragment(FoldersActivity sender) {
        return sender.folderSelectFragment;
    }

    public static BaseSyncFragment setFolderSelectFragment(FoldersActivity sender, BaseSyncFragment fragment) {
        sender.folderSelectFragment = fragment;
        return fragment;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("sync_folder", this.syncFolder);
        // Stored as the type minus one. onCreate indexes ViewMode.values() with this
        // value, so the offset here and that table must stay in step.
        outState.putInt("right_fragment_type", this.rightFragmentType - 1);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // State 0 means the EventRegistry is enabled, and 1 means it is not.
            int state = EventRegistry.getInstance().enabled ? 0 : 1;
            this.syncFolder = ((SyncFolder)savedInstanceState.getParcelable("sync_folder"));
            this.rightFragmentType = ViewMode.values()[savedInstanceState.getInt("right_fragment_type")];
            if ((state != this.lastState)) {
                this.lastState = state;
                if (this.syncFolder != null) {
                    // With the registry disabled, the folder is looked up again by path so the
                    // replayed event carries the current SyncFolder; if the lookup returns null,
                    // both handlers ignore it.
                    if (state == 1) {
                        if (this.rightFragmentType == ViewMode.MODE_FIRST)
                            onFolderAdded(SyncController.getInstance().findFolderByPath(this.syncFolder.folderPath));
                        else if (this.rightFragmentType == ViewMode.MODE_SECOND)
                            onFolderRemoved(SyncController.getInstance().findFolderByPath(this.syncFolder.folderPath));
                    }
                    else {
                        // With the registry enabled, the view kind is mapped through
                        // ModeSwitchMap.modeOrdinals. A value of 1 opens FolderInfoFragment with
                        // request 151. A value of 2 opens BackupViewFragment for a MobileBackup
                        // folder, or FolderOps otherwise, with request 150. Any other value starts
                        // nothing. The folder is passed by path and the field is cleared;
                        // onActivityResult sets it again from the result.
                        SyncFolder folder = this.syncFolder;
                        Class clazz = null;
                        int resultCode = 0;
                        switch (ModeSwitchMap.modeOrdinals[(this.rightFragmentType - 1)]) {
                            case 1:
                                resultCode = 151;
                                clazz = FolderInfoFragment.class;
                                break;
                            case 2:
                                resultCode = 150;
                                if (folder.syncType == StorageType.MobileBackup) {
                                    clazz = BackupViewFragment.class;
                                } else {
                                    clazz = FolderOps.class;
                                }
                                break;
                        }

                        if (clazz != null) {
                            Utils.startFragmentForResult(this, clazz, resultCode, new SerializedPair[] { new SerializedPair("folder", folder.folderPath) });
                        }
                        this.syncFolder = null;
                    }
                }
            }
        }

        // The list fragment is created and added only when none is attached under "ff", so
        // recreation does not stack a second copy; a new one gets the extra parameters as its
        // arguments.
        this.folderListFragment = ((FoldersFragment)getSupportFragmentManager().findFragmentByTag("ff"));
        if (this.folderListFragment == null) {
            this.folderListFragment = new FoldersFragment();
            Bundle data = new Bundle();
            data.putParcelableArray("EXTRA_PARAMS", extraParams.toParcelables());
            this.folderListFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.root, this.folderListFragment, "ff").commit();
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed()
    {
        // Back leaves the screen only when neither the list fragment nor the folder select
        // fragment reports that it can go back; a missing fragment counts as unable.
        if (((this.folderListFragment == null) || (!this.folderListFragment.canGoBack())) && ((this.folderSelectFragment == null) || (!this.folderSelectFragment.canGoBack())))
        {
            if (this.syncFolder != null) {
                int[] ordinals = ModeSwitchMap.modeOrdinals;
            }
            super.onBackPressed();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running instance are passed on to SyncUIController.
        SyncUIController.getInstance().processNewIntent(intent);
    }

    /**
     * Shows the placeholder under "fsf" in the right container, reusing an attached one, and
     * clears the open folder.
     */
    public void showFolderSelectFragment() {
        this.folderSelectFragment = ((FolderSelectPlaceholderFragment)getSupportFragmentManager().findFragmentByTag("fsf"));
        if (this.folderSelectFragment == null) {
            this.folderSelectFragment = new FolderSelectPlaceholderFragment();
        }
        showFragment(this.folderSelectFragment, R.id.right_container, "fsf");
        this.syncFolder = null;
    }

    public void onResume()
    {
        super.onResume();
        // A FolderSyncFragmentAction is registered on every resume while no folder is open.
        if (this.syncFolder == null)
            EventRegistry.getInstance().register(new FolderSyncFragmentAction(this));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 0 is RESULT_CANCELED; for requests 150 and 151 it only clears the open
        // folder. Other results for those requests replay onFolderAdded or onFolderRemoved from
        // the path in the "folder" extra, so data must be non-null there. Every other request goes
        // to the list fragment and then to the superclass.
        if ((resultCode == 0) && ((requestCode == 150) || (requestCode == 151))) {
            this.syncFolder = null;
        }
        else if (requestCode == 150)
            onFolderAdded(SyncController.getInstance().findFolderByPath(data.getStringExtra("folder")));
        else if (requestCode == 151)
            onFolderRemoved(SyncController.getInstance().findFolderByPath(data.getStringExtra("folder")));
        else {
            if (this.folderListFragment != null) {
                this.folderListFragment.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected final void loadFolders() {
        setupDrawer(true, true);
    }
}
