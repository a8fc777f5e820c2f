package unnamed;

/**
 * Operations on list elements keyed by FolderNode, plus registration of CommandListener callbacks.
 */
public interface ProxyListener {
    void addListener(final CommandListener p0);

    int getElementIndex(final FolderNode p0);

    void removeElement(final FolderNode p0);

    void removeListener(final CommandListener p0);

    void setElementState(final FolderNode p0, final int p1, final int p2);

    void setElementType(final FolderNode p0, final int p1);

    Task createView(final FileNode p0, final TaskCallback p1);
}
