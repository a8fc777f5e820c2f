package unnamed;

import android.content.DialogInterface;

/**
 * Confirms the removal of a folder that still waits for its key. Such a folder is removed from
 * this device only, whether or not the device is linked.
 */
final class PendingKeyDialogListener implements DialogInterface.OnClickListener {
	private FoldersFragment fragment;
	private SyncFolder folder;
	private boolean linked;

	PendingKeyDialogListener(FoldersFragment fragment, SyncFolder folder, boolean linked) {
		this.fragment = fragment;
		this.folder = folder;
		this.linked = linked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.syncService.deleteSyncFolder(folder, false);
		FoldersFragment.reloadFolders(fragment);
	}
}
