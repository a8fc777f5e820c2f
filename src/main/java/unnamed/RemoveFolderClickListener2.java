package unnamed;

import android.view.View;

/**
 * Opens the share screen for the fragment's current folder. It removes nothing.
 */
final class RemoveFolderClickListener2 implements View.OnClickListener {
	private FolderInfoFragment fragment;

	RemoveFolderClickListener2(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		fragment.folderActions.openFolderShare(fragment.folder);
	}

}
