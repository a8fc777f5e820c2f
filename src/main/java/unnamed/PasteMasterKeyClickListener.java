/*
 * Submit handler for the paste master key screen. When the identity_2.0 setting is on, a non-empty
 * key is linked through DeviceLinker. When it is off, the key is returned to the caller with
 * result -1 under master_key. An empty key only shows a short message.
 */
package unnamed;

import android.view.View;

final class PasteMasterKeyClickListener implements View.OnClickListener {
	private PasteMasterKeyFragment fragment;

	PasteMasterKeyClickListener(PasteMasterKeyFragment y) {
		fragment = y;
	}

	@Override
	public final void onClick(View v) {
		String str = fragment.keyInput.getText().toString();
		// toString does not return null, so only the empty-string test decides.
		if (str != null && !"".equals(str)) {
			if (AppSettings.getBoolean("identity_2.0", false)) {
				// The fragment's link listener is set as the behavior before link is called, so it
				// gets the outcome; onPause clears it.
				DeviceLinker.getInstance().setBehavior(fragment.syncListener);
				DeviceLinker.getInstance().link(str, true, false);
			} else {
				fragment.finishWithArgs(-1, new SerializedPair[] { new SerializedPair("master_key", str) });
			}
		} else {
			Dialogs.showShort(fragment.getActivity(), "Invalid key");
		}
	}
}
