package unnamed;

/**
 * Kinds kept in FsFile.flags: LocalFile sets LOCAL, DocumentFileWrapper sets DOCUMENT.
 */
public final class FileKind {
    public static final int LOCAL = 1;
    public static final int DOCUMENT = 2;

    protected FileKind() {
    }
}
