/*
 * Core request that starts syncing one folder and returns the library's boolean outcome as
 * "result".
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class StartFolderSyncCall extends CoreRequest {

    private FolderId folderId;

    StartFolderSyncCall(final ServiceCommandExecutor service, final Messenger responseDestination, final FolderId folderId) {
        super(service, 107, responseDestination);
        this.folderId = folderId;
    }

    @Override
    public final void execute() {
        // The reply reports whatever startFolderSyncing returns, unlike requests that always put
        // true.
        boolean result = uSyncLib.startFolderSyncing(this.folderId);

        extras.putBoolean("result", result);
    }
}
