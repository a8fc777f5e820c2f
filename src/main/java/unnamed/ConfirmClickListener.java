/*
 * Confirm-button handler: it calls createFolder again for the stored name, with force set to true.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private AddFolderDialogFragment fragment;
    private String folderName;

    ConfirmClickListener(AddFolderDialogFragment fragment, String folderName) {
        super();
        this.fragment = fragment;
        this.folderName = folderName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.createFolder(this.folderName, true);
    }
}
