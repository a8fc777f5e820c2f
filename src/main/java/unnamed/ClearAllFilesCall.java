/*
 * Core request that clears every file of one folder through uSyncLib.clearAllFiles and then
 * reports completion in the reply extras.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class ClearAllFilesCall extends CoreRequest {

    private FolderId folderId;

    ClearAllFilesCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final FolderId folderId) {
        super(executor, 148, responseDestination);
        this.folderId = folderId;
    }

    @Override
    public final void execute() {
        uSyncLib.clearAllFiles(folderId);
        // "result" is set to true whenever clearAllFiles returns; the library reports no status
        // here.
        extras.putBoolean("result", true);
    }

}
