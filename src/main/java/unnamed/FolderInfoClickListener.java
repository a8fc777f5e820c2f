/*
 * Click handler that opens the details dialog for the folder the fragment holds when the click
 * happens.
 */
package unnamed;

import android.view.View;

final class FolderInfoClickListener implements View.OnClickListener {
	private FolderInfoFragment fragment;

	FolderInfoClickListener(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		fragment.showDetailsDialog(fragment.folder);
	}

}
