/*
 * Passes a backup toggle change on one folder row to the adapter's backupCallback, along with that
 * row's folder and the new checked state. Nothing happens if the callback is null at click time.
 */
package unnamed;

import android.widget.CompoundButton;

final class BackupCheckListener implements CompoundButton.OnCheckedChangeListener {
    private FolderListAdapter backupFolderAdapter1;
    private SyncFolder backupFolder1;

    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if(backupFolderAdapter1.backupCallback != null) {
            backupFolderAdapter1.backupCallback.invoke(backupFolder1, checked);
        }

    }

    BackupCheckListener(FolderListAdapter adapter, SyncFolder folder) {
        backupFolderAdapter1 = adapter;
        backupFolder1 = folder;
    }
}
