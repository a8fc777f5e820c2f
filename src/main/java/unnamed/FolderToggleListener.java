/*
 * Toggle handler given to the folder list adapter, which calls it with a folder and a Boolean. It
 * registers a FolderToggleCallback keyed by 107 for start or 108 for stop, then starts or stops
 * that folder's sync.
 */
package unnamed;

final class FolderToggleListener implements TwoArgCallback {
	final FoldersFragment fragment;

	FolderToggleListener(FoldersFragment y) {
		fragment = y;
	}

	@Override
	public final void invoke(Object obj, Object obj1) {
		SyncFolder folder1 = (SyncFolder) obj;
		// A null second argument throws when it is unboxed.
		Boolean start = (Boolean) obj1;
		SyncController controller = SyncController.getInstance();
		FolderToggleCallback callback = new FolderToggleCallback(this, start ? 107 : 108);
		// Registering first means the callback is already in place before the start or stop
		// request goes out.
		controller.addCallback(callback, false);

		if (start) {
			folder1.startSync();
		} else {
			folder1.stopSync();
		}
	}
}
