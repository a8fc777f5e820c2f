package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.utils.Utils;

/**
 * Reply to creating the backup folder. One-shot: results 0 and 200 count as success, and the new
 * folder is then shared with the checked devices; any other result is shown.
 */
final class CreateFolderListener extends MessageListener {
    private DeviceSyncFragment owner;

    CreateFolderListener(DeviceSyncFragment fragment, Object tag) {
        super(tag);
        owner = fragment;
    }

    @Override
    public final void onMessage(AppSettings message) {
        SyncController.getInstance().removeCallback(this);
        Bundle data = (Bundle) message.second;
        int result = data.getInt("result");
        FolderId folderId = new FolderId(data.getLong("folder_id"));
        if (result == 0 || result == 200) {
            // Cleared first, so createFolder shares the new folder instead of creating it again.
            owner.createBackup = false;
            owner.createFolder(folderId);
        } else {
            Activity activity = owner.getActivity();
            if (activity != null) {
                Dialogs.showLong(activity, Utils.getMessageFromErrorCode(result));
            }
        }
    }
}
