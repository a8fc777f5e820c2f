/*
 * Core request that links to or unlinks from a master key through uSyncLib.linkToMaster. It then
 * returns the library's code, the unlink flag and the full folder list.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderEntry;
import com.brinodex.sync.service.uSyncLib;

final class LinkToMasterCall extends CoreRequest {
    private String masterKey;
    private boolean unlink;
    private boolean force;

    LinkToMasterCall(final ServiceCommandExecutor executor, final Messenger responseDestination, final String key, final boolean isUnlink, final boolean isForce) {
        super(executor, 140, responseDestination);
        masterKey = key;
        unlink = isUnlink;
        force = isForce;
    }

    @Override
    public final void execute() {
        new StringBuilder("try to connect to master folder: ").append(masterKey).append("  unlink: ").append(unlink)
                .append("  force: ").append(force);
        final int result = uSyncLib.linkToMaster(masterKey, unlink, force);
        extras.putInt("error_code", result);
        extras.putBoolean("unlink", unlink);
        // The folder list is read after the link call, so the reply shows the state that call left
        // behind.
        final FolderEntry[] folders = uSyncLib.getFolders();
        this.putFolders(folders);
        // result is true whatever code came back; callers must read error_code to see whether
        // linking succeeded.
        extras.putBoolean("result", true);
    }

}
