/*
 * Queued by DeviceLinkingController.showUnlinked. It shows a non-cancelable dialog saying the
 * device was unlinked, stores it on the controller for DisconnectAction, then hides progress and
 * shows a long message. Its positive button starts connecting again, and Cancel restarts through
 * masterCallback.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.R;

final class ShowConfirmAction extends ActivityAction {
    final DeviceLinkingController controller;

    ShowConfirmAction(DeviceLinkingController linkingController) {
        controller = linkingController;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        CustomAlertBuilder builder = new CustomAlertBuilder(activity);
        builder.setTitleRes(R.string.linking_device_unlinked_title);
        builder.setMessageText(activity.getString(R.string.linking_device_unlinked_message, controller.getDeviceName())).setCancelable(false)
                .setPositiveButton(R.string.reset_previous_data_message, new UnlinkConfirmListener(activity))
                .setNegativeButton(R.string.labels_cancel, new ReturnToLinkListener(this));
        // create is used before show, instead of builder.show, so the controller keeps the dialog
        // reference.
        controller.dialog = builder.create();
        controller.dialog.show();
        Dialogs.hideProgress();
        Dialogs.showLong(activity, String.format(activity.getString(R.string.linking_device_unlinked), controller.getDeviceName()));
    }
}
