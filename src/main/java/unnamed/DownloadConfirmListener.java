/*
 * Handles the confirm button of the download dialog from FolderPaneFragment.confirmDownload, which
 * offers it only when the selection counts at least one file.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.ActionMode;

import java.io.File;
import java.util.ArrayList;

/**
 * On confirm, passes each selected path to syncNodes. The event is logged and the action mode
 * closed.
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private SyncFolder folder;
    private ArrayList<String> paths;
    private ActionMode mode;

    DownloadConfirmListener(ArrayList<String> arrayList, SyncFolder syncFolder, ActionMode actionMode) {
        this.paths = arrayList;
        this.folder = syncFolder;
        this.mode = actionMode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        for (String string : this.paths) {
            SyncController.getInstance().syncNodes(this.folder, string);
        }
        // One path logs its full file; several paths log one event with no file.
        if (this.paths.size() == 1) {
            UsageStats.logFileEvent(new File(this.folder.folderPath + this.paths.get(0)), FileEvent.DOWNLOAD, null);
        } else {
            UsageStats.logFileEvent(FileEvent.DOWNLOAD, null);
        }
        // The review count receives a fixed size value, not the sizes summed for the dialog.
        ReviewManager.getInstance().onFileAction(FileAction.DOWNLOAD_FILE, Long.valueOf(11534336L));
        this.mode.finish();
    }
}
