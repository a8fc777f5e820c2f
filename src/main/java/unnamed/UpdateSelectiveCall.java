/*
 * Core request that turns selective sync on or off for one folder and returns the library's error
 * code and updated folder entry, keeping the caller's requestId.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.utils.FolderEntryResult;

final class UpdateSelectiveCall extends CoreRequest {

    private FolderId folderId;
    private boolean selective;

    UpdateSelectiveCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final int requestId, final FolderId folderId, final boolean isSelective) {
        super(executor, 118, responseDestination, requestId);
        this.folderId = folderId;
        selective = isSelective;
    }

    @Override
    public final void execute() {
        FolderEntryResult r = uSyncLib.updateFolderSelective(folderId, selective);
        extras.putInt("error_code", r.errorCode);
        // The id comes from the request's folderId, not from the returned entry, so it is present
        // even when r.entry is null.
        extras.putLong("folder_id", folderId.value());
        // putFolder receives r.entry as returned, null included.
        this.putFolder(r.entry);
        // result is true whatever error_code holds.
        extras.putBoolean("result", true);
    }

}
