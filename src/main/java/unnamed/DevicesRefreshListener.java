/*
 * Rebuilds DeviceSyncFragment's identity header whenever a message arrives, without reading the
 * message.
 */
package unnamed;

final class DevicesRefreshListener extends MessageListener {
	private DeviceSyncFragment fragment;

	DevicesRefreshListener(DeviceSyncFragment fragment, Object owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(AppSettings message) {
		fragment.updateHeader();
	}
}
