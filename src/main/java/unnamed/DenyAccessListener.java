/*
 * Dialog button handler that denies the one access request it was built with, through its owner's
 * fragment's sync service, and then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinodex.sync.service.AccessRequestEntry;

final class DenyAccessListener implements DialogInterface.OnClickListener {
    private AccessRequestClickListener owner;
    private AccessRequestEntry entry;

    DenyAccessListener(AccessRequestClickListener owner, AccessRequestEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.fragment.syncService.denyAccessRequest(this.entry);
        dialog.dismiss();
    }
}
