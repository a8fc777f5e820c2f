package unnamed;

import android.os.Bundle;

final class LinkToMasterCallback extends MessageListener {
    LinkToMasterCallback(Object type) {
        super(type);
    }

    @Override
    public final void onMessage(AppSettings data) {
        SyncController.getInstance().removeCallback(this);

        // A false result, or a positive error_code, resets the linker. An absent error_code reads
        // as 0. When the result is true, data.second must be a Bundle.
        if (!data.flag) {
            Logger.warn("BTSync - LinkingDesktopBehavior", "[linkToMasterCallback] result is false");
            DeviceLinker.getInstance().reset();
        } else {
            int error = ((Bundle) data.second).getInt("error_code", 0);
            if (error > 0) {
                SyncUIController.getInstance();
                SyncUIController.showDialog(error, null);
                DeviceLinker.getInstance().reset();
            }
        }
    }
}
