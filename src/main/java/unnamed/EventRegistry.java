package unnamed;

import android.app.Activity;

import com.brinodex.sync.R;

/**
 * Layout flags read from the resources, and the dispatch of layout-dependent UI steps. Until an
 * activity registers, both flags are false, so every step takes the phone form.
 */
public final class EventRegistry {

	private static volatile EventRegistry instance;

	/**
	 * Tablet layout.
	 */
	public boolean isLargeScreen;

	/**
	 * Tablet layout in portrait.
	 */
	public boolean enabled;

	public static EventRegistry getInstance() {
		if (instance == null)
			synchronized (EventRegistry.class) {
				if (instance == null)
					instance = new EventRegistry();
			}
		return instance;
	}

	/**
	 * Re-read on each registration, so a rotation is seen by the next activity created.
	 */
	public final void register(Activity activity) {
		isLargeScreen = activity.getResources().getBoolean(R.bool.tablet_layout);
		enabled = activity.getResources().getBoolean(R.bool.tablet_layout_portrait);
	}

	public final void register(ActionCallback callback) {
		if (isLargeScreen)
			callback.onConfirm(enabled);
		else
			callback.onConfirm();
	}

	/**
	 * Two panes only on a tablet in landscape.
	 */
	public final boolean isSingleMode() {
		return isLargeScreen && !enabled;
	}

	/**
	 * The two-pane layout, where a screen opened in its own container hands its item back instead.
	 */
	public final boolean isActive() {
		return isSingleMode();
	}

	/**
	 * Read by the camera backup promo, which leaves room for the status bar unless this is set.
	 */
	public boolean statusBarHidden;
}
