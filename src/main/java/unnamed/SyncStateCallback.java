/*
 * Message listener that redraws the folder info fragment's views whenever a message arrives,
 * ignoring its contents.
 */
package unnamed;

final class SyncStateCallback extends MessageListener {
	private FolderInfoFragment fragment;

	SyncStateCallback(FolderInfoFragment y, Object x) {
		super(x);
		fragment = y;
	}

	@Override
	public final void onMessage(AppSettings params) {
		fragment.updateViews();
	}
}
