/*
 * Posted to the UI thread by reloadDevices; it points the adapter at the fragment's rebuilt device
 * list and redraws it.
 */
package unnamed;

final class UpdateDevicesRunnable implements Runnable {
	private DeviceSyncFragment fragment;

	UpdateDevicesRunnable(DeviceSyncFragment fragment) {
		this.fragment = fragment;
}

@Override
public final void run() {
	fragment.adapter.items = fragment.devices;
	fragment.adapter.notifyDataSetChanged();
}
}
