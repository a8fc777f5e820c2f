/*
 * Closes the floating action menu, then starts FoldersFragment's requestCreateFolder flow.
 */
package unnamed;

import android.view.View;

final class FabRefreshClickListener implements View.OnClickListener {
	private FoldersFragment fragment;

	FabRefreshClickListener(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final void onClick(View v) {
	fragment.actionMenu.close();
	fragment.requestCreateFolder();
}
}
