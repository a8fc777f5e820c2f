/*
 * Debug menu entry that stores force_enable_sd as true, which StoragesFragment reads, and shows a
 * long toast.
 */
package unnamed;

import android.widget.Toast;

final class EnableSdItem extends DebugMenuItem {
	EnableSdItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		AppSettings.putBoolean("force_enable_sd", true);
		Toast.makeText(DebugMenu.context, "Congrats! Now you have sd card!", 1)
				.show();
	}
}
