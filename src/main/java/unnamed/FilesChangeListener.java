/*
 * Clears the fragment's refreshPending flag on every property change it receives; FolderOps
 * registers it for the folder's "files" property.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class FilesChangeListener implements PropertyChangeListener {

    private FolderOps fragment;

    FilesChangeListener(FolderOps fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        fragment.refreshPending.set(false);
    }
}
