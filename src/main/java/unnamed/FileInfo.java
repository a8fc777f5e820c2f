package unnamed;

/**
 * A shared file's display name and size in bytes, as read from its URI.
 */
public final class FileInfo {
    public String name;
    public long size;

    public FileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }
}
