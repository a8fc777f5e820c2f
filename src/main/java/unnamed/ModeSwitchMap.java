package unnamed;

public final class ModeSwitchMap {

	public static final int[] modeOrdinals = new int[ViewMode.values().length];

	static {
		// Each slot is filled in its own try, so a missing constant leaves only that slot at 0,
		// meaning no mapping.
		try {
			int secondary = ViewMode.SECONDARY;
			modeOrdinals[1] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}

		try {
			int primary = ViewMode.PRIMARY;
			modeOrdinals[0] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}

		try {
			int tertiary = ViewMode.TERTIARY;
			modeOrdinals[2] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}
	}
}
