/*
 * Maps the numeric storage-type codes 0 to 6 to named constants, with Unknown standing for any
 * other code.
 */
package unnamed;

public enum StorageType {
    ReadWrite(0),
    ReadOnly(1),
    Virtual(2),
    VirtualReadOnly(3),
    MobileBackup(4),
    Remote(5),
    Master(6),
    Unknown(-1);

    public final int value;

    private StorageType(final int value) {
        this.value = value;
    }

    /**
     * Scans values() in order; 7 finds no match and returns Unknown, and -1 also returns Unknown
     * through its own entry.
     */
    public static StorageType fromValue(final int n) {
        for (final StorageType storageType : values()) {
            if (storageType.value == n)
                return storageType;
        }

        return Unknown;
    }

    public final boolean isRemote() {
        // Master does not count as remote; only Remote does.
        return this == Remote;
    }
}
