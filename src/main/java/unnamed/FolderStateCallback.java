/*
 * Message listener for the folder info screen that redraws the views on every message and ignores
 * the message contents.
 */
package unnamed;

final class FolderStateCallback extends MessageListener {
	private FolderInfoFragment fragment;

	FolderStateCallback(FolderInfoFragment y, Object x) {
		super(x);
		fragment = y;
	}

	@Override
	public final void onMessage(AppSettings params) {
		fragment.updateViews();
	}
}
