package unnamed;

/**
 * Maps approval mode indexes to the cases used by {@link ApprovalDialog}.
 */
final class ApprovalModeSwitchMap {
    /**
     * Index i holds case i+1 for the first three modes. Any further entries stay 0 and fall to the
     * default branch.
     */
    static final int[] cases = new int[ApprovalMode.values().length];

    static {
        // Each catch keeps class setup going if that constant is missing at run time.
        try {
            int mode = ApprovalMode.disabled;
            cases[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int mode = ApprovalMode.newFolders;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int mode = ApprovalMode.empty;
            cases[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
