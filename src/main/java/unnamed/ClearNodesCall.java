/*
 * Core request that clears the given node string for one folder through uSyncLib.clearNodes, then
 * marks the reply as done.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class ClearNodesCall extends CoreRequest {

    private FolderId folderId;
    private String nodeAddress;

    /**
     * Passes 148 to CoreRequest, the same value ClearAllFilesCall passes.
     */
    ClearNodesCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final FolderId folderId, final String nodes) {
        super(executor, 148, responseDestination);
        this.folderId = folderId;
        nodeAddress = nodes;
    }

    @Override
    public final void execute() {
        uSyncLib.clearNodes(folderId, nodeAddress);
        // Set to true whenever clearNodes returns, since no status comes back.
        extras.putBoolean("result", true);
    }

}
