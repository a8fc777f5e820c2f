/*
 * Starts the disconnect in DeviceListFragment when its button is clicked.
 */
package unnamed;

import android.view.View;

final class DisconnectClickListener implements View.OnClickListener {
private DeviceListFragment fragment;

DisconnectClickListener(DeviceListFragment fragment) {
	this.fragment = fragment;
}

@Override
public final void onClick(View v) {
	fragment.startDisconnect();
}
}
