/*
 * Property change listener that FoldersFragment.onResume adds to the sync controller's change
 * support and onPause removes. Any change, whatever its property name, regroups the folder list
 * and redraws it.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FolderChangeListener implements PropertyChangeListener {
	private FoldersFragment fragment;

	FolderChangeListener(FoldersFragment y) {
		fragment = y;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		FoldersFragment.reloadFolders(fragment);
	}
}
