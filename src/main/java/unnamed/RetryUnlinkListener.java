/*
 * Retry button for a failed unlink reply. It restarts the identity chain by re-registering
 * masterCallback before the status request and showing switching progress.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryUnlinkListener implements DialogInterface.OnClickListener {
    private UnlinkToMasterCallback owner;

    RetryUnlinkListener(UnlinkToMasterCallback unlinkToMasterCallback) {
        owner = unlinkToMasterCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PendingMessageQueue.getInstance().enqueue(new ShowMessageAction());
        SyncController.getInstance().addCallback(owner.controller.masterCallback, false);
        SyncController.getInstance().requestStatus();
    }
}
