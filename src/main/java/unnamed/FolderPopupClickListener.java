/*
 * Click handler for the popup button on each folder row, whose view tag holds the row's adapter
 * position. A folder waiting for a key gets the pending key dialog. An entry whose group index
 * equals FolderModes.MODE_ONE gets a popup menu. Any other entry opens the folder directly.
 */
package unnamed;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

final class FolderPopupClickListener implements View.OnClickListener {
	final FoldersFragment fragment;

	FolderPopupClickListener(FoldersFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		Object tag = v.getTag();
		// The tag must be an Integer: another type throws ClassCastException, and a null tag
		// throws on intValue.
		Integer index = (Integer) tag;
		IndexedItem indexedFolder = fragment.adapter.getEntry(index.intValue());
		if (indexedFolder == null) {
			// A missing entry is logged as a NullPointerException rather than thrown, so the click
			// does nothing.
			Throwable t = new NullPointerException("[foldersList#popupClickListener] sync folder is null");
			Logger.logException(t);
		} else {
			SyncFolder x = indexedFolder.item;
			if (x.pendingKey) {
				FoldersFragment.showPendingKeyDialog(fragment, x);
			} else {
				PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				if (indexedFolder.index == FolderModes.MODE_ONE) {
					inflater.inflate(R.menu.menu_path, popupMenu.getMenu());
					FolderMenuItemClickListener pml = new FolderMenuItemClickListener(this, x);
					popupMenu.setOnMenuItemClickListener(pml);
					popupMenu.show();
				} else {
					fragment.getSyncActivity().showFolder(x);
				}
			}
		}
	}
}
