/*
 * Default behavior when the stored identity preference is false. Starting an attempt saves the
 * cellular-data setting, forces it on, re-enables traffic and sends the request. Connect, expiry
 * and cancel each restore the saved setting and re-enable traffic. A positive result in the reply
 * shows an error and resets the linker, which calls onCancel on the current behavior and so
 * restores the setting.
 */
package com.brinodex.sync.service;

import android.os.Bundle;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.utils.PreferencesManager;

public class LinkingIdentityBehavior extends ILinkingBehavior {

    // Cellular data setting saved before linking, restored when linking ends
    private boolean isCellularEnabled;

    // Reply listener of the current attempt, removed when the attempt ends
    private MessageListener messageListener;

    private void unregisterMessageListener() {
        if (messageListener != null) {
            SyncController.getInstance().unregisterMessengerListener(messageListener);
            messageListener = null;
        }
    }

    @Override
    public void onDeviceConnected(String peerId) {
        PreferencesManager.setUseCellularData(isCellularEnabled);
        SyncController.getInstance().enableTraffic();
    }

    @Override
    public void onTimeExpired() {
        unregisterMessageListener();
        PreferencesManager.setUseCellularData(isCellularEnabled);
        SyncController.getInstance().enableTraffic();
    }

    @Override
    public void onCancel() {
        unregisterMessageListener();
        PreferencesManager.setUseCellularData(isCellularEnabled);
        SyncController.getInstance().enableTraffic();
    }

    @Override
    public void onDeviceConnectingStarted(String link, boolean isSecret) {
        super.onDeviceConnectingStarted(link, isSecret);
        // The setting is saved before being overwritten, and every restore path writes this value
        // back.
        isCellularEnabled = PreferencesManager.getUseCellularData();
        PreferencesManager.setUseCellularData(true);
        SyncController.getInstance().enableTraffic();
        // The listener is registered before the request goes out. A secret link waits for message
        // 142 and is sent as a master folder creation; any other link waits for 140 and is sent as
        // a link to master.
        SyncController.getInstance().registerMessengerListener(messageListener = new MessageListener(isSecret ? 142 : 140) {
            @Override
            public void onHandleMessage(MessageResultEvent e) {
                SyncController.getInstance().unregisterMessengerListener(this);
                // Cleared so that a later unregisterMessageListener, such as the one from reset's
                // onCancel, skips this already removed listener.
                LinkingIdentityBehavior.this.messageListener = null;

                Bundle event = (Bundle) e.data;

                int errorCode = event.getInt("result", 0);
                if (errorCode > 0) {
                    // The error is shown only when a context is set, but reset runs either way.
                    if (context != null) {
                        SyncUIController.getInstance().showMasterConnectErrorMessage(errorCode, null);
                    }
                    DeviceLinker.getInstance().reset();
                }
            }
        });
        if (!isSecret) {
            SyncController.getInstance().linkToMaster(link, true);
        } else {
            SyncController.getInstance().createMasterFolder(link);
        }
    }
}
