/*
 * Contract for registering CommandListeners and for querying, removing and updating FolderNode
 * elements. It also creates a Task for a FileNode that reports through a TaskCallback.
 */
package unnamed;

public interface ProxyListener {
    void addListener(final CommandListener listener);

    int getElementIndex(final FolderNode folder);

    void removeElement(final FolderNode folder);

    void removeListener(final CommandListener listener);

    void setElementState(final FolderNode folder, final int from, final int count);

    void setElementType(final FolderNode folder, final int from);

    Task createView(final FileNode sender, final TaskCallback callback);
}
