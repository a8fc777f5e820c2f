/*
 * Cancel button of the unlinked dialog. Rather than only closing the dialog, it shows switching
 * progress, re-registers masterCallback and requests status.
 */
package unnamed;

import android.content.DialogInterface;

final class ReturnToLinkListener implements DialogInterface.OnClickListener {
    private ShowConfirmAction owner;

    ReturnToLinkListener(ShowConfirmAction action) {
        owner = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PendingMessageQueue.getInstance().enqueue(new ShowMessageAction());
        SyncController.getInstance().addCallback(owner.controller.masterCallback, false);
        SyncController.getInstance().requestStatus();
    }
}
