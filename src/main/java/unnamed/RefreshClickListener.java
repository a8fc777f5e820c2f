/*
 * Click handler that asks the folder info fragment to refresh its folder on each tap.
 */
package unnamed;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	private FolderInfoFragment fragment;

	RefreshClickListener(FolderInfoFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		fragment.refreshFolder();
	}
}
