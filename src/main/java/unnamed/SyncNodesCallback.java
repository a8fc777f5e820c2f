/*
 * Message listener that resets FolderInfoFragment's static sync-nodes state, then redraws the
 * fragment's views on each message.
 */
package unnamed;

final class SyncNodesCallback extends MessageListener {
	private FolderInfoFragment fragment;

	SyncNodesCallback(FolderInfoFragment y, Object x) {
		super(x);
		fragment = y;
	}

	@Override
	public final void onMessage(AppSettings params) {
		FolderInfoFragment.resetSyncNodes();
		fragment.updateViews();
	}
}
