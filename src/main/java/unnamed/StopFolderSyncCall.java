/*
 * Core request that stops syncing one folder and returns the library's boolean outcome as
 * "result".
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class StopFolderSyncCall extends CoreRequest {

    private FolderId folderId;

    StopFolderSyncCall(final ServiceCommandExecutor service, final Messenger responseDestination, final FolderId folderId) {
        super(service, 108, responseDestination);
        this.folderId = folderId;
    }

    @Override
    public final void execute() {
        // The reply reports whatever stopFolderSyncing returns, so false reaches the caller
        // unchanged.
        boolean result = uSyncLib.stopFolderSyncing(this.folderId);

        extras.putBoolean("result", result);
    }

}
