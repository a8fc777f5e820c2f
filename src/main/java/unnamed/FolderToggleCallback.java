/*
 * Listener created by FolderToggleListener for each start or stop toggle. When a message arrives
 * it removes itself from the controller and redraws the folder list.
 */
package unnamed;

final class FolderToggleCallback extends MessageListener {
	private FolderToggleListener listener;

	FolderToggleCallback(FolderToggleListener y, Object x) {
		super(x);
		listener = y;
	}

	@Override
	public final void onMessage(AppSettings params) {
		SyncController controller = SyncController.getInstance();
		// Unregistered on its first message.
		controller.removeCallback(this);
		// The adapter is null after FoldersFragment.onDestroy, so this check skips the redraw for
		// a destroyed list.
		if (listener.fragment.adapter != null) {
			FolderListAdapter adapter = listener.fragment.adapter;
			adapter.notifyDataSetChanged();
		}
	}

}
