/*
 * Core request that fetches one page of element info for a folder sub-path, starting at position
 * and asking for count items, optionally recursing. It returns the page with its paging values.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.SyncEntry;
import com.brinodex.sync.service.uSyncLib;

final class GetFolderElementsCall extends CoreRequest {

    private FolderId folderId;
    private String subPath;

    private boolean recursive;

    private int position;
    private int count;

    GetFolderElementsCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final int requestId, final FolderId folderId, final String path, final boolean recurseDirectories,
                          final int offset, final int itemsCount) {
        super(executor, 117, responseDestination, requestId);
        this.folderId = folderId;
        subPath = path;
        recursive = recurseDirectories;
        position = offset;
        count = itemsCount;
    }

    @Override
    public final void execute() {
        // For example position 20 and count 10 request the entries from index 20 onward, at most
        // ten of them.
        final SyncEntry[] elements = uSyncLib.getFolderElementsInfo(folderId, subPath, recursive, position, count);
        this.putFolderAndNode(folderId, subPath);
        extras.putInt("position", position);
        // This is the requested count, not elements.length.
        extras.putInt("count", count);
        extras.putParcelableArray("elements", elements);
    }

}
