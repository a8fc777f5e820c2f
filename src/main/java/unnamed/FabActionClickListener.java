/*
 * Closes the floating action menu, then opens the screen that the fragment's folder actions choose
 * for the FROM_FOLDERS code.
 */
package unnamed;

import android.view.View;

final class FabActionClickListener implements View.OnClickListener {
	private FoldersFragment fragment;

	FabActionClickListener(FoldersFragment fragment) {
		this.fragment = fragment;
	}

@Override
public final void onClick(View v) {
	fragment.actionMenu.close();
	fragment.folderActions.showFragmentForCode(AppConfig.FROM_FOLDERS);
}
}
