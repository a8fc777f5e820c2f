/*
 * Callable that asks CoreService.updateSyncFile about a path in the given folder, passing the flag
 * through. It wraps the raw result in a SyncFileEntry for callers.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class FolderCallable implements Callable {
    private SyncFolder folder;
    private String path;
    private boolean flag;

    public FolderCallable(SyncFolder folder, String path, boolean flag) {
        this.folder = folder;
        this.path = path;
        this.flag = flag;
    }

    @Override
    public final Object call() {
        return new SyncFileEntry(CoreService.updateSyncFile(folder.folderId, path, flag));
    }
}
