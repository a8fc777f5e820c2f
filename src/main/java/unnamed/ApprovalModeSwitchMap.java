/*
 * Lookup table sized to ShareOptions.values() and filled with case numbers 1, 2 and 3 at indexes 0
 * to 2. Each fill sits in its own try, so a missing ShareOptions constant leaves only its own slot
 * at 0.
 */
package unnamed;

/**
 * Maps approval mode indexes to the cases used by {@link ApprovalDialog}.
 */
final class ApprovalModeSwitchMap {
    static final int[] cases = new int[ShareOptions.values().length];

    static {
        try {
            int mode = ShareOptions.DEFAULT;
            cases[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int mode = ShareOptions.APPROVAL_REQUIRED;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int mode = ShareOptions.APPROVAL_NOT_REQUIRED;
            cases[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
