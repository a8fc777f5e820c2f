/*
 * Debug menu entry that fetches the SyncController instance, then clears the core flag through
 * CoreServiceClient.
 */
package unnamed;

final class DisableDebugItem extends DebugMenuItem {
	DisableDebugItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		SyncController.getInstance();

		CoreServiceClient.setCoreFlag(false);
	}
}
