/*
 * Core request that asks uSyncLib to create an unmanaged folder at a path with the given access
 * type, encryption and selective settings. It returns the library's error code and, when an entry
 * was made, its id and folder data.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.uSyncLib;
import com.brinodex.sync.utils.FolderEntryResult;

final class CreateUnmanagedFolderCall extends CoreRequest {
    private String path;
    private int accessType;
    private boolean encrypted;
    private boolean selective;

    CreateUnmanagedFolderCall(final ServiceCommandExecutor service, final Messenger responseDestination, final String path, final int accessType, final boolean encrypted,
                              final boolean selective) {
        super(service, 152, responseDestination);
        this.path = path;
        this.accessType = accessType;
        this.encrypted = encrypted;
        this.selective = selective;
    }

    @Override
    public final void execute() {
        final FolderEntryResult result = uSyncLib.createUnmanagedFolder(path, accessType, encrypted, selective);
        // error_code is always put, even when creation succeeded.
        extras.putInt("error_code", result.errorCode);
        // folder_id and the folder data are put only when the library returned an entry.
        if (result.entry != null) {
            extras.putLong("folder_id", result.entry.getFolderId().value());
            putFolder(result.entry);
        }
        // The log shows id 0 when no entry was created.
        Logger.log("BTSync - CoreService", String.format("[createUnmanagedFolder] code=%d id=%d", result.errorCode, result.entry != null ? result.entry.getFolderId().value() : 0L));
        // result is true exactly when an entry exists, so callers can test this flag instead of
        // decoding error_code.
        extras.putBoolean("result", result.entry != null);
    }

}
