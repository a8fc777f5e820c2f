/*
 * Closes the floating action menu, then calls SyncUIController.openAddFolder with two null
 * arguments and the flag set to true.
 */
package unnamed;

import android.view.View;

final class FabSharedClickListener implements View.OnClickListener {
	private FoldersFragment fragment;

	FabSharedClickListener(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final void onClick(View v) {
	fragment.actionMenu.close();
	SyncUIController.getInstance();
	SyncUIController.openAddFolder(null, null, true);
}
}
