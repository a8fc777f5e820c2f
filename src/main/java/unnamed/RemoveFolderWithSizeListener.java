package unnamed;

import android.content.DialogInterface;

/**
 * On confirm, passes the given folder path to syncNodes. The button index is ignored.
 */
final class RemoveFolderWithSizeListener implements DialogInterface.OnClickListener {
    private SyncFolder folder;
    private String nodeName;

    RemoveFolderWithSizeListener(SyncFolder syncFolder, String string) {
        this.folder = syncFolder;
        this.nodeName = string;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        SyncController.getInstance().syncNodes(this.folder, this.nodeName);
    }
}
