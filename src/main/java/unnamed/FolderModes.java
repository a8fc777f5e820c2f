/*
 * Holds the mode constants. getModes returns a copy of the {1, 2, 3} array, so callers cannot
 * change the shared one.
 */
package unnamed;

public final class FolderModes {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    private static final int[] MODES;

    static {
        MODES = new int[]{1, 2, 3};
    }

    public static int[] getModes() {
        return (int[]) MODES.clone();
    }

    protected FolderModes() {
    }
}
