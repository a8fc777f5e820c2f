package unnamed;

/**
 * Which screen the folders activity shows in its right pane, kept as ints (an enum kept as
 * ordinal + 1). Modes run 1 to 4: folder view, folder info, a third one, and none.
 */
public final class ViewMode {
	protected ViewMode() {
	}

	public static final int MODE_FIRST = 1;

	public static final int MODE_SECOND = 2;

	public static final int MODE_THIRD = 3;

	public static final int MODE_FOURTH = 4;

	private static final int[] modes;

	static {
		modes = new int[]{MODE_FIRST, MODE_SECOND, MODE_THIRD, MODE_FOURTH};
	}

	/**
	 * A copy, so callers cannot change the shared array.
	 */
	public static int[] values() {
		return (int[]) modes.clone();
	}
}
