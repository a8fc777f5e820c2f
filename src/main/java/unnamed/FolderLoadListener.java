/*
 * Callback that FilePickerAdapter.refresh invokes with the folder it has just listed.
 */
package unnamed;

public interface FolderLoadListener {
  void onFolderLoaded(FsFile currentFolder);
}
