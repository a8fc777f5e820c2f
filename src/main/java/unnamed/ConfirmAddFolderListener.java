/*
 * Positive-button handler built by FoldersFragment.showConfirmDialog. It keeps the fragment and
 * folder it was created with, and on confirm it passes that same folder to the fragment's folder
 * actions.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Confirming opens the folder details screen.
 */
final class ConfirmAddFolderListener implements DialogInterface.OnClickListener {
	private FoldersFragment fragment;
	private SyncFolder folder;

	ConfirmAddFolderListener(FoldersFragment y, SyncFolder z) {
		fragment = y;
		folder = z;
	}

	@Override
	public final void onClick(DialogInterface _dialog, int which) {
		fragment.folderActions.showFolderDetails(folder);
	}

}
