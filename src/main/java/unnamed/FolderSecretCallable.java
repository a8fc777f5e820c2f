/*
 * Callable that removes the given node from the folder through CoreService.removeNode and returns
 * null. The folder id and the node are fixed at construction.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderId;

import java.util.concurrent.Callable;

public final class FolderSecretCallable implements Callable {
    private FolderId folderId;
    private String node;

    public FolderSecretCallable(FolderId folderId, String node) {
        this.folderId = folderId;
        this.node = node;
    }

    @Override
    public final Object call() {
        CoreService.removeNode(folderId, node);
        return null;
    }
}
