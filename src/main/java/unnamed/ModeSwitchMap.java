/*
 * Fills positions 1, 0 and 2 of an array sized to ViewMode's values with 1, 2 and 3; each store is
 * guarded by a catch of NoSuchFieldError around the ViewMode field read just before it.
 */
package unnamed;

public final class ModeSwitchMap {

	public static final int[] modeOrdinals = new int[ViewMode.values().length];

	static {
		try {
			int secondary = ViewMode.MODE_SECOND;
			modeOrdinals[1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}

		try {
			int primary = ViewMode.MODE_FIRST;
			modeOrdinals[0] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}

		try {
			int tertiary = ViewMode.MODE_THIRD;
			modeOrdinals[2] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}
	}
}
