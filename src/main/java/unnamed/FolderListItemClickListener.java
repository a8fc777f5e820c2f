/*
 * Handles taps in FoldersFragment's folder list. It turns the tapped position into an adapter
 * index by subtracting the header rows and ignores the last entry. Depending on the entry's mode,
 * it reports the folder to the fragment's listener or shows a confirmation dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class FolderListItemClickListener implements AdapterView.OnItemClickListener {
	private FoldersFragment fragment;

	FolderListItemClickListener(FoldersFragment fragment) {
		this.fragment = fragment;
}

@Override
public final void onItemClick(AdapterView parent, View view, int position,
		long id) {
	int headers = fragment.listView.getHeaderViewsCount();

	// For example, with one header, tapping position 3 gives adapter index 2.
	int pos = position - headers;

	// The last adapter entry is skipped; with 5 entries, index 4 does nothing.
	if (pos == fragment.adapter.getCount() - 1) {
		return;
	}

	IndexedItem folderObject = fragment.adapter.getEntry(pos);

	// A null entry is logged as an exception and the tap is ignored.
	if (folderObject == null) {
		Logger.logException(new NullPointerException(
				"[foldersList#setOnItemClickListener] sync folder is null"));
		return;
	}

	if (folderObject.index == FolderModes.MODE_ONE) {
		SyncFolder folder = folderObject.item;
		// A folder with pendingKey set is not passed on; modes other than the two below do
		// nothing.
		if (!folder.pendingKey) {
			((FolderListener) fragment.listener).onFolderAdded(folder);
		}
	} else if (folderObject.index == FolderModes.MODE_TWO) {
		SyncFolder folder = folderObject.item;
		FoldersFragment.showConfirmDialog(fragment, folder);
	}
}
}
