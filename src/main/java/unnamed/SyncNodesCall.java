/*
 * Core request that passes a node string for one folder to uSyncLib.syncNodes and adds nothing to
 * the reply extras.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class SyncNodesCall extends CoreRequest {

    private FolderId folderId;
    private String nodeAddress;

    SyncNodesCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final FolderId folderId, final String nodes) {
        super(executor, 121, responseDestination);
        this.folderId = folderId;
        nodeAddress = nodes;
    }

    @Override
    public final void execute() {
        uSyncLib.syncNodes(folderId, nodeAddress);
    }

}
