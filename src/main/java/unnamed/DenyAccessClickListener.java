/*
 * Denies an access request when its view is tapped, taking the AccessRequestEntry from the clicked
 * view's tag and passing it to the fragment's sync service.
 */
package unnamed;

import android.view.View;

import com.brinodex.sync.service.AccessRequestEntry;

final class DenyAccessClickListener implements View.OnClickListener {
    private ApprovalsFragment owner;

    DenyAccessClickListener(ApprovalsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.syncService.denyAccessRequest((AccessRequestEntry) view.getTag());
    }
}
