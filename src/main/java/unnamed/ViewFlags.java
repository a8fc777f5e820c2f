/*
 * Holds the int constant for the default view setting.
 */
package unnamed;

public final class ViewFlags {
    public static final int VIEW_DEFAULT = 2;

    protected ViewFlags() {
    }
}
