package unnamed;

/**
 * Constant holder for the kinds of items the lists show.
 */
public final class NodeKind {
    public static final int FILE = 1;
    public static final int DEVICE = 2;

    protected NodeKind() {
    }
}
