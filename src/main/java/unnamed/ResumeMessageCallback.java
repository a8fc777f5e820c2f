package unnamed;

import java.util.List;

/**
 * Runs when the access requests are loaded (128) and shows their count on the queued menu item.
 */
final class ResumeMessageCallback extends MessageListener {
	private FoldersFragment fragment;

	ResumeMessageCallback(FoldersFragment fragment, Object owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(AppSettings message) {
		final List requests = SyncController.getInstance().accessRequests;
		// Nothing to update until onCreateOptionsMenu has built the menu item.
		if (fragment.syncMenuItem == null || fragment.counterView == null || fragment.getActivity() == null) {
			return;
		}
		fragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requests.isEmpty()) {
					fragment.syncMenuItem.setVisible(false);
				} else {
					// Counts above 99 are shown as "99".
					fragment.counterView.setText(requests.size() <= 99 ? Integer.toString(requests.size()) : "99");
					fragment.syncMenuItem.setVisible(true);
				}
			}
		});
	}
}
