/*
 * Callable that asks CoreService.cancelFileDownload to stop the download of a path within the
 * given folder. It returns null because there is no result.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;

import java.util.concurrent.Callable;

public final class FolderRemoveCallable implements Callable {
    private SyncFolder folder;
    private String path;

    public FolderRemoveCallable(SyncFolder folder, String path) {
        this.folder = folder;
        this.path = path;
    }

    @Override
    public final Object call() {
        CoreService.cancelFileDownload(folder, path);
        return null;
    }
}
