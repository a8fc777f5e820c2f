/*
 * Forces uSyncLib to rescan the one folder it was built with.
 */
package unnamed;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.service.uSyncLib;

final class ForceScanFolderRunnable implements Runnable {
	
	private FolderId folder;

    ForceScanFolderRunnable(FolderId folder) {
        this.folder = folder;
    }

	@Override public final void run() {
		uSyncLib.forceScanFolder(this.folder);
	}
}
