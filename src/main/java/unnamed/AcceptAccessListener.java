/*
 * Dialog button handler that approves the one access request it was built with, through its
 * owner's fragment's sync service, and then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinodex.sync.service.AccessRequestEntry;

final class AcceptAccessListener implements DialogInterface.OnClickListener {
    private AccessRequestClickListener owner;
    private AccessRequestEntry entry;

    AcceptAccessListener(AccessRequestClickListener owner, AccessRequestEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.fragment.syncService.allowAccessRequest(this.entry);
        dialog.dismiss();
    }
}
