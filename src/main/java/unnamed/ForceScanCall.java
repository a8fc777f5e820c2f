/*
 * Core request that makes uSyncLib rescan one folder, keeping the caller's requestId through the
 * four-argument CoreRequest constructor.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class ForceScanCall extends CoreRequest {

    private FolderId folderId;

    ForceScanCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final int requestId, final FolderId folderId) {
        super(executor, 58, responseDestination, requestId);
        this.folderId = folderId;
    }

    @Override
    public final void execute() {

        // Nothing is put into extras.
        uSyncLib.forceScanFolder(folderId);

    }

}
