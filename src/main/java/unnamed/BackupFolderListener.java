/*
 * Waits for the result message of an add by existing folder id. It unregisters itself, then passes
 * the message's "error_code" to AddFolderDialogFragment.handleResult.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

final class BackupFolderListener extends MessageListener {
    private Activity activity;
    private String folderName;
    private AddFolderDialogFragment fragment;

    BackupFolderListener(AddFolderDialogFragment fragment, Object key, String folderName, Activity activity) {
        super(key);
        this.fragment = fragment;
        this.folderName = folderName;
        this.activity = activity;
    }

    @Override
    public final void onMessage(AppSettings message) {
        try {
            // It unregisters before handling, so later messages do not reach it.
            SyncController.getInstance().removeCallback(this);
            int code = ((Bundle) message.second).getInt("error_code");
            // A log line is written only when handleResult returned false and the message's flag
            // is unset.
            if (!AddFolderDialogFragment.handleResult(this.fragment, code, this.folderName, this.activity) && !message.flag) {
                Logger.log("BTSync - AddFolderDialogFragment",
                        String.format("[createBackupListener] result is false. code=%d", Integer.valueOf(code)));
            }
        }
        catch (Exception e) {
        }
    }
}
