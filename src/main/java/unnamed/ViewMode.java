package unnamed;

/**
 * The first mode is the plain literal 1 and has no named constant. Modes run 1 to 4.
 */
public final class ViewMode {
	protected ViewMode() {
	}

	public static final int MODE_SECOND = 2;

	public static final int MODE_THIRD = 3;

	public static final int MODE_FOURTH = 4;

	static {
		int[] modes = {1, MODE_SECOND, MODE_THIRD, MODE_FOURTH};
	}
}
