package unnamed;

/** Maps Kind constants to switch case numbers. */
public final class KindSwitchMap {
    /**
     * Needs at least six Kind constants, because slots 0 to 5 are written and only
     * NoSuchFieldError is caught.
     */
    public static final int[] map = new int[Kind.values().length];

    static {
        // Each lookup is guarded so a missing constant leaves its slot at 0
        try {
            int value = Kind.FIRST;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            int value = Kind.THIRD;
            map[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            int value = Kind.FOURTH;
            map[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Slot 1 holds case 4, so slot order and case order differ.
            int value = Kind.SECOND;
            map[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            int value = Kind.FIFTH;
            map[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            int value = Kind.SIXTH;
            map[5] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
