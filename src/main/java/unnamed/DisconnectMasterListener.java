/*
 * Handles the reply to a disconnect. It clears the service's core handle and unregisters itself,
 * so only one reply is handled. On success it sets identity_2.0 to false and starts onboarding in
 * a new task with param_setup set. On failure it shows the error code and restores the button.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brinodex.sync.utils.Utils;

final class DisconnectMasterListener extends MessageListener {
private DeviceListFragment fragment;

DisconnectMasterListener(DeviceListFragment fragment, Object owner) {
	super(owner);
	this.fragment = fragment;
}

@Override
public final void onMessage(AppSettings message) {
	fragment.syncService.coreHandle = null;
	fragment.syncService.removeCallback(this);

	if (message.flag == false) {
		Logger.warn(DeviceListFragment.TAG11,
				"[disconnectMasterListener] result is false");
	}

	Bundle extra = (Bundle) message.second;
	// A missing error_code reads as 0, so success then depends on the flag alone.
	int error = extra.getInt("error_code");

	// Both checks must pass; for example, flag true with code 3 shows "error code 3" and
	// re-enables the button.
	if (message.flag && error == 0) {
		AppSettings.putBoolean("identity_2.0", false);
		Utils.startFragmentNewTask(fragment.getActivity(),
				OnboardingFragment.class, new SerializedPair(
						"param_setup", Boolean.valueOf(true)));
	} else {
		Dialogs.showLong(fragment.getActivity(),
				"Can't disconnect from master: error code "
						+ Integer.toString(error));

		fragment.disconnectButton.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.GONE);
		fragment.disconnecting = false;
	}
}
}
