/*
 * Runs after the confirmation built by FolderPaneFragment.confirmDeleteFromAll, then hands control
 * back to that fragment to refresh what is on screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.brinodex.sync.service.FolderId;

import java.io.File;
import java.util.ArrayList;

/**
 * On confirm, submits one FolderSecretCallable per path through the core bridge, logs the delete, closes
 * the selection mode and reloads the visible items.
 */
final class DeleteFilesFromAllListener implements DialogInterface.OnClickListener {
    private FolderPaneFragment owner;
    private SyncFolder folder;
    private ArrayList<String> paths;
    private ActionMode mode;

    DeleteFilesFromAllListener(FolderPaneFragment folderBrowserFragment, ArrayList<String> arrayList, SyncFolder syncFolder, ActionMode actionMode) {
        this.owner = folderBrowserFragment;
        this.paths = arrayList;
        this.folder = syncFolder;
        this.mode = actionMode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        for (String string : this.paths) {
            SyncController controller = SyncController.getInstance();
            SyncFolder syncFolder = this.folder;
            // Without a core bridge no task is submitted for that path, but the event is still
            // logged and the mode still closed below.
            if (controller.coreBridge != null) {
                CoreServiceClient coreServiceClient = controller.coreBridge;
                FolderId folderId = syncFolder.folderId;
                coreServiceClient.submitTask(new FolderSecretCallable(folderId, string), null, true);
            }
        }
        // A single path is logged with its full file, folderPath plus the relative path; several
        // paths log one event with no file.
        if (this.paths.size() == 1) {
            UsageStats.logFileEvent(new File(this.folder.folderPath + this.paths.get(0)), FileEvent.DELETE, "From All");
        } else {
            UsageStats.logFileEvent(FileEvent.DELETE, "From All");
        }
        // Finishing the action mode first ends the selection; the reload after it is dropped if
        // the list is scrolling or a refresh is pending.
        this.mode.finish();
        this.owner.loadVisibleItems();
    }
}
