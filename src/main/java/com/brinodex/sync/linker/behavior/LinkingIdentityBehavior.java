/*
 * Drives one linking attempt. On start it saves the user's cellular-data preference, forces
 * cellular on and re-enables traffic, then registers a one-shot message listener. It then asks the
 * sync controller either to link to a master or to create a master folder. Each of the three end
 * callbacks (connected, time expired, cancel) puts the saved preference back and re-enables
 * traffic so the restored value takes effect. The saved value lives in a field, so
 * onDeviceConnectingStarted must run before any end callback for the restore to mean anything.
 */
package com.brinodex.sync.linker.behavior;

import android.os.Bundle;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.controllers.SyncUIController;
import com.brinodex.sync.linker.DeviceLinker;
import com.brinodex.sync.utils.PreferencesManager;

public class LinkingIdentityBehavior extends BaseLinkingBehavior {

    private boolean isCellularEnabled;

    @Override
    public void onDeviceConnectingStarted(String linkData, boolean isSecret) {
        // Saved before being overwritten; all three end callbacks restore this value.
        isCellularEnabled = PreferencesManager.getUseCellularData();
        PreferencesManager.setUseCellularData(true);
        SyncController.getInstance().enableTraffic();
        // The listener code is 142 on the secret path and 140 otherwise, matching which request is
        // sent below. It unregisters itself on its first message, so it handles a single reply.
        SyncController.getInstance().registerMessengerListener(new MessageListener
                (isSecret ? 142 : 140) {

            @Override
            public void onHandleMessage(final MessageResultEvent e) {
                SyncController.getInstance().unregisterMessengerListener(this);
                int result = ((Bundle) e.data).getInt("result",0);

                // A positive "result" counts as failure; a missing key reads as 0, which is not a
                // failure. The error is shown only while a context is attached, but the linker is
                // reset either way.
                if (result > 0) {
                    if (LinkingIdentityBehavior.this.context != null) {
                        SyncUIController.getInstance()
                                .showMasterConnectErrorMessage(result, null);
                    }
                    DeviceLinker.getInstance().reset();
                }
            }
        });

        if(!isSecret)
            SyncController.getInstance().linkToMaster(linkData, true);
        else
            SyncController.getInstance().createMasterFolder(linkData);
    }

    @Override
    public void onDeviceConnected(String message) {
        PreferencesManager.setUseCellularData(isCellularEnabled);
        SyncController.getInstance().enableTraffic();
    }

    @Override
    public void onTimeExpired() {
        PreferencesManager.setUseCellularData(isCellularEnabled);
        SyncController.getInstance().enableTraffic();
    }

    @Override
    public void onCancel() {
        PreferencesManager.setUseCellularData(isCellularEnabled);
        SyncController.getInstance().enableTraffic();
    }

}
