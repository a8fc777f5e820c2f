/*
 * Retry button for a failed relink refresh. Like the other retry listeners, it shows switching
 * progress, re-registers masterCallback and then requests status.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryLinkListener implements DialogInterface.OnClickListener {
    private LinkToDeviceCallback owner;

    RetryLinkListener(LinkToDeviceCallback linkToDeviceCallback) {
        owner = linkToDeviceCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PendingMessageQueue.getInstance().enqueue(new ShowMessageAction());
        SyncController.getInstance().addCallback(owner.controller.masterCallback, false);
        SyncController.getInstance().requestStatus();
    }
}
