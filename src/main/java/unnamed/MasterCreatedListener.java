/*
 * One-shot listener that ShowMasterKeyFragment registers just before calling setSecret(null). On
 * its message it removes itself, then either registers a KeyReadyListener or shows the error code.
 */
package unnamed;

import android.os.Bundle;

final class MasterCreatedListener extends MessageListener
{
	final ShowMasterKeyFragment fragment;

	MasterCreatedListener(ShowMasterKeyFragment fragment, Object arrivalMark) {
		super(arrivalMark);
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(AppSettings message) {
		fragment.syncService.removeCallback(this);
		if (!message.flag) {
			Logger.log(ShowMasterKeyFragment.TAG, "[masterCreatedListener] result is false");
		}
		// Bundle.getInt returns 0 for a missing error_code, which counts as success below.
		int code = ((Bundle)message.second).getInt("error_code");
		// Success needs both the flag and an error_code of 0 or less. For example, flag true with
		// code 3 shows "Create master folder error: 3", and so does a false flag.
		if ((message.flag) && (code <= 0)) {
			fragment.syncService.addCallback(fragment.keyReadyListener = new KeyReadyListener(this, Integer.valueOf(101)), false);
		} else {
			Dialogs.showShort(fragment.getActivity(), "Create master folder error: " + code);
		}
	}
}
