/*
 * Sync service callback for the approvals screen. It copies the service's current access requests
 * into the fragment and posts a FolderInfoUpdater to the UI thread to redraw.
 */
package unnamed;

final class FolderInfoCallback extends MessageListener {
    final ApprovalsFragment fragment;

    FolderInfoCallback(ApprovalsFragment fragment, Object obj) {
        super(obj);
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(AppSettings param) {
        this.fragment.approvals = this.fragment.syncService.accessRequests;
        this.fragment.getActivity().runOnUiThread(new FolderInfoUpdater(this));
    }
}
