/*
 * Debug menu entry that stores force_enable_sd as false, which StoragesFragment reads, and shows a
 * long toast on DebugMenu.context.
 */
package unnamed;

import android.widget.Toast;

final class DisableSdItem extends DebugMenuItem {
	DisableSdItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		AppSettings.putBoolean("force_enable_sd", false);
		Toast.makeText(DebugMenu.context,
				"From now we'll ask for sd to your phone", 1).show();
	}
}
