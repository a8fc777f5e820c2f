/*
 * Retry button for a failed create-master response. It shows the switching-devices progress,
 * re-registers the controller's masterCallback and requests status, so DeviceLinkingInit can run
 * again.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryCreateListener implements DialogInterface.OnClickListener {
    private CreateMasterResponse owner;

    RetryCreateListener(CreateMasterResponse createMasterResponse) {
        owner = createMasterResponse;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PendingMessageQueue.getInstance().enqueue(new ShowMessageAction());
        SyncController.getInstance().addCallback(owner.controller.masterCallback, false);
        SyncController.getInstance().requestStatus();
    }
}
