package unnamed;

/**
 * What a scan or key screen is opened for, as int values (an enum kept as index + 1). The "what"
 * parameter holds the index, so AppConfig.values()[i] equals i + 1. Each use names the value from
 * its own side: adding a folder (typing a secret is offered), linking a device (a hint is shown),
 * or sharing a folder.
 */
public final class AppConfig {
    public static final int FROM_FOLDERS = 1;
    public static final int MANUAL_SECRET = FROM_FOLDERS;
    public static final int DEFAULT = FROM_FOLDERS;
    public static final int FROM_DEVICES = 2;
    public static final int SECRET_HINT = FROM_DEVICES;
    public static final int SHARE_FOLDER = 3;

    private static final int[] VALUES = {FROM_FOLDERS, FROM_DEVICES, SHARE_FOLDER};

    protected AppConfig() {
    }

    public static int[] values() {
        return VALUES.clone();
    }
}
