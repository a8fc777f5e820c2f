/*
 * One-shot listener for the folder-create result. It unregisters itself first. On success it finds
 * the new folder, stores it on the fragment and requests a share link; on failure it shows the
 * error message and closes the promo.
 */
package unnamed;

import android.os.Bundle;

import com.brinodex.sync.service.FolderId;
import com.brinodex.sync.utils.Utils;

final class FolderCreateCallback extends MessageListener {
    final CameraBackupPromoDelegate delegate;

    FolderCreateCallback(CameraBackupPromoDelegate delegate, Object token) {
        super(token);
        this.delegate = delegate;
    }

    @Override
    public void onMessage(AppSettings msg) {
        SyncController.getInstance().removeCallback(this);
        int errorCode = ((Bundle)msg.second).getInt("error_code");
        // Success needs both the flag and an error_code of 0; a missing key also reads as 0.
        if(msg.flag && errorCode == 0) {
            this.delegate.fragment.folder = SyncController.getInstance().findFolderById(new FolderId(((Bundle)msg.second).getLong("folder_id")));
            CameraBackupPromoFragment.requestLink(this.delegate.fragment.folder, "copy", new CopyLinkCallback(this));
        }
        else {
            Dialogs.showShort(this.delegate.fragment.getActivity(), Utils.getMessageFromErrorCode(errorCode));
            this.delegate.fragment.closeFragment();
        }
    }
}
