/*
 * Open button handler. It passes the fragment's folder path to SyncUIController.openBackupDialog
 * with false as the second argument, so folderEntry must be non-null when tapped.
 */
package unnamed;

import android.view.View;

final class OpenFolderClickListener implements View.OnClickListener {
    private BackupViewFragment fragment;

    OpenFolderClickListener(BackupViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SyncUIController syncUIController = this.fragment.folderActions;
        SyncUIController.openBackupDialog(this.fragment.folderEntry.folderPath, false);
    }
}
