/*
 * Accepts only files that are not hidden, which is how getSortedChildren drops hidden entries.
 */
package unnamed;

final class VisibleFileSelector
extends FileSelector {
    @Override
    public final boolean accept(FsFile file) {
        return !file.isHidden();
    }
}
