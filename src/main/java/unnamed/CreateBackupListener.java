/*
 * Handles the reply to the backup folder creation started by ShareBackupDialog.share. It
 * unregisters itself and clears the fragment's creating flag. On success with error code 0 it
 * stores the new folder id, adds the folder to master devices and runs share again with the saved
 * share type. Otherwise it shows the error message, but only while the activity is still attached.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.utils.Utils;

import java.util.ArrayList;

final class CreateBackupListener extends MessageListener {
    private ShareBackupDialog dialog;

    CreateBackupListener(ShareBackupDialog dialog, Object messageNumber) {
        super(messageNumber);
        this.dialog = dialog;
    }

    public final void onMessage(AppSettings result) {
        // Removed first, so this listener handles only one reply.
        SyncController.getInstance().removeCallback(this);
        Bundle params = (Bundle) result.second;
        int code = params.getInt("error_code");
        FolderId folderId = new FolderId(params.getLong("folder_id"));
        this.dialog.fragment.creating = false;
        final Activity activity = this.dialog.fragment.getActivity();
        if (!result.flag) {
            Logger.log(
                "BTSync - ShareBackupDialogActivity",
                String.format(
                                    "[createBackupListener] result is false. code=%d id=%d",
                                    code,
                                    folderId.value()
                            )
            );
        }

        if (result.flag && code == 0) {
            this.dialog.fragment.folderId = folderId;
            // getSyncFolder looks up the id stored just above and falls back to the path; null
            // here means the created folder cannot be found.
            if (this.dialog.getSyncFolder() == null) {
                Logger.logException(
                    new IllegalStateException(
                        "[ShareBackupDialogFragment] created sync folder is null result = " + code
                    )
                );
                this.dialog.dismiss();
            } else {
                SyncController.getInstance().addFolderToMasterDevices(this.dialog.getSyncFolder(), new ArrayList());
                SyncUIController.showLinkError();
                // folderId is now set, so share finds the folder and takes the copy or e-mail
                // branch instead of starting creation again.
                ShareBackupDialog.share(this.dialog, this.dialog.fragment.shareType);
            }
        } else if (activity != null) {
            Dialogs.showShort(activity, Utils.getMessageFromErrorCode(code));
        }

    }
}
