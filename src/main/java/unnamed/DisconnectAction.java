/*
 * Queued by DeviceLinkingController.onLinked. On the activity it closes any open confirmation
 * dialog, and it sends message code 38 with a reply messenger when the core service is connected.
 * It then hides progress and shows a long message naming the linked device.
 */
package unnamed;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;

import com.brinodex.sync.R;

final class DisconnectAction extends ActivityAction {
    private DeviceLinkingController controller;

    DisconnectAction(DeviceLinkingController controller1) {
        controller = controller1;
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        // The dialog is dismissed and then dropped, so later checks see null.
        if (controller.dialog != null && controller.dialog.isShowing()) {
            controller.dialog.dismiss();
            controller.dialog = null;
        }
        SyncController syncController = SyncController.getInstance();
        // Without a bridge, or when listeners is null, no message is sent, but the messages below
        // still appear.
        if (syncController.coreBridge != null) {
            CoreServiceClient client = syncController.coreBridge;
            try {
                if (client.listeners != null) {
                    // Replies go to a Messenger wrapping client.listeners, so that handler gets
                    // any answer.
                    Message message = Message.obtain(null, 38, 0, 0);
                    message.replyTo = new Messenger(client.listeners);
                    // The message is built even when disconnected, but it is sent only when
                    // isConnected returns true.
                    if (client.isConnected()) {
                        client.messenger.send(message);
                    }
                }
            } catch (RemoteException e) {
                // the service is gone; nothing to notify
            }
        }
        // This runs whether the send succeeded, was skipped or threw RemoteException.
        Dialogs.hideProgress();
        Dialogs.showLong(activity, activity.getString(R.string.linking_device_linked, controller.getDeviceName()));
    }
}
