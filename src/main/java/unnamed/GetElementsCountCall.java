/*
 * Core request that counts the elements under a sub-path of one folder, optionally recursing, and
 * replies with the count.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class GetElementsCountCall extends CoreRequest {

    private FolderId folderId;
    private String subPath;
    private boolean recursive;

    GetElementsCountCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final int requestId, final FolderId folderId, final String path, final boolean recurseDirectories) {
        super(executor, 115, responseDestination, requestId);
        this.folderId = folderId;
        subPath = path;
        recursive = recurseDirectories;
    }

    @Override
    public final void execute() {
        // recursive decides whether nested directories are included in the count.
        final int count = uSyncLib.getElementsCount(folderId, subPath, recursive);
        // The same folder id and sub-path are handed to putFolderAndNode before the count is
        // added.
        this.putFolderAndNode(folderId, subPath);
        extras.putInt("count", count);
    }

}
