/*
 * Core request that answers with a two-element FolderEntry array under "device_folders".
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.FolderEntry;

final class DeviceFoldersCall extends CoreRequest {
    DeviceFoldersCall(final ServiceCommandExecutor executor, final Messenger responseDestination) {
        super(executor, 141, responseDestination);
    }

    @Override
    public final void execute() {
        // Each entry has only its folder path set; every other field keeps its FolderEntry
        // default.
        final FolderEntry[] folders = new FolderEntry[2];
        folders[0] = new FolderEntry();
        folders[0].folder = "/usr/bin/folder1";
        folders[1] = new FolderEntry();
        folders[1].folder = "/usr/bin/folder2";
        extras.putParcelableArray("device_folders", folders);
    }
}
