/*
 * Opens a ShareBackupFragment for a folder. The fragment gets the folder's path, its display name
 * and whether its sync type is ReadOnly. It opens through the framework fragment manager, not the
 * support one, under the tag share.
 */
package unnamed;

import android.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

final class ShareDialogAction extends ActivityAction {
    private SyncFolder folder;

    ShareDialogAction(SyncFolder syncFolder) {
        this.folder = syncFolder;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        ShareBackupFragment shareBackupFragment = new ShareBackupFragment(this.folder.folderPath, this.folder.getDisplayName(), this.folder.syncType == StorageType.ReadOnly);
        FragmentManager fragmentManager = activity.getFragmentManager();
        shareBackupFragment.show(fragmentManager, "share");
    }
}
