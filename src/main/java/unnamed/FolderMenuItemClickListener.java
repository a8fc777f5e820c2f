/*
 * Popup menu handler created once per popup by FolderPopupClickListener. It forwards the chosen
 * item and that popup's folder to FoldersFragment.onFolderMenuItemClick.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class FolderMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	private FolderPopupClickListener listener;
	private SyncFolder folder;

	FolderMenuItemClickListener(FolderPopupClickListener y, SyncFolder z) {
		listener = y;
		folder = z;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		FoldersFragment.onFolderMenuItemClick(listener.fragment, item, folder);
		// Returning false tells the popup menu that the click was not consumed.
		return false;
	}
}
