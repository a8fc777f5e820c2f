package unnamed;

import android.os.Bundle;

/**
 * Waits for the reply to a folder add (102). It removes itself on the first one, and a nonzero
 * result is reported as a duplicate folder.
 */
final class StartMessageCallback extends MessageListener {
	private FoldersFragment fragment;

	StartMessageCallback(FoldersFragment fragment, Object owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(AppSettings message) {
		SyncController.getInstance().removeCallback(this);
		if (((Bundle) message.second).getInt("result") != 0) {
			Dialogs.showLongRes(fragment.getActivity(), R.string.toast_scnfr_dublicate_folder);
		}
	}
}
