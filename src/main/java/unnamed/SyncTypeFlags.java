/*
 * Holds the int type constants that tell files from folders.
 */
package unnamed;

public final class SyncTypeFlags {
    public static final int TYPE_FILE = 1;
    public static final int TYPE_FOLDER = 2;

    protected SyncTypeFlags() {
    }
}
