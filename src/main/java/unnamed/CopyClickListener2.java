package unnamed;

import android.view.View;

final class CopyClickListener2 implements View.OnClickListener {
    private ShareBackupDialog dialog;

    CopyClickListener2(ShareBackupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Routes the click through share, which first creates the folder when needed.
     */
    public final void onClick(View view) {
        ShareBackupDialog.share(this.dialog, ShareAction.COPY_LINK);
    }
}
