/*
 * Default behavior when the stored identity preference is true. For a non-secret link, it asks the
 * service to link to the master and waits for message 140, resetting the linker if that reply
 * carries an error. A secret link only records its values. Connect and expiry are shown as toasts
 * naming the device.
 */
package com.brinodex.sync.service;

import android.os.Bundle;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;

public class LinkingDeviceBehavior extends ILinkingBehavior {

    private MessageListener linkListener;

    private void removeLinkListener() {
        if (linkListener != null) {
            SyncController.getInstance().unregisterMessengerListener(linkListener);
            linkListener = null;
        }
    }

    @Override
    public void onDeviceConnected(String peerId) {
        if (context != null) {
            AlertManager.showLongToast(context, String.format(context.getString(R.string.device_is_linked), getDeviceName()));
        }
    }

    @Override
    public void onTimeExpired() {
        removeLinkListener();
        if (context != null) {
            AlertManager.showLongToast(context, String.format(context.getString(R.string.device_is_not_linked), getDeviceName()));
        }
    }

    @Override
    public void onCancel() {
        removeLinkListener();

    }

    @Override
    public void onDeviceConnectingStarted(String link, boolean isSecret) {
        super.onDeviceConnectingStarted(link, isSecret);
        if (!isSecret) {
            // The listener is stored so that expiry or cancel can remove it, and it removes itself
            // on its reply. Only a positive result code counts as an error; it is shown through
            // the UI controller, and then the linker resets, which cancels this behavior.
            SyncController.getInstance().registerMessengerListener(linkListener = new MessageListener(140) {
                @Override
                public void onHandleMessage(MessageResultEvent e) {
                    SyncController.getInstance().unregisterMessengerListener(this);

                    Bundle event = (Bundle) e.data;

                    int errorCode = event.getInt("result", 0);
                    if (errorCode > 0) {
                        SyncUIController.getInstance().showMasterConnectErrorMessage(errorCode, null);
                        DeviceLinker.getInstance().reset();
                    }
                }
            });
            // The second argument is false here, while LinkingIdentityBehavior passes true.
            SyncController.getInstance().linkToMaster(link, false);
        }
    }
}
