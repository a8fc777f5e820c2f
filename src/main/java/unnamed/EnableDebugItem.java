/*
 * Debug menu entry that fetches the SyncController instance, then sets the core flag through
 * CoreServiceClient.
 */
package unnamed;

final class EnableDebugItem extends DebugMenuItem {
	EnableDebugItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		SyncController.getInstance();

		CoreServiceClient.setCoreFlag(true);
	}
}
