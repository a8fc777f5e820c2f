/*
 * Runs on the UI thread and shows either the empty view or the approvals list.
 */
package unnamed;

import android.view.View;

final class FolderInfoUpdater implements Runnable {
    private FolderInfoCallback callback;

    FolderInfoUpdater(FolderInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // An empty list hides the list view and leaves the adapter as it is. Otherwise the adapter
        // is pointed at the same list object and redrawn.
        if (this.callback.fragment.approvals.isEmpty()) {
            this.callback.fragment.emptyView.setVisibility(View.VISIBLE);
            this.callback.fragment.listView.setVisibility(View.GONE);
            return;
        }
        this.callback.fragment.emptyView.setVisibility(View.GONE);
        this.callback.fragment.listView.setVisibility(View.VISIBLE);
        this.callback.fragment.adapter.requests = this.callback.fragment.approvals;
        this.callback.fragment.adapter.notifyDataSetChanged();
    }
}
