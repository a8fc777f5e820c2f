/*
 * On a dialog button click, registers the fragment's disconnectListener with the sync service and
 * then asks that service to refresh its folders.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    private DeviceSyncFragment owner;

    DialogCancelListener(DeviceSyncFragment fragment) {
        owner = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The listener is added before the refresh request, so it is already registered when that
        // request goes out.
        owner.syncService.addCallback(owner.disconnectListener, false);
        owner.syncService.refreshFolders();
    }
}
