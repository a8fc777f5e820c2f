/*
 * Click handler that asks the folder info fragment to reset its progress each time the view is
 * tapped.
 */
package unnamed;

import android.view.View;

final class ClearSyncedFilesClickListener implements View.OnClickListener {

	private FolderInfoFragment fragment;

	ClearSyncedFilesClickListener(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		fragment.resetProgress();
	}

}
