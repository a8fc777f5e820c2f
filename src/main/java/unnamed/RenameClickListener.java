/*
 * On a click in the rename dialog, checks the typed device name. A valid name registers
 * syncRefreshListener and sends the name to the core service in a message carrying a reply
 * messenger. An invalid name reopens the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.EditText;

import com.brinodex.sync.utils.Utils;

final class RenameClickListener implements DialogInterface.OnClickListener {
    private DeviceSyncFragment owner;
    private EditText nameInput;

    RenameClickListener(DeviceSyncFragment fragment, EditText input) {
        owner = fragment;
        nameInput = input;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        // The typed name is kept on the fragment even when invalid. An invalid name opens the
        // dialog again.
        owner.newName = name;
        if(Utils.validateName(name)) {
            // The refresh listener is registered before the send so it is in place to apply
            // newName when a reply arrives.
            owner.syncService.addCallback(owner.syncRefreshListener, false);
            SyncController service = owner.syncService;
            // Nothing is sent when the bridge, its listeners or its connection is missing, but the
            // callback stays registered in that case.
            if(service.coreBridge != null) {
                CoreServiceClient client = service.coreBridge;
                if(client.listeners != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("new_device_name", name);
                        Message message = Message.obtain(null, 51, 0, 0);
                        message.setData(bundle);
                        // replyTo is built on the client's listeners handler, so the service's
                        // answer is delivered there.
                        message.replyTo = new Messenger(client.listeners);
                        if(client.isConnected()) {
                            client.messenger.send(message);
                        }
                    } catch(RemoteException e) {
                    }
                }
            }
        } else {
            owner.showRenameDialog();
        }
    }
}
