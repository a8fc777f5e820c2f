/*
 * Handles the refreshFolder reply in the non-master path. On a false result or a positive
 * error_code it hides progress, shows the error dialog with a retry that restarts through
 * masterCallback, and resets the linker.
 */
package unnamed;

import android.os.Bundle;

final class LinkToDeviceCallback extends MessageListener {
    final DeviceLinkingController controller;
    LinkToDeviceCallback(DeviceLinkingController linkingController, Object value) {
        super(value);
        controller = linkingController;
    }

    @Override
    public final void onMessage(AppSettings data) {
        // data.second is cast before the success check, so even a failed response must carry a
        // Bundle.
        Bundle bundle = (Bundle) data.second;
        // Removed before the checks, so any retry has to register a listener again.
        SyncController.getInstance().removeCallback(this);

        if (!data.flag) {
            Logger.warn("BTSync - LinkingDeviceBehavior", "[linkToMasterResponse] result is false");
        }

        // An absent error_code reads as 0, which counts as success when the result is true.
        int error = bundle.getInt("error_code", 0);

        if (!data.flag || error > 0) {
            Dialogs.hideProgress();
            SyncUIController.getInstance();
            SyncUIController.showDialog(error, new RetryLinkListener(this));
            DeviceLinker.getInstance().reset();
        }
    }
}
