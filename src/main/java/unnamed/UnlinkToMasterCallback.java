/*
 * Handles the reply to the folders refresh that DeviceLinkingController.onLinkFinished requests.
 * On failure it shows the error with a retry and resets the linker. Otherwise it branches on
 * linkAsMaster: it registers relinkCallback before setSecret, or unlinkCallback before
 * refreshFolder, and both use the stored link.
 */
package unnamed;

import android.os.Bundle;

final class UnlinkToMasterCallback extends MessageListener {
    final DeviceLinkingController controller;
    UnlinkToMasterCallback(DeviceLinkingController linkingController, Object value) {
        super(value);
        controller = linkingController;
    }

    @Override
    public final void onMessage(AppSettings data) {
        SyncController.getInstance().removeCallback(this);

        if (!data.flag) {
            Logger.warn("BTSync - LinkingDeviceBehavior", "[unlinkToMasterResponse] result is false");
        }

        // data.second must be a Bundle whatever the success value.
        int error = ((Bundle) data.second).getInt("error_code", 0);

        // && binds before ||, so a false result always fails. With a true result, error_code 100
        // or 0 continues and any other positive code fails.
        if (!data.flag || error > 0 && error != 100) {
            Dialogs.hideProgress();
            SyncUIController.getInstance();
            SyncUIController.showDialog(error, new RetryUnlinkListener(this));
            DeviceLinker.getInstance().reset();
            return;
        }

        if (controller.linkAsMaster) {
            controller.deviceManager.addCallback(controller.relinkCallback, false);
            controller.deviceManager.setSecret(controller.linkedDevice);
        } else {
            controller.deviceManager.addCallback(controller.unlinkCallback, false);
            SyncController.getInstance().refreshFolder(controller.linkedDevice);
        }
    }
}
