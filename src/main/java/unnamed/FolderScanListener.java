/*
 * When a DCIM folder is added while the core is started, queues a forced rescan of that folder in
 * the background; otherwise the event is dropped.
 */
package unnamed;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.FolderId;

public final class FolderScanListener extends DcimChangeObserver {
	
	private CoreService service;

    public FolderScanListener(CoreService folderService) {
        this.service = folderService;
    }

	@Override public final void onDcimFolderAdded(FolderId folder) {
		if (CoreService.isCoreStarted(this.service)) {
            CoreService.runInBackground(new ForceScanFolderRunnable(folder));
        }
	}
}
