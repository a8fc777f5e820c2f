/*
 * Callable that returns CoreService.getTotalSize for the folder id given at construction. The id
 * is stored once and used on every call.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderId;

import java.util.concurrent.Callable;

public final class CoreFolderCallable implements Callable {
    private FolderId folderId;

    public CoreFolderCallable(FolderId folderId) {
        this.folderId = folderId;
    }

    @Override
    public final Object call() {
        return CoreService.getTotalSize(folderId);
    }
}
