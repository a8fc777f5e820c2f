/*
 * Handles the core-shutdown broadcast by clearing foldersLoaded. After that, a successful folder
 * reply makes loadFolders read saved settings instead of the bundle.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShutdownReceiver
extends BroadcastReceiver {
    ShutdownReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SyncController.getInstance().foldersLoaded = false;
        SyncController.getInstance();
    }
}
