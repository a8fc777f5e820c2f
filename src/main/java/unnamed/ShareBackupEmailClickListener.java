/*
 * E-mail button handler: calls share with EMAIL, which creates the folder first when it does not
 * exist yet.
 */
package unnamed;

import android.view.View;

final class ShareBackupEmailClickListener implements View.OnClickListener {
    private ShareBackupDialog dialog;

    ShareBackupEmailClickListener(ShareBackupDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        ShareBackupDialog.share(this.dialog, ShareAction.EMAIL);
    }
}
