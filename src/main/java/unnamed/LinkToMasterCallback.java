package unnamed;

import android.os.Bundle;

final class LinkToMasterCallback extends MessageListener {
    LinkToMasterCallback(Object type) {
        super(type);
    }

    @Override
    public final void onMessage(AppSettings data) {
        SyncController.getInstance().addCallback(this);

        // A false result, or a positive error_code, resets the linker. An absent error_code reads
        // as 0. When the result is true, data.data must be a Bundle.
        if (!data.success) {
            Logger.warn("BTSync - LinkingDesktopBehavior", "[linkToMasterCallback] result is false");
            DeviceLinker.getInstance().reset();
        } else {
            int error = ((Bundle) data.data).getInt("error_code", 0);
            if (error > 0) {
                SyncUIController.getInstance();
                SyncUIController.showDialog(error, null);
                DeviceLinker.getInstance().reset();
            }
        }
    }
}
