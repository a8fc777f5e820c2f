/*
 * Waits for the result message of a create-only add, unregisters itself, and passes the error code
 * to handleResult. When the message's flag is set and there is only one device, it then checks the
 * created folder's contents. If the folder has more than one entry, the share screen opens.
 * Otherwise the folder may be recorded as the first one created, and it is reported to the hosting
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.brinodex.sync.service.FolderId;

final class UnmanagedFolderListener extends MessageListener {
    private Activity activity;
    private String folderName;
    private AddFolderDialogFragment fragment;

    UnmanagedFolderListener(AddFolderDialogFragment fragment, Object key, String folderName, Activity activity) {
        super(key);
        this.fragment = fragment;
        this.folderName = folderName;
        this.activity = activity;
    }

    @Override
    public final void onMessage(AppSettings message) {
        try {
            SyncController.getInstance().removeCallback(this);
            int code = ((Bundle) message.second).getInt("error_code");
            // The flag check below runs whenever the log line is skipped, which means handleResult
            // returned true or the flag was set.
            if (!AddFolderDialogFragment.handleResult(this.fragment, code, this.folderName, this.activity) && !message.flag) {
                Logger.log("BTSync - AddFolderDialogFragment",
                        String.format("[createUnmanagedFolderListener] result is false. code=%d", Integer.valueOf(code)));
            } else if (message.flag && !SyncController.getInstance().hasMultipleDevices()) {
                SyncFolder folder = SyncController.getInstance().findFolderById(
                        new FolderId(((Bundle) message.second).getLong("folder_id")));
                // If listFiles returns null, both follow-ups are skipped.
                FsFile[] files = FsFile.fromPath(folder.folderPath, false).listFiles();
                if (files != null) {
                    // More than one entry opens sharing; zero or one entries take the other path.
                    if (files.length > 1) {
                        SyncUIController.getInstance();
                        SyncUIController.openFolderShare(folder);
                    } else {
                        // The hosting activity must implement FolderListener; a failed cast is
                        // caught by the catch below.
                        long folderIdValue = folder.folderId.value();
                        // The first-folder id and the share banner flag are set only while
                        // getLastCreatedId returns -1; ShareLinkDialog clears the flag again.
                        if (Logger.getLastCreatedId() == -1L) {
                            AppSettings.putLong("first_created_folder_id", folderIdValue);
                            AppSettings.putBoolean("show_share_folder_banner", true);
                        }
                        ((FolderListener) this.fragment.getActivity()).onFolderAdded(folder);
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }
}
