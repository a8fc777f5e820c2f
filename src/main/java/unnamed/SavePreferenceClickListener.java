/*
 * Dialog button handler that calls owner.createFolder(key, true) whichever button was pressed,
 * since which is ignored.
 */
package unnamed;

import android.content.DialogInterface;

final class SavePreferenceClickListener implements DialogInterface.OnClickListener {
    private AddFolderDialogFragment owner;
    private String key;

    SavePreferenceClickListener(AddFolderDialogFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.createFolder(key, true);
    }
}
