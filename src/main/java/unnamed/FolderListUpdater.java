/*
 * Runnable that FoldersFragment.reloadFolders posts to the UI thread. It swaps in the grouped
 * items, redraws the list, and then updates the empty view.
 */
package unnamed;

import java.util.List;

final class FolderListUpdater implements Runnable {
	private FoldersFragment fragment;
	private List folders;

	FolderListUpdater(FoldersFragment y, List z) {
		fragment = y;
		folders = z;
	}

	@Override
	public final void run() {
		fragment.adapter.setItems(folders);
		fragment.adapter.notifyDataSetChanged();
		// This runs after setItems, so the empty check sees the new count.
		FoldersFragment.updateEmptyView(fragment);
	}

}
