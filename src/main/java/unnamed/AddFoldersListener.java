package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.brinodex.sync.utils.Utils;

/**
 * Reply to sharing the folder with the checked devices. One-shot: a nonzero result is shown, and
 * success logs the share, queues the cellular data notice and closes the screen.
 */
final class AddFoldersListener extends MessageListener {
    private DeviceSyncFragment owner;

    AddFoldersListener(DeviceSyncFragment fragment, Object tag) {
        super(tag);
        owner = fragment;
    }

    @Override
    public final void onMessage(AppSettings message) {
        SyncController.getInstance().removeCallback(this);
        int result = ((Bundle) message.second).getInt("result");
        if (result != 0) {
            Activity activity = owner.getActivity();
            if (activity != null) {
                Dialogs.showLong(activity, Utils.getMessageFromErrorCode(result));
            }
        } else {
            UsageStats.logFolderEvent(owner.syncFolder, FolderEvent.SHARE, "MD");
            PendingMessageQueue.getInstance().enqueue(new AddFolderFirstTimeAction());
            owner.closeFragment();
        }
    }
}
