/*
 * Click handler on the folder info screen that starts a paused folder or stops a running one, then
 * refreshes the type icon to match.
 */
package unnamed;

import android.view.View;

final class PauseResumeClickListener implements View.OnClickListener {
	private FolderInfoFragment fragment;

	PauseResumeClickListener(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.folder.paused) {
			fragment.folder.startSync();
		} else {
			fragment.folder.stopSync();
		}
		fragment.updateTypeIcon();
	}

}
