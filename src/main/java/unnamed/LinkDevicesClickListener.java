/*
 * Link button handler on the conflict screen; it finishes the activity and then asks the shared
 * DeviceLinker to begin connecting.
 */
package unnamed;

import android.view.View;

final class LinkDevicesClickListener implements View.OnClickListener {
	private LinkDevicesConflictFragment owner;

	LinkDevicesClickListener(LinkDevicesConflictFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The screen is closed before linking starts.
		owner.finishActivity();
		DeviceLinker.getInstance().beginConnecting();
	}
}
