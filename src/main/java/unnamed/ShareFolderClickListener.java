package unnamed;

import android.view.View;

/**
 * Opens the share screen for the fragment's current folder.
 */
final class ShareFolderClickListener implements View.OnClickListener {
	private FolderInfoFragment fragment;

	ShareFolderClickListener(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		fragment.folderActions.openFolderShare(fragment.folder);
	}

}
