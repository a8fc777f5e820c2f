/*
 * Switch handler on the folder info screen. It sets the folder's selective flag and, only when a
 * core bridge exists, sends the new sync type to the core and registers a listener for the reply.
 */
package unnamed;

import android.widget.CompoundButton;

final class FolderCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private FolderInfoFragment fragment;

	FolderCheckedChangeListener(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		SyncFolder x = fragment.folder;
		x.selective = isChecked;
		SyncController syncControllerInstance = SyncController.getInstance();
		if (syncControllerInstance.coreBridge != null) {
			// updating is raised before the callback is registered and the request is sent, so it
			// is already true when any reply comes back.
			x.updating.set(true);
			FolderUpdateListener callback = new FolderUpdateListener(syncControllerInstance, 154, x);
			syncControllerInstance.addCallback(callback, true);
			syncControllerInstance.coreBridge.updateFolderSyncType(x, isChecked);
		}

		// The views are refreshed even when there is no bridge, so the switch's local state shows
		// at once.
		fragment.updateViews();
	}

}
