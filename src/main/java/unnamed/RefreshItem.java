/*
 * Debug menu entry that submits a CoreResetCallable to the core bridge with no callback.
 */
package unnamed;

final class RefreshItem extends DebugMenuItem {
	RefreshItem(String name) {
		super(name);
	}

	@Override
	public void run() {
		SyncController.getInstance().coreBridge.submitTask(new CoreResetCallable(), null, false);
	}
}
