/*
 * Callbacks for a folder being added or removed, on top of FragmentHost.
 */
package unnamed;

public interface FolderListener extends FragmentHost {
	public void onFolderAdded(SyncFolder folder);

	public void onFolderRemoved(SyncFolder folder);
}
