/*
 * Lookup table sized to ShareOptions.values(), holding 1, 2 and 3 at indexes 0 to 2. Each store is
 * guarded, so a missing ShareOptions field leaves its slot at 0.
 */
package unnamed;

final class ShareOptionsMapping {
    static final int[] cases = new int[ShareOptions.values().length];

    static {
        try {
            int option = ShareOptions.DEFAULT;
            cases[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int option = ShareOptions.APPROVAL_REQUIRED;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int option = ShareOptions.APPROVAL_NOT_REQUIRED;
            cases[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
