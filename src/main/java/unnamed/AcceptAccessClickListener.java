/*
 * Approves an access request when its view is tapped, taking the AccessRequestEntry from the
 * clicked view's tag and passing it to the fragment's sync service.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.service.AccessRequestEntry;

final class AcceptAccessClickListener implements View.OnClickListener {
    private ApprovalsFragment owner;

    AcceptAccessClickListener(ApprovalsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.syncService.allowAccessRequest((AccessRequestEntry) view.getTag());
    }
}
