package unnamed;

/**
 * Plain int kinds read by KindSwitchMap.
 */
public final class Kind {
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int THIRD = 3;
    public static final int FOURTH = 4;
    public static final int FIFTH = 5;
    public static final int SIXTH = 6;
    private static final int[] VALUES = new int[]{FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH};

    public static int[] values() {
        return (int[]) VALUES.clone();
    }
}
