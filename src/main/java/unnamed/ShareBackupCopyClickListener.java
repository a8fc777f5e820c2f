/*
 * Copy button handler: calls ShareBackupDialog.share with COPY_LINK, which first creates the
 * backup folder when it does not exist.
 */
package unnamed;

import android.view.View;

final class ShareBackupCopyClickListener implements View.OnClickListener {
    private ShareBackupDialog dialog;

    ShareBackupCopyClickListener(ShareBackupDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        ShareBackupDialog.share(this.dialog, ShareAction.COPY_LINK);
    }
}
