/*
 * Accepts a file only when it is not hidden, whatever its size or contents.
 */
package unnamed;

public final class NotEmptyFilter extends FileSelector {

    @Override
    public final boolean accept(final FsFile file) {
        return !file.isHidden();
    }
}
