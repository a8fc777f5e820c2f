package unnamed;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    private DeviceLinkingController controller;

    PositiveClickListener(DeviceLinkingController linkingController) {
        controller = linkingController;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With managed folders, linking is cancelled and the conflict screen opened. With none, connecting
        // proceeds.
        if (controller.linkedDevices.size() > 0) {
            controller.linkCallback.cancel();
            PendingMessageQueue.getInstance().enqueue(new ActivityCallbackAction(new OpenLibraryAction()));
        } else {
            controller.finishLinking();
        }
    }
}
