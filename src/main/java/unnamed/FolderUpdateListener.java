/*
 * Listens for a service message whose bundle names the watched folder's id; on a match it
 * unregisters itself through the controller and clears that folder's updating flag.
 */
package unnamed;

import android.os.Bundle;

public final class FolderUpdateListener extends MessageListener {

    private SyncController controller;
    private SyncFolder folder;

    public FolderUpdateListener(SyncController client, Object owner, SyncFolder syncfolder) {
        super(owner);
        controller = client;
        folder = syncfolder;
    }

    @Override
    public final void onMessage(AppSettings app) {
        if (((Bundle)app.second).getLong("folder_id") == folder.folderId.value()) {
            controller.removeCallback(this);
            folder.updating.set(false);
        }
    }
}
