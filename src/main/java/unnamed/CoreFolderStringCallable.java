/*
 * Callable that returns CoreService.getNodeSize for the folder id and node string given at
 * construction. Both values are passed through unchanged on each call.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderId;

import java.util.concurrent.Callable;

public final class CoreFolderStringCallable implements Callable {
    private FolderId folderId;
    private String node;

    public CoreFolderStringCallable(FolderId folderId, String node) {
        this.folderId = folderId;
        this.node = node;
    }

    @Override
    public final Object call() {
        return CoreService.getNodeSize(folderId, node);
    }
}
