/*
 * Callable that holds every setting for a new invite link. When run, it passes them in order to
 * CoreService.createInviteLink and returns the result. All seven fields are fixed at construction,
 * so each instance always makes the same request. To change the access level, expiration, use
 * limit, flags, message or notify choice, build a new instance.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderId;

import java.util.concurrent.Callable;

public final class FolderCreateCallable implements Callable {
    private FolderId folderId;
    private AccessLevel accessLevel;
    private long expiration;
    private int maxUses;
    private int flags;
    private String message;
    private boolean notify;

    public FolderCreateCallable(FolderId folderId, AccessLevel accessLevel, long expiration, int maxUses, int flags, String message, boolean notify) {
        this.folderId = folderId;
        this.accessLevel = accessLevel;
        this.expiration = expiration;
        this.maxUses = maxUses;
        this.flags = flags;
        this.message = message;
        this.notify = notify;
    }

    @Override
    public final Object call() {
        return CoreService.createInviteLink(folderId, accessLevel, expiration, maxUses, flags, message, notify);
    }
}
