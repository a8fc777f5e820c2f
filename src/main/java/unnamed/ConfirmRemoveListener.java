/*
 * Confirm action of the remove-folder dialog. It clears the fragment's folderEntry before deleting
 * the folder through the SyncController singleton, so the timer task and the toggle button stop
 * using the removed entry. Then it closes the fragment.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    private RemoveFolderClickListener owner;

    ConfirmRemoveListener(RemoveFolderClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SyncFolder folderEntry = this.owner.fragment.folderEntry;
        this.owner.fragment.folderEntry = null;

        SyncController.getInstance().deleteSyncFolder(folderEntry, false);

        this.owner.fragment.closeFragment();
    }
}
