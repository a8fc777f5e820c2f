package unnamed;

/**
 * Approval modes of a share link. The stored "requireApproval" setting is an index into values();
 * the core receives the value minus one.
 */
final class ShareOptions {
    static final int DEFAULT = 1;
    static final int APPROVAL_REQUIRED = 2;
    static final int APPROVAL_NOT_REQUIRED = 3;
    private static final int[] VALUES = new int[]{DEFAULT, APPROVAL_REQUIRED, APPROVAL_NOT_REQUIRED};

    static int[] values() {
        return (int[]) VALUES.clone();
    }
}
